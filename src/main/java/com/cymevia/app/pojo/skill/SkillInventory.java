/*
 * Inventory entry for a skill with an order time as text, an amount, a count and an update flag.
 * update is a primitive boolean and reads false until set.
 */
package com.cymevia.app.pojo.skill;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 技能库存类
 */
public class SkillInventory implements Serializable {

	private static final long serialVersionUID = -2199596294755681734L;

	private Integer id;

	private String orderTime;

	private BigDecimal money;

	private Integer count;

	private boolean update;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	@Override
	public String toString() {
		// Builds a debug string listing all five fields; for example, an empty object prints
		// "SkillInventory [id=null, orderTime=null, money=null, count=null, update=false]".
		return "SkillInventory [id=" + id + ", orderTime=" + orderTime
				+ ", money=" + money + ", count=" + count + ", update="
				+ update + "]";
	}

}
