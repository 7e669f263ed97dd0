/*
 * Reply payload for a seller rejecting an order, returning the affected Order.
 */
package com.cymevia.app.pojo.order;

import java.io.Serializable;

/**
 * 卖家拒单的返回数据类
 */
public class TradeSellerRejectData implements Serializable {

	private static final long serialVersionUID = -2572024171614735723L;

	private Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}

}
