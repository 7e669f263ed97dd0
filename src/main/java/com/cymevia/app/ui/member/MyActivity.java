/*
 * Account screen showing avatar, nickname, balance and a paged list of seller orders, with
 * accept/reject actions and a withdrawal flow. Each server call runs in its own AsyncTask stored
 * in a field. A non-null field means that request is in flight, so callers skip starting a
 * duplicate. The task clears its field in onPostExecute or onCancelled. Any non-zero reply shows
 * the server message and is passed to LoginChecker. Withdrawal runs PayAccountIsSetTask, then
 * WithdrawalSettingActivity if needed, then ApplyCashDialogFragment, doApplyCashTask and
 * PayAccountApplyCashTask, which shows the new balance.
 */
package com.cymevia.app.ui.member;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymevia.app.DXYKApplication;
import com.cymevia.app.R;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.listener.ItemActionListener;
import com.cymevia.app.pojo.member.AvatarGetData;
import com.cymevia.app.pojo.member.UserDetailData;
import com.cymevia.app.pojo.order.Order;
import com.cymevia.app.pojo.order.TradeAcceptData;
import com.cymevia.app.pojo.order.TradeListData;
import com.cymevia.app.pojo.order.TradeSellerRejectData;
import com.cymevia.app.pojo.pay.PayAccountApplyCashData;
import com.cymevia.app.pojo.pay.PayAccountGetBalanceData;
import com.cymevia.app.pojo.pay.PayAccountIsSetData;
import com.cymevia.app.pojo.pay.PayUserInfo;
import com.cymevia.app.ui.MainActivity;
import com.cymevia.app.ui.base.BaseActionBarActivity;
import com.cymevia.app.ui.order.MyOrderAdapter;
import com.cymevia.app.ui.settings.SettingsActivity;
import com.cymevia.app.ui.settings.WithdrawalSettingActivity;
import com.cymevia.app.utils.DensityUtils;
import com.cymevia.app.utils.MD5;
import com.cymevia.app.utils.StringUtils;
import com.cymevia.app.utils.Toaster;
import com.cymevia.app.widget.ClearableEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 个人中心：头像、昵称、余额、提现和卖家订单
 *
 */
public class MyActivity extends BaseActionBarActivity implements View.OnClickListener, AbsListView.OnScrollListener, ItemActionListener {

	/**
	 * Request code for the payout-account binding screen, matched in onActivityResult.
	 */
	private static final int REQUEST_WITHDRAWAL_SETTING = 1;

	private ImageView mIvAvatar;
	private TextView mTvNickname;
	private TextView mTvBalance;
	private MyOrderAdapter mMyOrderAdapter;

	/**
	 * Next page to request. It goes up by one after each non-empty page and becomes -1 once a page
	 * comes back empty, which stops further loading.
	 */
	private int mPageIndex = MainActivity.FIRST_PAGE;
	/**
	 * mMoney and mPassword hold the dialog input until PayAccountApplyCashTask reads them on its
	 * background thread.
	 */
	private Double mMoney;
	private String mPassword;

	/**
	 * These fields double as busy flags. Each is reset to null when its task finishes or is
	 * cancelled, so a failed request can be started again.
	 */
	private AvatarGetTask mAvatarGetTask;
	private UserDetailTask mUserDetailTask;
	private PayAccountGetBalanceTask mPayAccountGetBalanceTask;
	private TradeListTask mTradeListTask;
	private TradeAcceptTask mTradeAcceptTask;
	private TradeSellerRejectTask mTradeSellerRejectTask;
	private PayAccountIsSetTask mPayAccountIsSetTask;
	private PayAccountApplyCashTask mPayAccountApplyCashTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_action_back);
		actionBar.setHomeButtonEnabled(true);
		TextView tvTitle = (TextView) getLayoutInflater().inflate(R.layout.custom_title_text, null);
		tvTitle.setText(R.string.title_my_activity);
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		actionBar.setCustomView(tvTitle, lp);

		mIvAvatar = (ImageView) findViewById(R.id.iv_avatar);
		mTvNickname = (TextView) findViewById(R.id.tv_nickname);
		mTvBalance = (TextView) findViewById(R.id.tv_balance);
		findViewById(R.id.btn_withdraw).setOnClickListener(this);
		findViewById(R.id.tv_settings).setOnClickListener(this);

		ListView lvMyOrder = (ListView) findViewById(R.id.lv_my_order);
		// Passing null makes BaseAdapter start from an empty list.
		mMyOrderAdapter = new MyOrderAdapter(mContext, null);
		mMyOrderAdapter.setItemActionListener(this);
		lvMyOrder.setAdapter(mMyOrderAdapter);
		lvMyOrder.setOnScrollListener(this);

		// Balance and the first page load once per creation. Avatar and nickname load in onResume,
		// so they refresh on every return to this screen.
		getBalanceData();
		getTradeListData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从个人信息返回后刷新头像和昵称
		if (mAvatarGetTask == null) {
			mAvatarGetTask = new AvatarGetTask();
			mAvatarGetTask.execute();
		}
		if (mUserDetailTask == null) {
			mUserDetailTask = new UserDetailTask();
			mUserDetailTask.execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_withdraw:
			// Repeated taps while the check is running are ignored.
			if (mPayAccountIsSetTask == null) {
				mPayAccountIsSetTask = new PayAccountIsSetTask();
				mPayAccountIsSetTask.execute();
			}
			break;
		case R.id.tv_settings:
			startActivity(new Intent(mContext, SettingsActivity.class));
			break;
		}
	}

	@Override
	public void onItemActionButtonClick(View v, int position) {
		switch (v.getId()) {
		case R.id.btn_accept:
			if (mTradeAcceptTask == null) {
				mTradeAcceptTask = new TradeAcceptTask();
				// The row position is the task argument; the task turns it into an order id
				// itself.
				mTradeAcceptTask.execute(position);
			}
			break;
		case R.id.btn_reject:
			if (mTradeSellerRejectTask == null) {
				mTradeSellerRejectTask = new TradeSellerRejectTask();
				mTradeSellerRejectTask.execute(position);
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滚动停止且最后一项可见时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			getTradeListData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) { }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 绑定支付账号后继续提现
		if (requestCode == REQUEST_WITHDRAWAL_SETTING && resultCode == RESULT_OK) {
			// A successful binding leads straight to the amount dialog, the same as when an
			// account already exists.
			new ApplyCashDialogFragment().show(getSupportFragmentManager(), "apply_cash");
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

	private void getBalanceData() {
		if (mPayAccountGetBalanceTask == null) {
			mPayAccountGetBalanceTask = new PayAccountGetBalanceTask();
			mPayAccountGetBalanceTask.execute();
		}
	}

	private void getTradeListData() {
		// 页码为 -1 表示已到列表末尾
		if (mPageIndex != -1) {
			if (mTradeListTask == null) {
				mTradeListTask = new TradeListTask();
				mTradeListTask.execute();
			}
		} else {
			Toaster.showShort(mContext, R.string.end_of_list);
		}
	}

	private void showBalance(PayUserInfo account) {
		if (account != null && account.getBalance() != null) {
			// The "0.00" pattern always shows two decimals: 12.5 becomes "12.50" and 3 becomes
			// "3.00". A null account or balance leaves the old text.
			mTvBalance.setText(getString(R.string.balance, new DecimalFormat("0.00").format(account.getBalance())));
		}
	}

	/**
	 * 显示订单变化后的状态
	 */
	private void showOrder(int position, Order order) {
		if (order != null) {
			// Replaces the row in place, so position must still index the adapter list.
			mMyOrderAdapter.getList().set(position, order);
			mMyOrderAdapter.notifyDataSetChanged();
		}
	}

	public void doApplyCashTask(Double money, String password) {
		// The fields are overwritten even when a task is already running; in that case no new
		// request is sent.
		mMoney = money;
		mPassword = password;
		if (mPayAccountApplyCashTask == null) {
			mPayAccountApplyCashTask = new PayAccountApplyCashTask();
			mPayAccountApplyCashTask.execute();
		}
	}

	/**
	 * 输入提现金额和登录密码
	 */
	public static class ApplyCashDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final ClearableEditText etMoney = new ClearableEditText(getActivity());
			etMoney.setId(R.id.et_money);
			etMoney.setHint(R.string.prompt_withdraw_money);
			etMoney.setSingleLine(true);
			etMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			final ClearableEditText etPassword = new ClearableEditText(getActivity());
			etPassword.setId(R.id.et_password);
			etPassword.setHint(R.string.prompt_login_password);
			etPassword.setSingleLine(true);
			etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			LinearLayout dialogView = new LinearLayout(getActivity());
			dialogView.setOrientation(LinearLayout.VERTICAL);
			int padding = DensityUtils.dip2px(getActivity(), 16f);
			dialogView.setPadding(padding, padding, padding, padding);
			dialogView.addView(etMoney);
			dialogView.addView(etPassword);

			// The dialog closes on this button in every case. An empty field only shows a toast,
			// and the user has to tap withdraw again.
			return new AlertDialog.Builder(getActivity()).setView(dialogView).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String money = etMoney.getText().toString().trim();
					String password = etPassword.getText().toString().trim();
					if (TextUtils.isEmpty(money)) {
						Toaster.showShort(getActivity(), "请输入提现金额~！");
					} else if (TextUtils.isEmpty(password)) {
						Toaster.showShort(getActivity(), "请输入登录密码~！");
					} else {
						((MyActivity) getActivity()).doApplyCashTask(Double.valueOf(money), password);
					}
				}
			}).create();
		}
	}

	/**
	 * 获取头像 异步任务
	 */
	private class AvatarGetTask extends AsyncTask<Void, Void, JsonRet<AvatarGetData>> {

		@Override
		protected JsonRet<AvatarGetData> doInBackground(Void... params) {
			JsonRet<AvatarGetData> ret = null;
			try {
				ret = JsonApi.avatarGet(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception cancels the task. AsyncTask then runs onCancelled instead of
				// onPostExecute, which clears the busy field. The other tasks in this class follow
				// the same pattern.
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<AvatarGetData> result) {
			super.onPostExecute(result);
			mAvatarGetTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					// A missing or empty URL leaves the current avatar image in place.
					if (result.getData() != null && !TextUtils.isEmpty(result.getData().getAvatar())) {
						ImageLoader.getInstance().displayImage(result.getData().getAvatar(), mIvAvatar);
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
			mAvatarGetTask = null;
		}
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
						// nullToEmpty keeps a missing nickname from showing as "null".
						mTvNickname.setText(StringUtils.nullToEmpty(result.getData().getUser().getNickname()));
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
	 * 获取余额 异步任务
	 */
	private class PayAccountGetBalanceTask extends AsyncTask<Void, Void, JsonRet<PayAccountGetBalanceData>> {

		@Override
		protected JsonRet<PayAccountGetBalanceData> doInBackground(Void... params) {
			JsonRet<PayAccountGetBalanceData> ret = null;
			try {
				ret = JsonApi.payAccountGetBalance(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<PayAccountGetBalanceData> result) {
			super.onPostExecute(result);
			mPayAccountGetBalanceTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// A reply without an account reaches showBalance, which ignores null.
						showBalance(result.getData().getAccount());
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
			mPayAccountGetBalanceTask = null;
		}
	}

	/**
	 * 获取订单列表 异步任务
	 */
	private class TradeListTask extends AsyncTask<Void, Void, JsonRet<TradeListData>> {

		@Override
		protected JsonRet<TradeListData> doInBackground(Void... params) {
			JsonRet<TradeListData> ret = null;
			try {
				// mPageIndex is read when the request is sent; it only changes later, in
				// onPostExecute.
				ret = JsonApi.tradeList(DXYKApplication.sToken, mPageIndex, MainActivity.PAGE_SIZE);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<TradeListData> result) {
			super.onPostExecute(result);
			mTradeListTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						List<Order> orderList = result.getData().getOrderList();
						// Example: pages 1 and 2 return orders, so mPageIndex ends at 3. Page 3
						// returns none, so mPageIndex becomes -1 and later scrolls only show the
						// toast.
						if (orderList != null && !orderList.isEmpty()) {
							mMyOrderAdapter.addAll(orderList);
							mPageIndex++;
						} else {
							Toaster.showShort(mContext, R.string.end_of_list);
							mPageIndex = -1;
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
			mTradeListTask = null;
		}
	}

	/**
	 * 接单 异步任务；参数为订单在列表中的位置
	 */
	private class TradeAcceptTask extends AsyncTask<Integer, Void, JsonRet<TradeAcceptData>> {

		private int mPosition;

		@Override
		protected JsonRet<TradeAcceptData> doInBackground(Integer... params) {
			JsonRet<TradeAcceptData> ret = null;
			// Keeps the position so onPostExecute updates the same row that was tapped.
			mPosition = params[0];
			try {
				ret = JsonApi.tradeAccept(DXYKApplication.sToken, mMyOrderAdapter.getItem(mPosition).getId());
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<TradeAcceptData> result) {
			super.onPostExecute(result);
			mTradeAcceptTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						showOrder(mPosition, result.getData().getOrder());
						// 接单后余额增加
						getBalanceData();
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
			mTradeAcceptTask = null;
		}
	}

	/**
	 * 拒绝订单 异步任务；参数为订单在列表中的位置
	 */
	private class TradeSellerRejectTask extends AsyncTask<Integer, Void, JsonRet<TradeSellerRejectData>> {

		private int mPosition;

		@Override
		protected JsonRet<TradeSellerRejectData> doInBackground(Integer... params) {
			JsonRet<TradeSellerRejectData> ret = null;
			mPosition = params[0];
			try {
				ret = JsonApi.tradeSellerReject(DXYKApplication.sToken, mMyOrderAdapter.getItem(mPosition).getId());
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<TradeSellerRejectData> result) {
			super.onPostExecute(result);
			mTradeSellerRejectTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// Rejecting only refreshes the row; the balance is not reloaded.
						showOrder(mPosition, result.getData().getOrder());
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
			mTradeSellerRejectTask = null;
		}
	}

	/**
	 * 检测是否已设置支付账号 异步任务；未设置时先去绑定
	 */
	private class PayAccountIsSetTask extends AsyncTask<Void, Void, JsonRet<PayAccountIsSetData>> {

		@Override
		protected JsonRet<PayAccountIsSetData> doInBackground(Void... params) {
			JsonRet<PayAccountIsSetData> ret = null;
			try {
				ret = JsonApi.payAccountIsSet(DXYKApplication.sToken);
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<PayAccountIsSetData> result) {
			super.onPostExecute(result);
			mPayAccountIsSetTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// With an account bound, the amount dialog opens. Otherwise the binding
						// screen is opened for a result, with this activity's simple class name as
						// an extra.
						if (result.getData().isSetPayAccount()) {
							new ApplyCashDialogFragment().show(getSupportFragmentManager(), "apply_cash");
						} else {
							Intent intent = new Intent(mContext, WithdrawalSettingActivity.class);
							intent.putExtra("com.daxia.app.extra.FROM_ACTIVITY", MyActivity.class.getSimpleName());
							startActivityForResult(intent, REQUEST_WITHDRAWAL_SETTING);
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
			mPayAccountIsSetTask = null;
		}
	}

	/**
	 * 申请提现 异步任务
	 */
	private class PayAccountApplyCashTask extends AsyncTask<Void, Void, JsonRet<PayAccountApplyCashData>> {

		@Override
		protected JsonRet<PayAccountApplyCashData> doInBackground(Void... params) {
			JsonRet<PayAccountApplyCashData> ret = null;
			try {
				// The password is sent through MD5.encrypt rather than as typed.
				ret = JsonApi.payAccountApplyCash(DXYKApplication.sToken, mMoney, MD5.encrypt(mPassword));
			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(JsonRet<PayAccountApplyCashData> result) {
			super.onPostExecute(result);
			mPayAccountApplyCashTask = null;
			if (result != null) {
				if (result.getCode() == 0) {
					if (result.getData() != null) {
						// The reply carries the updated account, so the shown balance reflects the
						// withdrawal.
						showBalance(result.getData().getAccount());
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
			mPayAccountApplyCashTask = null;
		}
	}
}
