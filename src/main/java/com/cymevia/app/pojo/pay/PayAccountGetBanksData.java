/*
 * Reply payload listing the banks available to choose from; the list is null when never set.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;
import java.util.List;

/**
 * 查询银行列表的返回数据类
 */
public class PayAccountGetBanksData implements Serializable {

	private static final long serialVersionUID = -1393478119729560025L;

	private List<Bank> banks;

	public List<Bank> getBanks() {
		return banks;
	}

	public void setBanks(List<Bank> banks) {
		this.banks = banks;
	}

}
