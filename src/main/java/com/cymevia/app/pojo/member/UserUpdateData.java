/*
 * Payload type for the profile update reply; it has no fields.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 修改用户信息的返回数据类
 */
public class UserUpdateData implements Serializable {

	private static final long serialVersionUID = -6318204861421624996L;

}
