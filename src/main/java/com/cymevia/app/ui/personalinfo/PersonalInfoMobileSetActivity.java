/*
 * Shows the user's mobile number and a keep-secret checkbox, both filled from a User passed in the
 * launching intent, and hands the checkbox state back to the caller. The back key and the home
 * arrow both go through finishWithResult, which writes the choice as an integer extra and finishes
 * with RESULT_OK.
 */
package com.cymevia.app.ui.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cymevia.app.R;
import com.cymevia.app.pojo.member.User;
import com.cymevia.app.ui.base.BaseActionBarActivity;

public class PersonalInfoMobileSetActivity extends BaseActionBarActivity {
	
	private TextView mTvMobile;
	private CheckBox mCbKeepMobileSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_mobile_set);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tv = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tv.setText(R.string.title_personal_info_mobile_set_activity);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(tv, lp);
		
		mTvMobile = (TextView) findViewById(R.id.tv_mobile);
		mCbKeepMobileSecret = (CheckBox) findViewById(R.id.cb_keep_mobile_secret);
		
		if (getIntent() != null) {
			User user = (User) getIntent().getSerializableExtra("com.daxia.app.extra.USER");
			if (user != null) {
				// An empty or null mobile shows the not_add string instead. A null visible flag
				// leaves the box unchecked, and only the value 1 checks it, so 0 or 2 both read as
				// unchecked.
				mTvMobile.setText(TextUtils.isEmpty(user.getMobile())?getString(R.string.not_add):user.getMobile());
				mCbKeepMobileSecret.setChecked(user.getVisible()==null?false:user.getVisible()==1);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishWithResult();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	private void finishWithResult() {
		// Reuses the launching intent, so the original User extra goes back alongside VISIBLE. A
		// user whose visible was null comes back as 0 if the box is left alone.
		Intent i = getIntent();
		i.putExtra("com.daxia.app.extra.VISIBLE", mCbKeepMobileSecret.isChecked()?1:0);
		setResult(RESULT_OK, i);
		finish();
	}
}
