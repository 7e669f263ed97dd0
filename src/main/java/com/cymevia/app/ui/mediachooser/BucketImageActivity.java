/*
 * Hosts the album bucket list. onCreate sets an action bar with a back arrow and a centred custom
 * title view, then puts a BucketImageFragment in place of the whole content area. The back arrow
 * finishes the activity, and the options menu adds no items of its own.
 */
package com.cymevia.app.ui.mediachooser;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.cymevia.app.R;
import com.cymevia.app.ui.base.BaseActionBarActivity;

public class BucketImageActivity extends BaseActionBarActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);

		TextView tvTitle = (TextView) getLayoutInflater().inflate(
				R.layout.custom_title_text, null);
		tvTitle.setText("相册");

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, params);

		FragmentManager fragmentManager = getSupportFragmentManager();
		// No layout is set, because replacing android.R.id.content lets the fragment fill the
		// entire screen.
		fragmentManager.beginTransaction()
				.replace(android.R.id.content, new BucketImageFragment())
				.commit();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home is the up arrow enabled in onCreate, so finishing returns to whatever started this
		// screen.
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
