/*
 * Reply payload for a user detail query, wrapping one User that is null when never set.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 查询用户详情的返回数据类
 */
public class UserDetailData implements Serializable {

	private static final long serialVersionUID = -6624625754411290495L;

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
