/*
 * Immutable push message built from one pushmsg row by PushMsgDao. Being Serializable lets
 * MainActivityForSportShoe pass a whole message in the warnInfo Intent extra.
 */
package com.belralin.sportshoe.entity;

import java.io.Serializable;

/**
 * 推送消息，内容以 "yyyy-MM-dd HH:mm:ss" 时间开头
 */
public class NoticeType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String _id;
	private String cotent;
	private String time;
	private int isRead;

	public NoticeType(String _id, String cotent, String time, int isRead) {
		this._id = _id;
		this.cotent = cotent;
		this.time = time;
		this.isRead = isRead;
	}

	public String get_id() {
		return _id;
	}

	public String getCotent() {
		return cotent;
	}

	public String getTime() {
		return time;
	}

	/** 0 = 未读 */
	public int getIsRead() {
		return isRead;
	}
}
