/*
 * Lets a signed-in user pick a bank, enter an account holder name and card number, and bind them
 * as the withdrawal account after confirming with the login password. On creation it loads the
 * bank list into the spinner. Once that succeeds, and unless the launching intent names MyActivity
 * as its source, it loads the current account and pre-fills the form. The completion menu item
 * validates the form and opens a password dialog, whose confirm button stores the password and
 * starts the bind request. Each request runs in its own AsyncTask, and its field stays non-null
 * while it runs, so a repeated trigger does not start a duplicate.
 */
package com.cymevia.app.ui.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.pay.Bank;
import com.cymevia.app.pojo.pay.PayAccount;
import com.cymevia.app.pojo.pay.PayAccountBindData;
import com.cymevia.app.pojo.pay.PayAccountGetBanksData;
import com.cymevia.app.pojo.pay.PayAccountGetData;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.member.LoginChecker;
import com.cymevia.app.ui.member.MyActivity;
import com.cymevia.app.utils.DensityUtils;
import com.cymevia.app.utils.MD5;
import com.cymevia.app.utils.StringUtils;
import com.cymevia.app.utils.Toaster;
import com.cymevia.app.utils.Utils;
import com.cymevia.app.widget.ClearableEditText;

import java.util.List;

public class WithdrawalSettingActivity extends BaseActionBarActivity {

	/**
	 * Task fields are non-null only while their request is in flight; onPostExecute and
	 * onCancelled reset them to null so the request can run again.
	 */
	private PayAccountGetTask mPayAccountGetTask;
	private PayAccountGetBanksTask mPayAccountGetBanksTask;
	private ArrayAdapter<Bank> mBankAdapter;
	private PayAccountBindTask mPayAccountBindTask;

	private Spinner mSpBank;
	private EditText mEtAccountHolderName;
	private EditText mEtBankCardNo;

	/**
	 * Filled by isInputValid from the current form just before a bind, then read by
	 * PayAccountBindTask on its background thread.
	 */
	private Integer mBankId;
	private String mAccountHolderName;
	private String mPayAccount;
	/**
	 * Login password from the dialog, set through setPassword before doBindPayAccountTask runs; it
	 * is sent only as its MD5 digest.
	 */
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置layout 
		setContentView(R.layout.withdrawal_setting);
		// 设置并显示ActionBar 
		ActionBar actionBar = getSupportActionBar();
		// DISPLAY_SHOW_CUSTOM lets the centered title view below replace the default title, and
		// DISPLAY_HOME_AS_UP shows the back arrow that onOptionsItemSelected handles as
		// android.R.id.home.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);

		// ActionBar 的自定义view 
		TextView tvTitle = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_withdrawal_setting_activity);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, layoutParams);

		// 初始化控件 
		mSpBank = (Spinner) findViewById(R.id.sp_bank);
		mEtAccountHolderName = (EditText) findViewById(R.id.et_account_holder_name);
		mEtBankCardNo = (EditText) findViewById(R.id.et_bank_card_no);

		// 获取银行数据 
		getPayAccountBanksData();
	}

	/**
	 * 获取账户信息中的商业银行数据列表 
	 */
	private void getPayAccountBanksData() {
		// The null check keeps a second call from starting another request while one is still
		// running.
		if (mPayAccountGetBanksTask == null) {
			mPayAccountGetBanksTask = new PayAccountGetBanksTask();
			mPayAccountGetBanksTask.execute();
		}
	}

	/**
	 * Checks the fields in order and stops at the first failure, showing a toast for an empty name
	 * or card number. A missing or non-Bank spinner selection fails without a message, for example
	 * before the bank list has loaded. As a side effect, valid input is copied into mBankId,
	 * mAccountHolderName and mPayAccount, which the bind task relies on.
	 */
	private boolean isInputValid() {
		boolean isValid = true;
		if (mSpBank.getSelectedItem() == null || !(mSpBank.getSelectedItem() instanceof Bank)) {
			isValid = false;
		} else {
			mBankId = ((Bank) mSpBank.getSelectedItem()).getId();
			// Trimming means a name made only of spaces counts as empty.
			mAccountHolderName = mEtAccountHolderName.getText().toString().trim();
			if (TextUtils.isEmpty(mAccountHolderName)) {
				Toaster.showShort(mContext, "开户人姓名不能为空~！");
				isValid = false;
			} else {
				mPayAccount = mEtBankCardNo.getText().toString().trim();
				if (TextUtils.isEmpty(mPayAccount)) {
					Toaster.showShort(mContext, "银行卡号不能为空~！");
					isValid = false;
				}
			}
		}
		return isValid;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	/**
	 * 绑定支付账号 
	 */
	private void bindPayAccount() {
		// Validating first avoids asking for the password when the form is already incomplete.
		if (isInputValid()) {
			InputPasswordDialogFragment.newInstance().show(getSupportFragmentManager(), "input_password");
		}
	}

	/**
	 * Called from the dialog's confirm button. It validates again because the form may have
	 * changed while the dialog was open, and this also refreshes the fields the task reads.
	 */
	public void doBindPayAccountTask() {
		if (isInputValid()) {
			if (mPayAccountBindTask == null) {
				mPayAccountBindTask = new PayAccountBindTask();
				mPayAccountBindTask.execute();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 加载menu中的resource: /res/menu/withdrawal_setting.xml
		getMenuInflater().inflate(R.menu.withdrawal_setting, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// home closes the screen and menu_complete starts the validate-then-password flow; both
		// still fall through to the superclass call.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_complete:
			bindPayAccount();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The host must be a WithdrawalSettingActivity, because the confirm handler casts
	 * getActivity() to that type.
	 */
	public static class InputPasswordDialogFragment extends DialogFragment {
		public static InputPasswordDialogFragment newInstance() {
			InputPasswordDialogFragment f = new InputPasswordDialogFragment();
			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// 密码输入框 
			final ClearableEditText etPassword = new ClearableEditText(getActivity());
			etPassword.setMinHeight(DensityUtils.dip2px(getActivity(), 44f));
			etPassword.setHint(R.string.prompt_login_password);
			etPassword.setSelectAllOnFocus(true);
			etPassword.setSingleLine(true);
			// The password variation masks the typed characters.
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			etPassword.setEllipsize(TextUtils.TruncateAt.END);
			FrameLayout dialogView = new FrameLayout(getActivity());
			int padding = DensityUtils.dip2px(getActivity(), 16f);
			dialogView.setPadding(padding, padding, padding, padding);
			dialogView.addView(etPassword);

			return new AlertDialog.Builder(getActivity()).setView(dialogView).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String password = etPassword.getText().toString().trim();
					// An empty password only shows a toast; the AlertDialog still closes on the
					// positive button, so the user has to tap complete again.
					if (TextUtils.isEmpty(password)) {
						Toaster.showShort(getActivity(), "请输入登录密码~！");
					} else {
						((WithdrawalSettingActivity) getActivity()).setPassword(password);
						((WithdrawalSettingActivity) getActivity()).doBindPayAccountTask();
					}
				}
			}).create();
		}
	}

	/**
	 * 支付账号绑定 异步任务
	 */
	private class PayAccountBindTask extends AsyncTask<Void, Void, JsonRet<PayAccountBindData>> {

		@Override
		protected JsonRet<PayAccountBindData> doInBackground(Void... params) {
			JsonRet<PayAccountBindData> ret = null;
			try {
				// Sends the fields captured by isInputValid and the MD5 of the password, with the
				// fixed 1 and three nulls exactly as shown. On any exception the task cancels
				// itself, so onCancelled runs instead of onPostExecute and only clears the field.
				ret = JsonApi.payAccountBind(DXYKApplication.sToken, 1, mBankId, null, null, null, mAccountHolderName, mPayAccount, MD5.encrypt(mPassword));
			} catch (Exception e) {
				e.printStackTrace();
				Toaster.showShort(mContext, R.string.request_failed);
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(JsonRet<PayAccountBindData> result) {
			super.onPostExecute(result);
			mPayAccountBindTask = null;
			if (result != null) {
				// Code 0 with a successful data body shows the server message and closes the
				// screen. If the data is null or not successful, nothing is shown and the user
				// stays on the form.
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						if (result.getData().isSuccess()) {
							Toaster.showShort(mContext, StringUtils.nullToEmpty(result.getData().getSuccessMessage()));
							// RESULT_OK is set only when the launching intent's FROM_ACTIVITY
							// extra equals MyActivity's simple name, so that caller receives a
							// result for the new binding.
							if (MyActivity.class.getSimpleName().equals(getIntent().getStringExtra("com.daxia.app.extra.FROM_ACTIVITY"))) {
								setResult(RESULT_OK);
							}
							finish();
						}
					}

				} else {
					// A nonzero code shows the server message, then passes the whole result to
					// LoginChecker for its login handling.
					Toaster.showShort(mContext, result.getMsg());
					LoginChecker.getInstance().checkLogin(mContext, result);
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			mPayAccountBindTask = null;
		}

	}

	/**
	 * 获取银行列表数据的 异步任务
	 */
	private class PayAccountGetBanksTask extends AsyncTask<Void, Void, JsonRet<PayAccountGetBanksData>> {

		@Override
		protected JsonRet<PayAccountGetBanksData> doInBackground(Void... params) {
			JsonRet<PayAccountGetBanksData> ret = null;
			try {
				// Any exception cancels the task, so a failed bank fetch shows nothing and leaves
				// the spinner empty.
				ret = JsonApi.payAccountGetBanks(DXYKApplication.sToken);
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
		protected void onPostExecute(JsonRet<PayAccountGetBanksData> result) {
			super.onPostExecute(result);
			mPayAccountGetBanksTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					List<Bank> banks = result.getData().getBanks();
					// A null or empty list leaves the spinner without an adapter, so every later
					// isInputValid call fails without a message.
					if (banks != null && !banks.isEmpty()) {
						mBankAdapter = new ArrayAdapter<Bank>(mContext, android.R.layout.simple_spinner_item, banks);
						mBankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mSpBank.setAdapter(mBankAdapter);
					}
					
					// The existing account is fetched only after the banks are in the spinner,
					// because selecting its bank by name needs the adapter. Callers launched from
					// MyActivity skip this step and start with an empty form.
					if (getIntent() != null && !MyActivity.class.getSimpleName().equals(getIntent().getStringExtra("com.daxia.app.extra.FROM_ACTIVITY"))) {
						if (mPayAccountGetTask == null) {
							mPayAccountGetTask = new PayAccountGetTask();
							mPayAccountGetTask.execute();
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
			mPayAccountGetBanksTask = null;
		}

	}

	/**
	 * 获取支付账号信息的 异步任务
	 */
	private class PayAccountGetTask extends AsyncTask<Void, Void, JsonRet<PayAccountGetData>> {

		@Override
		protected JsonRet<PayAccountGetData> doInBackground(Void... params) {
			JsonRet<PayAccountGetData> ret = null;
			try {
				ret = JsonApi.payAccountGet(DXYKApplication.sToken);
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
		protected void onPostExecute(JsonRet<PayAccountGetData> result) {
			super.onPostExecute(result);
			mPayAccountGetTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						PayAccount payAccount = result.getData().getPayAccount();
						if (payAccount != null) {
							// Selects the spinner entry that matches the saved bank name.
							Utils.setSpinnerItemSelectedByValue(mSpBank, payAccount.getBankName());
							mEtAccountHolderName.setText(StringUtils.nullToEmpty(payAccount.getAccountHolderName()));
							// Once an account exists, the holder name is locked, while the card
							// number stays editable and takes focus.
							mEtAccountHolderName.setEnabled(false);
							mEtBankCardNo.setText(StringUtils.nullToEmpty(payAccount.getPayAccount()));
							mEtBankCardNo.requestFocus();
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
			mPayAccountGetTask = null;
		}

	}
}
