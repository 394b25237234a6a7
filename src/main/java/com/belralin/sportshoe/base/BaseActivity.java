/*
 * Base class for the app's screens. Its one helper uses reflection to clear the input method
 * manager's private view fields when they point at views of the given context, so a finished
 * screen is no longer reachable through them.
 */
package com.belralin.sportshoe.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

public class BaseActivity extends FragmentActivity {

	/**
	 * 输入法管理器持有已结束界面的 View 时，清掉这些引用
	 */
	public void fixInputMethodManagerLeak(Context destContext) {
		InputMethodManager imm = (InputMethodManager) destContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		String[] names = { "mCurRootView", "mServedView", "mNextServedView" };
		for (String name : names) {
			try {
				Field field = InputMethodManager.class.getDeclaredField(name);
				field.setAccessible(true);
				Object view = field.get(imm);
				if (view instanceof View
						&& ((View) view).getContext() == destContext) {
					field.set(imm, null);
				}
			} catch (Throwable t) {
				// 该系统版本没有这个字段
			}
		}
	}
}
