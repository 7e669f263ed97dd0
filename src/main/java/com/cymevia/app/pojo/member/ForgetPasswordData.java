/*
 * Reply payload for password recovery; success is a primitive boolean, so it reads false when
 * never set.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 找回密码的返回数据类
 */
public class ForgetPasswordData implements Serializable {

	private static final long serialVersionUID = 3013323058308313736L;

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
