/*
 * Exercises the family-number list and the add screen against the ServerTest stub server.
 * openFamily stubs /userattent/getFamilies with a generated array and waits until the activity's
 * datas match it. The tests then read the RecyclerListFragment, move rows through its adapter, or
 * start FamilyNumAdd and feed its result back. Leaving the list uploads to /userattent/putfamilies
 * only after a change, and uploaded checks the credentials and returns the posted array. The add
 * tests cover the relation popup, the validity check, the reminder dialog, the SMS invitation and
 * every input refusal.
 */
package com.belralin.sportshoe.view.mainsportshoe.familynum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.ServerTest;
import com.belralin.sportshoe.entity.Family;
import com.belralin.sportshoe.util.SPUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FamilyActivityTest extends ServerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds count entries numbered from 1. Entry 2, for example, has name2, rel2, Sort 2, UserId
	 * 2 and Tel "13800000002".
	 */
	private static String families(int count) throws Exception {
		JSONArray array = new JSONArray();
		for (int i = 1; i <= count; i++) {
			array.put(new JSONObject().put("Name", "name" + i).put("Tel", "1380000000" + i)
					.put("Relation", "rel" + i).put("Sort", i).put("UserId", i));
		}
		return array.toString();
	}

	private ActivityController<FamilyActivity> openFamily(int count) throws Exception {
		// The reply is registered before setup because the activity requests the list as it
		// starts.
		replies.put("/userattent/getFamilies", families(count));
		ActivityController<FamilyActivity> controller = Robolectric.buildActivity(FamilyActivity.class).setup();
		// Loading is asynchronous, so the test waits for both the request and the filled datas
		// list.
		waitFor(() -> !requests.isEmpty() && controller.get().datas.size() == count);
		// Idling a simulated second lets delayed main-thread work draw the list before it is
		// inspected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller;
	}

	private static RecyclerListFragment fragment(FamilyActivity activity) {
		// The list lives in a RecyclerListFragment placed in R.id.content.
		return (RecyclerListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/**
	 * Waits until the last request is the upload, because it is sent asynchronously after leaving.
	 * It then checks the account fields and returns the families array.
	 */
	private JSONArray uploaded() throws Exception {
		waitFor(() -> requests.get(requests.size() - 1).startsWith("/userattent/putfamilies "));
		String request = requests.get(requests.size() - 1);
		JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
		assertEquals(101, body.getInt("terId"));
		assertEquals("13800000001", body.getString("account"));
		assertEquals("e14fcd72fc01736928c70c08a0328de5", body.getString("password"));
		return body.getJSONArray("families");
	}

	@Test
	public void listIsLoadedShownAndLeftUnchangedSendsNothing() throws Exception {
		FamilyActivity activity = openFamily(6).get();

		// The load request carries terid=101 in its query.
		assertTrue(requests.get(0).startsWith("/userattent/getFamilies?terid=101&"));
		RecyclerView list = (RecyclerView) fragment(activity).getView();
		assertEquals(6, list.getAdapter().getItemCount());
		View first = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("name1", ((TextView) first.findViewById(R.id.tv_family_name)).getText().toString());
		assertEquals("rel1", ((TextView) first.findViewById(R.id.tv_family_relation)).getText().toString());
		assertEquals("13800000001", ((TextView) first.findViewById(R.id.tv_family_phone)).getText().toString());
		// With six families loaded the add control is hidden.
		assertEquals(View.GONE, activity.tv_add_familyNum.getVisibility());

		// Nothing changed, so leaving must not upload anything.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The sleep and idle give any upload time to be recorded before the count is checked.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the initial getFamilies request was made.
		assertEquals(1, requests.size());
	}

	@Test
	public void noFamilyMeansNoShoeToAddTo() throws Exception {
		// With an empty list the add control shows a toast and starts no screen.
		FamilyActivity activity = openFamily(0).get();
		activity.tv_add_familyNum.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void reorderedListIsUploadedOnLeaving() throws Exception {
		// The upload reply is a refusal, so its Msg should appear as a toast after leaving.
		replies.put("/userattent/putfamilies", "{\"IsSuccess\":false,\"Msg\":\"refused here\",\"ExtraData\":null}");
		FamilyActivity activity = openFamily(3).get();
		RecyclerListFragment fragment = fragment(activity);
		// Moving the first entry is refused and records no change.
		assertFalse(fragment.adapter.onItemMove(0, 1));
		assertTrue(fragment.dataChanges.isEmpty());
		// Moving entry 3 into position 2 is accepted and marks the list changed.
		assertTrue(fragment.adapter.onItemMove(2, 1));

		activity.findViewById(R.id.tv_return).performClick();
		JSONArray sent = uploaded();
		assertEquals(3, sent.length());
		// After the move the order is 1, 3, 2, and Sort is renumbered 1, 2, 3 by position.
		String[] tels = { "13800000001", "13800000003", "13800000002" };
		for (int i = 0; i < 3; i++) {
			assertEquals(tels[i], sent.getJSONObject(i).getString("Tel"));
			assertEquals(i + 1, sent.getJSONObject(i).getInt("Sort"));
		}
		waitFor(() -> "refused here".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void addedNumberIsInvitedShownAndUploaded() throws Exception {
		// The stored name is expected inside the invitation SMS text.
		SPUtils.putString(context, "STUDENT", "{\"Name\":\"Ming\"}");
		// A successful validity reply lets the add go ahead to the reminder dialog.
		replies.put("/uc/getaccountisvalid", "{\"IsSuccess\":true,\"Msg\":\"free\",\"ExtraData\":null}");
		replies.put("/userattent/putfamilies", "{\"IsSuccess\":true,\"Msg\":\"ok\",\"ExtraData\":null}");
		ActivityController<FamilyActivity> controller = openFamily(2);
		FamilyActivity activity = controller.get();
		activity.tv_add_familyNum.performClick();
		Intent addIntent = shadowOf(activity).getNextStartedActivity();
		// The list screen is paused and stopped while the add screen runs, as on a real switch.
		controller.pause().stop();

		FamilyNumAdd add = Robolectric.buildActivity(FamilyNumAdd.class, addIntent).setup().get();
		View button = add.findViewById(R.id.family_button_add);
		// The add button stays disabled until the name, phone and relation fields are all filled.
		assertFalse(button.isEnabled());
		((EditText) add.findViewById(R.id.familyNum_name)).setText("Wang");
		((EditText) add.findViewById(R.id.familyNum_phoneNum)).setText("13900000000");
		EditText relation = (EditText) add.findViewById(R.id.familyNum_relation);
		// Popup position 1 fills the mom_text relation.
		pickRelation(add, 1);
		assertEquals(context.getString(R.string.mom_text), relation.getText().toString());
		assertTrue(button.isEnabled());
		// Position 6 clears the relation, so the button is disabled again and a relation has to be
		// typed.
		pickRelation(add, 6);
		assertEquals("", relation.getText().toString());
		assertFalse(button.isEnabled());
		relation.setText("uncle");

		button.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The second request, after the initial load, checks whether the new number is valid.
		assertTrue(requests.get(1).startsWith("/uc/getaccountisvalid?account=13900000000&"));
		((CheckBox) shadowOf(dialog).getView()).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(SPUtils.getBoolean(context, "FAMILY_REMIND", true));
		// The add screen returns result code 500.
		assertEquals(500, shadowOf(add).getResultCode());
		// The add screen also opens an SMS to the new number whose body holds the stored name and
		// "123456".
		Intent sms = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000000", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("Ming") && sms.getStringExtra("sms_body").contains("123456"));
		Intent result = shadowOf(add).getResultIntent();
		// The new entry takes Sort 3, after the two loaded ones.
		assertEquals(3, ((Family) result.getSerializableExtra("family")).getSort());

		// Delivering the result before resuming appends the new family to the list, making three
		// rows.
		shadowOf(activity).receiveResult(addIntent, 500, result);
		controller.start().resume();
		assertEquals(3, fragment(activity).adapter.getItemCount());
		activity.onBackPressed();
		JSONArray sent = uploaded();
		assertEquals(3, sent.length());
		// The added family is uploaded last, with its typed relation and Sort 3.
		assertEquals("13900000000", sent.getJSONObject(2).getString("Tel"));
		assertEquals("uncle", sent.getJSONObject(2).getString("Relation"));
		assertEquals(3, sent.getJSONObject(2).getInt("Sort"));
	}

	/**
	 * Opens the relation popup and clicks the given row of its ListView.
	 */
	private void pickRelation(FamilyNumAdd add, int position) {
		add.findViewById(R.id.bt_image).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		list.performItemClick(null, position, position);
	}

	@Test
	public void addChecksSendNothing() throws Exception {
		// One existing family with phone 13800000001 gives the duplicate check something to match.
		ArrayList<Family> data = new ArrayList<Family>();
		Family holder = new Family();
		holder.setFamily_phoneNum("13800000001");
		holder.setSort(1);
		data.add(holder);
		FamilyNumAdd add = Robolectric.buildActivity(FamilyNumAdd.class,
				new Intent().putExtra("data", data)).setup().get();
		EditText name = (EditText) add.findViewById(R.id.familyNum_name);
		EditText phone = (EditText) add.findViewById(R.id.familyNum_phoneNum);
		((EditText) add.findViewById(R.id.familyNum_relation)).setText("uncle");

		// The checks run in order: empty name, empty number, malformed number, then a duplicate
		// number.
		assertAddRefused(add, "姓名不能为空");
		name.setText("Wang");
		assertAddRefused(add, "号码不能为空");
		// A seven-digit number is refused as malformed.
		phone.setText("1390000");
		assertAddRefused(add, context.getString(R.string.shoujihao_editer_error));
		phone.setText("13800000001");
		assertAddRefused(add, "号码已存在，请勿重复添加...");
		// None of the refused adds reached the server.
		assertTrue(requests.isEmpty());
		add.findViewById(R.id.tv_return).performClick();
		assertTrue(add.isFinishing());
	}

	private void assertAddRefused(FamilyNumAdd add, String toast) throws InterruptedException {
		Thread.sleep(600); // the add button ignores a second click within a short time
		add.findViewById(R.id.family_button_add).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
