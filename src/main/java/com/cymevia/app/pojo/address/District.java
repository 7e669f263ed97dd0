/*
 * OrmLite-mapped row of the district table, filled by AddressDatabaseHelper's import. toString
 * returns the name, so lists show the district by name.
 */
package com.cymevia.app.pojo.address;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 区（县）
 */
@DatabaseTable(tableName = "district")
public class District implements Serializable {

	private static final long serialVersionUID = 6038215546925327104L;

	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * The district's own code, taken from the second field of a D line in the region file.
	 */
	@DatabaseField(columnName = "region_code")
	private Integer regionCode;

	/**
	 * 所属市的行政区划代码
	 */
	@DatabaseField(columnName = "parent_key")
	private Integer parentKey;

	@DatabaseField
	private String name;

	public Integer getRegionCode() {
		return regionCode;
	}

	@Override
	public String toString() {
		return name;
	}

}
