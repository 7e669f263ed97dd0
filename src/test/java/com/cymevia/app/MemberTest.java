/*
 * Drives the account screens through Robolectric against AppTestRunner.SERVER. The screens are
 * login, register, reset and change password, and logout in settings. Tests type into fields by id
 * and click buttons. They then check toasts, the next started activity, stored Prefs and the
 * server's own answers read through JsonApi with DXYKApplication.sToken. next() waits for an
 * activity the app starts after a network reply. code() waits for the SMS code the server
 * recorded. login() calls the API directly and returns only the result code. Most tests create
 * their account with TestUtil.registerAndLogin.
 */
package com.cymevia.app;

import static com.cymevia.app.TestUtil.registerAndLogin;
import static com.cymevia.app.TestUtil.settle;
import static com.cymevia.app.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.cymevia.app.json.JsonApi;
import com.cymevia.app.prefs.Prefs;
import com.cymevia.app.ui.MainActivity;
import com.cymevia.app.ui.member.LoginActivity;
import com.cymevia.app.ui.member.RegisterActivity;
import com.cymevia.app.ui.member.ResetPasswordActivity;
import com.cymevia.app.ui.settings.ChangePasswordActivity;
import com.cymevia.app.ui.settings.SettingsActivity;
import com.cymevia.app.utils.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class MemberTest {

	/**
	 * Application context shared by Prefs checks and registerAndLogin.
	 */
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		TestUtil.freshStart(mContext);
	}

	@Test
	public void loginWithAnEmptyFieldSendsNothing() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(a, R.id.et_username, "13900000000");
		click(a, R.id.btn_login);
		set(a, R.id.et_username, "");
		set(a, R.id.et_password, "secret1");
		click(a, R.id.btn_login);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void loginShowsServerMessageThenLogsIn() throws Exception {
		String mobile = registerAndLogin(mContext, "Login1", "secret1");
		// Logs out on the server and clears the local flag, so the screen starts logged out while
		// the account still exists.
		JsonApi.logout(DXYKApplication.sToken);
		Prefs.saveHasLogin(mContext, false);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(a, R.id.et_username, mobile);
		set(a, R.id.et_password, "wrong1");
		click(a, R.id.btn_login);
		// The wrong password gets the server's message as a toast, and the login flag stays false.
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(Prefs.loadHasLogin(mContext));
		set(a, R.id.et_password, "secret1");
		click(a, R.id.btn_login);
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(Prefs.loadHasLogin(mContext));
		assertEquals(mobile, Prefs.loadUserName(mContext));
		// Code 0 means the token stored by the successful login is accepted by the server.
		assertEquals(0, (int) JsonApi.userDetail(DXYKApplication.sToken).getCode());
	}

	@Test
	public void registerNeedsNicknameThenLogsIn() throws Exception {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.btn_register);
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, next(l)).setup().get();
		String mobile = TestUtil.newMobile();
		set(a, R.id.et_mobile, mobile);
		click(a, R.id.btn_get_mobile_code);
		set(a, R.id.et_mobile_code, code(mobile, 1));
		set(a, R.id.et_password, "secret1");
		set(a, R.id.et_repassword, "secret1");
		click(a, R.id.btn_register);
		// settle() lets pending work run before reading the toast; without a nickname no account
		// is made, which checkMobile confirms.
		settle();
		assertEquals(a.getString(R.string.error_nickname_required), ShadowToast.getTextOfLatestToast());
		assertFalse(JsonApi.checkMobile(DXYKApplication.sToken, mobile).getData().isRegist());
		set(a, R.id.et_nickname, "Hero1");
		click(a, R.id.btn_register);
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(Prefs.loadHasLogin(mContext));
		assertEquals("Hero1", JsonApi.userDetail(DXYKApplication.sToken).getData().getUser().getNickname());
	}

	@Test
	public void resetPasswordThenLoginWithNewOne() throws Exception {
		String mobile = registerAndLogin(mContext, "Reset1", "secret1");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.tv_forget_password);
		ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class, next(l)).setup().get();
		set(a, R.id.et_mobile, mobile);
		click(a, R.id.btn_get_mobile_code);
		String code = code(mobile, 2);
		set(a, R.id.et_mobile_code, "9" + code);
		set(a, R.id.et_new_password, "secret2");
		click(a, R.id.btn_reset_password);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		set(a, R.id.et_mobile_code, code);
		click(a, R.id.btn_reset_password);
		waitUntil(a::isFinishing);
		// 0 means the server took the new password.
		assertEquals(0, login(mobile, "secret2"));
	}

	@Test
	public void changePasswordReplacesOldOne() throws Exception {
		String mobile = registerAndLogin(mContext, "Change1", "secret1");
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(s, R.id.tv_change_password);
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, next(s)).setup().get();
		set(a, R.id.et_mobile, mobile);
		click(a, R.id.btn_get_mobile_code);
		set(a, R.id.et_mobile_code, code(mobile, 2));
		set(a, R.id.et_old_password, "secret1");
		set(a, R.id.et_new_password, "secret2");
		click(a, R.id.btn_change_password);
		waitUntil(a::isFinishing);
		// The old password now gets code 1 and the new one code 0.
		assertEquals(1, login(mobile, "secret1"));
		assertEquals(0, login(mobile, "secret2"));
	}

	@Test
	public void mobileRuleTakesFourteenAndSeventeenButNoBar() throws Exception {
		// Built without an intent; the mobile rule is checked before any request is sent.
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		set(a, R.id.et_mobile, "1|000000000");
		click(a, R.id.btn_get_mobile_code);
		assertEquals(a.getString(R.string.error_invalid_mobile), ShadowToast.getTextOfLatestToast());
		for (String mobile : new String[] {"14700000000", "17700000000"}) {
			set(a, R.id.et_mobile, mobile);
			click(a, R.id.btn_get_mobile_code);
			assertNotNull(code(mobile, 2));
		}
	}

	@Test
	public void pausedAndResumedScreensKeepOneMusicPlayer() {
		List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer made while each screen runs through its lifecycle.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		for (Class<? extends Activity> screen : Arrays.asList(LoginActivity.class, RegisterActivity.class,
				ResetPasswordActivity.class)) {
			players.clear();
			// The extra pause and resume must not make a second player, and destroy must leave the
			// only one in the END state.
			Robolectric.buildActivity(screen).setup().pause().resume().pause().stop().destroy();
			assertEquals(screen.getSimpleName(), 1, players.size());
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		}
	}

	@Test
	public void logoutReturnsToLogin() throws Exception {
		registerAndLogin(mContext, "Logout1", "secret1");
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(s, R.id.btn_logout);
		assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());
		assertFalse(Prefs.loadHasLogin(mContext));
		// Code 2 after logout shows the old token is no longer accepted.
		assertEquals(2, (int) JsonApi.userDetail(DXYKApplication.sToken).getCode());
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Waits because the app may start the next screen only after a network reply.
	 */
	private static Intent next(Activity a) throws Exception {
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static int login(String user, String password) throws Exception {
		// Hashes the password with MD5 before sending, as the screens do; the last argument is
		// passed as is and only the code is returned.
		return JsonApi.login(DXYKApplication.sToken, user, MD5.encrypt(password), 4).getCode();
	}

	/** The code the server sent by SMS, once the app's request for it has finished. */
	private static String code(String mobile, int type) throws Exception {
		// The code can be seen here as soon as the server records it; settle() then lets the app's
		// pending work run before the test uses it.
		waitUntil(() -> AppTestRunner.SERVER.smsCode(mobile, type) != null);
		settle();
		return AppTestRunner.SERVER.smsCode(mobile, type);
	}
}
