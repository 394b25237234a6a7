/*
 * Adapts a list of saved account strings for a drop-down list, showing one row per string with the
 * item_family_add_pop layout.
 */
package com.belralin.sportshoe.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.belralin.sportshoe.R;

import java.util.ArrayList;

/**
 * 登录界面下拉列表中已保存的账号
 */
public class PopAdapter extends ArrayAdapter<String> {

	public PopAdapter(Context context, ArrayList<String> accounts) {
		super(context, R.layout.item_family_add_pop, accounts);
	}
}
