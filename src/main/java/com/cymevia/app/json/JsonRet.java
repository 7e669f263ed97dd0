/*
 * Generic reply envelope: the code and message describe the outcome, and the payload's type is
 * fixed by T, for example TouchData for the touch reply. Callers check that code is 0 before
 * reading data.
 */
package com.cymevia.app.json;

/**
 * 接口返回的通用数据类：code 为 0 表示成功，msg 为提示信息，data 为数据
 */
public class JsonRet<T> {

	private Integer code;

	private String msg;

	private T data;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
