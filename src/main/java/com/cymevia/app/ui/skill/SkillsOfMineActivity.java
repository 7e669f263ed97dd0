package com.cymevia.app.ui.skill;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.skill.Skill;
import com.cymevia.app.pojo.skill.SkillOfMineData;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.member.LoginChecker;
import com.cymevia.app.utils.Toaster;

/**
 * 我的技能列表界面
 */
public class SkillsOfMineActivity extends BaseActionBarActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private static final int FIRST_PAGE = 1;
	private static final int PAGE_SIZE = 20;
	private static final int REQUEST_CODE_SKILL_NEW = 1;

	private int mPageIndex = FIRST_PAGE;

	private SkillIndexAdapter mSkillIndexAdapter;

	private SkillOfMineTask mSkillOfMineTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skills_of_mine);

		// 设置actionbar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tvTitle = (TextView) getLayoutInflater().inflate(
				R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_skills_of_mine_activity);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, layoutParams);

		ListView lvSkillsOfMine = (ListView) findViewById(R.id.lv_skills_of_mine);
		mSkillIndexAdapter = new SkillIndexAdapter(mContext, null);
		lvSkillsOfMine.setAdapter(mSkillIndexAdapter);
		lvSkillsOfMine.setOnItemClickListener(this);
		lvSkillsOfMine.setOnScrollListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到前台时从第一页重新加载（新增、编辑或删除之后）
		mPageIndex = FIRST_PAGE;
		getSkillOfMineData();
	}

	private void getSkillOfMineData() {
		// 页码为-1表示已到列表末尾
		if (mPageIndex != -1) {
			if (mSkillOfMineTask == null) {
				mSkillOfMineTask = new SkillOfMineTask();
				mSkillOfMineTask.execute(mPageIndex);
			}
		} else {
			Toaster.showShort(mContext, R.string.end_of_list);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且最后一项可见时加载下一页
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			getSkillOfMineData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Skill skill = mSkillIndexAdapter.getList().get(position);
		Intent intent = new Intent(mContext, SkillDetailActivity.class);
		intent.putExtra("com.daxia.app.extra.FROM_ACTIVITY",
				SkillsOfMineActivity.class.getSimpleName());
		intent.putExtra("com.daxia.app.extra.SKILL", skill);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.skills_of_mine, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_skill_new:
			startActivityForResult(new Intent(mContext, SkillNewActivity.class),
					REQUEST_CODE_SKILL_NEW);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/** 我的技能列表的异步请求*/
	private class SkillOfMineTask extends
			AsyncTask<Integer, Void, JsonRet<SkillOfMineData>> {

		private int mPage;

		@Override
		protected JsonRet<SkillOfMineData> doInBackground(Integer... params) {
			JsonRet<SkillOfMineData> ret = null;
			try {
				ret = JsonApi.skillOfMine(DXYKApplication.sToken, mPage = params[0], PAGE_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<SkillOfMineData> result) {
			super.onPostExecute(result);
			mSkillOfMineTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// 第一页替换原有列表
						if (mPage == FIRST_PAGE) {
							mSkillIndexAdapter.clear();
						}
						if (result.getData().getSkillList() != null
								&& !result.getData().getSkillList().isEmpty()) {
							mSkillIndexAdapter.addAll(result.getData().getSkillList());
							mPageIndex = mPage + 1;
						} else {
							Toaster.showShort(mContext, R.string.end_of_list);
							mPageIndex = -1;
						}
					}
				} else {
					Toaster.showShort(mContext, result.getMsg());
					// 登录校验
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mSkillOfMineTask = null;
		}

	}

}
