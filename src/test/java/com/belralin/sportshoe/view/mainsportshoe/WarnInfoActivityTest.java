/*
 * Checks the notice detail screen, which reads a NoticeType from the "warnInfo" extra and shows
 * its id, leading time part, receive time and full content in separate text fields. Both the
 * return view and the back key must finish the activity.
 */
package com.belralin.sportshoe.view.mainsportshoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.entity.NoticeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarnInfoActivityTest {

	@Test
	public void showsTheNoticeAndCloses() {
		// The content starts with a 19-character timestamp followed by the message, and the into
		// field keeps only that leading part.
		Intent intent = new Intent().putExtra("warnInfo",
				new NoticeType("9", "2026-12-01 08:00:00 left the safe area", "2026-12-01 08:00:05", 0));
		WarnInfoActivity activity = Robolectric.buildActivity(WarnInfoActivity.class, intent).setup().get();

		assertEquals("9", text(activity, R.id.warn_info_id));
		// Only the timestamp prefix of the content is shown, without the message.
		assertEquals("2026-12-01 08:00:00", text(activity, R.id.warn_info_into));
		assertEquals("2026-12-01 08:00:05", text(activity, R.id.warn_info_receive));
		assertEquals("2026-12-01 08:00:00 left the safe area", text(activity, R.id.warn_info_content));
		activity.findViewById(R.id.tv_return).performClick();
		assertTrue(activity.isFinishing());

		// A second instance is needed because the first one is already finishing.
		WarnInfoActivity back = Robolectric.buildActivity(WarnInfoActivity.class, intent).setup().get();
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(back.isFinishing());
	}

	@Test
	public void shortNoticeIsShownWhole() {
		// Content shorter than the timestamp prefix is shown in full rather than cut.
		WarnInfoActivity activity = Robolectric.buildActivity(WarnInfoActivity.class, new Intent().putExtra("warnInfo",
				new NoticeType("3", "low power", "2026-12-15 09:00:00", 0))).setup().get();
		assertEquals("low power", text(activity, R.id.warn_info_into));
	}

	/**
	 * The fields are EditTexts, so they are cast that way to read their text.
	 */
	private String text(WarnInfoActivity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}
}
