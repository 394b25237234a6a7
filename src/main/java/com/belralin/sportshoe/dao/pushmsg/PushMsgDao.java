/*
 * Reads one user's stored push messages from the pushmsg table into NoticeType objects, read and
 * unread alike, in table order.
 */
package com.belralin.sportshoe.dao.pushmsg;

import android.content.Context;
import android.database.Cursor;

import com.belralin.sportshoe.dao.DBOpenHelper;
import com.belralin.sportshoe.entity.NoticeType;

import java.util.ArrayList;

/**
 * 本地保存的推送消息
 */
public class PushMsgDao {
	private final DBOpenHelper helper;

	public PushMsgDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	public ArrayList<NoticeType> getAllPushMsgByUserId(String userId) {
		ArrayList<NoticeType> list = new ArrayList<NoticeType>();
		Cursor cursor = helper.getReadableDatabase().query("pushmsg",
				new String[] { "_id", "content", "time", "isRead" }, "userId = ?",
				new String[] { userId }, null, null, null);
		while (cursor.moveToNext()) {
			// The column order in the query fixes these indexes: 0 is _id, 1 is content, 2 is time
			// and 3 is isRead.
			list.add(new NoticeType(cursor.getString(0), cursor.getString(1),
					cursor.getString(2), cursor.getInt(3)));
		}
		cursor.close();
		return list;
	}
}
