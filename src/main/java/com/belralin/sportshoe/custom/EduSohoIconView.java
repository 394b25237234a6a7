/*
 * A plain TextView subclass that can be created in code or inflated from layout attributes; it
 * adds no behavior of its own.
 */
package com.belralin.sportshoe.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 头部栏上的图标按钮
 */
public class EduSohoIconView extends TextView {

	public EduSohoIconView(Context context) {
		super(context);
	}

	public EduSohoIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
