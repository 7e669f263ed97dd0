/*
 * Builds the home screen: an action bar whose home icon shows the user's avatar next to a custom
 * image button, a horizontal bar of category radio buttons, and a staggered grid of recommended
 * skills loaded page by page as the user scrolls. Three AsyncTasks fetch categories,
 * recommendation pages and the avatar. Each task is held in a field that is non-null only while it
 * runs and is cleared in onPostExecute or onCancelled, which stops duplicate requests. onCreate
 * starts the category and first recommendation requests, and onResume refreshes the avatar. The
 * recommend task reads the shared fields mCategory and mPageIndex, which category taps and
 * finished pages change.
 */
package com.cymevia.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.member.AvatarGetData;
import com.cymevia.app.pojo.skill.Skill;
import com.cymevia.app.pojo.skill.SkillCategory;
import com.cymevia.app.pojo.skill.SkillCategoryGetData;
import com.cymevia.app.pojo.skill.SkillRecommendData;
import com.cymevia.app.prefs.Prefs;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.member.LoginActivity;
import com.cymevia.app.ui.member.LoginChecker;
import com.cymevia.app.ui.member.MyActivity;
import com.cymevia.app.ui.skill.SkillDetailActivity;
import com.cymevia.app.ui.skill.SkillRecommendAdapter;
import com.cymevia.app.ui.skill.SkillsOfMineActivity;
import com.cymevia.app.utils.AppMgr;
import com.cymevia.app.utils.BitmapUtils;
import com.cymevia.app.utils.DensityUtils;
import com.cymevia.app.utils.Toaster;
import com.cymevia.app.widget.HorizontalScrollViewCustom;
import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActionBarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Page numbers are 1-based, and PAGE_SIZE is sent as the requested page length.
	 */
	public static final int FIRST_PAGE = 1;
	public static final int PAGE_SIZE = 20;

	/**
	 * Next page to request. It goes up after each non-empty page, becomes -1 once a page comes
	 * back empty, and returns to FIRST_PAGE when a category is tapped.
	 */
	private int mPageIndex = FIRST_PAGE;

	private View mLoadingProgress;
	private HorizontalScrollViewCustom mHsvSkillCategory;
	private RadioGroup mRgSkillCategory;
	private StaggeredGridView mSgvSkillRecommend;
	private SkillRecommendAdapter mSkillRecommendAdapter;

	/**
	 * Time of the last back press that showed the exit hint. It starts at 0, so the first press
	 * always shows the hint.
	 */
	private long mLastExitTime;

	private AvatarGetTask mAvatarGetTask;
	/** The loader holds its target view only weakly, so this field keeps it until the avatar arrives. */
	private ImageView mIvAvatar;
	private SkillCategoryGetTask mSkillCategoryGetTask;
	private SkillRecommendTask mSkillRecommendTask;

	/**
	 * Category filter sent with each recommend request. Null asks for every category and is the
	 * value until a category button with a non-empty tag is tapped.
	 */
	private Integer mCategory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ActionBar actionBar = this.getSupportActionBar();
		// setDisplayOptions(int) replaces all display flags, so only the custom view and the home
		// indicator are shown and the title is hidden.
		actionBar.setDisplayOptions(								
				ActionBar.DISPLAY_SHOW_CUSTOM 
				|  ActionBar.DISPLAY_HOME_AS_UP);
		// Placeholder icon that AvatarGetTask replaces with the circular avatar once it loads.
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_avatar);
		actionBar.setHomeButtonEnabled(true);
		ImageView ivSkillNew = new ImageView(mContext);
		ivSkillNew.setImageResource(R.drawable.main_skill_new);
		ivSkillNew.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivSkillNew.setMaxHeight(DensityUtils.dip2px(mContext, 30));
		ivSkillNew.setOnClickListener(mIvSkillNewListener);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(ivSkillNew, lp);
		// Never added to a layout. It only gives the image loader a view to load into; the loaded
		// bitmap is then moved into the action bar.
		mIvAvatar = new ImageView(mContext);
		mLoadingProgress = findViewById(R.id.loading_progress);
		mHsvSkillCategory = (HorizontalScrollViewCustom) findViewById(R.id.hsv_skill_category);
		mRgSkillCategory = (RadioGroup) findViewById(R.id.rg_skill_category);
		mSgvSkillRecommend = (StaggeredGridView) findViewById(R.id.mcptr_skills_of_others);
		// The adapter starts with no list, and each loaded page is appended with addAll.
		mSkillRecommendAdapter = new SkillRecommendAdapter(mContext, null);
		mSgvSkillRecommend.setAdapter(mSkillRecommendAdapter);
		mSgvSkillRecommend.setOnItemClickListener(this);
		mSgvSkillRecommend.setOnScrollListener(this);
		// Both requests run at once. The first recommendation page uses the null category, which
		// matches the "all" button that is checked once the categories arrive.
		this.getSkillCategoryData();
		this.getSkillRecommendData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a login made in another activity shows its
		// avatar without restarting this one.
		this.getAvatarData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d(TAG, "onScrollStateChanged:" + scrollState);
		// The next page is requested only when scrolling stops with the last item visible. For
		// example, with 20 items, a last visible position of 19 equals 20 - 1 and triggers a load.
		if (scrollState == SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				this.getSkillRecommendData();
			}
		}
	}

	/**
	 * Only logs and drives no loading.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.d(TAG, "onScroll firstVisibleItem:" + firstVisibleItem
				+ " visibleItemCount:" + visibleItemCount + " totalItemCount:"
				+ totalItemCount);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes straight into the adapter's list. The Skill travels in the intent,
		// so it must be Serializable or Parcelable.
		Skill skill = mSkillRecommendAdapter.getList().get(position);
		Intent intent = new Intent();
		intent.setClass(mContext, SkillDetailActivity.class);
		intent.putExtra("com.daxia.app.extra.FROM_ACTIVITY",
				MainActivity.class.getSimpleName());
		intent.putExtra("com.daxia.app.extra.SKILL", skill);
		startActivity(intent);
	}

	private void getSkillCategoryData() {
		// A non-null field means a category request is running, so later calls are ignored.
		if (mSkillCategoryGetTask == null) {
			mSkillCategoryGetTask = new SkillCategoryGetTask();
			mSkillCategoryGetTask.execute();
		}
	}

	private void getSkillRecommendData() {
		// a page index of -1 marks the end of the list
		if (mPageIndex != -1) {
			// At most one recommend task runs at a time. The field is cleared in onPostExecute,
			// onCancelled or by a category tap, and until then further requests are ignored.
			if (mSkillRecommendTask == null) {
				mSkillRecommendTask = new SkillRecommendTask();
				mSkillRecommendTask.execute();
			}
		} else {
			// Once paging has ended, scrolling to the bottom only shows this toast, until a
			// category tap resets mPageIndex.
			Toaster.showShort(this, R.string.end_of_list);
		}
	}

	private void getAvatarData() {
		// The avatar is fetched only when the saved login flag is set. Otherwise the placeholder
		// icon stays.
		if (Prefs.loadHasLogin(mContext)) {
			if (mAvatarGetTask == null) {
				mAvatarGetTask = new AvatarGetTask();
				mAvatarGetTask.execute();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both the avatar home button and the my-skill item send a logged-in user to their screen
		// and anyone else to login. The superclass result is returned in every case.
		switch (item.getItemId()) {
		case android.R.id.home:
			if (Prefs.loadHasLogin(mContext)) {
				startActivity(new Intent(mContext, MyActivity.class));
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		case R.id.menu_my_skill:
			if (Prefs.loadHasLogin(mContext)) {
				startActivity(new Intent(mContext, SkillsOfMineActivity.class));
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Click handler for the custom image in the action bar, using the same login check as the
	 * my-skill menu item.
	 */
	private View.OnClickListener mIvSkillNewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Prefs.loadHasLogin(mContext)) {
				startActivity(new Intent(mContext, SkillsOfMineActivity.class));
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Exit takes two presses within two seconds. A press at t=10000 ms shows the hint; a
		// second at 11500 (1500 ≤ 2000) exits, while one at 12500 (2500 > 2000) shows the hint
		// again and restarts the window.
		if ((System.currentTimeMillis() - mLastExitTime) > 2000) {
			Toaster.showShort(this, R.string.press_again_to_exit);
			mLastExitTime = System.currentTimeMillis();
		} else {
			// Tells the analytics library the process is ending before AppMgr.exit runs and the
			// superclass finishes this activity.
			MobclickAgent.onKillProcess(mContext);
			AppMgr.exit(this);
			super.onBackPressed();
		}
	}

	private class SkillCategoryGetTask extends
			AsyncTask<Void, Void, JsonRet<SkillCategoryGetData>> {
		@Override
		protected JsonRet<SkillCategoryGetData> doInBackground(Void... params) {
			JsonRet<SkillCategoryGetData> ret = null;
			try {
				// On any exception the task cancels itself. onCancelled then clears the field, so
				// a later getSkillCategoryData call could retry.
				ret = JsonApi.skillCategoryGet(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<SkillCategoryGetData> result) {
			super.onPostExecute(result);
			mSkillCategoryGetTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// The bar's visibility follows the server's isShow flag, and buttons are
						// built only when it is true.
						mHsvSkillCategory.setVisibility(result.getData()
								.isShow() ? View.VISIBLE : View.GONE);
						if (result.getData().isShow()) {
							List<SkillCategory> skillCategoryList = result
									.getData().getCategoryList();
							// A null list is replaced with an empty one, so the "all" entry can
							// still be added at index 0 with only its name set.
							if (skillCategoryList == null) {
								skillCategoryList = new ArrayList<SkillCategory>();
							}
							SkillCategory skillCategoryAll = new SkillCategory();
							skillCategoryAll.setName(getString(R.string.category_all));
							skillCategoryList.add(0, skillCategoryAll);
							for (final SkillCategory skillCategory : skillCategoryList) {
								final RadioButton rbSkillCategory = (RadioButton) View
										.inflate(mContext,
												R.layout.main_skill_category_radio_button,
												null);
								rbSkillCategory.setText(skillCategory.getName());
								// The tag holds the category id as an object and is turned back
								// into mCategory through its text when the button is tapped.
								rbSkillCategory.setTag(skillCategory.getId());
								rbSkillCategory.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Centres the tapped button in the bar. With left 400,
										// button width 100 and bar width 300, scrollPos = 400 -
										// (300 - 100) / 2 = 300, so the button sits at 100–200 of
										// the visible 300 pixels.
										int scrollPos = v.getLeft()
												- (mHsvSkillCategory
														.getWidth() - v
														.getWidth()) / 2;
										mHsvSkillCategory.smoothScrollTo(
												scrollPos, 0);
										// A null tag, or one whose text is empty, means "all" and
										// clears the filter. Any other tag text is parsed as an
										// int id.
										if (rbSkillCategory.getTag() != null && !"".equals(rbSkillCategory.getTag().toString())) {
                                            mCategory = Integer.parseInt(rbSkillCategory.getTag().toString());
                                        } else {
                                            mCategory = null;
                                        }
										// The category change restarts paging from the first page
										// and clears the list. A recommend task still running for
										// the previous category is cancelled, so its page is not
										// added and the new category's first page is fetched.
										if (mSkillRecommendTask != null) {
											mSkillRecommendTask.cancel(true);
											mSkillRecommendTask = null;
										}
										mPageIndex = FIRST_PAGE;
										mSkillRecommendAdapter.clear();
										getSkillRecommendData();
									}
								});
								// Buttons are added in list order, so child 0 is always the "all"
								// entry checked just below.
								mRgSkillCategory.addView(rbSkillCategory);
							}
							// 全部选中
							((RadioButton) mRgSkillCategory.getChildAt(0))
									.setChecked(true);
						}
					}
				} else {
					// A non-zero code shows the server message and passes the result to
					// LoginChecker.
					Toaster.showShort(mContext, result.getMsg());
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing the field lets a later call start a new category request.
			mSkillCategoryGetTask = null;
		}
	}

	private class SkillRecommendTask extends
			AsyncTask<Void, Void, JsonRet<SkillRecommendData>> {
		@Override
		protected JsonRet<SkillRecommendData> doInBackground(Void... params) {
			JsonRet<SkillRecommendData> ret = null;
			try {
				// The category and page are read on the background thread when the request runs.
				// Both were set on the UI thread before execute.
				ret = JsonApi.skillRecommend(DXYKApplication.sToken, mCategory,
						mPageIndex, PAGE_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				// Cancelling routes completion to onCancelled, which clears the task field and
				// hides the progress view if this task is still the current one.
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress view stays visible until onPostExecute, or until onCancelled for the
			// current task.
			mLoadingProgress.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(JsonRet<SkillRecommendData> result) {
			super.onPostExecute(result);
			// The field is cleared before the result is checked, so paging can continue after
			// success, an error code or a null result.
			mSkillRecommendTask = null;
			mLoadingProgress.setVisibility(View.GONE);
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// A non-empty page is appended and advances the index, for example from 1
						// to 2. A page shorter than PAGE_SIZE still advances, so the end is found
						// only when a later request returns no skills and sets -1.
						if (result.getData().getSkillList() != null
								&& !result.getData().getSkillList().isEmpty()) {
							mSkillRecommendAdapter.addAll(result.getData()
									.getSkillList());
							mPageIndex++;
						} else {
							Toaster.showShort(mContext, R.string.end_of_list);
							mPageIndex = -1;
						}
					}
				} else {
					// Unlike the category and avatar tasks, an error code here only shows the
					// message and does no login check.
					Toaster.showShort(mContext, result.getMsg());
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// A task cancelled by a category change has already been replaced.
			if (mSkillRecommendTask == this) {
				mSkillRecommendTask = null;
				mLoadingProgress.setVisibility(View.GONE);
			}
		}
	}

	private class AvatarGetTask extends
			AsyncTask<Void, Void, JsonRet<AvatarGetData>> {
		@Override
		protected JsonRet<AvatarGetData> doInBackground(Void... params) {
			JsonRet<AvatarGetData> ret = null;
			try {
				ret = JsonApi.avatarGet(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<AvatarGetData> result) {
			super.onPostExecute(result);
			// Clearing the field lets the next onResume request the avatar again.
			mAvatarGetTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						String avatar = result.getData().getAvatar();
						// An empty avatar URL leaves the placeholder icon in place.
						if (!TextUtils.isEmpty(avatar)) {
							ImageLoader.getInstance().displayImage(avatar, mIvAvatar,
									new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											super.onLoadingComplete(imageUri,
													view, loadedImage);
											if (loadedImage != null) {
												// Crops the image to a circle whose size is the
												// loaded bitmap's width, then sets it as the action
												// bar's navigation icon.
												Bitmap bmAvatar = BitmapUtils
														.createCircleImage(
																loadedImage,
																loadedImage
																		.getWidth());
												getSupportActionBar().setHomeAsUpIndicator(
														new BitmapDrawable(getResources(), bmAvatar));
											}
										}
									});
						}
					}
				} else {
					Toaster.showShort(mContext, result.getMsg());
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Clearing the field after a failure allows a retry on the next onResume.
			mAvatarGetTask = null;
		}
	}

}
