/*
 * A ProgressDialog that takes its message when it is built; LoadingDialog builds on it.
 */
package com.belralin.sportshoe.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 带提示文字的加载框
 */
public class PinMinLoadingDialog extends ProgressDialog {

	public PinMinLoadingDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
