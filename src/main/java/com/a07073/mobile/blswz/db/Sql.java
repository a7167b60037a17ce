/*
 * Holds the table names and the statements that create and drop search_tbl, for search history,
 * and gonglue_tbl, for viewed-strategy records. DatabaseHelper runs createAllTables on first
 * creation and dropAllTables on upgrade.
 */
package com.a07073.mobile.blswz.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 创建表的java文件
 * 
 * 
 */
public class Sql {
	/**
	 * Read by SearchImpl and GonglueImpl; the statements below are built from these names when an
	 * Sql object is created.
	 */
	public static String	table_name_gonglue	= "gonglue_tbl";
	public static String	table_name		= "search_tbl";
	// 创建表
	private String		create_search	=
								"create table if not exists "	+ table_name	+ "(_id integer primary key  autoincrement," + "search"
														+ "                    text,"
														+ "search_result"
														+ "             text," + "search_time" + "               int)";
	// 删除表
	private String		drop_search		= "drop table if exists " + table_name;
	// 创建表
	private String		create_gonglue	=
								"create table if not exists "	+ table_name_gonglue	+ "(_id integer primary key  autoincrement," + "id"
														+ "                    int,"
														+ "hasSeen"
														+ "               int," + "time" + "                  int)";
	// 删除表
	private String		drop_gonglue		= "drop table if exists " + table_name_gonglue;

	// 创建所有表
	public void createAllTables(SQLiteDatabase db) {
		// Both statements use "if not exists", so running them on an existing database changes
		// nothing.
		db.execSQL(create_search);
		db.execSQL(create_gonglue);
	}

	// 删除所有表
	public void dropAllTables(SQLiteDatabase db) {
		db.execSQL(drop_search);
		db.execSQL(drop_gonglue);
	}

}
