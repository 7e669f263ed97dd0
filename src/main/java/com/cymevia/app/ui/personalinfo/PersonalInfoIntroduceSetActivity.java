/*
 * Lets the user edit an introduction text and returns it to the launching screen. onCreate fills
 * the field from the User passed in the intent, and the complete menu action puts the trimmed text
 * back on that intent as the result.
 */
package com.cymevia.app.ui.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevia.app.R;
import com.cymevia.app.pojo.member.User;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.utils.StringUtils;

/**
 * 个人中心-用户简介设置
 *
 */
public class PersonalInfoIntroduceSetActivity extends BaseActionBarActivity{

	private EditText mEtIntroduce;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_introduce_set);
		
		// 定制ActionBar.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		ab.setHomeAsUpIndicator(R.drawable.ic_action_back);
		ab.setHomeButtonEnabled(true);

		TextView tvTitle = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_personal_info_intro_set_activity);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		ab.setCustomView(tvTitle, lp);
		
		mEtIntroduce = (EditText) findViewById(R.id.et_introduce);
		
		if (getIntent() != null) {
			// A missing intent or User leaves the field empty, and a null introduction is shown as
			// an empty string.
			User user = (User) getIntent().getSerializableExtra("com.daxia.app.extra.USER");
			
			if (user != null) {
				mEtIntroduce.setText(StringUtils.nullToEmpty(user.getIntroduce()));
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.personal_info_introduce_set, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up finishes without setResult, so no introduction extra is returned.
			finish();
			break;
		case R.id.menu_complete:
			complete();
			break;
		default: break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 完成设置
	 */
	private void complete() {
		Intent intent = getIntent();
		// Surrounding whitespace is trimmed, so an entry of only spaces returns an empty string
		// rather than null.
		intent.putExtra("com.daxia.app.extra.INTRODUCE", mEtIntroduce.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}
}
