/*
 * Keeps a local address.db of provinces, cities and districts through OrmLite. onCreate makes the
 * three tables when the database file is first created, and createDatabase fills them from the
 * bundled region file. The DAO getters read those tables, so they return nothing until
 * createDatabase has run once. Rows link upward by code: a city's parent_key is its province's
 * region_code, and a district's parent_key is its city's.
 */
package com.cymevia.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cymevia.app.pojo.address.City;
import com.cymevia.app.pojo.address.District;
import com.cymevia.app.pojo.address.Province;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

/**
 * 省市区数据库：onCreate 建表，createDatabase 在省表为空时从 assets 中的 region.txt 导入数据
 */
public class AddressDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "address.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * 随应用发布的行政区划数据，每行一条：P|代码|名称、C|代码|省代码|名称、D|代码|市代码|名称
	 */
	private static final String REGION_FILE = "region.txt";

	private Context mContext;

	public AddressDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Province.class);
			TableUtils.createTable(connectionSource, City.class);
			TableUtils.createTable(connectionSource, District.class);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// 目前只有第 1 版
	}

	/**
	 * 省表为空时（首次使用）导入 region.txt，已有数据时什么也不做。
	 * 导入在一个事务中完成，失败时不留下残缺的数据。
	 */
	public void createDatabase() {
		try {
			// Any existing province row is taken as a finished import, so the method returns
			// without opening the file.
			if (getProvinceDao().countOf() > 0) {
				return;
			}

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(REGION_FILE), "UTF-8"));
			SQLiteDatabase db = getWritableDatabase();
			db.beginTransaction();
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// The pipe is escaped because split takes a regular expression; a line
					// "C|a|b|n" gives f = [C, a, b, n], so f[3] is the name. Every tag other than
					// P goes to the else branch.
					String[] f = line.split("\\|");
					if ("P".equals(f[0])) {
						db.execSQL("INSERT INTO province (region_code, name) VALUES (?, ?)",
								new Object[] { Integer.valueOf(f[1]), f[2] });
					} else {
						// The table is chosen by the tag: C inserts into city, and any other non-P
						// tag inserts into district. A non-numeric code makes Integer.valueOf
						// throw NumberFormatException, which is not caught here.
						db.execSQL("INSERT INTO " + ("C".equals(f[0]) ? "city" : "district")
								+ " (region_code, parent_key, name) VALUES (?, ?, ?)",
								new Object[] { Integer.valueOf(f[1]), Integer.valueOf(f[2]), f[3] });
					}
				}
				// The transaction is marked successful only after every line has been inserted.
				// endTransaction in the finally block then commits; if anything throws earlier, it
				// rolls back, so no partial import is kept.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				reader.close();
			}
		} catch (IOException | SQLException e) {
			e.printStackTrace();
		}
	}

	public Dao<Province, Integer> getProvinceDao() throws SQLException {
		return getDao(Province.class);
	}

	public Dao<City, Integer> getCityDao() throws SQLException {
		return getDao(City.class);
	}

	public Dao<District, Integer> getDistrictDao() throws SQLException {
		return getDao(District.class);
	}

}
