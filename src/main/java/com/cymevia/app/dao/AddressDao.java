/*
 * Declares database queries for all provinces, and for cities and districts filtered by a parent
 * key.
 */
package com.cymevia.app.dao;

import com.cymevia.app.pojo.address.City;
import com.cymevia.app.pojo.address.District;
import com.cymevia.app.pojo.address.Province;

import java.sql.SQLException;
import java.util.List;

public interface AddressDao {
	List<Province> queryAllProvinces() throws SQLException;
	
	List<City> queryCitiesByParentKey(Integer parentKey) throws SQLException;
	
	List<District> queryDistrictsByParentKey(Integer parentKey) throws SQLException;
}
