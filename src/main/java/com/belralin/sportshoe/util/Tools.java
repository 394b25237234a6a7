/*
 * Small helpers: one returns the app's version name, or an empty string when the package lookup
 * fails; the other is a click debounce that all callers share through one static timestamp.
 */
package com.belralin.sportshoe.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Tools {
	private static final long FAST_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * @return 应用的版本名
	 */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * @return 距上一次点击不到 FAST_CLICK_INTERVAL 毫秒时为 true
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < FAST_CLICK_INTERVAL;
		// The timestamp is updated even for fast clicks, so clicks every 400 ms keep returning
		// true after the first one.
		lastClickTime = time;
		return fast;
	}
}
