/*
 * Bank entry with an id and a name. toString returns the name, so a list of banks shows names, and
 * it returns null when the name is unset.
 */
package com.cymevia.app.pojo.pay;

import java.io.Serializable;

/**
 * 银行类
 */
public class Bank implements Serializable {

	private static final long serialVersionUID = 7691837543905295158L;

	private Integer id;

	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
