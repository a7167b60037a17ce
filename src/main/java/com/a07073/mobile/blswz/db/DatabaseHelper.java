/*
 * Opens the SQLite database "blswz" at version 1 and keeps the open handle in a static field, so
 * every helper instance can hand back the same connection. Table creation and removal are
 * delegated to Sql.
 */
package com.a07073.mobile.blswz.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库辅助类
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Shared by all instances; null until the first open() and replaced whenever it is found
	 * closed.
	 */
	public static SQLiteDatabase	db;
	public static final String		DBNAME			= "blswz";								 // 数据库
	public static final int			DATABASE_VERSION	= 1;									  // 初始版本

	public DatabaseHelper(Context context) {
		this(context, DBNAME);
	}

	public DatabaseHelper(Context context, String name) {

		this(context, name, DATABASE_VERSION);
	}

	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 打开数据库
	 * 
	 * @return
	 */
	public SQLiteDatabase open() {
		// A handle that a caller has closed is not reused; a new writable one is fetched and
		// stored.
		if (null == db || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	// 创建数据库的表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 调用创建数据库
		new Sql().createAllTables(db);
	}

	// 更新时删除表
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		new Sql().dropAllTables(db);
	}
}
