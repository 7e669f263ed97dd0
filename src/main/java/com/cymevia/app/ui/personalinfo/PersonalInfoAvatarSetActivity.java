/*
 * Shows the user's avatar pictures in a pager, lets the user move the current one to the front or
 * remove it, and sends the edited list to the server when the screen is left. The picture list
 * comes from an intent extra. The click handlers and AvatarPagerAdapter share it, and the adapter
 * rebuilds every page and jumps back to the first one after each change. Back and up both go
 * through complete, which compares the list with PersonalInfoActivity.sAvatarDetailsList and
 * starts AvatarSetTask for a first upload or AvatarModTask for an edit. Each task shows a progress
 * dialog, returns the server's avatar address as a result extra on success, and finishes the
 * activity whether it succeeds, fails or is cancelled.
 */
package com.cymevia.app.ui.personalinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.listener.AnimateFirstDisplayListener;
import com.cymevia.app.pojo.member.AvatarForm;
import com.cymevia.app.pojo.member.AvatarModData;
import com.cymevia.app.pojo.member.AvatarSetData;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.member.LoginChecker;
import com.cymevia.app.ui.skill.SkillUtils;
import com.cymevia.app.utils.Toaster;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.learnncode.mediachooser.async.ImageLoadAsync;
import com.learnncode.mediachooser.async.MediaAsync;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 个人中心-用户头像设置界面
 *
 */
public class PersonalInfoAvatarSetActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

	private TextView mTvPagination;
	private ViewPager mPager;
	private Button mBtnAvatarSet, mBtnAvatarDelete;

	/**
	 * Entries starting with "http" are shown through ImageLoader, and any other entry is handed to
	 * ImageLoadAsync. The list is null when the extra is missing, and the adapter counts that as
	 * zero pages.
	 */
	private List<String> mAvatarDetailList; // 头像详情页

	private AvatarPagerAdapter mAvatarPagerAdapter;

	/**
	 * Each task field is non-null only while its request runs, which stops complete from starting
	 * a second one. Both fields are reset in onPostExecute and onCancelled.
	 */
	private AvatarSetTask mAvatarSetTask;
	private AvatarModTask mAvatarModTask;
	
	/**
	 * Shared by both tasks: created in onPreExecute and dismissed when the task ends either way.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_avatar_set);

		// 定制ActionBar.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		ab.setHomeAsUpIndicator(R.drawable.ic_action_back);
		ab.setHomeButtonEnabled(true);

		TextView tvTitle = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_personal_info_avatar_set_activity);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		ab.setCustomView(tvTitle, lp);

		mTvPagination = (TextView) findViewById(R.id.tv_pagination);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setOnPageChangeListener(this);

		mBtnAvatarSet = (Button) findViewById(R.id.btn_avatar_set);
		mBtnAvatarDelete = (Button) findViewById(R.id.btn_avatar_delete);
		mBtnAvatarSet.setOnClickListener(this);
		mBtnAvatarDelete.setOnClickListener(this);
		
		if (getIntent() != null) {
			mAvatarDetailList = getIntent().getStringArrayListExtra("com.daxia.app.extra.AVATAR_DETAILS");

			mAvatarPagerAdapter = new AvatarPagerAdapter();
			mPager.setAdapter(mAvatarPagerAdapter);
			// Shows the first page's position, e.g. "1/3" for three pictures, or "0/0" when the
			// list is empty or missing.
			mTvPagination.setText(new StringBuilder().append(mAvatarPagerAdapter.getCount() == 0 ? 0 : 1).append("/").append(mAvatarPagerAdapter.getCount()).toString());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) { }
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
	
	@Override
	public void onPageSelected(int currentPosition) {
		// currentPosition is zero-based, so page index 2 of 3 reads "3/3".
		mTvPagination.setText(new StringBuilder().append(mAvatarPagerAdapter.getCount() == 0 ? 0 : currentPosition + 1).append("/").append(mAvatarPagerAdapter.getCount()).toString());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_avatar_set: // 设置成为头像
				if (mAvatarDetailList != null && !mAvatarDetailList.isEmpty()) {
					// Moves the current picture to the front. With [A, B, C] on page index 2, C is
					// removed and reinserted at 0, giving [C, A, B]. The adapter refresh then
					// returns to page 0, so C is shown as "1/3".
					String avatarDetailItem = mAvatarDetailList.get(mPager.getCurrentItem());
					mAvatarDetailList.remove(mPager.getCurrentItem());
					mAvatarDetailList.add(0, avatarDetailItem);
					
					if (mAvatarPagerAdapter != null) {
						mAvatarPagerAdapter.notifyDataSetChanged();
					}
				}
				break;
			case R.id.btn_avatar_delete: // 删除图片
				if (mAvatarDetailList != null && !mAvatarDetailList.isEmpty()) {
					// Removing the current picture shifts later ones down, and the refresh returns
					// to the first page. With two pictures, deleting one leaves "1/1"; deleting
					// the last leaves "0/0".
					mAvatarDetailList.remove(mPager.getCurrentItem());
					
					if (mAvatarPagerAdapter != null) {
						mAvatarPagerAdapter.notifyDataSetChanged();
					}
				}
				break;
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
				// Up and back both go through complete, so leaving the screen is what saves
				// changes. The activity closes either in complete itself or in the task it starts.
				complete();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		complete();
	}
	
	private void complete() {
		// A null adapter means onCreate had no intent, so there is nothing to save.
		if (mAvatarPagerAdapter == null) {
			finish();
			return;
		}
		
		List<String> alreadyExistsAvatarDetailsList = PersonalInfoActivity.sAvatarDetailsList;
		
		// With no pictures saved before, the whole current list is uploaded as new. If the current
		// list is empty too, the screen just closes.
		if (alreadyExistsAvatarDetailsList == null || alreadyExistsAvatarDetailsList.isEmpty()) {
			if (mAvatarDetailList == null || mAvatarDetailList.isEmpty()) {
				finish();
				return;
			}
			
			List<File> files = SkillUtils.toFileList(mAvatarDetailList);
			// If no files come back, complete returns without finishing, so the screen stays open.
			if (files == null || files.isEmpty()) return;

			// The null check keeps repeated back presses from launching another upload while one
			// is running.
			if (mAvatarSetTask == null) {
				mAvatarSetTask = new AvatarSetTask();
				mAvatarSetTask.execute(files); // 上传头像至服务器
			}
		} else {
			// With pictures saved before, an unchanged list closes the screen without sending a
			// request.
			boolean isAvatarEdit = SkillUtils.isPicEdit(alreadyExistsAvatarDetailsList, mAvatarDetailList);
			if (!isAvatarEdit) { // 未进行修改
				finish();
				return;
			}
			
			// setVersion(1.0) makes Gson skip fields marked @Since with a later version when it
			// serializes the form.
			Gson gson = new GsonBuilder().setVersion(1.0).setPrettyPrinting().create();
			List<File> files = SkillUtils.toFileList(mAvatarDetailList);
			Log.i(TAG, "files>>" + files);
			
			// The edit request carries the current files plus a JSON form built from the current
			// list by getImageNewUploads and getAlreadySrcs. Both are passed to JsonApi.avatarMod.
			AvatarForm avatarForm = new AvatarForm();
			List<Integer> newUploads = SkillUtils.getImageNewUploads(mAvatarDetailList);
			avatarForm.setNewUploads(newUploads);
			
			Map<Integer, String> alreadySrcs = SkillUtils.getAlreadySrcs(mAvatarDetailList);
			avatarForm.setAlreadySrcs(alreadySrcs);
			
			String album = gson.toJson(avatarForm);
			Log.i(TAG, "image>>" + album);
			
			if (mAvatarModTask == null) {
				mAvatarModTask = new AvatarModTask();
				mAvatarModTask.execute(files, album); // 编辑图片
			}
		}
	}
	
	/**
	 * 头像适配器
	 *
	 */
	public class AvatarPagerAdapter extends PagerAdapter {

		private ImageLoader mImageLoader = ImageLoader.getInstance();
		private DisplayImageOptions mOptions;
		private ImageLoadingListener mAnimateFirstListener;

		AvatarPagerAdapter() {
			// 初始化加载框架
			mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.loading)
					.cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new RoundedBitmapDisplayer(0))
					.build();
			
			mAnimateFirstListener = new AnimateFirstDisplayListener();
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero pages, which matches the "0/0" counter.
			return mAvatarDetailList == null ? 0 : mAvatarDetailList.size();
		}
		
		@Override
		public void startUpdate(View container) {

		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager discard and recreate every page on each
			// notifyDataSetChanged. Reordering and deletion need this because item positions
			// shift.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = getLayoutInflater().inflate(R.layout.personal_info_avatar_pager_item, view, false);
			ImageView ivAvatarDetail = (ImageView) imageLayout.findViewById(R.id.iv_avatar);

			String url = mAvatarDetailList.get(position);
			// Remote addresses go through the caching ImageLoader. Other entries, null included,
			// go to ImageLoadAsync on MediaAsync's thread pool.
			if (url != null && url.startsWith("http")) {
				mImageLoader.displayImage(url, ivAvatarDetail, mOptions, mAnimateFirstListener);
			} else {
				new ImageLoadAsync(mContext, ivAvatarDetail).executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, url);
			}
			
			view.addView(imageLayout, 0);

			// The inflated layout serves as the page key: isViewFromObject compares it with the
			// pager's views, and destroyItem removes it.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			
			// Every data change returns to the first page and recomputes the counter, so the click
			// handlers need not adjust the pager themselves.
			mPager.setCurrentItem(0);
			mTvPagination.setText(new StringBuilder().append(getCount() == 0 ? 0 : mPager.getCurrentItem() + 1).append("/").append(getCount()).toString());
		}
	}
	
	/**
	 * 异步修改头像
	 *
	 */
	private class AvatarModTask extends AsyncTask<Object, Void, JsonRet<AvatarModData>> {

		@SuppressWarnings("unchecked")
		@Override
		protected JsonRet<AvatarModData> doInBackground(Object... params) {
			JsonRet<AvatarModData> result = null;
			
			try {
				// params[0] is the file list and params[1] the JSON form, in the order complete
				// passes them.
				result = JsonApi.avatarMod(DXYKApplication.sToken, (List<File>) params[0], String.valueOf(params[1]));
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				// On an exception the task cancels itself, so onCancelled runs instead of
				// onPostExecute and the screen closes without a result.
				cancel(true);
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, null, getString(R.string.uploading));
		}
		
		@Override
		protected void onPostExecute(JsonRet<AvatarModData> result) {
			super.onPostExecute(result);
			
			// Clears the running-task field before anything else, then dismisses the dialog.
			mAvatarModTask = null;
			mProgressDialog.dismiss();
			
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// Both image caches are cleared so later loads through the shared
						// ImageLoader fetch fresh pictures instead of cached ones.
						ImageLoader.getInstance().clearMemoryCache();
						ImageLoader.getInstance().clearDiscCache();
						
						String avatar = result.getData().getAvatar();
						
						Intent intent = getIntent();
						// The new avatar address goes back on the launching intent with RESULT_OK.
						intent.putExtra("com.daxia.app.extra.AVATAR", avatar);
						setResult(RESULT_OK, intent);
					}
				} else {
					// A non-zero code shows the server's message and passes the response to
					// LoginChecker. The screen still closes, with no result set.
					Toaster.showShort(mContext, result.getMsg());
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
			
			finish();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			mAvatarModTask = null;
			mProgressDialog.dismiss();
			finish();
		}
	}
	
	/**
	 * 异步上传头像
	 *
	 */
	private class AvatarSetTask extends AsyncTask<Object, Void, JsonRet<AvatarSetData>> {

		@SuppressWarnings("unchecked")
		@Override
		protected JsonRet<AvatarSetData> doInBackground(Object... params) {
			JsonRet<AvatarSetData> result = null;
			
			try {
				// Same flow as AvatarModTask, except that only the file list is sent, with no JSON
				// form.
				result = JsonApi.avatarSet(DXYKApplication.sToken, (List<File>) params[0]);
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				cancel(true);
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(mContext, null, getString(R.string.uploading));
		}
		
		@Override
		protected void onPostExecute(JsonRet<AvatarSetData> result) {
			super.onPostExecute(result);
			
			mAvatarSetTask = null;
			mProgressDialog.dismiss();
			
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						ImageLoader.getInstance().clearMemoryCache();
						ImageLoader.getInstance().clearDiscCache();
						
						String avatar = result.getData().getAvatar();
						
						Intent intent = getIntent();
						intent.putExtra("com.daxia.app.extra.AVATAR", avatar);
						setResult(RESULT_OK, intent);
					}
				} else {
					Toaster.showShort(mContext, result.getMsg());
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
			
			finish();
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			mAvatarSetTask = null;
			mProgressDialog.dismiss();
			finish();
		}
	}
}
