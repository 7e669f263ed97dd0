/*
 * Reply payload for accepting an order, returning the affected Order.
 */
package com.cymevia.app.pojo.order;

import java.io.Serializable;

/**
 * 接单的返回数据类
 */
public class TradeAcceptData implements Serializable {

	private static final long serialVersionUID = -6890707648131396650L;

	private Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

}
