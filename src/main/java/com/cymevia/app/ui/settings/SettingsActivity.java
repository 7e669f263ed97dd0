/*
 * Shows the settings menu. Three rows open the personal-info, change-password and
 * withdrawal-setting screens, and the logout button signs the user out through LogoutTask. The
 * task shows a progress dialog while the server call runs. On success it opens LoginActivity,
 * calls AppMgr.killActivitiesExcept with LoginActivity, and clears the stored login flag and
 * password. mLogoutTask is non-null only while a logout is running, so repeated taps start one
 * request.
 */
package com.cymevia.app.ui.settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.member.LogoutData;
import com.cymevia.app.prefs.Prefs;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.member.LoginActivity;
import com.cymevia.app.ui.personalinfo.PersonalInfoActivity;
import com.cymevia.app.utils.AppMgr;
import com.cymevia.app.utils.Toaster;

public class SettingsActivity extends BaseActionBarActivity implements View.OnClickListener {
	
	private ProgressDialog mProgressDialog;
	private LogoutTask mLogoutTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tv = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tv.setText(R.string.title_settings_activity);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(tv, lp);
		
		findViewById(R.id.tv_personal_info).setOnClickListener(this);
		findViewById(R.id.tv_change_password).setOnClickListener(this);
		findViewById(R.id.tv_withdraw_setting).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_personal_info:
			startActivity(new Intent(mContext, PersonalInfoActivity.class));
			break;
			
		case R.id.tv_change_password:
			startActivity(new Intent(mContext, ChangePasswordActivity.class));
			break;
			
		case R.id.tv_withdraw_setting:
			startActivity(new Intent(mContext, WithdrawalSettingActivity.class));
			break;
		
		case R.id.btn_logout:
			// The null check ignores taps while a logout is running. The field is cleared again in
			// onPostExecute or onCancelled.
			if (mLogoutTask == null) {
				mLogoutTask = new LogoutTask();
				mLogoutTask.execute();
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
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	private class LogoutTask extends AsyncTask<Void, Void, JsonRet<LogoutData>> {

		@Override
		protected JsonRet<LogoutData> doInBackground(Void... params) {
			JsonRet<LogoutData> ret = null;
			try {
				ret = JsonApi.logout(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				// cancel(true) sends the failure to onCancelled, which dismisses the dialog and
				// clears the task so logout can be tried again. No error toast is shown on this
				// path.
				this.cancel(true);
			}
			return ret;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown before doInBackground starts, and kept in a field so both finish paths can
			// dismiss it.
			mProgressDialog = ProgressDialog.show(mContext, null, getString(R.string.logouting));
		}
		
		@Override
		protected void onPostExecute(JsonRet<LogoutData> result) {
			super.onPostExecute(result);
			mLogoutTask = null;
			if (result != null) {
				mProgressDialog.dismiss();
				if (result.getCode() == 0) {
					if (result.getData().isSuccess()) {
						// LoginActivity is started before killActivitiesExcept runs. Prefs then
						// records the user as logged out and sets the saved password to null.
						startActivity(new Intent(mContext, LoginActivity.class));
						AppMgr.killActivitiesExcept(LoginActivity.class);
						
						Prefs.saveHasLogin(mContext, false);
						Prefs.savePassword(mContext, null);
					}
					
				}else {
					// On a non-zero code the user stays on this screen and sees the server
					// message.
					Toaster.showShort(mContext, result.getMsg());
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mLogoutTask = null;
			mProgressDialog.dismiss();
		}
	}
}
