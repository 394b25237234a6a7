/*
 * Shows and edits the list of family contact numbers for the current terminal. onCreate starts
 * FamilyTask to fetch the list and adds RecyclerListFragment, built from datas. When the fetch
 * returns, entries go into datas and into the snapshot dataListLoaded, and the fragment's adapter
 * is refreshed. New entries come back from FamilyNumAdd with result code 500. On leaving, if the
 * fragment's dataChanges holds more than one entry, the list is rebuilt and uploaded only when it
 * differs from the snapshot. The add button is hidden once six entries exist.
 */
package com.belralin.sportshoe.view.mainsportshoe.familynum;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belralin.sportshoe.R;
import com.belralin.sportshoe.application.MyApplication;
import com.belralin.sportshoe.base.BaseActivity;
import com.belralin.sportshoe.custom.EduSohoIconView;
import com.belralin.sportshoe.custom.MyToast;
import com.belralin.sportshoe.entity.Family;
import com.belralin.sportshoe.entity.OrderResult;
import com.belralin.sportshoe.util.HttpUtil;
import com.belralin.sportshoe.util.LogUtil;
import com.belralin.sportshoe.util.Md5Utils;
import com.belralin.sportshoe.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FamilyActivity extends BaseActivity {
	public EduSohoIconView tv_add_familyNum;
	public ArrayList<Family> datas = new ArrayList<Family>();
	/**
	 * Holds what the server returned, unchanged by edits; upLoadToServer compares against it to
	 * decide whether an upload is needed.
	 */
	public List<Family> dataListLoaded = new ArrayList<Family>();
	/**
	 * Filled by upLoadToServer and read by MyUploadAsyncTask as the request payload.
	 */
	private ArrayList<Family> dataListUpload = new ArrayList<Family>();
	private RecyclerListFragment fragment;
	boolean isChange = false;
	
	private EduSohoIconView iconView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family);

		// The task's onPostExecute runs on the main thread only after onCreate returns, so
		// fragment is already assigned when it uses fragment.adapter.
		getData();
		initView();
		setListener();
		//通过Fragment展示界面
		fragment = new RecyclerListFragment(datas);
		getSupportFragmentManager().beginTransaction().add(R.id.content,fragment)
			.commit();
	}

	private void getData() {
		//联网请求家人亲情号
		new FamilyTask().execute();
	}

	private void initView() {
		RelativeLayout headLayout = (RelativeLayout) findViewById(R.id.head);
		TextView tv_title = (TextView) headLayout.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.family_member));
		iconView = (EduSohoIconView) headLayout.findViewById(R.id.tv_return);
		tv_add_familyNum = (EduSohoIconView) headLayout.findViewById(R.id.tv_dailishang);
		tv_add_familyNum.setText("\uE642");
		tv_add_familyNum.setVisibility(View.VISIBLE);
		tv_add_familyNum.setTextColor(Color.WHITE);
	}

	private void setListener() {
		iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<Family> lastDatas = fragment.dataChanges;
				// More than one entry in dataChanges triggers the upload check; otherwise the
				// screen just closes.
				if(lastDatas.size() > 1){
					ModifyQinQing();
				}else{
					finish();
				}
			}
		});

		//添加亲情号
		tv_add_familyNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty list means the fetch returned nothing, so adding is blocked.
				if(datas.size()==0){
					MyToast.makeText("亲！您还未绑定机灵虎童鞋哦...");
					return;
				}
				Intent i = new Intent(FamilyActivity.this,FamilyNumAdd.class);
				i.putExtra("data", datas);
				// onActivityResult checks only resultCode 500 and ignores this request code.
				startActivityForResult(i, 200);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 500){
			if(data.getExtras() != null){
				Family f = (Family) data.getSerializableExtra("family");
				datas.add(f);
				fragment.ischangeItem = true;
				// Six entries is the cap; reaching it hides the add button, matching the check
				// after the initial load.
				if(datas.size()>=6) tv_add_familyNum.setVisibility(View.GONE);
			}
		}
	}

	private void ModifyQinQing() {
		upLoadToServer();		
	}
	//先判断是否修改过
	private void upLoadToServer() {
		
		if(fragment.dataChanges.size() ==0){
			return;
		}
		List<Family> mdataList = fragment.dataChanges;
		// Slot 0 is always taken from datas.get(0) and keeps its own sort. Later slots come from
		// dataChanges with sort set to index+1, so the entry at index 2 gets sort 3.
		for(int i =0 ; i<mdataList.size();i++){
			Family f = null;
			if(i == 0){
				 f = datas.get(0);
			}else{
				 f = mdataList.get(i);
				 f.setSort(i+1);
			}
			dataListUpload.add(f);
		}
		
		// Uploads when the sizes differ, or when any pair at the same index is unequal by
		// Family.equals. Reordering two entries therefore counts as a change.
		if(dataListUpload.size() != dataListLoaded.size()){
			new MyUploadAsyncTask().execute();
		}
		if(dataListUpload.size() == dataListLoaded.size()){
			for(int i =0; i<dataListUpload.size();i++){
				if(!dataListUpload.get(i).equals(dataListLoaded.get(i))){
					new MyUploadAsyncTask().execute();
					break;
				}
			}
		}
		// The activity closes right away; any upload task started above keeps running without
		// waiting.
		finish();
	}

	/**
	 * 返回json串 解析列表
	 */
	public List<Family> parseResult(String str){
		// Each array element becomes a Family built from Name, Tel, Relation, Sort and UserId.
		// optString and optInt give an empty string or 0 for missing keys. Malformed JSON returns
		// null, which the caller treats as a network error.
		List<Family> list = new ArrayList<Family>();
		try {
			JSONArray jsonAr = new JSONArray(str);
			for(int i =0;i<jsonAr.length();i++){
				Family f = new Family();
				JSONObject js = jsonAr.getJSONObject(i);
				f.setFamily_name(js.optString("Name"));
				f.setFamily_phoneNum(js.optString("Tel"));
				f.setFamily_relation(js.optString("Relation"));
				f.setSort(js.optInt("Sort"));
				f.setUserId(js.optInt("UserId"));
				list.add(f);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Created lazily by whichever task runs first and shared by both tasks; onDestroy cancels its
	 * requests.
	 */
	private HttpUtil mHttpUtil;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mHttpUtil!=null){
			mHttpUtil.cancleHttpRequest();
		}
		fixInputMethodManagerLeak(this);
		LogUtil.e("tag","onDestory 执行");
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first; the upload check still runs afterwards
		// in this same call.
		super.onBackPressed();
		List<Family> lastDatas = fragment.dataChanges;
		if(lastDatas.size() > 1){
			ModifyQinQing();
		}
	}

	/**
	 * 联网获取家人亲情号
	 */
	class FamilyTask extends AsyncTask<String, String, Object>{
		@Override
		protected void onPreExecute() {
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(MyApplication.context);
			if(mHttpUtil ==null){
				mHttpUtil = new HttpUtil(getApplicationContext());
			}
		}
		@Override
		protected Object doInBackground(String... params) {
			List<Family> list = null;
			try {
				// Fetch of the family list for the current terminal id.
				String url = "userattent/getFamilies?"+"terid="+MyApplication.terId+"&key=YOUR_API_KEY";
				String result = mHttpUtil.executeVolley("get", url, null);
				if(result == null){
					MyToast.makeText(R.string.disconnectnet);
				}else{
					list = parseResult(result);
					if(list == null){
						MyToast.makeText(R.string.disconnectnet);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			try {
				// A null result makes addAll throw, and the exception is swallowed, so a failed
				// load leaves datas and the snapshot empty.
				List<Family> f = (List<Family>) result;
				datas.addAll(f);	
				dataListLoaded.addAll(f);
				fragment.adapter.notifyDataSetChanged();
				if(datas.size()>=6){
					tv_add_familyNum.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			
		}
	}
	/**
	 * 上传家人亲情号到服务器
	 */
	public class MyUploadAsyncTask extends AsyncTask<String, String, Object> {
		private List<Family> list;

		public MyUploadAsyncTask() {

		}

		public MyUploadAsyncTask(List<Family> list) {
			this.list = list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (mHttpUtil == null) {
				mHttpUtil = new HttpUtil(getApplicationContext());
			}
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(FamilyActivity.this);
		}

		@Override
		protected Object doInBackground(String... params) {
			String result = null;
			try {
				JSONObject jsonRequest = new JSONObject();
				jsonRequest.put("terId", MyApplication.terId);
				jsonRequest.put("account", MyApplication.userName);
				jsonRequest.put("password", Md5Utils.encode(MyApplication.passWord));
				JSONArray jsonArray = new JSONArray();
				// Sends Tel, Name, Relation and Sort for every entry in dataListUpload; UserId is
				// not included.
				for (int i = 0; i < dataListUpload.size(); i++) {
					Family f = dataListUpload.get(i);
					JSONObject json = new JSONObject();
					json.put("Tel", f.getFamily_phoneNum());
					json.put("Name", f.getFamily_name());
					json.put("Relation", f.getFamily_relation());
					json.put("Sort", f.getSort());
					jsonArray.put(json);
				}
				jsonRequest.put("families", jsonArray);

				result = mHttpUtil.executeVolley("post", "userattent/putfamilies",jsonRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				if (result == null) {
					MyToast.makeText(getResources().getString(R.string.disconnectnet));
				} else {
					OrderResult leResult;
					Gson gson = new Gson();
					String str = (String) result;
					leResult = gson.fromJson(str, OrderResult.class);
					if (!leResult.IsSuccess) {
						// Failure messages containing "指令" are not shown; any other failure
						// message is toasted.
						if(!leResult.Msg.contains("指令")){
							MyToast.makeText(leResult.Msg);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
