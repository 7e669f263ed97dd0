/*
 * Reply payload for registration; success is a primitive boolean, so an unset value reads false.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 注册的返回数据类
 */
public class RegisterData implements Serializable {

	private static final long serialVersionUID = 5550002303837182850L;

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
