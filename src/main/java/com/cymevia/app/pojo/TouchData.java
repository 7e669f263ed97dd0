/*
 * Payload of the touch reply; DXYKApplication adopts and saves its token when one is present.
 */
package com.cymevia.app.pojo;

import java.io.Serializable;

/**
 * touch接口的返回数据类
 */
public class TouchData implements Serializable {

	private static final long serialVersionUID = -7553507098585928485L;

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
