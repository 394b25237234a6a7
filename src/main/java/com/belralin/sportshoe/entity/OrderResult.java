/*
 * The fields are public and named exactly as the reply's JSON keys, so a JSON mapper can fill them
 * directly.
 */
package com.belralin.sportshoe.entity;

/**
 * 服务器返回的通用结果：{"IsSuccess":..,"Msg":..,"ExtraData":..}
 */
public class OrderResult {
	public boolean IsSuccess;
	public String Msg;
	public String ExtraData;

	public boolean isIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		IsSuccess = isSuccess;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

	public void setExtraData(String extraData) {
		ExtraData = extraData;
	}
}
