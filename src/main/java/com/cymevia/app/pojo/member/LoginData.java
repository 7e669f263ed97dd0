/*
 * Payload type for the login reply; it has no fields.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 登录的返回数据类
 */
public class LoginData implements Serializable {

	private static final long serialVersionUID = -3828374679709590857L;

}
