package com.cymevia.app.listener;

import android.view.View;

/**
 * 数据项的操作监听器
 * 
 * 
 */
public interface ItemActionListener {

	/**
	 * 
	 * 数据项的操作按钮响应事件
	 * 
	 * @param v
	 * @param position
	 */
	void onItemActionButtonClick(View v, int position);
}
