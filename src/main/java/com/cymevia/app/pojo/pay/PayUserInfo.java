/*
 * Account balance holder; BigDecimal keeps the amount as an exact decimal.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 账户余额信息类
 */
public class PayUserInfo implements Serializable {

	private static final long serialVersionUID = -879256201626450366L;

	private BigDecimal balance;

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

}
