/*
 * Opens the app's SQLite database through one shared helper and builds its schema from the SQL
 * strings in Tables. On first creation and on any version change, createTables drops and recreates
 * both tables and runs the seed inserts, then createTriggers adds their triggers, so an upgrade
 * discards every stored row.
 */
package cn.ellator.film.zygj.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteTransactionListener;

public class DatabaseHelper extends SQLiteOpenHelper {
	public static final String TAG = DatabaseHelper.class.getName();

	private static DatabaseHelper instance = null;

	/**
	 * Creates the helper on the first call that passes a non-null context; until that happens, a
	 * null context yields null.
	 */
	public static DatabaseHelper getInstance(Context con) {
		if (instance == null && con != null) {
			instance = new DatabaseHelper(con);
		}
		return instance;
	}

	private DatabaseHelper(Context context) {
		super(context, "EllatorFilm_ZYGJ.db", null, 1);
	}

	public void onCreate(SQLiteDatabase db) {
		createTables(db);
		createTriggers(db);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createTables(db);
		createTriggers(db);
	}

	class CreateTableListener implements SQLiteTransactionListener {

		public void onBegin() {

		}

		public void onCommit() {

		}

		public void onRollback() {

		}
	}

	private void createTriggers(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			db.execSQL(Tables.TB_UserInfo.triggerSQL_D1);
			db.execSQL(Tables.TB_UserInfo.triggerSQL_D2);
			db.execSQL(Tables.TB_UserInfo.triggerSQL_D3);
			db.execSQL(Tables.TB_UserInfo.updateTimeTriggerSQL);
			db.execSQL(Tables.TB_Areas.triggerSQL_D1);
			db.execSQL(Tables.TB_Areas.triggerSQL_D2);
			db.execSQL(Tables.TB_Areas.updateTimeTriggerSQL);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Runs in one transaction, so a failing statement rolls back every drop, create and seed
	 * insert; dropping a table in SQLite also drops its triggers, which lets createTriggers
	 * recreate them afterwards without name clashes.
	 */
	private void createTables(SQLiteDatabase db) {
		db.beginTransactionWithListener(new CreateTableListener());
		try {
			db.execSQL(Tables.TB_Areas.dropSQL);
			db.execSQL(Tables.TB_Areas.createSQL);
			db.execSQL(Tables.TB_UserInfo.dropSQL);
			db.execSQL(Tables.TB_UserInfo.createSQL);

			for (String str : Inserts.insertSQLs) {
				db.execSQL(str);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
