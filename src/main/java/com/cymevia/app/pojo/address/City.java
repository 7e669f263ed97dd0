/*
 * OrmLite-mapped row of the city table, filled by AddressDatabaseHelper's import. toString returns
 * the name, so a list of cities displays by name.
 */
package com.cymevia.app.pojo.address;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 市
 */
@DatabaseTable(tableName = "city")
public class City implements Serializable {

	private static final long serialVersionUID = -5517480093629146027L;

	/**
	 * The database generates this row id; the import inserts never set it, and lookups go by
	 * regionCode.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * 行政区划代码，也是其下各区县的 parent_key
	 */
	@DatabaseField(columnName = "region_code")
	private Integer regionCode;

	/**
	 * 所属省的行政区划代码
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
