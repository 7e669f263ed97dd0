/*
 * Order record with a nested delivery address, an amount, a pay time and a numeric status.
 * getFormattedStatus turns that status into display text.
 */
package com.cymevia.app.pojo.order;

import com.cymevia.app.pojo.member.UserAddress;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单类
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 8628559007031691034L;

	private Integer id;

	private String image;

	/**
	 * BigDecimal keeps the amount as an exact decimal rather than a binary fraction.
	 */
	private BigDecimal money;

	private Integer status;

	private String tip;

	private UserAddress address;

	private String inventoryName;

	private String comment;

	/**
	 * Stored as a Date object; how it is filled from a reply depends on the JSON adapters in use.
	 */
	private Date payTime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public UserAddress getAddress() {
		return address;
	}

	public void setAddress(UserAddress address) {
		this.address = address;
	}

	public String getInventoryName() {
		return inventoryName;
	}

	public void setInventoryName(String inventoryName) {
		this.inventoryName = inventoryName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getPayTime() {
		return payTime;
	}

	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}

	/**
	 * 订单状态的显示文字：2 待接单，3、4 已接单，5 已拒绝，其他为空串
	 */
	public String getFormattedStatus() {
		// A null status has to be handled before the switch, because switching on a null Integer
		// unboxes it and throws NullPointerException.
		if (status == null) {
			return "";
		}
		switch (status) {
		// Each non-empty label begins with a space. For example, status 3 and status 4 both give "
		// 已接单", and an unlisted value such as 1 gives an empty string.
		case 2:
			return " 待接单";
		case 3:
		case 4:
			return " 已接单";
		case 5:
			return " 已拒绝";
		default:
			return "";
		}
	}

}
