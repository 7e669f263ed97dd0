/*
 * Serializable wrapper for one boolean. The getter/setter pair isSetPayAccount and
 * setSetPayAccount reads and writes it, and it defaults to false.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;

/**
 * 检测支付账户是否已经设置的返回数据类
 * 
 * 
 * 
 */
public class PayAccountIsSetData implements Serializable {

	private static final long serialVersionUID = -2362129899240033227L;

	// 是否已经设置支付账户
	private boolean isSetPayAccount;

	public boolean isSetPayAccount() {
		return isSetPayAccount;
	}

	public void setSetPayAccount(boolean isSetPayAccount) {
		this.isSetPayAccount = isSetPayAccount;
	}

}
