/*
 * Reply payload holding a list of avatar image addresses; the list is null when it is never set.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;
import java.util.List;

/**
 * 头像详情的返回数据类
 */
public class AvatarDetailsData implements Serializable {

	private static final long serialVersionUID = -6907145164057095462L;

	private List<String> avatars;

	public List<String> getAvatars() {
		return avatars;
	}

	public void setAvatars(List<String> avatars) {
		this.avatars = avatars;
	}

}
