/*
 * Keeps administrative areas in a local SQLite table and reads them back as AreaCode lists.
 * saveAreaCodes upserts rows keyed by area_code in one transaction. Each find method runs one
 * equality filter sorted by area_code. County, town and village lists share the same parent_code
 * lookup, so the level returned depends only on the code passed in.
 */
package com.bribetor.jzfp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bribetor.jzfp.model.AreaCode;
import com.bribetor.jzfp.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 行政区划表（登录后同步）：行 {areaCode, areaName, parentCode, level}
 */
public class AreaCodeService {
	private static final String TABLE = "area_code";
	private final SQLiteOpenHelper helper;

	public AreaCodeService(Context context) {
		// On first open, version 1 of "jzfp.db" is created with one table whose primary key is
		// area_code.
		helper = new SQLiteOpenHelper(context, "jzfp.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (area_code TEXT PRIMARY KEY, area_name TEXT, parent_code TEXT, level INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void deleteAreaCodes() {
		helper.getWritableDatabase().delete(TABLE, null, null);
	}

	public void saveAreaCodes(List<Map> areaList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Map row : areaList) {
				ContentValues values = new ContentValues();
				values.put("area_code", StringHelper.convertToString(row.get("areaCode")));
				values.put("area_name", StringHelper.convertToString(row.get("areaName")));
				values.put("parent_code", StringHelper.convertToString(row.get("parentCode")));
				// level is stored as text in an INTEGER column. SQLite's column affinity turns a
				// numeric string such as "2" into 2, so it matches the "level = ?" query.
				values.put("level", StringHelper.convertToString(row.get("level")));
				// CONFLICT_REPLACE overwrites a row with the same area_code, so saving a list
				// again updates names and parents instead of failing on duplicates.
				db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			// Without this mark endTransaction rolls everything back, so an exception on any row
			// leaves the table as it was before the call.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 市（2 级） */
	public List<AreaCode> findCityList() {
		return query("level = ?", "2");
	}

	public List<AreaCode> findCountyList(String cityCode) {
		return query("parent_code = ?", cityCode);
	}

	public List<AreaCode> findTownList(String countyCode) {
		return query("parent_code = ?", countyCode);
	}

	public List<AreaCode> findVillageList(String townCode) {
		return query("parent_code = ?", townCode);
	}

	public String getAreaNameByCode(String areaCode) {
		List<AreaCode> list = query("area_code = ?", areaCode);
		// An unknown code gives "" rather than null.
		return list.isEmpty() ? "" : list.get(0).getAreaName();
	}

	private List<AreaCode> query(String where, String arg) {
		List<AreaCode> list = new ArrayList<AreaCode>();
		Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"area_code", "area_name"},
				where, new String[]{StringHelper.convertToString(arg)}, null, null, "area_code");
		try {
			while (cursor.moveToNext())
				list.add(new AreaCode(cursor.getString(0), cursor.getString(1)));
		} finally {
			cursor.close();
		}
		return list;
	}
}
