/*
 * Login screen that reads a username and password and sends them through JsonApi.login on a
 * background task. On success it stores the login flags and the username, opens MainActivity and
 * closes the other activities. A streamed background track plays while the screen is visible, and
 * tapping the welcome image toggles both a rotate animation and playback. Only one UserLoginTask
 * runs at a time: mAuthTask is set when a task starts and cleared in onPostExecute or onCancelled,
 * and cancelling the progress dialog cancels a running task.
 */
package com.cymevia.app.ui.member;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.member.LoginData;
import com.cymevia.app.prefs.Prefs;
import com.cymevia.app.ui.MainActivity;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.utils.AppMgr;
import com.cymevia.app.utils.MD5;
import com.cymevia.app.utils.Toaster;

import org.apache.http.conn.ConnectTimeoutException;

public class LoginActivity extends BaseActionBarActivity implements OnPreparedListener {

	private EditText mEtUsername, mEtPassword;
	private ProgressDialog mPdLoginStatus;
	/**
	 * Non-null while a login request is in flight, so attemptLogin ignores further taps until it
	 * is cleared.
	 */
	private UserLoginTask mAuthTask;
	/**
	 * Trimmed input copied by attemptLogin so the background task can read it.
	 */
	private String mUsername, mPassword;
	private Animation mRotateAnim;
	private MediaPlayer mMediaPlayer;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);

		TextView tvTitle = (TextView) getLayoutInflater().inflate(
				R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_login_activity);

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, params);

		mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		
		mEtUsername = (EditText) findViewById(R.id.et_username);
		// Prefills the username that was saved after the last successful login.
		mEtUsername.setText(Prefs.loadUserName(mContext));
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mEtPassword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// R.id.login is compared as an IME action id, and IME_NULL covers the
						// Enter key, so either one submits from the password field.
						if (id == R.id.login || id == EditorInfo.IME_NULL) {
							attemptLogin();
							return true;
						}
						return false;
					}
				});

		findViewById(R.id.tv_forget_password).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						forgetPassword();
					}
				});
		findViewById(R.id.btn_register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext,
								RegisterActivity.class));
					}
				});
		findViewById(R.id.btn_login).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						attemptLogin();
					}
				});
		
		findViewById(R.id.iv_daxia_welcome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRotateAnim != null) {
                    // A running rotation means playback is on, so a tap pauses both. Otherwise the
                    // tap starts both together.
                    if (mRotateAnim.hasStarted() && !mRotateAnim.hasEnded()) {
                        v.clearAnimation();
                        mMediaPlayer.pause();
                    } else {
                        v.startAnimation(mRotateAnim);
                        mMediaPlayer.start();
                    }
                }
            }
        });
	}

    @Override
    protected void onResume() {
        super.onResume();
        
        // A player exists only between onResume and onStop, so each return to the screen builds
        // and prepares a new one.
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
            // Preparation happens asynchronously over the network, and onPrepared starts playback
            // and the spin. If setup throws, the error is printed and the player stays unprepared.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (mRotateAnim != null) {
            // Starts the spin only when it is not already running, so a spin begun by an earlier
            // tap is not restarted.
            if (!mRotateAnim.hasStarted() || mRotateAnim.hasEnded()) {
                findViewById(R.id.iv_daxia_welcome).startAnimation(mRotateAnim);
            }
        }
    }
	
	private void forgetPassword() {
		startActivity(new Intent(mContext, ResetPasswordActivity.class));
	}

	private void attemptLogin() {
		// Both fields are read before the check, so an empty username or password makes both
		// fields shake once.
		boolean isValidParams = true;

		mUsername = mEtUsername.getText().toString().trim();
		if (TextUtils.isEmpty(mUsername)) {
			isValidParams = false;
		}

		mPassword = mEtPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mPassword)) {
			isValidParams = false;
		}

		if (!isValidParams) {
			Animation shakeAnim = AnimationUtils.loadAnimation(this,
					R.anim.shake);
			mEtUsername.startAnimation(shakeAnim);
			mEtPassword.startAnimation(shakeAnim);
		} else {
			// Prevents a second request while one runs, because mAuthTask is cleared only when the
			// task finishes or is cancelled.
			if (mAuthTask == null) {
				mAuthTask = new UserLoginTask();
				mAuthTask.execute();
			}
		}
	}

	private void showProgress(boolean show) {
		// The dialog is built once and reused. cancel hides it and also triggers the cancel
		// listener below.
		if (mPdLoginStatus == null) {
			mPdLoginStatus = new ProgressDialog(mContext);
			mPdLoginStatus.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPdLoginStatus.setTitle(R.string.warm_prompt);
			mPdLoginStatus.setMessage(getString(R.string.logging_prompt));
			mPdLoginStatus.setIndeterminate(false);
			// A back press cancels the dialog and with it a running login; touches outside the
			// dialog do nothing.
			mPdLoginStatus.setCancelable(true);
			mPdLoginStatus.setCanceledOnTouchOutside(false);
			mPdLoginStatus.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (mAuthTask != null
							&& mAuthTask.getStatus() == Status.RUNNING) {
						mAuthTask.cancel(true);
					}
				}
			});
		}

		if (show) {
			mPdLoginStatus.show();
		} else {
			mPdLoginStatus.cancel();
		}
	}

	private class UserLoginTask extends AsyncTask<Void, Void, JsonRet<LoginData>> {
		@Override
		protected JsonRet<LoginData> doInBackground(Void... voids) {
			JsonRet<LoginData> ret = null;
			try {
				ret = JsonApi.login(DXYKApplication.sToken, mUsername, MD5.encrypt(mPassword), 4);
			} catch (Exception e) {
				e.printStackTrace();
				this.cancel(true);
				showProgress(false);
				if (e instanceof ConnectTimeoutException) {
					Toaster.showShort(mContext, R.string.login_timeout);
				}
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress(true);
		}

		@Override
		protected void onPostExecute(final JsonRet<LoginData> ret) {
			super.onPostExecute(ret);
			// mAuthTask is cleared before showProgress(false), here and in onCancelled. The
			// dialog's cancel listener then finds no task to cancel, and a new attempt is allowed.
			mAuthTask = null;
			showProgress(false);
			if (ret != null) {
				// Code 0 means success. Any other code shows the returned message and keeps the
				// user on this screen, and a null result shows nothing.
				if (ret.getCode() == 0) {
					//设置已登录标志
					Prefs.saveHasLogin(mContext, true);
					//保存“记住我”标志
					Prefs.saveIsRemember(mContext, true);
					//将用户名保存到本地
					Prefs.saveUserName(mContext, mUsername);
					startActivity(new Intent(mContext, MainActivity.class));
					//结束除了MainActivity之外的Activity
					AppMgr.killActivitiesExcept(MainActivity.class);
					finish();
				} else {
					Toaster.showShort(mContext, ret.getMsg());
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mAuthTask = null;
			showProgress(false);
		}
	}

	@Override
	protected void onStop() {
	    super.onStop();
	    
	    // Releasing here stops the stream whenever the screen is hidden. Nulling the field lets
	    // onResume create a fresh player.
	    mMediaPlayer.release();
        mMediaPlayer = null;
	}

    public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
