/*
 * Withdrawal account details, all held as strings: the bank name, the holder's name and the
 * account number. There are no getters or setters beyond the plain ones and no checks, so any
 * field may be null.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;

/**
 * 提现账户类
 */
public class PayAccount implements Serializable {

	private static final long serialVersionUID = -3034391345327088156L;

	private String bankName;

	private String accountHolderName;

	private String payAccount;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getAccountHolderName() {
		return accountHolderName;
	}

	public void setAccountHolderName(String accountHolderName) {
		this.accountHolderName = accountHolderName;
	}

	public String getPayAccount() {
		return payAccount;
	}

	public void setPayAccount(String payAccount) {
		this.payAccount = payAccount;
	}

}
