package com.cymevia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

import com.cymevia.app.json.JsonApi;
import com.cymevia.app.prefs.Prefs;
import com.cymevia.app.utils.MD5;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Shared test steps: waiting for the app's AsyncTasks, a fresh start, a registered user. */
public final class TestUtil {

	private static final AtomicInteger sMobiles = new AtomicInteger();

	private TestUtil() {
	}

	/** Runs the main looper (and its clock) until the condition holds, at most 10 s. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Prefs keeps the first test's preferences for the process, so the Application's own touch
	 * (already under way) used the last test's token: let it finish, point Prefs at this test's
	 * Application with nothing saved, and start the Application again for a fresh token.
	 */
	public static void freshStart(Context context) throws Exception {
		settle();
		Field prefs = Prefs.class.getDeclaredField("mPrefs");
		prefs.setAccessible(true);
		prefs.set(null, null);
		Prefs.getDefPrefs(context).edit().clear().commit();
		DXYKApplication.sToken = null;
		((DXYKApplication) context).onCreate();
		settle();
		if (DXYKApplication.sToken == null) {
			throw new AssertionError("no token");
		}
	}

	/** Waits until every AsyncTask executed so far (serially, as execute() does) has delivered its result. */
	public static void settle() throws Exception {
		boolean[] done = {false};
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		waitUntil(() -> done[0]);
	}

	/** Taps the action bar's navigation button (its home or back icon), as a user would. */
	public static void tapNavigation(Activity activity) {
		Toolbar bar = activity.findViewById(R.id.action_bar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof ImageButton) {
				bar.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no navigation button");
	}

	/** A new mobile number, unique in this run. */
	public static String newMobile() {
		return String.valueOf(13900000000L + sMobiles.incrementAndGet());
	}

	/**
	 * Registers a user on the server through the app's JsonApi with the app's token, which logs
	 * the token in, and marks the app as logged in, as RegisterActivity does. Returns the mobile.
	 */
	public static String registerAndLogin(Context context, String nickname, String password) throws Exception {
		String mobile = newMobile();
		JsonApi.getMobileCode(DXYKApplication.sToken, null, mobile, 1);
		JsonApi.register(DXYKApplication.sToken, nickname, mobile, AppTestRunner.SERVER.smsCode(mobile, 1), MD5.encrypt(password));
		Prefs.saveHasLogin(context, true);
		return mobile;
	}
}
