/*
 * Delivery address attached to an order: the recipient name, the phone number and the address as a
 * single free-text string, with no region codes.
 */
package com.cymevia.app.pojo.member;

import java.io.Serializable;

/**
 * 订单收货地址类
 */
public class UserAddress implements Serializable {

	private static final long serialVersionUID = 158092847045414605L;

	private String realname;

	private String mobile;

	private String address;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
