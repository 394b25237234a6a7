/*
 * Runs the login screen: it restores saved credentials, offers a drop-down of previously used
 * accounts and sends the login request to the server on a background task. onCreate chooses
 * between auto-login and the manual form. Auto-login reloads the MyApplication session fields from
 * SPUtils and opens the main screen straight away. A successful login copies the returned account
 * data into MyApplication and SPUtils and records the account in AccountDao. The nested task then
 * either fetches the device list (type 2) before opening the main screen, or, during auto-login,
 * opens the main activity directly.
 */
package com.belralin.sportshoe.view.login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.adapter.PopAdapter;
import com.belralin.sportshoe.application.MyApplication;
import com.belralin.sportshoe.base.BaseActivity;
import com.belralin.sportshoe.biz.DeviceListBiz;
import com.belralin.sportshoe.biz.MultiInterfaceBiz;
import com.belralin.sportshoe.custom.MyToast;
import com.belralin.sportshoe.custom.PinMinLoadingDialog;
import com.belralin.sportshoe.dao.LastOperationSql;
import com.belralin.sportshoe.dao.acount.AccountDao;
import com.belralin.sportshoe.dao.pushmsg.PushMsgDao;
import com.belralin.sportshoe.entity.Device;
import com.belralin.sportshoe.entity.NoticeType;
import com.belralin.sportshoe.entity.OrderResult;
import com.belralin.sportshoe.entity.User;
import com.belralin.sportshoe.util.DensityUtil;
import com.belralin.sportshoe.util.HttpUtil;
import com.belralin.sportshoe.util.LogUtil;
import com.belralin.sportshoe.util.Md5Utils;
import com.belralin.sportshoe.util.NetworkUtil;
import com.belralin.sportshoe.util.SPUtils;
import com.belralin.sportshoe.util.Tools;
import com.belralin.sportshoe.view.forgetpassword.ResetPasswordActivity;
import com.belralin.sportshoe.view.mainsportshoe.MainActivityForSportShoe;
import com.belralin.sportshoe.view.register.RegistFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private EditText editLoginAcount;
	private EditText editLoginPassword;
	private Button btnLogining;
	private TextView tv_forget_password, tv_new_accout, tv_verson;
	private ImageView iv_pop;
	private CheckBox cb_remeber;
	private TextView tvSaomiaoErweima;
	private PinMinLoadingDialog pinMinDialog;
	private MyAsyncTask mTask;
	private HttpUtil http;
	/**
	 * Defaults to true, so auto-login stays possible when the activity starts without extras; only
	 * a "xiaxian" extra of false blocks it.
	 */
	private boolean isOffLine = true;
	/**
	 * Saved accounts for the current language; insertUserIntoDB checks it to choose between insert
	 * and update, and an item click re-reads it from the database.
	 */
	private ArrayList<User> mDatas = new ArrayList<User>();
	private ListView mLv;
	private AccountDao mAccountDao;
	private PopupWindow mPopWindow;
	/**
	 * Read in onPostExecute to choose between the device-list step (manual login) and opening the
	 * main activity directly (auto-login).
	 */
	private boolean isAutoLogin = false;
	/**
	 * Language code of the current locale; it keys both the saved account list and the check that
	 * clears LastOperationSql.
	 */
	private String currentLanguage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		Configuration config = getResources()
				.getConfiguration();
		currentLanguage = config.locale.getLanguage();

		String IS_CHANGE_LANGUAGE = SPUtils.getString(LoginActivity.this,
				"is_change_language", "");
		// On the first run (stored value "") or after a language change, the last-operation data
		// is deleted; the new language is then stored, so the delete happens once per change.
		if (!IS_CHANGE_LANGUAGE.equals(currentLanguage)) {
			LastOperationSql sql = new LastOperationSql(this);
			sql.deleteObject();
		}
		SPUtils.putString(LoginActivity.this, "is_change_language",
				currentLanguage);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getBoolean returns false for a missing key, so any extras bundle without
			// "xiaxian" also disables auto-login.
			isOffLine = bundle.getBoolean("xiaxian");
		}
		String terName = SPUtils.getString(LoginActivity.this, "TER_NAME", "");
		// Auto-login needs all three: "remember" was checked, the activity was not started with
		// xiaxian false, and a terminal name is stored; TER_NAME is written only by the
		// device-list step and cleared by every manual login click.
		if (SPUtils.getBoolean(getApplicationContext(), "ISCHECKED", false)
				&& isOffLine && !TextUtils.isEmpty(terName)) {
			isAutoLogin = true;
			autoLogin();
		} else {
			isAutoLogin = false;
		}

		// initData must run before initListener, because the item listener is attached to the
		// ListView that initData creates; all three also run after autoLogin has started the main
		// screen.
		initView();
		initData();
		initListener();

	}

	/**
	 * Restores the whole session from SPUtils; TER_ID is stored as a string and parsed here,
	 * defaulting to 0 when absent, while USER_TYPE falls back to the current MyApplication value.
	 */
	private void autoLogin() {
		MyApplication.userName = SPUtils.getString(getApplicationContext(),
				"account", null);
		MyApplication.cellPhone = SPUtils.getString(getApplicationContext(),
				"cellphone", null);
		MyApplication.passWord = SPUtils.getString(getApplicationContext(),
				"password", null);
		MyApplication.userId = SPUtils.getString(getApplicationContext(),
				"USER_ID_for_push_thread", null);
		MyApplication.accountRole = SPUtils.getString(getApplicationContext(),
				"ROLE", null);
		MyApplication.accountType = SPUtils.getInt(getApplicationContext(),
				"USER_TYPE", MyApplication.accountType);
		MyApplication.token = SPUtils.getString(getApplicationContext(),
				"token", null);
		MyApplication.imeiNumber = SPUtils.getString(getApplicationContext(),
				"IMEI_NUMBER", null);
		MyApplication.terId = Integer.parseInt(SPUtils.getString(
				getApplicationContext(), "TER_ID", "0"));
		MyApplication.terName = SPUtils.getString(getApplicationContext(),
				"TER_NAME", null);
		// Only with a saved name and password: the revalidation task runs without the dialog
		// (isshowing false), and the main screen opens at once without waiting for its result.
		if (MyApplication.userName != null && MyApplication.passWord != null) {
			getPushMsgFromDB();
			LogUtil.e("login", "自动-->用户名：" + MyApplication.userName);
			new MyAsyncTask(MyApplication.userName, MyApplication.passWord, 1,
					false).execute();

			startActivity(new Intent(LoginActivity.this,
					MainActivityForSportShoe.class));
			overridePendingTransition(R.anim.sliding_in, R.anim.sliding_out);
		}
	}

	/**
	 * Rebuilds MyApplication.noticeList from the database with only the unread messages (isRead ==
	 * 0) of the current user; clearing first keeps repeated logins from adding duplicates.
	 */
	private void getPushMsgFromDB() {
		PushMsgDao pushMsgDao = new PushMsgDao(LoginActivity.this);
		ArrayList<NoticeType> list = pushMsgDao
				.getAllPushMsgByUserId(MyApplication.userName);
		MyApplication.noticeList.clear();
		for (int i = 0; i < list.size(); i++) {
			NoticeType notice = list.get(i);
			if (notice.getIsRead() == 0) {
				// 未读消息，则添加到未读消息列表
				MyApplication.noticeList.add(notice);
			}
		}
	}

	private void initView() {
		cb_remeber = (CheckBox) findViewById(R.id.checkbox_rember_passoword);
		editLoginAcount = (EditText) findViewById(R.id.edit_login_acount);
		editLoginPassword = (EditText) findViewById(R.id.edit_login_password);
		btnLogining = (Button) findViewById(R.id.btn_logining);
		// On API levels 21 and above, the login button height is fixed at 55dp converted to
		// pixels.
		if (Build.VERSION.SDK_INT > 20) {
			ViewGroup.LayoutParams layoutParams = btnLogining.getLayoutParams();
			layoutParams.height = DensityUtil.dip2px(this, 55);
			btnLogining.setLayoutParams(layoutParams);
		}
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_new_accout = (TextView) findViewById(R.id.tv_new_account);
		iv_pop = (ImageView) findViewById(R.id.iv_pop);
		tv_verson = (TextView) findViewById(R.id.tv_verson);
		tv_verson.setText(Tools.getCurrentVersion(this));
		cb_remeber.setChecked(SPUtils.getBoolean(getApplicationContext(),
				"ISCHECKED", false));
		String accout = SPUtils.getString(getApplicationContext(), "account",
				"");
		String password = SPUtils.getString(getApplicationContext(),
				"password", "");
		// The password is filled in only when a saved account exists; focus goes to the password
		// field and the cursor is moved to the end of its text.
		if (!TextUtils.isEmpty(accout)) {

			editLoginAcount.setText(accout);
			editLoginPassword.requestFocus();
			if (!TextUtils.isEmpty(password)) {
				editLoginPassword.setText(password);
				editLoginPassword.setSelection(editLoginPassword.getText()
						.toString().length());
			}

		}

		// Tapping anywhere on the root layout hides the soft keyboard.
		findViewById(R.id.rootview).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs when auto-login was ruled out by the checkbox or the xiaxian flag. After 400 ms the
		// arrow is clicked twice: the first click opens the account popup, and the second
		// dismisses it and sets mPopWindow back to null.
		if (!SPUtils.getBoolean(getApplicationContext(), "ISCHECKED", false)
				|| !isOffLine)
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_pop.performClick();
					iv_pop.performClick();
				}
			}, 400);
	}

	private void initListener() {
		// 点击框框下拉
		iv_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow toggles the popup; mPopWindow is nulled on dismiss, so the next click
				// builds a new one.
				if (mPopWindow != null && mPopWindow.isShowing()) {
					mPopWindow.dismiss();
					mPopWindow = null;
				} else {
					showPopwindow();
				}
			}
		});
		// 点击切换账号
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("dianji");
				// The clicked position comes from the adapter built in initData but indexes this
				// freshly read list, so both must come back from getAllAccount in the same order.
				mDatas = mAccountDao.getAllAccount(currentLanguage);
				editLoginAcount.setText(mDatas.get(position).getAccount());
				editLoginPassword
						.setText(mDatas.get(position).getPassword());
				editLoginPassword.setSelection(editLoginPassword.getText()
						.toString().length());
				mPopWindow.dismiss();
				mPopWindow = null;
			}
		});
		// 登录按钮
		btnLogining.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = editLoginAcount.getText().toString().trim();
				String password = editLoginPassword.getText().toString().trim();
				// Terminal keys are cleared before each manual login so that a previous account's
				// device is not reused; only a non-empty device-list result writes them again.
				SPUtils.putString(LoginActivity.this, "IMEI_NUMBER", "");
				SPUtils.putString(LoginActivity.this, "TER_ID", "");
				SPUtils.putString(LoginActivity.this, "TER_NAME", "");
				MyApplication.isFromLoginActivity = true;
				// Empty fields stop here with a toast; otherwise the button stays disabled until
				// onPostExecute re-enables it.
				if (judgeInlocal(username, password)) {
					btnLogining.setEnabled(false);
					mTask = new MyAsyncTask(username, password, 1, true);
					mTask.execute();
				}
			}
		});
		// 跳转到注册界面
		tv_new_accout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						RegistFragmentActivity.class);
				startActivity(intent);
			}
		});
		// 忘记密码
		tv_forget_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						ResetPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		mAccountDao = new AccountDao(this);
		mDatas = mAccountDao.getAllAccount(currentLanguage);
		ArrayList<String> accountList = new ArrayList<String>();
		for (int i = 0; i < mDatas.size(); i++) {
			accountList.add(mDatas.get(i).getAccount());
		}

		// The ListView is built in code rather than inflated, and it becomes the popup's content
		// in showPopwindow.
		mLv = new ListView(this);
		mLv.setDividerHeight(0);
		mLv.setEnabled(true);
		mLv.setAdapter(new PopAdapter(this, accountList));
	}

	// 在账号输入框下方显示已保存账号的下拉列表
	private void showPopwindow() {
		// The popup is created once per show cycle, matches the account field's width and is
		// focusable; the background drawable is set together with outside-touchable so that
		// touches outside it can dismiss it.
		if (mPopWindow == null) {
			editLoginAcount.measure(0, 0);
			int width = editLoginAcount.getWidth();
			mPopWindow = new PopupWindow(mLv, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

		}
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		mPopWindow.showAsDropDown(editLoginAcount);
	}

	/**
	 * 插入或更新数据库
	 * 
	 * @param username
	 * @param password
	 */
	private void insertUserIntoDB(String username, String password) {
		// An account already in mDatas is updated and a new one is inserted, both under the
		// current language.
		ArrayList<String> accountList = new ArrayList<String>();
		for (int i = 0; i < mDatas.size(); i++) {
			accountList.add(mDatas.get(i).getAccount());
		}
		if (!accountList.contains(username))
			mAccountDao.insert(username, password, currentLanguage);
		else
			mAccountDao.update(username, password, currentLanguage);
	}

	// 异步处理
	private class MyAsyncTask extends AsyncTask<String, String, Object> {

		private String username;
		private String password;
		private boolean isshowing;
		private int type;

		public MyAsyncTask(String username, String password, int type,
				boolean isshowing) {
			super();
			this.username = username;
			this.password = password;
			this.type = type;
			this.isshowing = isshowing;
		}

		public MyAsyncTask(int type) {
			super();
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// The network state is checked first; the shared HttpUtil is created lazily and is
			// reused by later tasks and by onDestroy.
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(MyApplication.context);
			if (http == null) {
				http = new HttpUtil(getApplicationContext());
			}
			if (pinMinDialog == null) {
				pinMinDialog = new PinMinLoadingDialog(LoginActivity.this,
						getResources().getString(R.string.LoginLoadingDialog));
				pinMinDialog.setCanceledOnTouchOutside(false);
			}
			if (isshowing) {
				pinMinDialog.show();
			}

		}

		@Override
		protected Object doInBackground(String... params) {
			try {
				if (type == 1) {
					// The password goes out MD5-encoded in the query string, with loginType and
					// ver fixed.
					String url = "auth/GetUserValidate?account=" + username
							+ "&password=" + Md5Utils.encode(password)
							+ "&loginType=1&ver=20160502";

					String result = http.executeVolley("get", url, null);
					// A null HTTP result falls through to the final return null, which
					// onPostExecute reports as a failed login.
					if (result != null) {
						JSONObject obj = new JSONObject(result);
						OrderResult loginResult = new OrderResult();
						loginResult.setIsSuccess(obj.optBoolean("IsSuccess"));
						if (loginResult.IsSuccess) {
							JSONObject extraData = obj
									.optJSONObject("ExtraData");
							// ExtraData may be an object or a plain value. A plain value is taken
							// as the UserId and wrapped, e.g. "42" becomes
							// {"UserId":"42","UIStyle":""}; that wrapped form has no Account, so
							// onPostExecute stops with account_exception.
							if (extraData != null) {
								loginResult.setExtraData(extraData.toString());
							} else {
								JSONObject userData = new JSONObject();
								userData.put("UserId", obj.optString("ExtraData"));
								userData.put("UIStyle", "");
								loginResult.setExtraData(userData.toString());
							}
							// Msg holds the session token that onPostExecute stores as
							// MyApplication.token.
							loginResult.setMsg(obj.optString("Msg"));
						}
						return loginResult;
					}
				} else if (type == 2) {
					DeviceListBiz dlBiz = new DeviceListBiz();
					// The device list is sorted ascending by VirSortField; onPostExecute takes
					// only its first element.
					return dlBiz.getDeviceList(http, null, 1, 1, "VirSortField",
							"ASC", null, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSONException, an unknown type or a null HTTP result all yield null.
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				if (type == 1) {
					if (result == null) {
						LogUtil.e("login", "登陆失败了...");
						MyToast.makeText(getResources().getString(
								R.string.login_fail));
						btnLogining.setEnabled(true);
					} else {
						OrderResult loginreturn = (OrderResult) result;
						if (loginreturn.IsSuccess) {
							LogUtil.e("login", "登陆成功...");
							JSONObject ExtraData = new JSONObject(
									loginreturn.ExtraData);
							// optString gives "" for a missing key and the text "null" for a JSON
							// null; both count as an invalid account and end the attempt early.
							username = ExtraData.optString("Account");
							if (username.isEmpty() || username.equals("null")
									|| username == null) {
								MyToast.makeText(R.string.account_exception);
								if (pinMinDialog != null) {
									pinMinDialog.cancel();
									pinMinDialog = null;
								}
								btnLogining.setEnabled(true);
								return;
							}
							// When "remember" is checked, the password, token, user id and UI
							// style are saved for auto-login; otherwise only the flag is cleared,
							// though the account, role and cellphone below are saved either way.
							if (cb_remeber.isChecked()) {
								SPUtils.putString(getApplicationContext(),
										"password", password);
								SPUtils.putBoolean(getApplicationContext(),
										"ISCHECKED", true);
								SPUtils.putString(getApplicationContext(),
										"token", loginreturn.Msg);
								SPUtils.putString(getApplicationContext(),
										"USER_ID_for_push_thread",
										ExtraData.optString("UserId"));
								SPUtils.putInt(getApplicationContext(),
										"USER_TYPE",
										ExtraData.optInt("UIStyle"));
							} else {
								SPUtils.putBoolean(getApplicationContext(),
										"ISCHECKED", false);
							}

							MyApplication.userName = username;
							MyApplication.passWord = password;
							String userId = ExtraData.optString("UserId");
							// The user name and password are already set in MyApplication before
							// this check, so a missing UserId returns with those fields changed.
							if (userId.isEmpty() || userId.equals("null")
									|| userId == null) {
								MyToast.makeText(R.string.account_exception);
								if (pinMinDialog != null) {
									pinMinDialog.cancel();
									pinMinDialog = null;
								}
								btnLogining.setEnabled(true);
								return;
							} else {
								MyApplication.userId = userId;
							}

							MyApplication.accountRole = ExtraData
									.optString("Role");
							MyApplication.cellPhone = ExtraData
									.optString("Cellphone");
							SPUtils.putString(getApplicationContext(),
									"cellphone", MyApplication.cellPhone);
							SPUtils.putString(getApplicationContext(),
									"account", username);
							SPUtils.putString(getApplicationContext(), "ROLE",
									MyApplication.accountRole);
							MyApplication.token = loginreturn.Msg;
							insertUserIntoDB(username, password);
							getPushMsgFromDB();

							// A manual login continues with the device-list task. During
							// auto-login the class from MultiInterfaceBiz is started and this
							// activity finishes.
							if (!isAutoLogin)
								new MyAsyncTask(2).execute();
							else {
								startActivity(new Intent(LoginActivity.this,
										MultiInterfaceBiz
												.getMainActivityClass()));
								overridePendingTransition(R.anim.sliding_in,
										R.anim.sliding_out);
								btnLogining.setEnabled(true);
								finish();
							}

						} else {
							MyToast.makeText(getResources().getString(
									R.string.zmnotnull));
							btnLogining.setEnabled(true);
						}
					}
				} else if (type == 2) {
					@SuppressWarnings("unchecked")
					List<Device> list = (List<Device>) result;
					// The first device's terminal fields go into MyApplication and SPUtils; TER_ID
					// is saved as a string because autoLogin parses it back. An empty list shows a
					// toast, and the main screen opens in both cases.
					if (list.size() != 0) {
						MyApplication.device = list.get(0);
						MyApplication.terId = list.get(0).getTerId();
						MyApplication.imeiNumber = list.get(0).getImeiNo();
						MyApplication.terName = list.get(0).getTerName().trim();
						MyApplication.powerRate = list.get(0).getPowerRate();
						SPUtils.putString(LoginActivity.this, "IMEI_NUMBER",
								MyApplication.imeiNumber);
						SPUtils.putString(LoginActivity.this, "TER_ID",
								MyApplication.terId + "");
						SPUtils.putString(LoginActivity.this, "TER_NAME",
								MyApplication.terName);
						SPUtils.putInt(LoginActivity.this, "POWER",
								MyApplication.powerRate);
						SPUtils.putString(LoginActivity.this, "STUDENT",
								new JSONObject().put("Name", MyApplication.terName).toString());
						LogUtil.e("terName", "tvList.22.."
								+ MyApplication.tvList.size());
					} else {
						MyToast.makeText(getResources().getString(
								R.string.account_no_device));
						LogUtil.e("TAG", "device实体类为空");
					}
					startActivity(new Intent(LoginActivity.this,
							MainActivityForSportShoe.class));
					overridePendingTransition(R.anim.sliding_in,
							R.anim.sliding_out);
					finish();
					btnLogining.setEnabled(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
				btnLogining.setEnabled(true);
			}
			// Runs after every branch except the early returns, which cancel the dialog
			// themselves.
			if (pinMinDialog != null) {
				pinMinDialog.cancel();
				pinMinDialog = null;
			}
		}
	}

	/**
	 * 判断本地输入的账号、密码是否为空
	 * 
	 * @param Account
	 * @param passWord
	 * @return 都不为空时返回true
	 */
	protected boolean judgeInlocal(String Account, String passWord) {
		// The caller trims both values, so input made only of spaces also counts as empty.
		if (TextUtils.isEmpty(Account) || TextUtils.isEmpty(passWord)) {
			MyToast.makeText("帐号或密码不能为空");
			return false;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the manual-login task kept in mTask is cancelled; http is non-null here because
		// execute() ran onPreExecute before returning.
		if (mTask != null) {
			http.cancleHttpRequest();
			mTask.cancel(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens the launcher's home screen through an ACTION_MAIN and CATEGORY_HOME intent;
		// super.onKeyDown is never called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// The result of request 102 with result code 1 carries a scanned value: it fills the
		// account field, clears the password and moves focus to the password field.
		if (resultCode == 1 && requestCode == 102) {
			String result = data.getStringExtra("SCAN_CODE_VALUE");
			editLoginAcount.setText(result);
			editLoginPassword.setText("");
			editLoginPassword.setFocusable(true);
			editLoginPassword.setFocusableInTouchMode(true);
			editLoginPassword.requestFocus();
		}
	}

}
