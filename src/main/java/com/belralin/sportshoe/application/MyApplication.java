/*
 * Holds the logged-in session and the current device in static fields that any screen reads or
 * writes directly, with no locking. context is set once in onCreate, so helpers such as MyToast
 * can reach resources without an Activity.
 */
package com.belralin.sportshoe.application;

import android.app.Application;
import android.content.Context;

import com.belralin.sportshoe.entity.Device;
import com.belralin.sportshoe.entity.NoticeType;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局会话：登录用户与当前设备
 */
public class MyApplication extends Application {
	public static Context context;
	public static String userName, passWord, cellPhone, userId, accountRole,
			token, imeiNumber, terName;
	public static int accountType, terId, powerRate;
	public static boolean isFromLoginActivity;
	public static Device device;
	public static ArrayList<NoticeType> noticeList = new ArrayList<NoticeType>();
	public static List<String> tvList = new ArrayList<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}
}
