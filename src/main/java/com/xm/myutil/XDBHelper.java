/*
 * Lazily builds one SQLite helper over yzw.db through getInstance, and adds thin query, insert and
 * update wrappers around it. getDbUtils hands out a separate xUtils database.
 */
package com.xm.myutil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.DbUtils;

/** 本地数据库: 启动图 image, 首页广告图 imgad */
public class XDBHelper {
	private static final String DB_NAME = "yzw.db";
	private static XDBHelper instance;
	private final SQLiteOpenHelper helper;

	private XDBHelper(Context context) {
		// Using the application context keeps the long-lived singleton from holding on to an
		// Activity.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Both tables are created once, when the file is first made at version 1.
				db.execSQL("CREATE TABLE image (key TEXT, url TEXT, title TEXT, content BLOB)");
				db.execSQL("CREATE TABLE imgad (key1 TEXT, key2 TEXT, url TEXT, title TEXT, content1 BLOB, content2 BLOB)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized XDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new XDBHelper(context);
		}
		return instance;
	}

	/** xUtils 数据库: 逛好货中不喜欢的商品 (表 guess) */
	public static DbUtils getDbUtils(Context context) {
		return DbUtils.create(context);
	}

	public Cursor findOne(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		Cursor cursor = helper.getReadableDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
		// The cursor comes back on its first row, or past the end when nothing matched; the caller
		// owns it and must close it.
		cursor.moveToFirst();
		return cursor;
	}

	public void insert(String table, ContentValues values) {
		// Both writes drop the returned row id or row count.
		helper.getWritableDatabase().insert(table, null, values);
	}

	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}
}
