/*
 * Confirmation screen shown after a mode command. It reads the mode and time extras, shows them in
 * one formatted line and closes when OK is pressed.
 */
package com.belralin.sportshoe.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.base.BaseActivity;

/**
 * 模式指令发送后，显示设置的模式和时长
 */
public class DialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog);
		// Only the code VK1081 selects the fly-mode label; any other value, or a missing extra,
		// shows sleep mode.
		String mode = getString("VK1081".equals(getIntent().getStringExtra("mode"))
				? R.string.fly_mode : R.string.sleep_mode);
		((TextView) findViewById(R.id.tv_mode_time)).setText(getString(
				R.string.mode_set_time, mode, getIntent().getStringExtra("time")));
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
