/*
 * Static helpers read and write the TB_Areas table of provinces, cities and regions through a
 * caller-supplied SQLiteDatabase. The static initializer builds the SELECT strings once from the
 * projection arrays and where clauses. The query methods run these strings with rawQuery. Province
 * and city rows become Area objects through cursorToArray, while region rows are filled through
 * setters. Write methods turn an Area into ContentValues with areaToCV, and the list variants wrap
 * their loops in one transaction. List queries return null rather than an empty list when nothing
 * matches, and every write method except updateAreaList asserts that the database is writable.
 */
package cn.ellator.film.zygj.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.ellator.film.zygj.bean.Area;

import java.util.ArrayList;

import junit.framework.Assert;

public class AreaVistor {

	/**
	 * TB_Areas常用的查询条件
	 */
	private static final String whereClauseForAreaNo = "areaNo = ? ";
	/**
	 * Provinces are the level-1 rows whose parent number is the string '0'; the literal is part of
	 * the clause, so it takes no bind argument.
	 */
	private static final String whereClauseForProvince = "pAreaNo = '0' AND areaLevel = 1";
	/**
	 * Regions are level-3 rows; the single ? is bound to the owning city's areaNo.
	 */
	public static final String whereClauseForRegionNo = "areaLevel = 3 AND pAreaNo = ? ";
	
	/** TB_Areas表各个字段 */
	public static final String[] AREA_PROJECTION = { "areaNo", "areaName",
			"isSellTicket", "pAreaNo", "areaLevel", "pingYing" };
	/**
	 * This has no areaLevel column, so rows read with it cannot supply a level, and cursorToArray
	 * takes the level as a parameter instead; CITY_PROJECTION below has the same gap.
	 */
	public static final String[] PROVINCE_PROJECTION = { "areaNo", "areaName",
			"isSellTicket", "pAreaNo", "pingYing" };
	/**
	 * This lacks isSellTicket and pAreaNo, so queryChildAreaNo fills its Areas through setters
	 * instead of cursorToArray.
	 */
	public static final String[] REGION_PROJECTION = { "areaNo", "areaName",
		"pingYing"};

	/** 查询省份列表 */
	public static String SELECT_PROVINCE_SQL = null;
	/** 城市查询字段 */
	public static final String[] CITY_PROJECTION = { "areaNo", "areaName",
		"isSellTicket", "pAreaNo", "pingYing" };
	/**
	 * These strings stay null until the static block below runs, and that block completes before
	 * any static method of the class can execute.
	 */
	public static String SELECT_CITY_BY_PROVINCE_SQL = null;
	public static String SELECT_CITY_SQL = null;
	public static String SELECT_SELL_CITY_SQL = null;
	public static String SELECT_REGIONNO_BY_CITYNO = null;
	/** 根据城市名称获取城市编号 */
	public static final String SELECT_CITYNO_BY_AREANAME = "SELECT areaNo FROM TB_Areas WHERE areaLevel = 2 AND areaName = ? ";
	static {
		// ***********************************************************************
		// 查询省份列表 SQL
		StringBuilder selectSql = new StringBuilder("SELECT ");
		// i lives outside the loops because each loop leaves it at length - 1, so the last column
		// is appended afterwards without a trailing comma.
		int i = 0;
		for (i = 0; i < PROVINCE_PROJECTION.length - 1; i++) {
			selectSql.append(PROVINCE_PROJECTION[i]).append(",");
		}
		selectSql.append(PROVINCE_PROJECTION[i]);
		selectSql.append(" FROM ").append("TB_Areas");
		selectSql.append(" WHERE ");
		selectSql.append(whereClauseForProvince);
		// Gives "SELECT areaNo,areaName,isSellTicket,pAreaNo,pingYing FROM TB_Areas WHERE pAreaNo =
		// '0' AND areaLevel = 1".
		SELECT_PROVINCE_SQL = selectSql.toString();

		// ***********************************************************************
		// 根据省份编号查询城市列表 SQL
		selectSql = new StringBuilder("SELECT ");
		// Gives "SELECT areaNo,areaName,isSellTicket,pAreaNo,pingYing FROM TB_Areas WHERE
		// areaLevel = 2  AND pAreaNo = ? ", with one ? for the province number; SQLite ignores the
		// doubled space.
		for (i = 0; i < CITY_PROJECTION.length - 1; i++) {
			selectSql.append(CITY_PROJECTION[i]).append(",");
		}
		selectSql.append(CITY_PROJECTION[i]);
		selectSql.append(" FROM ").append("TB_Areas");
		selectSql.append(" WHERE ").append("areaLevel").append(" = 2 ");
		selectSql.append(" AND ").append("pAreaNo").append(" = ? ");
		SELECT_CITY_BY_PROVINCE_SQL = selectSql.toString();
		selectSql = new StringBuilder("SELECT ");
		for (i = 0; i < CITY_PROJECTION.length - 1; i++) {
			selectSql.append(CITY_PROJECTION[i]).append(",");
		}
		selectSql.append(CITY_PROJECTION[i]);
		selectSql.append(" FROM ").append("TB_Areas");
		selectSql.append(" WHERE ").append("areaLevel").append(" = 2 ");
		// There is no AND clause here, so every level-2 row is listed; the trailing space of " = 2
		// " separates the condition from ORDER BY.
		selectSql.append("ORDER BY ").append("pingYing");
		SELECT_CITY_SQL = selectSql.toString();
		//获取数据库有售票的城市 列表
		selectSql = new StringBuilder("SELECT ");
		for (i = 0; i < CITY_PROJECTION.length - 1; i++) {
			selectSql.append(CITY_PROJECTION[i]).append(",");
		}
		selectSql.append(CITY_PROJECTION[i]);
		selectSql.append(" FROM ").append("TB_Areas");
		selectSql.append(" WHERE ").append("areaLevel").append(" = 2 ");
		// This matches the full city list but keeps only rows flagged 1, still sorted by pingYing.
		selectSql.append(" AND ").append("isSellTicket").append(" = 1 ");
		selectSql.append("ORDER BY ").append("pingYing");
		SELECT_SELL_CITY_SQL = selectSql.toString();
		//根据城市编号获取城市旗下的区域信息
		selectSql = new StringBuilder("SELECT ");
		for (i = 0; i < REGION_PROJECTION.length - 1; i++) {
			selectSql.append(REGION_PROJECTION[i]).append(",");
		}
		selectSql.append(REGION_PROJECTION[i]);
		selectSql.append(" FROM ").append("TB_Areas");
		selectSql.append(" WHERE ").append(whereClauseForRegionNo);
		// Relies on the trailing space in whereClauseForRegionNo before "ORDER BY".
		selectSql.append("ORDER BY ").append("pingYing");
    	// Gives "SELECT areaNo,areaName,pingYing FROM TB_Areas WHERE areaLevel = 3 AND pAreaNo = ?
    	// ORDER BY pingYing".
    	SELECT_REGIONNO_BY_CITYNO = selectSql.toString();
	}

	/**
	 * 从SQLiteDatabase中查询全部的省份封装到areaList
	 * @param db
	 * @return
	 */
	public static ArrayList<Area> queryProvinceAreaList(SQLiteDatabase db) {
		ArrayList<Area> areaList = null;
		Cursor cursor = db.rawQuery(SELECT_PROVINCE_SQL, null);
		// An empty result leaves areaList null, so callers must test for null and not for an empty
		// list.
		if (cursor.getCount() > 0) {
			areaList = new ArrayList<Area>(cursor.getCount());
			// Level 1 is passed in because the province query does not select areaLevel.
			cursorToArray(cursor, areaList, 1);
		}
		cursor.close();
		return areaList;
	}

	/**
	 *根据省份编号查找归属此省份下的全部城市
	 * @param db
	 * @param pAreaNo  ps：此处的pAreaNo为省份编号
	 * @return
	 */
	public static ArrayList<Area> queryCityAreaList(SQLiteDatabase db, String pAreaNo) {
		ArrayList<Area> areaList = null;
		// A null province number skips the query and returns null, the same result as a province
		// with no cities.
		if(pAreaNo != null){
			Cursor cursor = db.rawQuery(SELECT_CITY_BY_PROVINCE_SQL, new String[] { pAreaNo });
			if (cursor.getCount() > 0) {
				areaList = new ArrayList<Area>(cursor.getCount());
				// Every row here is a city, so level 2 is passed in.
				cursorToArray(cursor, areaList, 2);
			}
			cursor.close();
		}
		return areaList;
	}
	
	/**
	 * 返回所有的城市列表
	 * @param db
	 * @return
	 */
	public static ArrayList<Area> queryAllAreaList(SQLiteDatabase db) {
		ArrayList<Area> areaList = null;
		Cursor cursor = db.rawQuery(SELECT_CITY_SQL, null);
		if (cursor.getCount() > 0) {
			areaList = new ArrayList<Area>(cursor.getCount());
			cursorToArray(cursor, areaList, 2);
		}
		cursor.close();
		return areaList;
	}
	//获取有售票信息的城市
	public static ArrayList<Area> queryAllSellAreaList(SQLiteDatabase db){
		ArrayList<Area> areaList = null;
		Cursor cursor = db.rawQuery(SELECT_SELL_CITY_SQL, null);
		if (cursor.getCount() > 0) {
			areaList = new ArrayList<Area>(cursor.getCount());
			cursorToArray(cursor, areaList, 2);
		}
		cursor.close();
		return areaList;
	}
	
	/**
	 * 将查询到的cursor转成area并添加到areaList中
	 * @param areaList
	 * @param cursor
	 */
	private static void cursorToArray(Cursor cursor, ArrayList<Area> areaList, int areaLevel) {
		// This expects at least one row; each caller only calls it after getCount() > 0. Columns
		// are looked up by name, so their order in the SELECT does not matter, but areaNo,
		// areaName, isSellTicket, pAreaNo and pingYing must all be selected.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Area area = new Area(
					cursor.getString(cursor.getColumnIndex("areaNo")), //
					cursor.getString(cursor.getColumnIndex("areaName")), //
					cursor.getInt(cursor.getColumnIndex("isSellTicket")) == 1, //
					cursor.getString(cursor.getColumnIndex("pAreaNo")), //
					areaLevel, //
					cursor.getString(cursor.getColumnIndex("pingYing")));
			areaList.add(area);
			cursor.moveToNext();
		}
	}

	
	/**向数据库中添加一条area信息*/
	public static long insert(SQLiteDatabase db,Area area) {
		// A failed assertion throws junit's AssertionFailedError before anything is written.
		Assert.assertNotNull(area);
		Assert.assertTrue(!db.isReadOnly());
		long id = -1;
		// SQLiteDatabase.insert returns the new row id, or -1 if the row could not be inserted.
		id = db.insert("TB_Areas", null, areaToCV(area,false));
		return id;
	}
	
	/** 向数据库中添加地区信息 */
	public static boolean insertList(SQLiteDatabase db, ArrayList<Area> areaList) {
		Assert.assertNotNull(areaList);
		Assert.assertTrue(!db.isReadOnly());
		boolean result = false;
		// All rows go in one transaction. If any insert throws, endTransaction rolls back every
		// earlier row and the exception propagates, so the method either returns true or throws.
		db.beginTransaction();
		try {
			for (Area area : areaList) {
				db.insert("TB_Areas", null, areaToCV(area,false));
			}
			db.setTransactionSuccessful();
			result = true;
		} finally {
			db.endTransaction();
		}
		return result;
	}
	
	/**向数据库中插入或者更新一条area信息*/
	public static long replace(SQLiteDatabase db,Area area) {
		Assert.assertNotNull(area);
		Assert.assertTrue(!db.isReadOnly());
		long id = -1;
		// replace inserts the row, or removes any row that conflicts on a unique constraint and
		// inserts this one; it returns the new row id or -1.
		id = db.replace("TB_Areas", null, areaToCV(area,false));
		return id;
	}
	
	/** 向数据库中插入或者更新地区信息 */
	public static boolean replaceList(SQLiteDatabase db, ArrayList<Area> areaList) {
		Assert.assertNotNull(areaList);
		Assert.assertTrue(!db.isReadOnly());
		boolean result = false;
		db.beginTransaction();
		try {
			for (Area area : areaList) {
				db.replace("TB_Areas", null, areaToCV(area,false));
			}
			db.setTransactionSuccessful();
			result = true;
		} finally {
			db.endTransaction();
		}
		return result;
	}
	
	/** 根据areaNo，向数据库中更新一条area信息 */
	public static int updateArea(SQLiteDatabase db, Area area) {
		Assert.assertNotNull(area);
		Assert.assertTrue(!db.isReadOnly());
		int affectedRowCount = 0;
		// The result is the number of rows changed: 0 when no row has this areaNo.
		affectedRowCount = db.update("TB_Areas", areaToCV(area,true), whereClauseForAreaNo,
				new String[] { area.getAreaNo() });
		return affectedRowCount;
	}
	
	/**
	 * 批量更新 数据库中的售票城市数据，先重置数据库，再批量更新
	 * @param db
	 * @param areaList
	 * @return
	 */
	public static boolean updateAreaList(SQLiteDatabase db,ArrayList<Area> areaList){
		boolean result = false;
		// A null list returns false without touching the table, so the existing sell flags stay as
		// they are.
		if(areaList == null){
			return result;
		}
		db.beginTransaction();
		try {
			//先重置数据
			String updateAllFalse = "UPDATE TB_Areas SET isSellTicket = 0;";
			db.execSQL(updateAllFalse);
			for (Area area : areaList) {
				// This also overwrites areaName, pAreaNo, areaLevel and any pingYing from each given
				// Area.
				db.update("TB_Areas", areaToCV(area,true), whereClauseForAreaNo,
					new String[] { area.getAreaNo() });
			}
			db.setTransactionSuccessful();
			result = true;
		} finally {
			db.endTransaction();
		}
		return result;
	}
	
	/**
	 * <p>
	 * 将areas信息封装到contentValue中(without_areaNo为true时不包括areaNo)
	 * </p>
	 * 
	 * @param area
	 * @return
	 */
	private static ContentValues areaToCV(Area area,boolean without_areaNo) {
		//without_areaNo参数为true时就只添加四个字段(不包括areaNo字段)
		ContentValues cv = new ContentValues(without_areaNo ? 4 : 5);
		
		// Updates leave out areaNo because it is the WHERE key. pingYing is NOT NULL in TB_Areas, so
		// an area without one leaves the stored pinyin as it is.
		if (!without_areaNo) {
			cv.put("areaNo", area.getAreaNo());
		}
		
		cv.put("areaName", area.getAreaName());
		// Booleans are stored as 1 or 0, matching the == 1 test used when rows are read back.
		cv.put("isSellTicket", area.getIsSellTicket() ? 1 : 0);
		cv.put("pAreaNo", area.getpAreaNo());
		cv.put("areaLevel", area.getAreaLevel());
		if (area.getPingYing() != null) {
			cv.put("pingYing", area.getPingYing());
		}
		return cv;

	}
	
	/** 清除 TB_Areas 全部数据 */
	public static int deleteAllAreas(SQLiteDatabase db) {
		Assert.assertTrue(!db.isReadOnly());
		int count = 0;
		// The where clause "1" matches every row and makes delete return the number of rows
		// removed; a null clause would also clear the table but report 0.
		count = db.delete("TB_Areas", "1", null);
		return count;
	}
	
	/**从数据库中删除一个area*/
	public static int deleteArea(SQLiteDatabase db,Area area){
		Assert.assertNotNull(area);
		Assert.assertTrue(!db.isReadOnly());
		int affectedRowCount = 0;
		// Only the area's areaNo is used; the other fields of the passed Area are ignored.
		affectedRowCount = db.delete("TB_Areas", whereClauseForAreaNo,new String[]{area.getAreaNo()});
		return affectedRowCount;
	}
	
	/**根据传入的城市名称获取对应城市编号*/
	public static String queryAreaNo(SQLiteDatabase db,String defaultareaname) {
		Assert.assertNotNull(defaultareaname);
		Cursor cursor = db.rawQuery(SELECT_CITYNO_BY_AREANAME, new String[] { defaultareaname });
		String ret = null;
		int count = cursor.getCount();
		// Only a single exact match yields a number. Zero rows, or several level-2 rows sharing
		// the name, both return null.
		if (count == 1) {
			cursor.moveToFirst();
			ret = cursor.getString(cursor.getColumnIndex("areaNo"));
		}
		cursor.close();
		return ret;
	}
	
	/**根据城市编号查询出该城市下的县区编号**/
	public static ArrayList<Area> queryChildAreaNo(SQLiteDatabase db,String cityNo){
		Cursor cursor = db.rawQuery(SELECT_REGIONNO_BY_CITYNO, new String[] { cityNo });
		// No matching regions returns null rather than an empty list.
		if(cursor.getCount()>=1){
			ArrayList<Area> areas = new ArrayList<Area>(cursor.getCount());
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// Only areaNo, areaName and pingYing are set; every other field keeps what the
				// no-argument Area constructor gives it.
				Area area = new Area();
				area.setAreaNo(cursor.getString(cursor.getColumnIndex("areaNo")));
				area.setAreaName(cursor.getString(cursor.getColumnIndex("areaName")));
				area.setPingYing(cursor.getString(cursor.getColumnIndex("pingYing")));
				areas.add(area);
				cursor.moveToNext();
			}
			cursor.close();
			return areas;
		}
		cursor.close();
		return null;
	}
}
