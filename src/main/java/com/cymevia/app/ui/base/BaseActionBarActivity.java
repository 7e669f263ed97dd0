/*
 * Base activity that registers itself with AppMgr in onCreate and unregisters in onDestroy.
 * Subclasses must call super in both methods, or AppMgr's tracking and mContext are skipped.
 */
package com.cymevia.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cymevia.app.utils.AppMgr;

/**
 * 所有界面的基类：创建时加入 AppMgr，销毁时移出
 */
public class BaseActionBarActivity extends AppCompatActivity {

	/**
	 * getClass returns the runtime subclass, so each activity gets its own simple class name as
	 * its tag.
	 */
	protected final String TAG = getClass().getSimpleName();

	/**
	 * 即 Activity 本身，在 onCreate 中赋值
	 */
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		AppMgr.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppMgr.removeActivity(this);
		super.onDestroy();
	}

}
