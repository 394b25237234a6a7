/*
 * Shows an alert with a title, a message, a no-remind checkbox, Confirm and Cancel. The checkbox
 * writes the opposite of its state to preferences on every change. The dialog is kept in a static
 * field, so CanleDialog closes whichever dialog was shown last.
 */
package com.belralin.sportshoe.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.util.SPUtils;

/**
 * 提醒对话框：勾选“不再提醒”后在 prefKey 下保存 false
 */
public class BindingCustomDialog {
	private static AlertDialog dialog;

	public BindingCustomDialog(final Context context,
			final View.OnClickListener onConfirm, String text,
			final String prefKey, String title) {
		CheckBox noRemind = new CheckBox(context);
		noRemind.setText(R.string.no_remind);
		noRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A checked box stores false and an unchecked box stores true, so unticking the
				// box after ticking it turns the reminder back on.
				SPUtils.putBoolean(context, prefKey, !isChecked);
			}
		});
		dialog = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(text).setView(noRemind)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// The confirm button itself is passed to the caller's listener as the
						// clicked View.
						onConfirm.onClick(dialog.getButton(which));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Clearing the field after dismissing makes a second call do nothing.
	 */
	public static void CanleDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
