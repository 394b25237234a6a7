/*
 * Builds a dialog with a date picker above a time picker, both inside a scroll view, preset from
 * initialTime, or from now when initialTime does not parse. Confirm formats the chosen minute into
 * the given TextView; Cancel leaves the TextView untouched. One instance can open the dialog
 * repeatedly, and each opening starts again from initialTime.
 */
package com.belralin.sportshoe.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belralin.sportshoe.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间选择对话框，确定后把 "yyyy-MM-dd HH:mm" 写入 TextView
 */
public class DateTimePickDialogUtil {
	private final Activity activity;
	private final String initialTime;
	private final boolean is24HourView;

	public DateTimePickDialogUtil(Activity activity, String initialTime,
			boolean is24HourView) {
		this.activity = activity;
		this.initialTime = initialTime;
		this.is24HourView = is24HourView;
	}

	public void dateTimePicKDialogForLeave(final TextView inputText) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		final Calendar calendar = Calendar.getInstance();
		// Text that is not in yyyy-MM-dd HH:mm form throws ParseException here, so the calendar
		// keeps the current time.
		try {
			calendar.setTime(format.parse(initialTime));
		} catch (ParseException e) {
			// 从当前时间开始
		}
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar months start at 0, and so do DatePicker months, so the value passes through
		// unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(is24HourView);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(layout);

		// The title shows the raw initialTime, even when it did not parse.
		new AlertDialog.Builder(activity).setTitle(initialTime).setView(scrollView)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds and milliseconds keep the values the calendar had, but the
						// output format drops them.
						calendar.set(datePicker.getYear(), datePicker.getMonth(),
								datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						inputText.setText(format.format(calendar.getTime()));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
