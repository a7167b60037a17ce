/*
 * Records which Strategy ids have been viewed, in gonglue_tbl, through a single static instance.
 * Each operation that touches the table reopens the shared database if it is closed, runs one
 * statement and closes it again. insert deletes any earlier row with the same id before adding a
 * fresh one stamped with hasSeen = 1 and the current time, so repeated inserts of one id leave a
 * single row.
 */
package com.a07073.mobile.blswz.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.a07073.mobile.blswz.entity.Strategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略浏览记录接口实现类
 * 
 */
public class GonglueImpl implements GonglueDao {
	String					TAG = "GonglueImpl";
	/**
	 * Static and shared by the singleton; it may be closed between calls, which getOpenDB checks.
	 */
	private static SQLiteDatabase	db;
	private static Context		mContext;
	private String			table;				// 表名
	private static GonglueImpl	resultImpl;

	/**
	 * The context is kept only from the first call. The database is opened here once and reopened
	 * later on demand.
	 */
	private GonglueImpl(Context context) {
		this.table = Sql.table_name_gonglue;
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
	public static GonglueImpl getGonglueImpl(Context context) {
		// Only the first caller's context is used; contexts passed on later calls are ignored.
		if (resultImpl == null) {
			resultImpl = new GonglueImpl(context);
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
	public long del(Strategy result) {
		return 0;
	}

	// 删除指定id的记录
	public long del(String search_id) {
		// 打开数据库
		getOpenDB();
		int num = db.delete(table, " id = ? ", new String[] { search_id });
		// 关闭数据库
		db.close();
		return num;
	}

	// 删除所有的数据
	@Override
	public long delAll() {
		// 打开数据库
		getOpenDB();
		int num = db.delete(table, null, null);
		db.close();
		return num;
	}

	@Override
	public List<Strategy> selectAll() {
		// 打开数据库
		getOpenDB();
		List<Strategy> list = new ArrayList<Strategy>();
		Cursor cursor = db.query(table, null, null, null, null, null, null, null);
		Log.e(TAG, cursor.getColumnCount() + " cursor  " + cursor.getCount());
		while (cursor.moveToNext()) {
			Strategy resultModel = new Strategy();
			// Only the id column is read, so hasSeen and time are left unset on the returned
			// objects.
			resultModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
			list.add(resultModel);
		}
		cursor.close();
		// 关闭数据库
		db.close();
		return list;
	}

	// 插入数据库
	@Override
	public long insert(Strategy result) {
		// 先删除已存在的同id记录
		del(result.getId() + "");// 删除
		// 打开数据库
		getOpenDB();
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
	private ContentValues getContentValues(Strategy dm) {
		ContentValues values = new ContentValues();
		values.put("id", dm.getId());
		values.put("hasSeen", 1);
		values.put("time", System.currentTimeMillis());
		return values;
	}

	// 按id查询
	@Override
	public Strategy select(String threadid) {
		// 打开数据库
		getOpenDB();
		Strategy resultModel = null;
		Cursor cursor = db.query(table, null, " id = ? ", new String[] { threadid }, null, null, null, null);
		// If several rows match, the last one read wins; with no match, null is returned.
		while (cursor.moveToNext()) {
			resultModel = new Strategy();
			resultModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
		}
		cursor.close();
		// 关闭数据库
		db.close();
		return resultModel;
	}

}
