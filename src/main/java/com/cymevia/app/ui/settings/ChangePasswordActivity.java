/*
 * Lets a signed-in user change the password after proving a mobile number with an SMS code. The
 * get-code button validates the number and runs GetMobileCodeTask, which starts a 60-second
 * countdown on the handler. The change button validates all four fields and runs
 * ChangePasswordTask. The validators store trimmed input in the string fields that the background
 * tasks later read, so validation must run before each execute. Each task field is non-null only
 * while its request is in flight and is cleared on finish or cancel, which blocks duplicate
 * requests.
 */
package com.cymevia.app.ui.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.member.ChangePasswordData;
import com.cymevia.app.pojo.mobile.MobileCodeData;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.member.LoginChecker;
import com.cymevia.app.utils.MD5;
import com.cymevia.app.utils.Toaster;

import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActionBarActivity {
	
	private EditText mEtMobile;
	private Button mBtnGetMobileCode;
	private EditText mEtMobileCode;
	private EditText mEtOldPassword;
	private EditText mEtNewPassword;
	private Button mBtnChangePassword;
	
	private String mMobile;
	private String mMobileCodeEntered;
	private String mOldPassword;
	private String mNewPassword;
	
	/**
	 * Built during construction, so it posts to the thread that creates the activity, and the
	 * countdown runnable can update the button from there.
	 */
	private Handler mHandler = new Handler();
	// Counts down once per second while the button for requesting a new code stays disabled
	private Runnable mMobileCodeRunnable = new Runnable() {
		public void run() {
			// Each tick disables the button again. The first tick runs at once from onPreExecute,
			// so 60 becomes 59 immediately. It then counts down to 1, and the button is enabled
			// again about 59 seconds after the click.
			mBtnGetMobileCode.setEnabled(false);
			--mTimeLeft;
			if (mTimeLeft <= 0) {
				// Resets to 60 for the next request before the button is enabled again.
				mTimeLeft = 60;
				mHandler.removeCallbacks(this);
				mBtnGetMobileCode.setEnabled(true);
				mBtnGetMobileCode.setText(getString(R.string.get_mobile_code));
			} else {
				mBtnGetMobileCode.setText(getString(R.string.time_left_to_get_captcha, mTimeLeft));
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	private int mTimeLeft = 60;
	
	private GetMobileCodeTask mGetMobileCodeTask;
	private ChangePasswordTask mChangePasswordTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tv = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tv.setText(R.string.title_change_password_activity);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(tv, lp);
		
		mEtMobile = (EditText) findViewById(R.id.et_mobile);
		
		mBtnGetMobileCode = (Button) findViewById(R.id.btn_get_mobile_code);
		mBtnGetMobileCode.setOnClickListener(mGetMobileCodeListener);
		
		mEtMobileCode = (EditText) findViewById(R.id.et_mobile_code);
		
		mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
		
		mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
		
		mBtnChangePassword = (Button) findViewById(R.id.btn_change_password);
		mBtnChangePassword.setOnClickListener(mChangePasswordListener);
	}
	
	private boolean isMobileValid() {
		boolean valid = false;
		mMobile = mEtMobile.getText().toString().trim();
		if (TextUtils.isEmpty(mMobile)) {
			Toaster.showShort(mContext, R.string.error_mobile_required);
		}else if (!Pattern.matches("^1[34578]\\d{9}$", mMobile)) {
			Toaster.showShort(mContext, R.string.error_invalid_mobile);
		} else {
			valid = true;
		}
		return valid;
	}
	
	private boolean isMobileCodeValid() {
		boolean valid = false;
		mMobileCodeEntered = mEtMobileCode.getText().toString().trim();
		if (TextUtils.isEmpty(mMobileCodeEntered)) {
			Toaster.showShort(mContext, R.string.error_mobile_code_required);
		} else {
			valid = true;
		}
		return valid;
	}
	
	private boolean isOldPasswordValid() {
		boolean valid = false;
		mOldPassword = mEtOldPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mOldPassword)) {
			Toaster.showShort(mContext, R.string.error_old_password_required);
		}else if (mOldPassword.length() < 6){
			Toaster.showShort(mContext, R.string.error_invalid_old_password_length);
		} else {
			valid = true;
		}
		return valid;
	}
	
	private boolean isNewPasswordValid() {
		boolean valid = false;
		mNewPassword = mEtNewPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mNewPassword)) {
			Toaster.showShort(mContext, R.string.error_new_password_required);
		}else if (mNewPassword.length() < 6){
			Toaster.showShort(mContext, R.string.error_invalid_new_password_length);
		}else {
			valid = true;
		}
		return valid;
	}
	
	private View.OnClickListener mGetMobileCodeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The null check ignores clicks while a request is running. The countdown also keeps
			// the button disabled.
			if (isMobileValid() && mGetMobileCodeTask == null) {
				mGetMobileCodeTask = new GetMobileCodeTask();
				mGetMobileCodeTask.execute();
			}
		}
	};
	
	private View.OnClickListener mChangePasswordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The && chain stops at the first failing check, so only that field's toast shows and
			// later fields are not copied into their strings.
			if (isMobileValid() && isMobileCodeValid() && isOldPasswordValid() && isNewPasswordValid() && mChangePasswordTask == null) {
				mChangePasswordTask = new ChangePasswordTask();
				mChangePasswordTask.execute();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending tick so the countdown never touches the button after the activity is
		// destroyed.
		mHandler.removeCallbacks(mMobileCodeRunnable);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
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
	
	private class GetMobileCodeTask extends AsyncTask<Void, Void, JsonRet<MobileCodeData>> {

		@Override
		protected JsonRet<MobileCodeData> doInBackground(Void... params) {
			JsonRet<MobileCodeData> ret = null;
			try {
				ret = JsonApi.getMobileCode(DXYKApplication.sToken, null, mMobile, 2);
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so the
				// task field is still cleared and the user can retry.
				this.cancel(true);
			}
			return ret;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The countdown starts before the request is sent and runs its full course even if the
			// request fails.
			mHandler.post(mMobileCodeRunnable);
		}
		
		@Override
		protected void onPostExecute(JsonRet<MobileCodeData> result) {
			super.onPostExecute(result);
			// Cleared whatever the server answered, so only the countdown limits how often a new
			// code can be asked for.
			mGetMobileCodeTask = null;
			if (result != null) {
				// 验证码只发到手机，由服务器在修改密码时核对
				if (result.getCode() != 0) {
					Toaster.showShort(mContext, result.getMsg());
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mGetMobileCodeTask = null;
		}
	}
	
	private class ChangePasswordTask extends AsyncTask<Void, Void, JsonRet<ChangePasswordData>> {

		@Override
		protected JsonRet<ChangePasswordData> doInBackground(Void... params) {
			JsonRet<ChangePasswordData> ret = null;
			try {
				// Both passwords go through MD5.encrypt before sending, while the code is sent as
				// typed after trimming.
				ret = JsonApi.changePassword(DXYKApplication.sToken, mMobile, mMobileCodeEntered, MD5.encrypt(mOldPassword), MD5.encrypt(mNewPassword));
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				this.cancel(true);
			}
			return ret;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(JsonRet<ChangePasswordData> result) {
			super.onPostExecute(result);
			mChangePasswordTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					// A zero code alone is not enough: data must be present and report success
					// before the screen closes. Otherwise nothing is shown.
					if (result.getData() != null && result.getData().isSuccess()) {
						Toaster.showShort(mContext, "重置密码成功~！");
						finish();
					}
				}else {
					Toaster.showShort(mContext, result.getMsg());
					// A non-zero code also passes the whole result to LoginChecker after the
					// server message is shown.
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mChangePasswordTask = null;
		}
	}
	

}
