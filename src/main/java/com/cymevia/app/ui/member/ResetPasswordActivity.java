/*
 * Runs the password-reset screen for a mobile number. Tapping the code button validates the
 * number, starts GetMobileCodeTask and begins a 60-second countdown on that button. The reset
 * button validates all three inputs and runs ForgetPasswordTask, which sends an MD5 hash of the
 * new password and closes the screen on success. Each task field is non-null only while its task
 * runs, and the click listeners use that to block a second concurrent request. The validators
 * store trimmed input in fields that the background tasks later read. Background audio is prepared
 * in onResume and released in onStop, and a rotating image toggles the audio and its animation
 * together.
 */
package com.cymevia.app.ui.member;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.member.ForgetPasswordData;
import com.cymevia.app.pojo.mobile.MobileCodeData;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.utils.MD5;
import com.cymevia.app.utils.Toaster;

import java.util.regex.Pattern;

public class ResetPasswordActivity extends BaseActionBarActivity implements
		MediaPlayer.OnPreparedListener {

	private Handler mHandler = new Handler();

	/**
	 * Reposts itself through mHandler once a second, and each run decrements mTimeLeft first.
	 * Starting from 60, the button reads 59, 58 and so on. On the run that reaches 0, the counter
	 * resets to 60, pending posts are removed and the button is re-enabled. Everything runs on the
	 * main thread, so the counter needs no locking.
	 */
	private Runnable mMobileCodeRunnable = new Runnable() {
		@Override
		public void run() {
			mBtnGetMobileCode.setEnabled(false);
			mTimeLeft--;
			if (mTimeLeft <= 0) {
				mTimeLeft = 60;
				mHandler.removeCallbacks(this);
				mBtnGetMobileCode.setEnabled(true);
				mBtnGetMobileCode.setText(getString(R.string.get_mobile_code));
			} else {
				mBtnGetMobileCode.setText(getString(
						R.string.time_left_to_get_captcha, mTimeLeft));
				// Reposting keeps the countdown going. The callback is removed in onDestroy so it
				// stops when the screen goes away.
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	/** Seconds left before a new mobile code can be requested */
	private int mTimeLeft = 60;

	private MediaPlayer mMediaPlayer;

	private Animation mRotateAnim;

	private GetMobileCodeTask mGetMobileCodeTask;

	private ForgetPasswordTask mForgetPasswordTask;

	private EditText mEtMobile;
	private String mMobile;
	private Button mBtnGetMobileCode;
	private EditText mEtMobileCode;
	private String mMobileCodeEntered;
	private EditText mEtNewPassword;
	private String mNewPassword;
	private Button mBtnResetPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);

		TextView tvTitle = (TextView) getLayoutInflater().inflate(
				R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_reset_password_activity);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, lp);

		mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);

		findViewById(R.id.iv_daxia_welcome).setOnClickListener(
				mDaXiaWelcomeListener);

		mEtMobile = (EditText) findViewById(R.id.et_mobile);
		mBtnGetMobileCode = (Button) findViewById(R.id.btn_get_mobile_code);
		mBtnGetMobileCode.setOnClickListener(mGetMobileCodeListener);
		mEtMobileCode = (EditText) findViewById(R.id.et_mobile_code);
		mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
		mBtnResetPassword = (Button) findViewById(R.id.btn_reset_password);
		mBtnResetPassword.setOnClickListener(mResetPasswordListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop nulls the player, so returning to the screen builds and prepares a fresh one.
		if (mMediaPlayer == null) {
			initMediaPlayer();
		}
	}

	/** Init background music player */
	private void initMediaPlayer() {
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource("http://app.media-host.example/res/bg.mp3");
			mMediaPlayer.setOnPreparedListener(this);
			// prepareAsync returns at once, and playback starts later in onPrepared once the
			// stream is ready.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if (mRotateAnim != null) {
			// Starts the animation only when it is not already mid-run, so a repeated prepare does
			// not restart it.
			if (!mRotateAnim.hasStarted() || mRotateAnim.hasEnded()) {
				findViewById(R.id.iv_daxia_welcome).startAnimation(mRotateAnim);
			}
		}
	}

	private View.OnClickListener mDaXiaWelcomeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mRotateAnim != null) {
				// Acts as a toggle: a running animation is cleared and the music paused; otherwise
				// both start again.
				if (mRotateAnim.hasStarted() && !mRotateAnim.hasEnded()) {// Running
					v.clearAnimation();
					mMediaPlayer.pause();
				} else {// Not running
					v.startAnimation(mRotateAnim);
					mMediaPlayer.start();
				}
			}
		}
	};

	private View.OnClickListener mGetMobileCodeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The null check allows only one code request in flight. The countdown also disables
			// the button from the user's side.
			if (isMobileValid() && mGetMobileCodeTask == null) {
				mGetMobileCodeTask = new GetMobileCodeTask();
				mGetMobileCodeTask.execute();
			}
		}
	};

	private View.OnClickListener mResetPasswordListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The && chain short-circuits, so checks run in order and at most one error toast
			// appears. Each check also stores its trimmed input for ForgetPasswordTask.
			if (isMobileValid()
					&& isMobileCodeValid()
					&& isNewPasswordValid()) {
				if (mForgetPasswordTask == null) {
					mForgetPasswordTask = new ForgetPasswordTask();
					mForgetPasswordTask.execute();
				}
			}
		}
	};

	private boolean isMobileValid() {
		boolean valid = false;
		mMobile = mEtMobile.getText().toString().trim();
		if (TextUtils.isEmpty(mMobile)) {
			Toaster.showShort(mContext, R.string.error_mobile_required);
		} else if (!Pattern.matches("^1[34578]\\d{9}$", mMobile)) {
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

	private boolean isNewPasswordValid() {
		boolean valid = false;
		mNewPassword = mEtNewPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mNewPassword)) {
			Toaster.showShort(mContext, R.string.error_password_required);
		} else if (mNewPassword.length() < 6) {
			Toaster.showShort(mContext, R.string.error_invalid_password_length);
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releasing frees the player, and nulling it lets onResume rebuild it next time.
		mMediaPlayer.release();
		mMediaPlayer = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so the runnable cannot touch the button after the activity is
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
			// The home-as-up arrow closes the screen.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private class GetMobileCodeTask
			extends
			AsyncTask<Void, Void, JsonRet<MobileCodeData>> {

		@Override
		protected JsonRet<MobileCodeData> doInBackground(Void... params) {
			JsonRet<MobileCodeData> jsonRet = null;
			try {
				// mMobile was filled by isMobileValid just before execute was called.
				jsonRet = JsonApi.getMobileCode(DXYKApplication.sToken, null,
						mMobile, 2);
			} catch (Exception e) {
				e.printStackTrace();
				// After cancel(true), onCancelled runs instead of onPostExecute and clears the
				// task field, so a new request can be made.
				cancel(true);
			}
			return jsonRet;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The countdown starts before the request is sent and runs whatever the result turns
			// out to be.
			mHandler.post(mMobileCodeRunnable);
		}

		@Override
		protected void onPostExecute(JsonRet<MobileCodeData> result) {
			super.onPostExecute(result);
			// Clearing the field lets the next tap start a new request.
			mGetMobileCodeTask = null;
			if (result != null) {
				// Code 0 counts as a reply without error; any other code shows the server's
				// message.
				if (result.getCode() == 0) {
					if (result.getData() != null
							&& result.getData().isSendSuccess()) {
						// 验证码只发到手机，由服务器在重置时核对
						Log.i("mobileCode", "mobile code sent");
					}
				} else {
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
	
	private class ForgetPasswordTask
		extends
			AsyncTask<Void, Void, JsonRet<ForgetPasswordData>>{
		
		@Override
		protected JsonRet<ForgetPasswordData> doInBackground(Void... params) {
			JsonRet<ForgetPasswordData> jsonRet = null;
			try{
				// Only the MD5 hash of the trimmed password is passed to the server call.
				String md5Password = MD5.encrypt(mNewPassword);
				jsonRet = JsonApi.forgetPassword(DXYKApplication.sToken, mMobile, mMobileCodeEntered, md5Password);
			}catch(Exception e){
				e.printStackTrace();
				cancel(true);
			}
			return jsonRet;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(JsonRet<ForgetPasswordData> result) {
			super.onPostExecute(result);
			mForgetPasswordTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					// The screen closes only when the data reports success. A code 0 reply without
					// that flag leaves the screen open with no message.
					if (result.getData() != null && result.getData().isSuccess()) {
						Toaster.showShort(mContext, "重置密码成功~！");
						finish();
					}
				} else {
					Toaster.showShort(mContext, result.getMsg());
					// A failed reply is also handed to LoginChecker together with the context.
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			mForgetPasswordTask = null;
		}
		
	}

}
