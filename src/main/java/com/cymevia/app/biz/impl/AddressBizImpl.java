/*
 * Implements the address operations by passing each query straight to an address DAO built from
 * the given context, adding no logic of its own, so results, nulls and SQL exceptions reach the
 * caller unchanged.
 */
package com.cymevia.app.biz.impl;

import android.content.Context;

import com.cymevia.app.biz.AddressBiz;
import com.cymevia.app.dao.AddressDao;
import com.cymevia.app.dao.impl.AddressDaoImpl;
import com.cymevia.app.pojo.address.City;
import com.cymevia.app.pojo.address.District;
import com.cymevia.app.pojo.address.Province;

import java.sql.SQLException;
import java.util.List;

public class AddressBizImpl implements AddressBiz {
	private AddressDao addressDao;

	/**
	 * The context is only handed to the DAO, which opens its database lazily on the first query.
	 */
	public AddressBizImpl(Context context) {
		addressDao = new AddressDaoImpl(context);
	}

	@Override
	public List<Province> queryAllProvinces() throws SQLException {
		return addressDao.queryAllProvinces();
	}

	@Override
	public List<City> queryCitiesByParentKey(Integer parentKey)
			throws SQLException {
		return addressDao.queryCitiesByParentKey(parentKey);
	}

	@Override
	public List<District> queryDistrictsByParentKey(Integer parentKey)
			throws SQLException {
		return addressDao.queryDistrictsByParentKey(parentKey);
	}
}
