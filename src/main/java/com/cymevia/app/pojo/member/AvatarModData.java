/*
 * Reply payload for changing an avatar, holding the resulting image address as a string.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 修改头像的返回数据类
 */
public class AvatarModData implements Serializable {

	private static final long serialVersionUID = -460589307238722493L;

	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
