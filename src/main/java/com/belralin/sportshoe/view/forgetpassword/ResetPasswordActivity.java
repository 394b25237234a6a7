/*
 * Shows only the shared head layout with the reset-password title; the return control finishes the
 * screen, and no password reset happens here.
 */
package com.belralin.sportshoe.view.forgetpassword;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belralin.sportshoe.R;
import com.belralin.sportshoe.base.BaseActivity;

/**
 * 找回密码界面：标题与返回
 */
public class ResetPasswordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.head);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.reset_password);
		findViewById(R.id.tv_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
