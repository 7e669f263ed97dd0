/*
 * Serializable wrapper around a single PayUserInfo reference named account, which is null until
 * setAccount stores one.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;

/**
 * 查询账户信息的返回数据类
 * 
 * 
 * 
 */
public class PayAccountGetBalanceData implements Serializable {

	private static final long serialVersionUID = -8752099301692174623L;

	private PayUserInfo account;

	public PayUserInfo getAccount() {
		return account;
	}

	public void setAccount(PayUserInfo account) {
		this.account = account;
	}

}
