/*
 * Drives the login screen against the loopback server. The tests cover a successful login with
 * session, device and notices; refusals for empty input, a wrong password, no device and no
 * server; auto-login from saved preferences; filling the fields from saved accounts; clearing last
 * operations when the language changes; and the links, scan result and back key. Each test
 * prepares replies, database rows or preferences, acts on the screen, and asserts on requests,
 * toasts, started activities and stored state.
 */
package com.belralin.sportshoe.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.ServerTest;
import com.belralin.sportshoe.application.MyApplication;
import com.belralin.sportshoe.dao.DBOpenHelper;
import com.belralin.sportshoe.dao.acount.AccountDao;
import com.belralin.sportshoe.util.SPUtils;
import com.belralin.sportshoe.view.forgetpassword.ResetPasswordActivity;
import com.belralin.sportshoe.view.mainsportshoe.MainActivityForSportShoe;
import com.belralin.sportshoe.view.register.RegistFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ServerTest {
	private static final String ACCOUNT = "13800000001";
	/**
	 * The exact password text a request must carry for the password 123456; it is compared against
	 * the request query.
	 */
	private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
	/**
	 * Successful validation reply. The test expects UserId 7 to end up in MyApplication.userId as
	 * the text "7".
	 */
	private static final String LOGIN_OK = "{\"IsSuccess\":true,\"Msg\":\"tok\",\"ExtraData\":{\"UserId\":7,"
			+ "\"Account\":\"13800000001\",\"Role\":\"parent\",\"Cellphone\":\"13800000001\",\"UIStyle\":1}}";
	/**
	 * One device. The trailing space in TerName lets the test check that the stored name is
	 * trimmed.
	 */
	private static final String ONE_DEVICE = "[{\"TerId\":101,\"ImeiNo\":\"860000000000101\","
			+ "\"TerName\":\"Ming \",\"PowerRate\":80,\"VirSortField\":1}]";

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a fresh login screen each time, fills both fields and the remember box, and presses
	 * login. Callers then wait with waitFor for results that arrive later.
	 */
	private LoginActivity login(String account, String password, boolean remember) {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		((EditText) activity.findViewById(R.id.edit_login_acount)).setText(account);
		((EditText) activity.findViewById(R.id.edit_login_password)).setText(password);
		((CheckBox) activity.findViewById(R.id.checkbox_rember_passoword)).setChecked(remember);
		activity.findViewById(R.id.btn_logining).performClick();
		return activity;
	}

	private static Intent nextStarted(LoginActivity activity) {
		// peek leaves the intent in place, so a test can read it once to wait and again to assert.
		return shadowOf(activity).peekNextStartedActivity();
	}

	private void addNotice(String id, int isRead) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("userId", ACCOUNT);
		// The content starts with a timestamp, in the form NoticeType content is described as
		// having.
		values.put("content", "2026-12-01 08:00:00 notice " + id);
		values.put("isRead", isRead);
		// The row is written straight into pushmsg with ACCOUNT as its userId, which is where
		// PushMsgDao looks up a user's messages.
		new DBOpenHelper(context).getWritableDatabase().insert("pushmsg", null, values);
	}

	@Test
	public void logInTakesSessionDeviceAndUnreadNotices() throws Exception {
		replies.put("/auth/GetUserValidate", LOGIN_OK);
		replies.put("/device/getlist", ONE_DEVICE);
		// One unread notice and one read notice; only the unread one is expected in noticeList.
		addNotice("1", 0);
		addNotice("2", 1);

		LoginActivity activity = login(ACCOUNT, "123456", true);
		// Login ends by starting the next screen, so the presence of that intent marks completion.
		waitFor(() -> nextStarted(activity) != null);

		assertEquals(MainActivityForSportShoe.class.getName(), nextStarted(activity).getComponent().getClassName());
		// The first request validates the account; the second fetches one device, sorted ascending
		// by VirSortField.
		assertTrue(requests.get(0).startsWith("/auth/GetUserValidate?account=13800000001&password=" + MD5_123456));
		// The trailing space in the expected text is the separator ServerTest places before the
		// empty GET body, so it pins the end of the query.
		assertTrue(requests.get(1).startsWith("/device/getlist?account=13800000001&password=" + MD5_123456
				+ "&pageIndex=1&pageSize=1&sortField=VirSortField&sortOrder=ASC "));
		assertEquals("7", MyApplication.userId);
		// 101 is also the TerId in ONE_DEVICE.
		assertEquals(101, MyApplication.terId);
		// STUDENT holds the device as JSON, and its Name must be the trimmed TerName.
		assertEquals("Ming", new JSONObject(SPUtils.getString(context, "STUDENT", "")).getString("Name"));
		// remember=true must be persisted as ISCHECKED.
		assertTrue(SPUtils.getBoolean(context, "ISCHECKED", false));
		assertEquals(1, MyApplication.noticeList.size());
		assertEquals("1", MyApplication.noticeList.get(0).get_id());
		// The account row is expected under language en, with the password stored as typed rather
		// than hashed.
		assertEquals("123456", new AccountDao(context).getAllAccount("en").get(0).getPassword());
	}

	@Test
	public void logInRefusals() throws Exception {
		// An empty account must be refused with a toast before any request is sent.
		login("", "123456", false);
		assertEquals("帐号或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(requests.isEmpty());

		// On a validation failure, the login button must be enabled again and no screen may be
		// started.
		replies.put("/auth/GetUserValidate", "{\"IsSuccess\":false,\"Msg\":\"wrong\",\"ExtraData\":null}");
		LoginActivity activity = login(ACCOUNT, "bad", false);
		waitFor(() -> context.getString(R.string.zmnotnull).equals(ShadowToast.getTextOfLatestToast()));
		// A button left disabled would block any retry on the same screen.
		assertTrue(((Button) activity.findViewById(R.id.btn_logining)).isEnabled());
		assertNull(nextStarted(activity));

		replies.put("/auth/GetUserValidate", LOGIN_OK);
		// The account validates but the device reply is an error object, which parses to no
		// devices. The test still expects the main screen to open, together with the no-device
		// toast.
		replies.put("/device/getlist", "{\"IsSuccess\":false,\"Msg\":\"no\",\"ExtraData\":null}");
		LoginActivity noDevice = login(ACCOUNT, "123456", false);
		waitFor(() -> nextStarted(noDevice) != null);
		assertEquals(context.getString(R.string.account_no_device), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivityForSportShoe.class.getName(), nextStarted(noDevice).getComponent().getClassName());

		// With the server stopped the request fails, and the login_fail toast is expected while
		// the button becomes usable again.
		stopServer();
		LoginActivity offline = login(ACCOUNT, "123456", false);
		waitFor(() -> context.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((Button) offline.findViewById(R.id.btn_logining)).isEnabled());
		// Restarted so that the @After stopServer finds a running server.
		startServer();
	}

	@Test
	public void autoLoginRestoresUserAndDeviceAndChecksAgain() throws Exception {
		replies.put("/auth/GetUserValidate", LOGIN_OK);
		// Sets the preferences a remembered login leaves behind; TER_ID is stored as text.
		SPUtils.putBoolean(context, "ISCHECKED", true);
		SPUtils.putString(context, "account", ACCOUNT);
		SPUtils.putString(context, "password", "123456");
		SPUtils.putString(context, "TER_ID", "101");
		SPUtils.putString(context, "TER_NAME", "Ming");
		SPUtils.putString(context, "IMEI_NUMBER", "860000000000101");
		addNotice("3", 0);
		// Cleared so the assertion below shows that terId came from TER_ID.
		MyApplication.terId = 0;

		// No wait follows setup: the main screen must be started during setup from saved data
		// alone, with the server check expected later.
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

		assertEquals(MainActivityForSportShoe.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(101, MyApplication.terId);
		assertEquals("Ming", MyApplication.terName);
		assertEquals("860000000000101", MyApplication.imeiNumber);
		// The unread notice must be loaded before the main screen is started.
		assertEquals("3", MyApplication.noticeList.get(0).get_id());
		// Waits for the screen to finish before it checks the validation request.
		waitFor(activity::isFinishing);
		assertTrue(requests.get(0).startsWith("/auth/GetUserValidate?account=13800000001&password=" + MD5_123456));
	}

	@Test
	public void savedAccountFillsTheFields() {
		AccountDao dao = new AccountDao(context);
		// Two accounts under en and one under zh; only the two en accounts are expected in the
		// popup.
		dao.insert("13800000001", "111111", "en");
		dao.insert("13800000002", "222222", "en");
		dao.insert("13800000003", "333333", "zh");
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);

		activity.findViewById(R.id.iv_pop).performClick();
		// The popup is found through the application shadow, not through the activity.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) pop.getContentView();
		assertEquals(2, list.getAdapter().getCount());
		// Clicking position 1 picks the second en account in insertion order, which must fill both
		// fields and close the popup.
		list.performItemClick(null, 1, 1);

		assertEquals("13800000002", ((EditText) activity.findViewById(R.id.edit_login_acount)).getText().toString());
		assertEquals("222222", ((EditText) activity.findViewById(R.id.edit_login_password)).getText().toString());
		assertFalse(pop.isShowing());
	}

	@Test
	public void changedLanguageEmptiesLastOperations() {
		ContentValues values = new ContentValues();
		values.put("operation", "locate");
		new DBOpenHelper(context).getWritableDatabase().insert("lastoperation", null, values);

		// With en stored as the changed language, the lastoperation row must survive setup.
		SPUtils.putString(context, "is_change_language", "en");
		Robolectric.setupActivity(LoginActivity.class);
		assertEquals(1, lastOperations());

		// With zh stored, setup must empty lastoperation and store en again.
		SPUtils.putString(context, "is_change_language", "zh");
		Robolectric.setupActivity(LoginActivity.class);
		assertEquals(0, lastOperations());
		assertEquals("en", SPUtils.getString(context, "is_change_language", ""));
	}

	/**
	 * Counts the lastoperation rows in the app database.
	 */
	private long lastOperations() {
		return android.database.DatabaseUtils.queryNumEntries(
				new DBOpenHelper(context).getReadableDatabase(), "lastoperation");
	}

	@Test
	public void linksScanResultAndBackKey() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// Each link starts its screen; getNextStartedActivity consumes the intent, so the second
		// check sees only the second link.
		activity.findViewById(R.id.tv_new_account).performClick();
		assertEquals(RegistFragmentActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.tv_forget_password).performClick();
		assertEquals(ResetPasswordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		((EditText) activity.findViewById(R.id.edit_login_password)).setText("secret");
		// Request code 102 with result code 1 delivers a scanned account, which must replace the
		// account field and clear the password.
		activity.onActivityResult(102, 1, new Intent().putExtra("SCAN_CODE_VALUE", "13800000009"));
		assertEquals("13800000009", ((EditText) activity.findViewById(R.id.edit_login_acount)).getText().toString());
		assertEquals("", ((EditText) activity.findViewById(R.id.edit_login_password)).getText().toString());

		// Back is expected to start the home screen through an ACTION_MAIN intent with
		// CATEGORY_HOME.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
