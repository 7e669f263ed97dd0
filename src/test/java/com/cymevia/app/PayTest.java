/*
 * Tests withdrawal account binding, the seller's order list and withdrawals against the test
 * server. setUp registers a fresh seller. mToken is used for direct JsonApi calls that set up or
 * check server state. Screens are driven through Robolectric. Their network results arrive later,
 * so checks wait on toasts, shown dialogs, list counts and balance text. bind() and cash() fill in
 * and confirm the dialogs the screens show.
 */
package com.cymevia.app;

import static com.cymevia.app.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevia.app.json.JsonApi;
import com.cymevia.app.pojo.pay.PayAccount;
import com.cymevia.app.ui.MainActivity;
import com.cymevia.app.ui.member.LoginActivity;
import com.cymevia.app.ui.member.MyActivity;
import com.cymevia.app.ui.settings.SettingsActivity;
import com.cymevia.app.ui.settings.WithdrawalSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

@RunWith(AppTestRunner.class)
public class PayTest {

	/**
	 * Login password of the seller; bind() and cash() type it to confirm.
	 */
	private static final String PW = "secret1";
	private Context mContext;
	private String mToken;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		TestUtil.freshStart(mContext);
		// The mobile suffix keeps the nickname unique, and my() waits for its fixed prefix.
		TestUtil.registerAndLogin(mContext, "卖家" + TestUtil.newMobile(), PW);
		mToken = DXYKApplication.sToken;
	}

	// job 8: banks listed, empty/wrong password refused, bind, bound account shown on reopening; back icon closes settings
	@Test
	public void withdrawalSettingBindsAndShowsAccount() throws Exception {
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.tv_withdraw_setting).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		WithdrawalSettingActivity w = open(intent);
		Spinner sp = w.findViewById(R.id.sp_bank);
		// Five banks load; selection 2 is the bank later read back from the server.
		assertEquals(5, sp.getCount());
		assertEquals("中国工商银行", sp.getItemAtPosition(0).toString());
		sp.setSelection(2);
		// The same form is sent three times: empty, wrong and right password, each waiting for its
		// own toast.
		bind(w, "");
		toast("请输入登录密码~！");
		bind(w, "wrong");
		toast("登录密码错误");
		bind(w, PW);
		toast("收款账户绑定成功");
		assertTrue(w.isFinishing());
		// Opened from settings, the screen finishes without setting RESULT_OK, unlike the withdraw
		// flow below.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(w).getResultCode());
		assertTrue(JsonApi.payAccountIsSet(mToken).getData().isSetPayAccount());
		PayAccount pa = JsonApi.payAccountGet(mToken).getData().getPayAccount();
		assertEquals("中国银行", pa.getBankName());
		assertEquals("6222000011112222", pa.getPayAccount());

		// The same intent builds a new screen that loads the bound account; the card field is
		// filled only after the server replies.
		WithdrawalSettingActivity again = open(intent);
		EditText card = again.findViewById(R.id.et_bank_card_no);
		waitUntil(() -> card.getText().length() > 0);
		assertEquals("6222000011112222", card.getText().toString());
		assertEquals("李四", text(again, R.id.et_account_holder_name));
		assertEquals("中国银行", ((Spinner) again.findViewById(R.id.sp_bank)).getSelectedItem().toString());
		// The toolbar navigation icon finishes settings.
		TestUtil.tapNavigation(settings);
		assertTrue(settings.isFinishing());
	}

	// job 9: the seller's orders listed; accept raises the balance, reject shows rejected
	@Test
	public void myOrdersAcceptAndReject() throws Exception {
		int skill = skill();
		// Two orders on the seller's skill; the list shows the later one first, so row 0 is the
		// 45.5 order and row 1 the 80 one.
		AppTestRunner.SERVER.placeOrder(skill, new BigDecimal("80"), "张三", "13800000001", "北京", "一小时", "快");
		AppTestRunner.SERVER.placeOrder(skill, new BigDecimal("45.5"), "王五", "13800000002", "上海", "两小时", "好");
		MyActivity my = my();
		ListView lv = my.findViewById(R.id.lv_my_order);
		waitUntil(() -> lv.getAdapter().getCount() == 2);
		// Amounts are shown with two decimals, so 45.5 reads 45.50.
		assertEquals("￥45.50 待接单", row(lv, 0, R.id.tv_money_and_status));
		assertEquals("张三", row(lv, 1, R.id.tv_buyer));
		balance(my, "0.00");
		// getView builds a fresh row for position 1, whose accept button acts on the 80 order.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_accept).performClick();
		waitUntil(() -> row(lv, 1, R.id.tv_money_and_status).equals("￥80.00 已接单"));
		// The balance goes from 0 to 80, the accepted order's amount.
		balance(my, "80.00");
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_reject).performClick();
		waitUntil(() -> row(lv, 0, R.id.tv_money_and_status).equals("￥45.50 已拒绝"));
		// Rejecting leaves the balance at 80.
		balance(my, "80.00");
	}

	// job 9: withdraw with no account goes through the bind screen, then amount + password; with an account it takes the amount off
	@Test
	public void withdrawThroughBindScreenThenWithAccount() throws Exception {
		// The order is accepted through the API, so the balance starts at 100 without using the
		// list.
		JsonApi.tradeAccept(mToken, AppTestRunner.SERVER.placeOrder(skill(), new BigDecimal("100"), "张三", "13800000001", "北京", "一小时", ""));
		MyActivity my = my();
		balance(my, "100.00");
		my.findViewById(R.id.btn_withdraw).performClick();
		waitUntil(() -> shadowOf(my).peekNextStartedActivity() != null);
		Intent intent = shadowOf(my).getNextStartedActivity();
		assertEquals(WithdrawalSettingActivity.class.getName(), intent.getComponent().getClassName());
		// The extra names the screen that asked; with it the bind screen finishes with RESULT_OK.
		assertEquals("MyActivity", intent.getStringExtra("com.daxia.app.extra.FROM_ACTIVITY"));
		WithdrawalSettingActivity w = open(intent);
		bind(w, PW);
		waitUntil(w::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		// Robolectric does not pass the result back by itself; delivering OK lets MyActivity go on
		// to show the withdraw dialog.
		shadowOf(my).receiveResult(intent, Activity.RESULT_OK, null);
		// An empty amount is refused, so the button is clicked again to get a new dialog.
		cash("", PW);
		toast("请输入提现金额~！");
		my.findViewById(R.id.btn_withdraw).performClick();
		cash("30", PW);
		// 100 minus 30 leaves 70, checked on screen and on the server; compareTo ignores scale, so
		// 70 equals 70.00.
		balance(my, "70.00");
		assertEquals(0, new BigDecimal("70").compareTo(JsonApi.payAccountGetBalance(mToken).getData().getAccount().getBalance()));
		// With an account bound, withdrawing does not open the bind screen again.
		assertEquals(null, shadowOf(my).getNextStartedActivity());
	}

	// issue 14: with the login expired on the server, MyActivity's several "not logged in" answers open one login screen
	@Test
	public void expiredLoginOnMyOpensOneLogin() throws Exception {
		// The server drops the token while the app still holds it.
		JsonApi.logout(mToken);
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		// settle() lets every failing request finish; exactly one login start may be queued, so a
		// second read gives null.
		TestUtil.settle();
		assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(my).getNextStartedActivity());
	}

	private int skill() throws Exception {
		// Creates a skill from a JSON body and returns its id for placeOrder.
		return JsonApi.skillNew(mToken, null, "{\"name\":\"修图\",\"price\":50,\"priceUnit\":\"次\",\"categoryId\":1}").getData().getSkill().getId();
	}

	private MyActivity my() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The bottom navigation tap on the main screen starts MyActivity.
		TestUtil.tapNavigation(main);
		MyActivity my = Robolectric.buildActivity(MyActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitUntil(() -> text(my, R.id.tv_nickname).startsWith("卖家"));
		return my;
	}

	private WithdrawalSettingActivity open(Intent intent) throws Exception {
		WithdrawalSettingActivity w = Robolectric.buildActivity(WithdrawalSettingActivity.class, intent).setup().get();
		// The bank spinner fills only after the bank list loads.
		waitUntil(() -> ((Spinner) w.findViewById(R.id.sp_bank)).getCount() > 0);
		return w;
	}

	private void bind(WithdrawalSettingActivity w, String pw) throws Exception {
		((EditText) w.findViewById(R.id.et_account_holder_name)).setText("李四");
		((EditText) w.findViewById(R.id.et_bank_card_no)).setText("6222000011112222");
		shadowOf(w).clickMenuItem(R.id.menu_complete);
		AlertDialog d = dialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(pw);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private void cash(String money, String pw) throws Exception {
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.et_money)).setText(money);
		((EditText) d.findViewById(R.id.et_password)).setText(pw);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private AlertDialog dialog() throws Exception {
		// isShowing keeps an already dismissed dialog from counting as the one to fill.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void toast(String s) throws Exception {
		waitUntil(() -> s.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void balance(Activity a, String s) throws Exception {
		// The balance label is a fixed prefix plus the amount with two decimals.
		waitUntil(() -> text(a, R.id.tv_balance).equals("余额：￥" + s));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view each call, so repeated calls inside waitUntil see the current
	 * adapter data.
	 */
	private static String row(ListView lv, int i, int id) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString();
	}
}
