/*
 * Static helpers look up and store User records in TB_UserInfo, keyed by userId. The static
 * initializer builds a full-row SELECT and a userId-only existence check. saveUser runs that check
 * inside a transaction and then calls updateOneUser or insertOneUser, and both build their values
 * with userToCV. The public methods are synchronized on the class, so lookups and saves made
 * through them from different threads run one at a time.
 */
package cn.ellator.film.zygj.content.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.ellator.film.zygj.bean.User;

import junit.framework.Assert;

/**
 * 对TB_UserInfo用户信息表进行各种增、删、改、查等操作
 */
public class UserVistor {

	/** TAG */
	private static final String TAG = UserVistor.class.getName();

	/**
	 * TB_UserInfo表各个字段
	 */
	public static final String[] USER_PROJECTION = { "userId", //
			"level", //
			"username", //
			"realName", //
			"nickName", //
			"mobile", //
			"email", //
			"imageNo", //
			"imageUrl", //
			"sex", //
			"birthday", //
			"provinceNo", //
			"provinceName", //
			"cityNo", //
			"cityName", //
			"areaNo", //
			"areaName", //
			"address", //
			"QQ", //
			"MSN", //
			"zipCode", //
			"lastTime", //
			"loginCount", //
			"isMobileValid", //
			"identityCard" };
	/**
	 * 根据userId查询的条件
	 */
	public static final String whereClauseForUserId = "userId = ? ";

	/****** 常用SQL语句 ******/
	public static String SELECT_USER_BY_ID_SQL = null; // 根据用户ID查询用户信息
	/**
	 * Only userId is selected because saveUser needs just the row count from this query.
	 */
	public static String USER_IS_EXISTS = null; // 根据用户ID查询用户是否存在

	static {
		/**
		 * SELECT_USER_BY_ID_SQL语句
		 */
		StringBuilder selectSql = new StringBuilder("SELECT ");
		// Each loop leaves i at length - 1, so the last column is appended without a trailing
		// comma.
		int i = 0;
		// Gives "SELECT userId,level,…,identityCard FROM TB_UserInfo WHERE userId = ? ".
		for (i = 0; i < USER_PROJECTION.length - 1; i++) {
			selectSql.append(USER_PROJECTION[i]).append(",");
		}
		selectSql.append(USER_PROJECTION[i]);
		selectSql.append(" FROM ").append("TB_UserInfo");
		selectSql.append(" WHERE ");
		selectSql.append("userId").append(" = ? ");
		SELECT_USER_BY_ID_SQL = selectSql.toString();

		/**
		 * USER_IS_EXISTS语句
		 */
		selectSql = new StringBuilder("SELECT ");
		selectSql.append("userId");
		selectSql.append(" FROM ").append("TB_UserInfo");
		selectSql.append(" WHERE ");
		selectSql.append("userId").append(" = ? ");
		USER_IS_EXISTS = selectSql.toString();
	}

	/**
	 * 根据userId查询用户信息，返回查询的Cursor
	 * @param db
	 * @param userId
	 * @return
	 */
	public synchronized static Cursor queryUserCursorById(SQLiteDatabase db, String userId) {
		// The returned cursor is open and positioned before the first row; the caller must move it
		// and close it.
		Assert.assertNotNull(userId);
		Cursor c = null;
		c = db.rawQuery(SELECT_USER_BY_ID_SQL, new String[] { userId });
		return c;
	}

	/**
	 * 根据userId查询用户信息，封装成User返回
	 * @param db
	 * @param userId
	 * @return
	 */
	public synchronized static User queryUserById(SQLiteDatabase db, String userId) {
		Cursor cursor = db.rawQuery(SELECT_USER_BY_ID_SQL, new String[] { userId });
		User user = null;
		// Exactly one row builds a User. Zero rows for an unknown id, or duplicate rows, both log
		// the same error and return null.
		if (cursor.getCount() == 1) {
			cursor.moveToFirst();
			// Columns are fetched by name, so the SELECT order does not matter, but these
			// arguments are positional and must follow the User constructor's parameter order.
			user = new User(cursor.getInt(cursor.getColumnIndex("userId")), //
					cursor.getInt(cursor.getColumnIndex("level")), //
					cursor.getString(cursor.getColumnIndex("username")), //
					cursor.getString(cursor.getColumnIndex("realName")), //
					cursor.getString(cursor.getColumnIndex("nickName")), //
					cursor.getString(cursor.getColumnIndex("mobile")), //
					cursor.getString(cursor.getColumnIndex("email")), //
					cursor.getInt(cursor.getColumnIndex("imageNo")), //
					cursor.getString(cursor.getColumnIndex("imageUrl")), //
					cursor.getInt(cursor.getColumnIndex("sex")), //
					cursor.getString(cursor.getColumnIndex("birthday")), //
					cursor.getString(cursor.getColumnIndex("provinceNo")), //
					cursor.getString(cursor.getColumnIndex("provinceName")), //
					cursor.getString(cursor.getColumnIndex("cityNo")), //
					cursor.getString(cursor.getColumnIndex("cityName")), //
					cursor.getString(cursor.getColumnIndex("areaNo")), //
					cursor.getString(cursor.getColumnIndex("areaName")), //
					cursor.getString(cursor.getColumnIndex("address")), //
					cursor.getString(cursor.getColumnIndex("QQ")), //
					cursor.getString(cursor.getColumnIndex("MSN")), //
					cursor.getString(cursor.getColumnIndex("zipCode")), //
					cursor.getString(cursor.getColumnIndex("lastTime")), //
					cursor.getInt(cursor.getColumnIndex("loginCount")), //
					cursor.getInt(cursor.getColumnIndex("isMobileValid")), //
					cursor.getString(cursor.getColumnIndex("identityCard")));
		} else {
			Log.e(TAG, "TB_UserInfo 数据异常!");
		}
		cursor.close();
		return user;
	}

	/**
	 * 向数据库中存储user实体类
	 * @param db
	 * @param user
	 */
	public synchronized static void saveUser(SQLiteDatabase db, User user) {
		// The existence check and the write share one transaction while the class lock is held, so
		// concurrent saveUser calls cannot interleave the check with the write.
		db.beginTransaction();
		try {
			Cursor cursor = db.rawQuery(USER_IS_EXISTS, //
					new String[] { String.valueOf(user.getUserId()) });
			int count = cursor.getCount();
			cursor.close();
			if (count == 1) {
				updateOneUser(db, user);
			} else if (count == 0) {
				insertOneUser(db, user);
			} else {
				// More than one row for the id writes nothing, yet the transaction is still marked
				// successful below.
				Log.e(TAG, "TB_UserInfo 数据异常!");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 向数据库中插入一条user信息
	 * @param db
	 * @param user
	 */
	private static void insertOneUser(SQLiteDatabase db, User user) {
		// The row id returned by insert is not passed back to saveUser.
		db.insert("TB_UserInfo", null, userToCV(user, false));
	}

	/**
	 * 将user信息封装进ContentValues中
	 * @param user
	 * @param without_userId
	 * @return
	 */
	private static ContentValues userToCV(User user, boolean without_userId) {
		ContentValues cv = new ContentValues();
		if (!without_userId) {
			// Updates pass true because userId is the WHERE key and stays unchanged.
			cv.put("userId", user.getUserId());
		}
		cv.put("level", user.getLevel());
		// Each String field is stored as "" when it is null, so rows written here hold no NULL in
		// those columns; int fields are stored as they are.
		cv.put("username", (user.getUsername() == null ? "" : user.getUsername()));
		cv.put("realName", (user.getRealName() == null ? "" : user.getRealName()));
		cv.put("nickName", (user.getNickName() == null ? "" : user.getNickName()));
		cv.put("mobile", (user.getMobile() == null ? "" : user.getMobile()));
		cv.put("email", (user.getEmail() == null ? "" : user.getEmail()));
		cv.put("imageNo", user.getImageNo());
		cv.put("imageUrl", (user.getImageUrl() == null ? "" : user.getImageUrl()));
		cv.put("sex", user.getSex());
		cv.put("birthday", (user.getBirthday() == null ? "" : user.getBirthday()));
		cv.put("provinceNo", (user.getProvinceNo() == null ? "" : user.getProvinceNo()));
		cv.put("provinceName", (user.getProvinceName() == null ? "" : user.getProvinceName()));
		cv.put("cityNo", (user.getCityNo() == null ? "" : user.getCityNo()));
		cv.put("cityName", (user.getCityName() == null ? "" : user.getCityName()));
		cv.put("areaNo", (user.getAreaNo() == null ? "" : user.getAreaNo()));
		cv.put("areaName", (user.getAreaName() == null ? "" : user.getAreaName()));
		cv.put("address", (user.getAddress() == null ? "" : user.getAddress()));
		cv.put("QQ", (user.getQQ() == null ? "" : user.getQQ()));
		cv.put("MSN", (user.getMSN() == null ? "" : user.getMSN()));
		cv.put("zipCode", (user.getZipCode() == null ? "" : user.getZipCode()));
		cv.put("lastTime", (user.getLastTime() == null ? "" : user.getLastTime()));
		cv.put("loginCount", user.getLoginCount());
		cv.put("isMobileValid", user.getIsMobileValid());
		cv.put("identityCard", (user.getIdentityCard() == null ? "" : user.getIdentityCard()));
		return cv;
	}

	/**
	 * 将user更新进数据库
	 * @param db
	 * @param user
	 */
	private static void updateOneUser(SQLiteDatabase db, User user) {
		// The row is matched on String.valueOf(getUserId()), the same key the existence check in
		// saveUser binds.
		db.update("TB_UserInfo", userToCV(user, true), UserVistor.whereClauseForUserId, //
				new String[] { String.valueOf(user.getUserId()) });
	}

}
