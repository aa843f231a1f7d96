/*
 * Plain View subclass with the three standard constructors, so it can be created in code or
 * inflated from XML, with or without a default style. It adds no drawing or measuring of its own.
 */
package com.example.technicianmatter.datetime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮视图
 */
public class WheelView extends View {

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
