/*
 * Gson fills these capitalised fields directly from the device-list JSON keys such as TerId and
 * PowerRate, and ignores keys that have no field.
 */
package com.belralin.sportshoe.entity;

/**
 * 账号绑定的鞋（设备列表接口返回的一项）
 */
public class Device {
	private int TerId;
	private String ImeiNo;
	private String TerName;
	private int PowerRate;

	public int getTerId() {
		return TerId;
	}

	public String getImeiNo() {
		return ImeiNo;
	}

	public String getTerName() {
		return TerName;
	}

	public int getPowerRate() {
		return PowerRate;
	}
}
