/*
 * Reply payload for binding a withdrawal account. success is a primitive boolean and reads false
 * when unset; successMessage is only a string and may be null.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;

/**
 * 绑定提现账户的返回数据类
 */
public class PayAccountBindData implements Serializable {

	private static final long serialVersionUID = -506061546871245222L;

	private boolean success;

	private String successMessage;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public void setSuccessMessage(String successMessage) {
		this.successMessage = successMessage;
	}

}
