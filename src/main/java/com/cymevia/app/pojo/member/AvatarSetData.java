/*
 * Reply payload for setting an avatar, holding the image address now in use.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 设置头像的返回数据类
 */
public class AvatarSetData implements Serializable {

	private static final long serialVersionUID = 5481407794407684823L;

	private String avatar;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

}
