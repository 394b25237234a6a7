/*
 * Displays one NoticeType received in the "warnInfo" extra across four fields: its id, a short
 * preview of its content, its time and its full content. Both the return label and the back key
 * simply finish the activity.
 */
package com.belralin.sportshoe.view.mainsportshoe;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.base.BaseActivity;
import com.belralin.sportshoe.entity.NoticeType;

public class WarnInfoActivity extends BaseActivity{
	private EditText warn_info_id,warn_info_into,warn_info_receive,warn_info_content;
	private TextView tv_return;
	private NoticeType warnInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warn_msg);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		warn_info_id = (EditText) findViewById(R.id.warn_info_id);
		warn_info_into = (EditText) findViewById(R.id.warn_info_into);
		warn_info_receive = (EditText) findViewById(R.id.warn_info_receive);
		warn_info_content = (EditText) findViewById(R.id.warn_info_content);
		tv_return = (TextView) findViewById(R.id.tv_return);
	}

	private void initData() {
		Intent intent = getIntent();
		if(intent!=null && intent.getExtras()!=null){
			warnInfo = (NoticeType) intent.getExtras().get("warnInfo");
			warn_info_id.setText(warnInfo.get_id());
			// The preview is at most the first 19 characters. Math.min keeps substring in range,
			// so a 10-character content is shown whole.
			warn_info_into.setText(warnInfo.getCotent().substring(0, Math.min(19, warnInfo.getCotent().length())));
			warn_info_receive.setText(warnInfo.getTime());
			warn_info_content.setText(warnInfo.getCotent());
		}
	}

	private void initListener() {
		tv_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		// The back key finishes the activity but still returns false, so the event is not reported
		// as handled.
		return false;
	}
}
