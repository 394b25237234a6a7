/*
 * Shows short toasts through the application context and can be called from any thread. When
 * called off the main thread, it posts the same call to the main looper, which then shows the
 * toast.
 */
package com.belralin.sportshoe.custom;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.belralin.sportshoe.application.MyApplication;

/**
 * 在应用上下文上显示 Toast，可在任意线程调用
 */
public class MyToast {

	public static void makeText(final String text) {
		// On the main thread the toast is shown at once, with no extra posting step.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(MyApplication.context, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					makeText(text);
				}
			});
		}
	}

	public static void makeText(int resId) {
		makeText(MyApplication.context.getString(resId));
	}

	/**
	 * Joins the strings with no separator between them; an empty array shows a toast with no text.
	 */
	public static void makeText(int[] resIds) {
		StringBuilder sb = new StringBuilder();
		for (int resId : resIds) {
			sb.append(MyApplication.context.getString(resId));
		}
		makeText(sb.toString());
	}
}
