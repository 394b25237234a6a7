/*
 * Checks through Robolectric that the main sport-shoe screen starts the right screen for each
 * entry. It seeds the shared notice list before the activity is built, clicks the family, sleep
 * and flight buttons and then the first notice row. After each click it takes the started intent
 * from the activity's shadow and checks its target class and extras.
 */
package com.belralin.sportshoe.view.mainsportshoe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.application.MyApplication;
import com.belralin.sportshoe.entity.NoticeType;
import com.belralin.sportshoe.view.mainsportshoe.familynum.FamilyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityForSportShoeTest {

	@Test
	public void eachEntryOpensItsScreen() {
		// The id "5" is checked at the end, after the notice has travelled through the list and
		// the intent extra.
		NoticeType notice = new NoticeType("5", "2026-12-01 08:00:00 low power", "2026-12-01 08:00:01", 0);
		// noticeList is static and outlives a single test, so it is cleared first to make the
		// added notice the only row, at position 0.
		MyApplication.noticeList.clear();
		MyApplication.noticeList.add(notice);
		MainActivityForSportShoe activity = Robolectric.setupActivity(MainActivityForSportShoe.class);

		// Each click must be read with next before the following click, because every call takes
		// one intent off the queue.
		activity.findViewById(R.id.btn_family).performClick();
		assertEquals(FamilyActivity.class.getName(), next(activity).getComponent().getClassName());
		activity.findViewById(R.id.btn_sleep).performClick();
		Intent sleep = next(activity);
		assertEquals(SettingCustomActivity.class.getName(), sleep.getComponent().getClassName());
		assertEquals("VK1126", sleep.getStringExtra("orderCode"));
		activity.findViewById(R.id.btn_fly).performClick();
		assertEquals("VK1081", next(activity).getStringExtra("orderCode"));

		ListView notices = (ListView) activity.findViewById(R.id.lv_notice);
		// The view argument is null and position 0 selects the one seeded notice.
		notices.performItemClick(null, 0, 0);
		Intent warn = next(activity);
		assertEquals(WarnInfoActivity.class.getName(), warn.getComponent().getClassName());
		assertEquals("5", ((NoticeType) warn.getSerializableExtra("warnInfo")).get_id());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call yields the intent from
	 * the click just before it.
	 */
	private Intent next(MainActivityForSportShoe activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
