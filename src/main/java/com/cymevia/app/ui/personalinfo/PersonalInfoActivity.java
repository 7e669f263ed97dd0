/*
 * Profile screen that loads the user record and avatar list, and lets child screens edit avatar,
 * region, introduction and phone visibility. Edits come back through onActivityResult into mUser.
 * showUser then repaints, and UserUpdateTask sends the whole record. Images chosen in the picker
 * arrive by local broadcast and are appended to the server avatar list before the avatar screen
 * opens.
 */
package com.cymevia.app.ui.personalinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.biz.impl.AddressBizImpl;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.address.City;
import com.cymevia.app.pojo.address.District;
import com.cymevia.app.pojo.address.Province;
import com.cymevia.app.pojo.member.AvatarDetailsData;
import com.cymevia.app.pojo.member.User;
import com.cymevia.app.pojo.member.UserDetailData;
import com.cymevia.app.pojo.member.UserUpdateData;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.mediachooser.ImageActivity;
import com.cymevia.app.ui.member.LoginChecker;
import com.cymevia.app.utils.DensityUtils;
import com.cymevia.app.utils.StringUtils;
import com.cymevia.app.utils.Toaster;
import com.learnncode.mediachooser.MediaChooserConstants;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心-个人信息界面
 *
 */
public class PersonalInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

	private static final int REQUEST_AVATAR = 1;
	private static final int REQUEST_ADDRESS = 2;
	private static final int REQUEST_INTRODUCE = 3;
	private static final int REQUEST_MOBILE = 4;

	/**
	 * 服务器上的头像列表，头像设置界面以它判断是否有修改
	 */
	static List<String> sAvatarDetailsList;

	private LinearLayout mLlAvatarDetails;
	private TextView mTvNickname, mTvAddress, mTvIntroduce, mTvMobile;

	/**
	 * Starts as an empty User so edits have an object to write into. The detail reply replaces it
	 * entirely.
	 */
	private User mUser = new User();
	/**
	 * Region text built by joining each region object's string form. It is rebuilt from codes
	 * after loading, and from picked objects after an address edit.
	 */
	private String mAddressName = "";

	private UserDetailTask mUserDetailTask;
	private AvatarDetailsTask mAvatarDetailsTask;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so broadcasts are handled only while
	 * this activity exists.
	 */
	BroadcastReceiver mImageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 选好的图片加在头像列表之后
			openAvatarSet(intent.getStringArrayListExtra("list"));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tvTitle = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_personal_info_activity);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, lp);

		mLlAvatarDetails = (LinearLayout) findViewById(R.id.ll_avatar_details);
		mTvNickname = (TextView) findViewById(R.id.tv_nickname);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvIntroduce = (TextView) findViewById(R.id.tv_introduce);
		mTvMobile = (TextView) findViewById(R.id.tv_mobile);
		mLlAvatarDetails.setOnClickListener(this);
		findViewById(R.id.tv_add_avatar).setOnClickListener(this);
		mTvAddress.setOnClickListener(this);
		mTvIntroduce.setOnClickListener(this);
		mTvMobile.setOnClickListener(this);

		LocalBroadcastManager.getInstance(this).registerReceiver(mImageBroadcastReceiver, new IntentFilter("lNc_imageSelectedAction"));

		if (mUserDetailTask == null) {
			mUserDetailTask = new UserDetailTask();
			mUserDetailTask.execute();
		}
		getAvatarDetailsData();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mImageBroadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_avatar_details:
			openAvatarSet(null);
			break;
		case R.id.tv_add_avatar:
			// Resets the picker library's static selection count so each pick starts from zero.
			MediaChooserConstants.SELECTED_MEDIA_COUNT = 0;
			startActivity(new Intent(mContext, ImageActivity.class));
			break;
		case R.id.tv_address:
			startActivityForResult(new Intent(mContext, PersonalInfoAddressSetActivity.class), REQUEST_ADDRESS);
			break;
		case R.id.tv_introduce:
			// Passes the current User so the child screen can show existing values. Only the
			// introduction extra is read back.
			startActivityForResult(new Intent(mContext, PersonalInfoIntroduceSetActivity.class).putExtra("com.daxia.app.extra.USER", mUser), REQUEST_INTRODUCE);
			break;
		case R.id.tv_mobile:
			startActivityForResult(new Intent(mContext, PersonalInfoMobileSetActivity.class).putExtra("com.daxia.app.extra.USER", mUser), REQUEST_MOBILE);
			break;
		}
	}

	/**
	 * 打开头像设置界面，传入头像列表的副本及新选的图片
	 */
	private void openAvatarSet(List<String> newImages) {
		// Builds a fresh list so the intent never holds the static list itself. Example: 3 server
		// avatars plus 2 picked images give 5 entries, in that order.
		ArrayList<String> avatarDetails = new ArrayList<String>();
		if (sAvatarDetailsList != null) {
			avatarDetails.addAll(sAvatarDetailsList);
		}
		if (newImages != null) {
			avatarDetails.addAll(newImages);
		}
		Intent intent = new Intent(mContext, PersonalInfoAvatarSetActivity.class);
		intent.putStringArrayListExtra("com.daxia.app.extra.AVATAR_DETAILS", avatarDetails);
		startActivityForResult(intent, REQUEST_AVATAR);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen changes nothing and saves nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_AVATAR:
			// 头像已上传，重新读取头像列表
			mUser.setAvatar(data.getStringExtra("com.daxia.app.extra.AVATAR"));
			// The return, rather than break, skips showUser and the profile save below.
			getAvatarDetailsData();
			return;
		case REQUEST_ADDRESS:
			Province province = (Province) data.getSerializableExtra("com.daxia.app.extra.PROVINCE");
			City city = (City) data.getSerializableExtra("com.daxia.app.extra.CITY");
			District district = (District) data.getSerializableExtra("com.daxia.app.extra.DISTRICT");
			// Reset before appending so only the newly picked parts appear, e.g. province then
			// city then district names joined without separators.
			mAddressName = "";
			if (province != null) {
				mUser.setProvinceCode(province.getRegionCode());
				mAddressName += province;
			}
			if (city != null) {
				mUser.setCityCode(city.getRegionCode());
				mAddressName += city;
			}
			if (district != null) {
				mUser.setDistrictCode(district.getRegionCode());
				mAddressName += district;
			}
			break;
		case REQUEST_INTRODUCE:
			mUser.setIntroduce(data.getStringExtra("com.daxia.app.extra.INTRODUCE"));
			break;
		case REQUEST_MOBILE:
			// A missing extra defaults to 0, and showUser treats only 1 as visible.
			mUser.setVisible(data.getIntExtra("com.daxia.app.extra.VISIBLE", 0));
			break;
		}
		// 显示并保存修改
		showUser();
		// The whole record is sent, using values from the last detail load plus any edits since.
		new UserUpdateTask().execute();
	}

	/**
	 * 按用户的省、市、区代码查出名称，拼成地区名
	 */
	private void setAddressName() {
		// Each lookup descends only into a matching parent. Cities are checked only under the
		// province whose code matched, and districts only under the matched city. A SQLException
		// keeps whatever names were appended before it.
		mAddressName = "";
		try {
			AddressBizImpl addressBiz = new AddressBizImpl(mContext);
			for (Province province : addressBiz.queryAllProvinces()) {
				if (province.getRegionCode().equals(mUser.getProvinceCode())) {
					mAddressName += province;
					for (City city : addressBiz.queryCitiesByParentKey(province.getRegionCode())) {
						if (city.getRegionCode().equals(mUser.getCityCode())) {
							mAddressName += city;
							for (District district : addressBiz.queryDistrictsByParentKey(city.getRegionCode())) {
								if (district.getRegionCode().equals(mUser.getDistrictCode())) {
									mAddressName += district;
								}
							}
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void showUser() {
		mTvNickname.setText(getString(R.string.personal_info_nickname, StringUtils.nullToEmpty(mUser.getNickname())));
		mTvAddress.setText(getString(R.string.personal_info_address, mAddressName));
		mTvIntroduce.setText(getString(R.string.personal_info_introduce, StringUtils.nullToEmpty(mUser.getIntroduce())));
		// A null or empty phone number shows the not_add string.
		String mobile = TextUtils.isEmpty(mUser.getMobile()) ? getString(R.string.not_add) : mUser.getMobile();
		// Integer.valueOf(1).equals treats a null visibility as not visible.
		mTvMobile.setText(getString(Integer.valueOf(1).equals(mUser.getVisible()) ? R.string.personal_info_mobile_visible : R.string.personal_info_mobile_invisible, mobile));
	}

	private void getAvatarDetailsData() {
		if (mAvatarDetailsTask == null) {
			mAvatarDetailsTask = new AvatarDetailsTask();
			mAvatarDetailsTask.execute();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 获取用户信息 异步任务
	 */
	private class UserDetailTask extends AsyncTask<Void, Void, JsonRet<UserDetailData>> {

		@Override
		protected JsonRet<UserDetailData> doInBackground(Void... params) {
			JsonRet<UserDetailData> ret = null;
			try {
				ret = JsonApi.userDetail(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception cancels the task, so onCancelled clears mUserDetailTask instead of
				// onPostExecute.
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<UserDetailData> result) {
			super.onPostExecute(result);
			mUserDetailTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null && result.getData().getUser() != null) {
						mUser = result.getData().getUser();
						// setAddressName has to run before showUser, which displays mAddressName.
						setAddressName();
						showUser();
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
			mUserDetailTask = null;
		}
	}

	/**
	 * 获取头像列表 异步任务
	 */
	private class AvatarDetailsTask extends AsyncTask<Void, Void, JsonRet<AvatarDetailsData>> {

		@Override
		protected JsonRet<AvatarDetailsData> doInBackground(Void... params) {
			JsonRet<AvatarDetailsData> ret = null;
			try {
				ret = JsonApi.avatarDetails(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<AvatarDetailsData> result) {
			super.onPostExecute(result);
			mAvatarDetailsTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						sAvatarDetailsList = result.getData().getAvatars();
						// Old thumbnails are removed first so a reload does not duplicate them. A
						// reply with no avatars leaves the row empty.
						mLlAvatarDetails.removeAllViews();
						if (sAvatarDetailsList != null) {
							// Each thumbnail is a 60dp square converted to pixels for this screen.
							int size = DensityUtils.dip2px(mContext, 60f);
							for (String avatar : sAvatarDetailsList) {
								ImageView ivAvatar = new ImageView(mContext);
								mLlAvatarDetails.addView(ivAvatar, new LinearLayout.LayoutParams(size, size));
								ImageLoader.getInstance().displayImage(avatar, ivAvatar);
							}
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
			mAvatarDetailsTask = null;
		}
	}

	/**
	 * 保存用户信息 异步任务；未修改的字段按读取时的值发送
	 */
	private class UserUpdateTask extends AsyncTask<Void, Void, JsonRet<UserUpdateData>> {

		@Override
		protected JsonRet<UserUpdateData> doInBackground(Void... params) {
			JsonRet<UserUpdateData> ret = null;
			try {
				ret = JsonApi.userUpdate(DXYKApplication.sToken, mUser.getNickname(), mUser.getSex(), mUser.getBirth(), mUser.getProvinceCode(), mUser.getCityCode(), mUser.getDistrictCode(), mUser.getVisible(), mUser.getWeixin(), mUser.getQq(), mUser.getIntroduce());
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<UserUpdateData> result) {
			super.onPostExecute(result);
			// Success is silent. This task has no busy field, so each edit starts its own request.
			if (result != null && result.getCode() != 0) {
				Toaster.showShort(mContext, result.getMsg());
				LoginChecker.getInstance().checkLogin(mContext, result);
			}
		}
	}
}
