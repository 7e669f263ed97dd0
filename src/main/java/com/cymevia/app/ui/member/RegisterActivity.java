/*
 * Runs a phone-number registration screen in three chained background steps: check whether the
 * number is already registered, ask the server to text a code, then register with nickname,
 * number, code and hashed password. The validators copy trimmed input into shared fields, and the
 * tasks read those fields off the UI thread. A countdown runnable keeps the code button disabled
 * between requests. A background track is prepared on resume and released on stop, and tapping the
 * rotating image toggles both its animation and the playback. On success, login preferences are
 * saved and MainActivity is started.
 */
package com.cymevia.app.ui.member;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.member.RegisterData;
import com.cymevia.app.pojo.mobile.CheckMobileData;
import com.cymevia.app.pojo.mobile.MobileCodeData;
import com.cymevia.app.prefs.Prefs;
import com.cymevia.app.ui.MainActivity;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.utils.AppMgr;
import com.cymevia.app.utils.MD5;
import com.cymevia.app.utils.Toaster;

import java.util.regex.Pattern;

/**
 * Implements OnPreparedListener so the activity itself gets the callback when the asynchronously
 * prepared player is ready.
 */
public class RegisterActivity extends BaseActionBarActivity implements
		OnPreparedListener {

	private Animation mRotateAnim;
	private MediaPlayer mMediaPlayer;

	private EditText mEtMobile, mEtMobileCode, mEtPassword, mEtRepassword,
			mEtNickname;
	private Button mBtnGetMobileCode, mBtnRegister;

	/**
	 * Filled only by the isXxxValid methods, so a task must be started after the matching
	 * validator has run.
	 */
	private String mMobile, mMobileCodeEntered, mPassword, mNickname;

	/**
	 * A non-null task field means that request is in flight; the click handlers ignore repeat taps
	 * until onPostExecute or onCancelled sets it back to null.
	 */
	private CheckMobileTask mCheckMobileTask;
	private GetMobileCodeTask mGetMobileCodeTask;
	private RegisterTask mRegisterTask;

	private Handler mHandler = new Handler();
	// Counts down once per second until the code can be requested again
	private Runnable mMobileCodeRunnable = new Runnable() {
		@Override
		public void run() {
			mBtnGetMobileCode.setEnabled(false);
			// Trace: mTimeLeft starts at 60, the first run shows 59, and each later run shows one
			// less; the run that reaches 0 resets it to 60 and re-enables the button, so it stays
			// disabled for about 60 seconds.
			mTimeLeft--;

			if (mTimeLeft <= 0) {
				mTimeLeft = 60;
				mHandler.removeCallbacks(this);
				mBtnGetMobileCode.setEnabled(true);
				mBtnGetMobileCode.setText(getString(R.string.get_mobile_code));
			} else {
				mBtnGetMobileCode.setText(getString(
						R.string.time_left_to_get_captcha, mTimeLeft));
				mHandler.postDelayed(this, 1000);
			}
		}
	};
	private int mTimeLeft = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);

		TextView tvTitle = (TextView) getLayoutInflater().inflate(
				R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_register_activity);

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, layoutParams);

		mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);

		findViewById(R.id.iv_daxia_welcome).setOnClickListener(
				mDaXiaWelcomeListener);

		mEtMobile = (EditText) findViewById(R.id.et_mobile);

		mBtnGetMobileCode = (Button) findViewById(R.id.btn_get_mobile_code);
		mBtnGetMobileCode.setOnClickListener(mGetMobileCodeListener);

		mEtMobileCode = (EditText) findViewById(R.id.et_mobile_code);
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtRepassword = (EditText) findViewById(R.id.et_repassword);
		mEtNickname = (EditText) findViewById(R.id.et_nickname);

		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnRegister.setOnClickListener(mRegisterListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onStop releases the player and sets it to null, so coming back to the screen builds and
		// prepares a new one.
		if (mMediaPlayer == null) {
			initMediaPlayer();
		}
	}

	private void initMediaPlayer() {
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setDataSource("http://media.example/res/bg.mp3");
			mMediaPlayer.setOnPreparedListener(this);
			// Returns at once; playback begins only in onPrepared, and any setup exception is
			// caught and printed, leaving the screen silent.
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		if (mRotateAnim != null) {
			// Starts the rotation only if it is idle or finished, so a running animation is not
			// restarted.
			if (!mRotateAnim.hasStarted() || mRotateAnim.hasEnded()) {
				findViewById(R.id.iv_daxia_welcome).startAnimation(mRotateAnim);
			}
		}
	}

	private OnClickListener mDaXiaWelcomeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mRotateAnim != null) {
				// Tapping toggles: an idle or finished animation starts along with playback; a
				// running one is cleared and playback paused.
				if (!mRotateAnim.hasStarted() || mRotateAnim.hasEnded()) {
					v.startAnimation(mRotateAnim);
					mMediaPlayer.start();
				} else {
					v.clearAnimation();
					mMediaPlayer.pause();
				}
			}
		}
	};

	private OnClickListener mGetMobileCodeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isMobileValid()) {
				// Only this first step runs here; the code request itself is started from
				// CheckMobileTask once the number proves unregistered.
				if (mCheckMobileTask == null) {
					mCheckMobileTask = new CheckMobileTask();
					mCheckMobileTask.execute();
				}
			}
		}
	};

	private OnClickListener mRegisterListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The && chain stops at the first failing check, so only one error toast shows, in the
			// order number, code, nickname, password.
			if (isMobileValid() && isMobileCodeValid() && isNicknameValid() && isPasswordValid()) {
				if (mRegisterTask == null) {
					mRegisterTask = new RegisterTask();
					mRegisterTask.execute();
				}
			}
		}
	};

	private boolean isMobileValid() {
		boolean isValid = false;

		mMobile = mEtMobile.getText().toString().trim();

		if (TextUtils.isEmpty(mMobile)) {
			Toaster.showShort(mContext, R.string.error_mobile_required);
		} else if (!Pattern.matches("^1[34578]\\d{9}$", mMobile)) {
			Toaster.showShort(mContext, R.string.error_invalid_mobile);
		} else {
			isValid = true;
		}

		return isValid;
	}

	private boolean isMobileCodeValid() {
		boolean isValid = false;

		mMobileCodeEntered = mEtMobileCode.getText().toString().trim();

		if (TextUtils.isEmpty(mMobileCodeEntered)) {
			Toaster.showShort(mContext, R.string.error_mobile_code_required);
		} else {
			isValid = true;
		}

		return isValid;
	}

	private boolean isPasswordValid() {
		boolean isValid = false;

		mPassword = mEtPassword.getText().toString().trim();

		if (TextUtils.isEmpty(mPassword)) {
			Toaster.showShort(mContext, R.string.error_password_required);
		} else if (mPassword.length() < 6) {
			Toaster.showShort(mContext, R.string.error_invalid_password_length);
		} else {
			isValid = true;
		}

		return isValid;
	}

	private boolean isNicknameValid() {
		boolean isValid = false;

		mNickname = mEtNickname.getText().toString().trim();

		if (TextUtils.isEmpty(mNickname)) {
			Toaster.showShort(mContext, R.string.error_nickname_required);
		} else if (!Pattern.matches(
				"^(?!_)(?!.*?_$)(?=.*[a-zA-Z\u4e00-\u9fa5])[\\w\u4e00-\u9fa5\uf900-\ufa2d]{1,18}$",
				mNickname)) {
			Toaster.showShort(mContext, R.string.error_invalid_nickname);
		} else {
			isValid = true;
		}

		return isValid;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Releasing here and nulling the field is what lets onResume recreate the player.
		mMediaPlayer.release();
		mMediaPlayer = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放资源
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
			// The home tap also falls through to the superclass handler.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private class CheckMobileTask extends
			AsyncTask<Void, Void, JsonRet<CheckMobileData>> {
		@Override
		protected JsonRet<CheckMobileData> doInBackground(Void... params) {
			JsonRet<CheckMobileData> jsonRet = null;
			try {
				jsonRet = JsonApi.checkMobile(DXYKApplication.sToken, mMobile);
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				// Cancelling makes onCancelled run instead of onPostExecute, which still clears
				// mCheckMobileTask so the button works again.
				this.cancel(true);
			}
			return jsonRet;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<CheckMobileData> result) {
			super.onPostExecute(result);
			mCheckMobileTask = null;
			// Only a zero code with data goes further; any other reply ends silently.
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// An unregistered number chains straight into the code request, unless one
						// is already running.
						if (result.getData().isRegist()) {
							Toaster.showShort(mContext, "此手机已被注册~！");
						} else {
							if (mGetMobileCodeTask == null) {
								mGetMobileCodeTask = new GetMobileCodeTask();
								mGetMobileCodeTask.execute();
							}
						}
					}
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mCheckMobileTask = null;
		}
	}

	private class GetMobileCodeTask extends
			AsyncTask<Void, Void, JsonRet<MobileCodeData>> {
		@Override
		protected JsonRet<MobileCodeData> doInBackground(Void... params) {
			JsonRet<MobileCodeData> jsonRet = null;
			try {
				jsonRet = JsonApi.getMobileCode(DXYKApplication.sToken, null,
						mMobile, 1);
			} catch (Exception e) {
				e.printStackTrace();
				this.cancel(true);
			}
			return jsonRet;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The countdown starts before the request is sent, so the button stays locked for the
			// full period even if sending fails.
			mHandler.post(mMobileCodeRunnable);
		}

		@Override
		protected void onPostExecute(JsonRet<MobileCodeData> result) {
			super.onPostExecute(result);
			mGetMobileCodeTask = null;
			// 验证码只发到手机，由服务器在注册时核对
			if (result != null && result.getCode() != 0) {
				// Only a non-zero reply code shows the server's message; a successful send shows
				// nothing.
				Toaster.showShort(mContext, result.getMsg());
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mGetMobileCodeTask = null;
		}
	}

	private class RegisterTask extends
			AsyncTask<Void, Void, JsonRet<RegisterData>> {
		@Override
		protected JsonRet<RegisterData> doInBackground(Void... params) {
			JsonRet<RegisterData> jsonRet = null;
			try {
				// The password is passed through MD5.encrypt before it is sent; the code typed by
				// the user goes as entered.
				jsonRet = JsonApi.register(DXYKApplication.sToken, mNickname,
						mMobile, mMobileCodeEntered, MD5.encrypt(mPassword));
			} catch (Exception e) {
				e.printStackTrace();
				this.cancel(true);
			}
			return jsonRet;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<RegisterData> result) {
			super.onPostExecute(result);
			mRegisterTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// A zero code with isSuccess false shows nothing; only a non-zero code
						// reaches the message toast below.
						if (result.getData().isSuccess()) {
							Toaster.showShort(mContext, "注册成功~！");
							// The mobile number is stored as the user name along with the
							// logged-in and remember flags.
							Prefs.saveHasLogin(mContext, true);
							Prefs.saveIsRemember(mContext, true);
							Prefs.saveUserName(mContext, mMobile);
						    // AppMgr.killAllActivities runs before MainActivity is started.
						    AppMgr.killAllActivities();
							startActivity(new Intent(mContext,
									MainActivity.class));
						}
					}
				} else {
					Toaster.showShort(mContext, result.getMsg());
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mRegisterTask = null;
		}
	}
}
