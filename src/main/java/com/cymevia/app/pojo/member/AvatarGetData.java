/*
 * Reply payload for fetching an avatar, holding its image address as a single string.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 获取头像的返回数据类
 */
public class AvatarGetData implements Serializable {

	private static final long serialVersionUID = -6253438417090454437L;

	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
