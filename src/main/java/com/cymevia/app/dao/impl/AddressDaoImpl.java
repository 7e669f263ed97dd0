/*
 * Reads provinces, cities and districts through ORMLite DAOs from an address database helper that
 * is fetched on the first query and reused afterwards. City and district lookups keep rows whose
 * parent_key equals the key and sort them by region_code ascending. release() hands the helper
 * back and clears the field, so a later query fetches it again.
 */
package com.cymevia.app.dao.impl;

import android.content.Context;

import com.cymevia.app.dao.AddressDao;
import com.cymevia.app.database.AddressDatabaseHelper;
import com.cymevia.app.pojo.address.City;
import com.cymevia.app.pojo.address.District;
import com.cymevia.app.pojo.address.Province;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class AddressDaoImpl implements AddressDao {

	private AddressDatabaseHelper addressDatabaseHelper = null;
	private Context mContext = null;

	public AddressDaoImpl(Context context) {
		mContext = context;
	}

	/**
	 * The null check stops a release with no prior getHelper() from calling releaseHelper().
	 */
	public void release() {
		if (addressDatabaseHelper != null) {
			OpenHelperManager.releaseHelper();
			addressDatabaseHelper = null;
		}
	}

	private AddressDatabaseHelper getHelper() {
		if (addressDatabaseHelper == null) {
			addressDatabaseHelper = OpenHelperManager.getHelper(mContext,
					AddressDatabaseHelper.class);
			// Runs only when the helper is first fetched, before any DAO is taken from it.
			addressDatabaseHelper.createDatabase();
		}
		return addressDatabaseHelper;
	}

	@Override
	public List<Province> queryAllProvinces() throws SQLException {
		Dao<Province, Integer> dao = getHelper().getProvinceDao();
		return dao.queryForAll();
	}

	@Override
	public List<City> queryCitiesByParentKey(Integer parentKey)
			throws SQLException {
		List<City> cities = null;

		// A null key skips the query and returns null, not an empty list, so callers must check
		// for null.
		if (parentKey != null) {
			Dao<City, Integer> dao = getHelper().getCityDao();

			cities = dao.queryBuilder().orderBy("region_code", true).where()
					.eq("parent_key", parentKey).query();
		}

		return cities;
	}

	@Override
	public List<District> queryDistrictsByParentKey(Integer parentKey)
			throws SQLException {
		List<District> districts = null;

		if (parentKey != null) {
			Dao<District, Integer> dao = getHelper().getDistrictDao();

			districts = dao.queryBuilder().orderBy("region_code", true).where()
					.eq("parent_key", parentKey).query();
		}

		return districts;
	}
}
