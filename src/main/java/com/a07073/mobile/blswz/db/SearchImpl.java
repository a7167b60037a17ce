/*
 * Keeps recent search keywords and their results in search_tbl through a single static instance.
 * Each operation that touches the table reopens the shared database when it is closed, runs one
 * statement and closes it again. insert first deletes any row with the same keyword, so repeating
 * a search replaces the old row instead of adding a duplicate. selectAll returns at most the five
 * newest rows.
 */
package com.a07073.mobile.blswz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.a07073.mobile.blswz.entity.SearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果接口实现类
 * 
 */
public class SearchImpl implements SearchDao {
	String					TAG = "SearchImpl";
	private static SQLiteDatabase	db;
	/**
	 * Taken from the first construction only.
	 */
	private static Context		mContext;
	private String			table;				// 表名
	private static SearchImpl	resultImpl;

	private SearchImpl(Context context) {
		this.table = Sql.table_name;
		if (mContext == null) {
			mContext = context;
		}
		if (db == null) {
			db = new DatabaseHelper(mContext).open();
		}
	}

	/**
	 * 采用单例模式（优化数据库）
	 * 
	 * @param context
	 * @return
	 */
	public static SearchImpl getSearchImpl(Context context) {
		// Later calls return the same instance and ignore their context.
		if (resultImpl == null) {
			resultImpl = new SearchImpl(context);
		}
		return resultImpl;
	}

	/**
	 * 优化数据库的操作
	 */
	private void getOpenDB() {
		if (!db.isOpen()) {
			db = new DatabaseHelper(mContext).open();
		}
	}

	@Override
	public long del(SearchModel result) {
		return 0;
	}

	// 删除指定的搜索结果
	public long del(String search_id) {
		// 打开数据库
		getOpenDB();
		// Matches on the keyword column, not on _id, so every row with exactly that keyword is
		// removed.
		int num = db.delete(table, " search = ?", new String[] { search_id });
		// 关闭数据库
		db.close();
		return num;
	}

	@Override
	public long delAll() {
		return 0;
	}

	@Override
	public List<SearchModel> selectAll() {
		// 打开数据库
		getOpenDB();
		List<SearchModel> list = new ArrayList<SearchModel>();
		// Sorted newest first by search_time with limit "0,5" (offset 0, count 5). With eight
		// saved searches, only the five most recent come back.
		Cursor cursor = db.query(table, null, null, null, null, null, "  search_time desc ", " 0,5");
		Log.e(TAG, cursor.getColumnCount() + " cursor  " + cursor.getCount());
		while (cursor.moveToNext()) {
			SearchModel resultModel = new SearchModel();
			resultModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			resultModel.setSearch(cursor.getString(cursor.getColumnIndex("search")));
			resultModel.setSearch_result(cursor.getString(cursor.getColumnIndex("search_result")));
			resultModel.setSearch_time(cursor.getLong(cursor.getColumnIndex("search_time")));
			list.add(resultModel);
		}
		cursor.close();
		// 关闭数据库
		db.close();
		return list;
	}

	// 插入数据库
	@Override
	public long insert(SearchModel result) {
		// 先删除已存在的同关键字记录
		del(result.getSearch());// 删除
		// 打开数据库
		getOpenDB();
		// The preceding del closed the database, so getOpenDB has to reopen it. The inserted row
		// gets a new autoincrement _id.
		ContentValues values = getContentValues(result);
		long num = db.insert(table, null, values);
		// 关闭数据库
		db.close();
		return num;
	}

	/**
	 * 将java对应转化为contentValues对象
	 * 
	 * @return
	 */
	private ContentValues getContentValues(SearchModel dm) {
		ContentValues values = new ContentValues();
		values.put("search", dm.getSearch());
		values.put("search_result", dm.getSearch_result());
		// selectAll orders by this value, so the caller's timestamp decides which five searches
		// are returned.
		values.put("search_time", dm.getSearch_time());
		return values;
	}

	// 关键字查询
	@Override
	public SearchModel select(String threadid) {
		// 打开数据库
		getOpenDB();
		SearchModel resultModel = null;
		Cursor cursor = db.query(table, null, " search = ? ", new String[] { threadid }, null, null, null, null);
		// The last matching row wins; null is returned when the keyword was never stored.
		while (cursor.moveToNext()) {
			resultModel = new SearchModel();
			resultModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			resultModel.setSearch(cursor.getString(cursor.getColumnIndex("search")));
			resultModel.setSearch_result(cursor.getString(cursor.getColumnIndex("search_result")));
			resultModel.setSearch_time(cursor.getLong(cursor.getColumnIndex("search_time")));
		}
		cursor.close();
		// 关闭数据库
		db.close();
		return resultModel;
	}

}
