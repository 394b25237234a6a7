/*
 * Main screen. One button opens FamilyActivity, two buttons open SettingCustomActivity with
 * different order codes, and a list shows the content of every entry in MyApplication.noticeList.
 * The list is rebuilt on every resume, so notices added while the user was away appear on return.
 * Tapping a row opens WarnInfoActivity with that NoticeType.
 */
package com.belralin.sportshoe.view.mainsportshoe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.application.MyApplication;
import com.belralin.sportshoe.base.BaseActivity;
import com.belralin.sportshoe.entity.NoticeType;
import com.belralin.sportshoe.view.mainsportshoe.familynum.FamilyActivity;

import java.util.ArrayList;

/**
 * 主界面：亲情号、休眠/飞行模式时间、未读消息
 */
public class MainActivityForSportShoe extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_family).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivityForSportShoe.this, FamilyActivity.class));
			}
		});
		// Each mode button passes only its own code in the orderCode extra; the settings screen
		// gets nothing else from this screen.
		findViewById(R.id.btn_sleep).setOnClickListener(new ModeListener("VK1126"));
		findViewById(R.id.btn_fly).setOnClickListener(new ModeListener("VK1081"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Working on a copy means a later change to the shared noticeList cannot shift positions
		// under the click listener, so position n in contents always matches notices.get(n).
		final ArrayList<NoticeType> notices = new ArrayList<NoticeType>(MyApplication.noticeList);
		ArrayList<String> contents = new ArrayList<String>();
		for (NoticeType notice : notices) {
			contents.add(notice.getCotent());
		}
		ListView lv = (ListView) findViewById(R.id.lv_notice);
		// A new adapter and listener replace the old ones on every resume instead of updating
		// them.
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.item_family_add_pop, contents));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(MainActivityForSportShoe.this, WarnInfoActivity.class);
				i.putExtra("warnInfo", notices.get(position));
				startActivity(i);
			}
		});
	}

	private class ModeListener implements View.OnClickListener {
		private final String orderCode;

		ModeListener(String orderCode) {
			this.orderCode = orderCode;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(MainActivityForSportShoe.this, SettingCustomActivity.class);
			i.putExtra("orderCode", orderCode);
			startActivity(i);
		}
	}
}
