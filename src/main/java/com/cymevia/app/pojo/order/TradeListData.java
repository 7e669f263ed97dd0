/*
 * Reply payload for the order list; the list is null when never set.
 */
package com.cymevia.app.pojo.order;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表的返回数据类
 */
public class TradeListData implements Serializable {

	private static final long serialVersionUID = 6556446689746009462L;

	private List<Order> orderList;

	public List<Order> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<Order> orderList) {
		this.orderList = orderList;
	}

}
