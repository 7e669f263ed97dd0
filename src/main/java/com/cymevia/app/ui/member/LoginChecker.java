/*
 * Process-wide singleton that reacts to a server reply with code 2 while the user is still marked
 * as logged in. It clears the stored flag and opens LoginActivity. Because the flag is cleared
 * first, later replies in the same burst fail the loadHasLogin check and open nothing more.
 */
package com.cymevia.app.ui.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cymevia.app.json.JsonRet;
import com.cymevia.app.prefs.Prefs;

/**
 * 登录检查：服务器返回“未登录”时，若仍记为已登录，清除登录标志并打开登录界面（同时的多个返回只打开一次）
 */
public class LoginChecker {

	/**
	 * 服务器的“未登录”返回码
	 */
	public static final int CODE_NOT_LOGIN = 2;

	private static LoginChecker sInstance = new LoginChecker();

	private LoginChecker() {
	}

	public static LoginChecker getInstance() {
		return sInstance;
	}

	/**
	 * 其他返回码不做任何处理
	 */
	public void checkLogin(Context context, JsonRet<?> ret) {
		if (ret == null || ret.getCode() == null || ret.getCode() != CODE_NOT_LOGIN
				|| !Prefs.loadHasLogin(context)) {
			return;
		}
		Prefs.saveHasLogin(context, false);
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

}
