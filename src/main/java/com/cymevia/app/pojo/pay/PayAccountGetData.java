/*
 * Serializable wrapper holding one PayAccount reference; getPayAccount returns whatever
 * setPayAccount last stored, or null.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;

public class PayAccountGetData implements Serializable {

	private static final long serialVersionUID = -8043899363679211319L;
	
	private PayAccount payAccount;

	public PayAccount getPayAccount() {
		return payAccount;
	}

	public void setPayAccount(PayAccount payAccount) {
		this.payAccount = payAccount;
	}

}
