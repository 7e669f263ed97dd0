/*
 * Payload type for the password check reply; it has no fields.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 校验密码的返回数据类
 */
public class CheckPasswordData implements Serializable {

	private static final long serialVersionUID = -7546942363919820996L;

}
