/*
 * OrmLite-mapped row of the province table, the top level of the address hierarchy, filled by
 * AddressDatabaseHelper's import.
 */
package com.cymevia.app.pojo.address;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 省（直辖市、自治区）
 */
@DatabaseTable(tableName = "province")
public class Province implements Serializable {

	private static final long serialVersionUID = 2870914683562102431L;

	/**
	 * The database generates this id; the import never sets it, so code must not treat it as the
	 * region code.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;

	/**
	 * 行政区划代码，也是其下各市的 parent_key
	 */
	@DatabaseField(columnName = "region_code")
	private Integer regionCode;

	@DatabaseField
	private String name;

	public Integer getRegionCode() {
		return regionCode;
	}

	/**
	 * 下拉框直接显示名称
	 */
	@Override
	public String toString() {
		return name;
	}

}
