/*
 * A PinMinLoadingDialog whose message is always the app's loading string resource.
 */
package com.belralin.sportshoe.custom;

import android.content.Context;

import com.belralin.sportshoe.R;

/**
 * 通用的加载框
 */
public class LoadingDialog extends PinMinLoadingDialog {

	public LoadingDialog(Context context) {
		super(context, context.getString(R.string.loading));
	}
}
