/*
 * Builds the device-list query from the session's account and the MD5 of its password, then adds
 * the paging, sorting and filter parameters that are present. It fetches the list synchronously
 * through HttpUtil and parses a JSON array into Device objects.
 */
package com.belralin.sportshoe.biz;

import com.belralin.sportshoe.application.MyApplication;
import com.belralin.sportshoe.entity.Device;
import com.belralin.sportshoe.util.HttpUtil;
import com.belralin.sportshoe.util.Md5Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录账号的设备列表
 */
public class DeviceListBiz {

	/**
	 * 为 null 的参数不发送；账号密码错误或请求失败时返回空列表
	 */
	public List<Device> getDeviceList(HttpUtil http, String key, int pageIndex,
			int pageSize, String sortField, String sortOrder,
			String filterField, String filterValue) {
		StringBuilder url = new StringBuilder("device/getlist?account=")
				.append(MyApplication.userName).append("&password=")
				.append(Md5Utils.encode(MyApplication.passWord))
				.append("&pageIndex=").append(pageIndex)
				.append("&pageSize=").append(pageSize);
		append(url, "sortField", sortField);
		append(url, "sortOrder", sortOrder);
		append(url, "key", key);
		append(url, "filterField", filterField);
		append(url, "filterValue", filterValue);
		// Blocks the calling thread until the reply arrives or HttpUtil's 30-second wait ends.
		String result = http.executeVolley("get", url.toString(), null);
		// A null result from a failed request gives an empty list, and so does any reply that is
		// not a JSON array, such as an error object like {"IsSuccess":false,...} or an empty body.
		// None of these reaches Gson.
		if (result == null || !result.trim().startsWith("[")) {
			return new ArrayList<Device>();
		}
		return new Gson().fromJson(result, new TypeToken<List<Device>>() {
		}.getType());
	}

	private void append(StringBuilder url, String name, String value) {
		if (value != null) {
			// The name and value are appended exactly as given.
			url.append('&').append(name).append('=').append(value);
		}
	}
}
