package com.cymevia.app.utils;

import android.content.Context;

public class DensityUtils {

	private DensityUtils() {
	}

	/**
	 * dp 转为 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
