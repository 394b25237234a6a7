/*
 * Opens sportshoe.db at schema version 1 and creates the account, pushmsg and lastoperation tables
 * on first use. Every DAO makes its own helper on this same database file.
 */
package com.belralin.sportshoe.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用唯一的数据库：保存的账号、推送消息、最近操作
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "sportshoe.db";

	public DBOpenHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables have no primary keys or unique constraints, so rows with identical values can
		// coexist.
		db.execSQL("CREATE TABLE account (account TEXT, password TEXT, language TEXT)");
		db.execSQL("CREATE TABLE pushmsg (_id TEXT, userId TEXT, content TEXT, time TEXT, isRead INTEGER)");
		db.execSQL("CREATE TABLE lastoperation (operation TEXT)");
	}

	/**
	 * The body is empty, so raising the version number leaves the existing tables exactly as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
