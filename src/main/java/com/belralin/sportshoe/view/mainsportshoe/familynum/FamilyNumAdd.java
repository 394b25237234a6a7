/*
 * Lets the user add a family contact (name, relation and phone number) for the student stored
 * under "STUDENT", then returns the new contact to the calling screen. The add button is enabled
 * only while all three fields are non-empty. Tapping it checks the number for length and
 * duplicates, picks a free sort slot, and runs FamilyNumTask to ask the server whether the account
 * is valid. addFamilyNum then shows an optional risk dialog, opens an SMS invitation whose wording
 * depends on that answer, and calls addFamily, which returns the Family with result code 500 and
 * closes the screen.
 */
package com.belralin.sportshoe.view.mainsportshoe.familynum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belralin.sportshoe.R;
import com.belralin.sportshoe.base.BaseActivity;
import com.belralin.sportshoe.custom.BindingCustomDialog;
import com.belralin.sportshoe.custom.EduSohoIconView;
import com.belralin.sportshoe.custom.MyToast;
import com.belralin.sportshoe.entity.Family;
import com.belralin.sportshoe.entity.OrderResult;
import com.belralin.sportshoe.util.HttpUtil;
import com.belralin.sportshoe.util.NetworkUtil;
import com.belralin.sportshoe.util.SPUtils;
import com.belralin.sportshoe.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamilyNumAdd extends BaseActivity {
	
	private RelativeLayout rl_image;
	private ImageButton mImage;
	private EduSohoIconView iconView;
	private EditText family_name;
	private EditText family_relation;
	private EditText family_phoneNum;
	private Button bt;
	private TextView tv_add;
	private String name;
	private String relation;
	private String name_add;
	private String relation_add;
	private String phoneNum_add;
	private String strStudent;
	private String name_baby;
	/**
	 * Starts empty and is replaced by the "data" extra in setIntent; it is used both for the
	 * duplicate-number check and to find which sort slots are already used.
	 */
	private ArrayList<Family> families = new ArrayList<Family>();
	private HttpUtil mHttpUtil;
	private ListView mPoplv;
	private ArrayList<String> list;
	private PopupWindow mPopWindow;
	/**
	 * Receives the lowest sort value from 2 to 6 that no existing Family uses; if all five are
	 * taken it keeps its previous value, which starts at 2.
	 */
	private int sort = 2;
	
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_num_add);
		// Read once here and later parsed as JSON in addFamilyNum to get the child's "Name".
		strStudent = SPUtils.getString(this, "STUDENT", "");
		// The order matters: initView must bind bt and the EditTexts before setButtonDisEnable and
		// setListener use them, and initData must create mPoplv before setListener attaches its
		// item listener.
		initView();
		initData();
		setButtonDisEnable();
		setListener();
		setIntent();
	}
	
	//实例化程序中需要用的控件
	private void initData(){
		// This list is built in code rather than taken from the layout, and it becomes the content
		// of mPopWindow each time showPopWindow creates one.
		mPoplv = new ListView(this);
		mPoplv.setDividerHeight(0);
		mPoplv.setEnabled(true);
		list = new ArrayList<String>();
		list.add(getResources().getString(R.string.father_text));
		list.add(getResources().getString(R.string.mom_text));
		list.add(getResources().getString(R.string.grandfather_text));
		list.add(getResources().getString(R.string.grandmother_text));
		list.add(getResources().getString(R.string.grandma_text));
		list.add(getResources().getString(R.string.grandpa_text));
		list.add(getResources().getString(R.string.family_others));
		mPoplv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_family_add_pop, list));
	}
	
	//接收intent传过来的值
	private void setIntent(){
        //活动界面中获取传过来intent对象
        Intent intent=getIntent();
        Bundle bundle = intent.getExtras();
        if(bundle!=null ){
        	// Replaces the empty default list, so later checks run against the contacts the caller
        	// passed in.
        	families=(ArrayList<Family>) bundle.getSerializable("data");
        }
	}
	
	//封装方法设置“添加”button不可点击以及背景图片
	private void setButtonDisEnable() {
		bt.setEnabled(false);
		bt.setBackgroundResource(R.drawable.login_loginbtn_press);
	}
	
	//写方法可点击以及背景图片
	private void setButtonEnabled() {
		bt.setBackgroundResource(R.drawable.button_shape);
		bt.setEnabled(true);
	}
	
	//初始化控件
	private void initView() {
		RelativeLayout head = (RelativeLayout) findViewById(R.id.head);
		TextView tv_title = (TextView) head.findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.qinqinghao));
		tv_add = (TextView) head.findViewById(R.id.tv_dailishang);
		tv_add.setVisibility(View.INVISIBLE);
		iconView = (EduSohoIconView) head.findViewById(R.id.tv_return);
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		family_name = (EditText) findViewById(R.id.familyNum_name);
		family_relation = (EditText) findViewById(R.id.familyNum_relation);
		family_phoneNum = (EditText) findViewById(R.id.familyNum_phoneNum);
		bt = (Button) findViewById(R.id.family_button_add);
		mImage = (ImageButton) findViewById(R.id.bt_image);
		rl_image = (RelativeLayout) findViewById(R.id.rl_imge_button);
	}
	
	//设置编辑框监听
	private void setListener() {
		family_name.addTextChangedListener(new MyTextWatcher());
		family_relation.addTextChangedListener(new MyTextWatcher());
		family_phoneNum.addTextChangedListener(new MyTextWatcher());
		mPoplv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 6 is the seventh entry, family_others; choosing it clears the field so
				// the user types a relation instead of getting that label.
				if (position == 6) {
					family_relation.setText("");
				} else {
					family_relation.setText(list.get(position));
				}
				mPopWindow.dismiss();
				// Cleared so the next showPopWindow builds a fresh PopupWindow.
				mPopWindow = null;
			}
		});
		
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The image button toggles the dropdown: a tap while it is showing closes it, any
				// other tap opens it.
				if (mPopWindow != null && mPopWindow.isShowing()) {
					mPopWindow.dismiss();
					mPopWindow = null;
				} else {
					showPopWindow();
				}
			}
		});
		
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores taps that follow the previous one too quickly, so one press cannot start
				// two server checks.
				if(Tools.isFastClick()){
					return;
				}
				name_add = family_name.getText().toString();
				relation_add = family_relation.getText().toString();
				phoneNum_add = family_phoneNum.getText().toString();
				if(name_add.isEmpty()){
					MyToast.makeText("姓名不能为空");
					return;
				}
				else if(phoneNum_add.isEmpty()){
					MyToast.makeText("号码不能为空");
					return;
				}
				// Only the length is checked here, so the number must be exactly 11 characters;
				// the characters themselves are not checked.
				if (phoneNum_add.length() == 11) {
				
					// Any existing contact with the same number stops the add and shows a toast.
					for (int i = 0; i < families.size(); i++) {
						String num = families.get(i).getFamily_phoneNum();
						if (num.equals(phoneNum_add)) {
							MyToast.makeText("号码已存在，请勿重复添加...");
							return;
						}
					}
					
					
					List<Integer> ls = new ArrayList<Integer>();
					for (int i = 0; i < families.size(); i++) {
						ls.add(families.get(i).getSort());
					}
					
					// Example: existing sorts {2, 3, 5} give sort = 4; an empty list gives 2.
					for (int i = 2; i < 7; i++){
						if (!ls.contains(i)) {
							sort  = i;
							break;
						}
					}
					
					//隐藏键盘
					hideInputMethod(v);
					//判断此号码是否报名信号了
					new FamilyNumTask(phoneNum_add).execute();
				} else {
					MyToast.makeText(new int[]{R.string.shoujihao_editer_error});
				}
				
			}
		});
	}
	
	//判断号码状态(已报名/未报名)
	class FamilyNumTask extends AsyncTask<String, String, Object> {
		private String phoneNum;
		public FamilyNumTask(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		//异步连接服务器之前检查网络连接状态
		@Override
		protected void onPreExecute() {
			NetworkUtil mNetworkUtil = new NetworkUtil();
			mNetworkUtil.checkNetworkState(FamilyNumAdd.this);
			// Created lazily and kept in a field so onDestroy can cancel its request.
			if (mHttpUtil == null) {
				mHttpUtil = new HttpUtil(getApplicationContext());
			}
		}

		//异步加载方法，在工作线程中调用以执行后台运算
		@Override
		protected Object doInBackground(String... params) {
			String result = null;
			try {
				// Any exception leaves result null, which onPostExecute reports as a lost
				// connection.
				result = mHttpUtil
						.executeVolley("get",
						"uc/getaccountisvalid?account="
								+ phoneNum + "&key=YOUR_API_KEY",
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		//异步加载方法执行的最后阶段
		@Override
		protected void onPostExecute(Object result) {
			try{
				if (result == null) {
					MyToast.makeText(getResources().getString(R.string.disconnectnet));
				} else {
					Gson gson = new Gson();
					String json = (String) result;
					// isIsSuccess from this response is passed to addFamilyNum as isNewAccount,
					// which chooses between sendMsg and sendMsgExist.
					OrderResult mAddResult = gson.fromJson(json,
							OrderResult.class);
					//添加家庭号码
					addFamilyNum(strStudent, mAddResult.isIsSuccess());
		
				}
			}catch(Exception e){
				e.printStackTrace();
				MyToast.makeText(getResources().getString(R.string.disconnectnet));
			}
		}
	}

	private void addFamilyNum(String json, boolean isNewAccount) {
		// Any failure here, such as strStudent not being valid JSON, is swallowed, so no contact
		// is added and the user sees no message.
		try {
			JSONObject object = new JSONObject(json);
			name_baby = object.optString("Name");
			// When the stored name is the text "null", a fixed word is put in its place inside the
			// messages.
			if (name_baby.equals("null")) {
				name_baby = "宝贝";
			}
			
			// Defaults to true, so the risk dialog appears unless the preference has been stored
			// as false.
			boolean family_remind = SPUtils.getBoolean(this, "FAMILY_REMIND", true);
			String strText = "尊敬的用户，您即将邀请其他人员加入共同监护您的" + name_baby + "宝贝，共同监护意味着被邀请人可以共享您宝贝的位置信息等资料，请您自行判断风险。特此提醒！";
			if (family_remind) {
				new BindingCustomDialog(this, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 添加家庭号码
								addFamily(name_add, relation_add, phoneNum_add);
								
								// After the user confirms in the dialog, the result is set first
								// and the SMS composer is opened next; the dialog is closed last.
								if(isNewAccount){
									sendMsg(phoneNum_add, name_baby);
								}else{
									
									sendMsgExist(phoneNum_add, name_baby);
								}
								BindingCustomDialog.CanleDialog();
							}
						}, 
						strText,
						"FAMILY_REMIND", "风险提示");
				
			} else {
				// With no dialog, the SMS composer is opened before addFamily sets the result and
				// finishes.
				if(isNewAccount){
					sendMsg(phoneNum_add, name_baby);
				}else{
					
					sendMsgExist(phoneNum_add, name_baby);
				}
				addFamily(name_add, relation_add, phoneNum_add);
			}
			
		} catch (Exception e1) {
		}
	}
	
	private void addFamily(String name_add, String relation_add, String phoneNum_add) {
		Family family = new Family();
		family.setFamily_name(name_add);
		family.setFamily_relation(relation_add);
		family.setFamily_phoneNum(phoneNum_add);
		family.setSort(sort);
		
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("family", family);
		intent.putExtras(bundle);
		// The caller receives code 500 and the new Family under the key "family"; its sort comes
		// from the free slot chosen in the click handler.
		setResult(500, intent);
		finish();
	}
	
	private void hideInputMethod(View v){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	//编辑框判断方法，封装
	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {
			String name = family_name.getText().toString();
			String relation = family_relation.getText().toString();
			String phoneNum = family_phoneNum.getText().toString();
			// The relation must also be non-empty to enable the button, although the click handler
			// itself checks only name and number.
			if (!name.isEmpty() && !relation.isEmpty() && !phoneNum.isEmpty()) {
				setButtonEnabled();
			} else {
				setButtonDisEnable();
			}
		}

	}
	
	/**
	 * 发送短信
	 */
	public void sendMsg(String smsaddress,String name) {
		// ACTION_SENDTO with an "smsto:" URI opens a messaging app with the recipient and sms_body
		// filled in; the user still has to send the message.
		String smsToUri = "smsto:" + smsaddress;                                //联系人地址
		Uri smsUri = Uri.parse(smsToUri);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		String content = "亲,我邀请您加入"+name+"的安全监护，点击  http://download.example:82/App/Download/9  下载机灵虎儿童安全智能定位鞋APP软件，用户名:"+smsaddress+" 密码:123456\n  下载登录后既可实现安全监护。";
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
	
	public void sendMsgExist(String smsaddress,String name) {
		String smsToUri = "smsto:" + smsaddress;                                //联系人地址
		Uri smsUri = Uri.parse(smsToUri);
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
		// Differs from sendMsg only in its closing text, which tells an existing account to log in
		// directly.
		String content = "亲,我邀请您加入"+name+"的安全监护，点击  http://download.example:82/App/Download/9  下载机灵虎儿童安全智能定位鞋APP软件，用户名:"+smsaddress
				+" 下载登录后既可实现安全监护(若已下载,直接登录即可)。";
		intent.putExtra("sms_body", content);
		startActivity(intent);
	}
		
	protected void showPopWindow() {
		// A PopupWindow is reused while it exists; its width matches the relation field so the
		// list drops down directly under it.
		if (mPopWindow == null) {
			family_relation.measure(0,0); 
	        int width = family_relation.getWidth();
			mPopWindow = new PopupWindow(mPoplv, width,
					 LayoutParams.WRAP_CONTENT, true);
		}
		mPopWindow.setOutsideTouchable(true);
		// The background drawable goes with setOutsideTouchable so that touching outside the popup
		// closes it.
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		mPopWindow.showAsDropDown(family_relation);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHttpUtil != null) {
			// Cancels any server request still pending so it does not run after the activity is
			// gone.
			mHttpUtil.cancleHttpRequest();
		}
		fixInputMethodManagerLeak(this);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
