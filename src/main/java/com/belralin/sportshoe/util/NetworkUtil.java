/*
 * Checks the active network and shows the disconnected toast when there is none or it is not
 * connected. The method returns nothing, so callers cannot branch on the result.
 */
package com.belralin.sportshoe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.custom.MyToast;

public class NetworkUtil {

	/**
	 * 没有网络连接时提示用户
	 */
	public void checkNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			MyToast.makeText(R.string.disconnectnet);
		}
	}
}
