/*
 * Wraps the lastoperation table; its one operation deletes every row but keeps the table itself.
 */
package com.belralin.sportshoe.dao;

import android.content.Context;

/**
 * 最近操作记录
 */
public class LastOperationSql {
	private final DBOpenHelper helper;

	public LastOperationSql(Context context) {
		helper = new DBOpenHelper(context);
	}

	/**
	 * 清空最近操作记录
	 */
	public void deleteObject() {
		helper.getWritableDatabase().delete("lastoperation", null, null);
	}
}
