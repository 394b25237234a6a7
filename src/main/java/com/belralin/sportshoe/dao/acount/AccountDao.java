/*
 * Stores and reads saved login accounts in the account table, grouped by a language tag. Reads
 * return User objects holding the account and password, in the order the table yields them.
 */
package com.belralin.sportshoe.dao.acount;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.belralin.sportshoe.dao.DBOpenHelper;
import com.belralin.sportshoe.entity.User;

import java.util.ArrayList;

/**
 * 登录过的账号，按界面语言保存
 */
public class AccountDao {
	private final DBOpenHelper helper;

	public AccountDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public ArrayList<User> getAllAccount(String language) {
		ArrayList<User> list = new ArrayList<User>();
		// Only rows stored under exactly this language tag are returned; an unknown tag gives an
		// empty list.
		Cursor cursor = helper.getReadableDatabase().query("account",
				new String[] { "account", "password" }, "language = ?",
				new String[] { language }, null, null, null);
		while (cursor.moveToNext()) {
			list.add(new User(cursor.getString(0), cursor.getString(1)));
		}
		cursor.close();
		return list;
	}

	/**
	 * Always adds a new row, so inserting an account already saved under the same language creates
	 * a duplicate, and getAllAccount then returns both rows.
	 */
	public void insert(String account, String password, String language) {
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("password", password);
		values.put("language", language);
		helper.getWritableDatabase().insert("account", null, values);
	}

	/**
	 * Changes the password of every row for this account under this language; rows under other
	 * languages are left alone, and nothing is added when no row matches.
	 */
	public void update(String account, String password, String language) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		helper.getWritableDatabase().update("account", values,
				"account = ? AND language = ?", new String[] { account, language });
	}
}
