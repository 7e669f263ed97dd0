/*
 * Reply payload for a cash withdrawal request, returning the account balance information.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;

/**
 * 申请提现的返回数据类
 */
public class PayAccountApplyCashData implements Serializable {

	private static final long serialVersionUID = -6613374596017638074L;

	private PayUserInfo account;

	public PayUserInfo getAccount() {
		return account;
	}

	public void setAccount(PayUserInfo account) {
		this.account = account;
	}

}
