/*
 * Declares the read operations for a province, city and district hierarchy, where cities and
 * districts are looked up by a parent key.
 */
package com.cymevia.app.biz;

import com.cymevia.app.pojo.address.City;
import com.cymevia.app.pojo.address.District;
import com.cymevia.app.pojo.address.Province;

import java.sql.SQLException;
import java.util.List;

public interface AddressBiz {
	List<Province> queryAllProvinces() throws SQLException;

	List<City> queryCitiesByParentKey(Integer parentKey) throws SQLException;
	
	List<District> queryDistrictsByParentKey(Integer parentKey) throws SQLException;
}
