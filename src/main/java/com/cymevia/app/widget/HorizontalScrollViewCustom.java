package com.cymevia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 分类栏的横向滚动容器
 */
public class HorizontalScrollViewCustom extends HorizontalScrollView {

	public HorizontalScrollViewCustom(Context context) {
		super(context);
	}

	public HorizontalScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
