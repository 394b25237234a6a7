/*
 * Lets the user choose an end time for a timed device mode and sends it to the server as an order.
 * The start time is fixed to the current minute when the screen opens, and the end time comes from
 * a picker opened from the end-time label. On submit, the gap between the two times is sent
 * through MyAsTask: in minutes for FLY_MODE, in seconds otherwise. A successful reply opens
 * DialogActivity with the mode and a readable duration, then this screen finishes. The shared
 * HttpUtil is created by the first task and cancelled in onDestroy.
 */
package com.belralin.sportshoe.view.mainsportshoe;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belralin.sportshoe.R;
import com.belralin.sportshoe.application.MyApplication;
import com.belralin.sportshoe.base.BaseActivity;
import com.belralin.sportshoe.custom.DialogActivity;
import com.belralin.sportshoe.custom.LoadingDialog;
import com.belralin.sportshoe.custom.MyToast;
import com.belralin.sportshoe.entity.OrderResult;
import com.belralin.sportshoe.util.DateTimePickDialogUtil;
import com.belralin.sportshoe.util.HttpUtil;
import com.belralin.sportshoe.util.Md5Utils;
import com.belralin.sportshoe.util.NetworkUtil;
import com.belralin.sportshoe.util.SPUtils;
import com.belralin.sportshoe.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingCustomActivity extends BaseActivity{
	private TextView tv_startTime,tv_endTime,tv_fly;
	private Button btn;
	/**
	 * timeStr is the start time and also the picker's initial value; code is the order code from
	 * the "orderCode" extra and decides which mode is sent.
	 */
	private String timeStr,code;
	private HttpUtil mhttp;
	private static final String SLEEP_MODE = "VK1126";
	private static final String FLY_MODE = "VK1081";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_add);
		Intent i = getIntent();
		if(i!=null && i.getExtras()!=null){
			code = i.getStringExtra("orderCode");
		}
		initView();
		initData();
		initListener();
	}
	private void initData() {
		Date date = new Date(System.currentTimeMillis());
		// Must match the pattern the submit handler parses; if the two differ, parsing throws and
		// diff stays 0.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		timeStr = formatter.format(date);
		tv_startTime.setText(timeStr);
	}
	private void initView() {
		tv_fly = (TextView) findViewById(R.id.tv_fly);
		tv_startTime = (TextView) findViewById(R.id.leave_start_time);
		tv_endTime = (TextView) findViewById(R.id.leave_end_time);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("时间设置");
		btn = (Button) findViewById(R.id.leave_button_add);
		// Only the sleep code hides tv_fly; every other code, FLY_MODE included, leaves it
		// visible.
		if(code.equals(SLEEP_MODE)){
			tv_fly.setVisibility(View.GONE);
		}
	}
	private void initListener() {
		findViewById(R.id.iconfont_user).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//选择结束时间
		tv_endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						SettingCustomActivity.this,timeStr,true);
				dateTimePicKDialog.dateTimePicKDialogForLeave(tv_endTime);
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores repeated taps within Tools' fast-click window so one press cannot start
				// several orders.
				if(Tools.isFastClick())return;
				String startTime = tv_startTime.getText().toString();
				String endTime = tv_endTime.getText().toString();
				if(startTime.isEmpty()){
					MyToast.makeText("开始时间不能为空");
					return;
				}
				if(endTime.isEmpty()){
					MyToast.makeText(R.string.endtime_not_none);
					return;
				}
				Long diff = 0l;
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					Date now = format.parse(startTime);
					Date end = format.parse(endTime);
					// Equal times are rejected as well, so diff is strictly positive whenever
					// parsing succeeds.
					if(now.getTime()>=end.getTime()){
						MyToast.makeText(R.string.starttime_not_greater_endtime);
						return;
					}
					diff = end.getTime() - now.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(code.equals(FLY_MODE)){
					//存飞行模式的结束时间
					SPUtils.putString(SettingCustomActivity.this, "TIME_FLY", endTime);
					// The end time is stored under "TIME_FLY" before sending. Example: 14:00 to
					// 15:30 gives diff 5,400,000 ms, so FLY_MODE sends "90" (minutes) while the
					// sleep branch sends "5400" (seconds).
					new MyAsTask(FLY_MODE,String.valueOf(diff/1000/60)).execute();
				}else{
					new MyAsTask(SLEEP_MODE,String.valueOf(diff/1000)).execute();
				}
				
			}
		});
	}

	
	/**
	 * Each instance sends one order. The constructor runs on the UI thread, shows the loading
	 * dialog and creates the shared mhttp on first use.
	 */
	private class MyAsTask extends AsyncTask<String, String, String> {
		private String mUrl;
		private LoadingDialog mDialog;
		private String orderCode,orderValue;

		public MyAsTask(String orderCode, String orderValue) {
			this.orderCode = orderCode;
			this.orderValue = orderValue;

			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(SettingCustomActivity.this);
			if (mDialog == null) {
				mDialog = new LoadingDialog(SettingCustomActivity.this);
			}
			if (mhttp == null)
				mhttp = new HttpUtil(getApplicationContext());
			mDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			JSONObject model = new JSONObject();
			try {
				model.put("terId", MyApplication.terId);
				model.put("orderCode", orderCode);
				model.put("orderValue", orderValue);
				model.put("account", MyApplication.userName);
				model.put("password", Md5Utils.encode(MyApplication.passWord));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// These three codes, FLY_MODE among them, go to the postspec endpoint; every other
			// code, including SLEEP_MODE, goes to sendorder/post.
			if (orderCode.equals("1072")
					|| orderCode.equals(FLY_MODE)
					|| orderCode.equals("1087")) {
				mUrl = "sendorder/postspec"; // 发送指定指令 1072
			} else
				mUrl = "sendorder/post";
			try {
				// A thrown exception leaves result null, which onPostExecute reports as a network
				// failure.
				result = mhttp.executeVolley("post", mUrl, model);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mDialog.dismiss();
			// Both a null result and the literal text "null" are treated as no response.
			if (result == null || result.equals("null"))
				MyToast.makeText(getResources().getString(R.string.disconnectnet));
			else {
				OrderResult leResult;
				Gson gson = new Gson();
				leResult = gson.fromJson(result, OrderResult.class);
				if (!leResult.IsSuccess) {
					MyToast.makeText(leResult.Msg);
					return;
				}
				
				Intent i = new Intent(SettingCustomActivity.this,DialogActivity.class);
				int time;
				if (orderCode.equals(FLY_MODE)) {
					time = Integer.parseInt(orderValue);
					i.putExtra("mode", FLY_MODE);
				} else {
					// the sleep mode value is in seconds, convert to minutes
					time = Integer.parseInt(orderValue) / 60;
					i.putExtra("mode", SLEEP_MODE);
				}
				// Whole hours and leftover minutes are joined, and zero parts are dropped.
				// Example: 90 gives "1小时30分钟", 120 gives "2小时", 45 gives "45分钟". A value under one
				// minute gives an empty string.
				String timeText = (time/60==0?"":(time/60+"小时")) + (time%60 ==0?"":(time%60+"分钟"));
				i.putExtra("time", timeText);
				startActivity(i);
				finish();
			}
		}
	}

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mhttp exists only after a task has been constructed, so the check is needed when nothing
		// was ever sent.
		if (mhttp != null) {
			mhttp.cancleHttpRequest();
		}
	}
}
