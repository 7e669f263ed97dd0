/*
 * Reply payload for logout; success is a primitive boolean and reads false until set.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 退出登录的返回数据类
 */
public class LogoutData implements Serializable {

	private static final long serialVersionUID = 1150839691789098209L;

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
