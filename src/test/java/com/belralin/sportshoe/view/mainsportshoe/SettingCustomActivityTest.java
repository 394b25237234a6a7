/*
 * Drives the custom mode-timing screen against the local test server from ServerTest, whose
 * replies map stubs each path and whose requests list records each call. A test opens the screen
 * with an orderCode extra, sets the end time through the picker dialog or directly on its text
 * view, and presses send. It then checks the posted JSON, the intent for the confirmation dialog
 * and the toasts. A duration is the gap between the start and end fields. Flight mode posts it in
 * minutes to /sendorder/postspec and sleep mode posts it in seconds to /sendorder/post. Refused
 * input and a failed or unreachable server must leave the screen open.
 */
package com.belralin.sportshoe.view.mainsportshoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.ServerTest;
import com.belralin.sportshoe.custom.DialogActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingCustomActivityTest extends ServerTest {
	/**
	 * Reply that reports success, so the screen goes on to its confirmation dialog.
	 */
	private static final String OK = "{\"IsSuccess\":true,\"Msg\":\"ok\",\"ExtraData\":null}";
	/**
	 * The pattern has minute precision, so times parse back from the screen's fields and compare
	 * exactly.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private final Context context = RuntimeEnvironment.getApplication();

	private SettingCustomActivity open(String orderCode) throws InterruptedException {
		Thread.sleep(600); // the send button ignores a second click within a short time
		return Robolectric.buildActivity(SettingCustomActivity.class,
				new Intent().putExtra("orderCode", orderCode)).setup().get();
	}

	/**
	 * Reads the start time the screen shows and adds minutes to it, so the duration comes out
	 * exact even though the start depends on the clock.
	 */
	private Calendar startPlus(SettingCustomActivity activity, int minutes) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(text(activity, R.id.leave_start_time)));
		c.add(Calendar.MINUTE, minutes);
		return c;
	}

	private String text(SettingCustomActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Each recorded request is a path, a space, then the body, so the JSON starts after the first
	 * space of the first request.
	 */
	private JSONObject sentBody() throws Exception {
		String request = requests.get(0);
		return new JSONObject(request.substring(request.indexOf(' ') + 1));
	}

	@Test
	public void flightModeTimeIsPickedAndSentInMinutes() throws Exception {
		replies.put("/sendorder/postspec", OK);
		SettingCustomActivity activity = open("VK1081");
		// A freshly opened screen fills the start field with the current time. The two-minute
		// tolerance covers the minute rounding and the setup delay.
		long shown = format.parse(text(activity, R.id.leave_start_time)).getTime();
		assertTrue(Math.abs(System.currentTimeMillis() - shown) < 120_000);

		activity.findViewById(R.id.leave_end_time).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's first child holds the date picker at index 0 and the time picker at index
		// 1.
		ViewGroup pickers = (ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(0);
		// 90 minutes after the start gives a duration of 1 hour 30 minutes.
		Calendar end = startPlus(activity, 90);
		((DatePicker) pickers.getChildAt(0)).updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
				end.get(Calendar.DAY_OF_MONTH));
		((TimePicker) pickers.getChildAt(1)).setHour(end.get(Calendar.HOUR_OF_DAY));
		((TimePicker) pickers.getChildAt(1)).setMinute(end.get(Calendar.MINUTE));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main-looper tasks queued by the positive button so that the end field is
		// updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(format.format(end.getTime()), text(activity, R.id.leave_end_time));

		activity.findViewById(R.id.leave_button_add).performClick();
		// The send finishes asynchronously, so the test polls until the dialog activity has been
		// started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		assertTrue(requests.get(0).startsWith("/sendorder/postspec "));
		JSONObject body = sentBody();
		assertEquals("VK1081", body.getString("orderCode"));
		// Flight mode sends the duration in minutes: the 90-minute gap becomes "90".
		assertEquals("90", body.getString("orderValue"));
		assertEquals(101, body.getInt("terId"));
		assertEquals("13800000001", body.getString("account"));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", body.getString("password"));
		Intent shown2 = shadowOf(activity).getNextStartedActivity();
		assertEquals("VK1081", shown2.getStringExtra("mode"));
		// The same 90 minutes is shown to the user as hours and minutes.
		assertEquals("1小时30分钟", shown2.getStringExtra("time"));

		// The dialog is built from the intent the screen started, so its text comes from the mode
		// and time extras.
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, shown2).setup().get();
		assertEquals(context.getString(R.string.mode_set_time, context.getString(R.string.fly_mode), "1小时30分钟"),
				((TextView) dialog.findViewById(R.id.tv_mode_time)).getText().toString());
		dialog.findViewById(R.id.btn_ok).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void sleepModeHidesFlightLineAndIsSentInSeconds() throws Exception {
		// Sleep mode posts to /sendorder/post, not to the postspec path.
		replies.put("/sendorder/post", OK);
		SettingCustomActivity activity = open("VK1126");
		// The flight-mode line is hidden for this order code.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_fly).getVisibility());
		((TextView) activity.findViewById(R.id.leave_end_time)).setText(
				format.format(startPlus(activity, 2).getTime()));

		activity.findViewById(R.id.leave_button_add).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		assertTrue(requests.get(0).startsWith("/sendorder/post "));
		// Sleep mode sends seconds: the 2-minute gap is 2 × 60 = 120.
		assertEquals("120", sentBody().getString("orderValue"));
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals("VK1126", shown.getStringExtra("mode"));
		assertEquals("2分钟", shown.getStringExtra("time"));
	}

	@Test
	public void refusedTimesAndNoServer() throws Exception {
		// No reply is registered for postspec until the failure case below.
		SettingCustomActivity activity = open("VK1081");
		TextView endTime = (TextView) activity.findViewById(R.id.leave_end_time);
		// The end field is still empty, so the check stops before any request.
		activity.findViewById(R.id.leave_button_add).performClick();
		assertEquals(context.getString(R.string.endtime_not_none), ShadowToast.getTextOfLatestToast());

		Thread.sleep(600);
		// An end equal to the start is refused like an earlier one.
		endTime.setText(text(activity, R.id.leave_start_time));
		activity.findViewById(R.id.leave_button_add).performClick();
		assertEquals(context.getString(R.string.starttime_not_greater_endtime), ShadowToast.getTextOfLatestToast());
		// Neither refusal reached the server.
		assertTrue(requests.isEmpty());

		// On a failed reply the server's Msg is shown as the toast, with no dialog started and the
		// screen kept open.
		replies.put("/sendorder/postspec", "{\"IsSuccess\":false,\"Msg\":\"refused here\"}");
		Thread.sleep(600);
		endTime.setText(format.format(startPlus(activity, 60).getTime()));
		activity.findViewById(R.id.leave_button_add).performClick();
		waitFor(() -> "refused here".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).peekNextStartedActivity());
		assertFalse(activity.isFinishing());

		// With the server stopped the request fails and the disconnectnet toast is shown instead.
		stopServer();
		Thread.sleep(600);
		endTime.setText(format.format(startPlus(activity, 60).getTime()));
		activity.findViewById(R.id.leave_button_add).performClick();
		waitFor(() -> context.getString(R.string.disconnectnet).equals(ShadowToast.getTextOfLatestToast()));
		startServer();

		// The user icon closes the screen.
		activity.findViewById(R.id.iconfont_user).performClick();
		assertTrue(activity.isFinishing());
	}
}
