package com.cymevia.app.ui.skill;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cymevia.app.R;
import com.cymevia.app.pojo.skill.SkillNewData;
import com.cymevia.app.ui.base.BaseActionBarActivity;

/**
 * 技能发布成功界面
 */
public class SkillNewCompleteActivity extends BaseActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skill_new_complete);

		// 设置actionbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tvTitle = (TextView) getLayoutInflater().inflate(
				R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_skill_new_complete_activity);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, layoutParams);

		// 显示发布成功的技能名称
		SkillNewData skillNewData = (SkillNewData) getIntent().getSerializableExtra(
				"com.daxia.app.extra.SKILL_NEW_DATA");
		if (skillNewData != null && skillNewData.getSkill() != null) {
			((TextView) findViewById(R.id.tv_skill_name)).setText(getString(
					R.string.skill_new_complete_tip, skillNewData.getSkill().getName()));
		}

		findViewById(R.id.btn_complete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

}
