/*
 * Reply payload for a password change; success is a primitive boolean, so it reads false when
 * never set.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 修改密码的返回数据类
 */
public class ChangePasswordData implements Serializable {

	private static final long serialVersionUID = -2765670983550582840L;

	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

}
