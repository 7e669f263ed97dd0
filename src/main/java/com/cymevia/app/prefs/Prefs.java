/*
 * Static helpers that read and write app settings in the default SharedPreferences: a first-launch
 * flag, a login flag, token, user name, password and a remember flag. Every call goes through
 * getDefPrefs, which caches the first instance it gets in a static field and reuses it afterwards.
 * Each save opens an editor, puts one value and commits; each load supplies its own default when
 * the key is absent.
 */
package com.cymevia.app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {

	/**
	 * Filled on the first getDefPrefs call. After that, the Context passed to any method is not
	 * used to look up preferences again.
	 */
	private static SharedPreferences mPrefs;

	public static final String PREF_KEY_IS_FIRST_IN = "is_first_in";
	
	public static final String PREF_KEY_HAS_LOGIN = "has_login";

	public static final String PREF_KEY_TOKEN = "token";

	public static final String PREF_KEY_USERNAME = "username";
	
	public static final String PREF_KEY_PASSWORD = "password";

	public static final String PREF_KEY_IS_REMEMBER = "is_remember";

	/**
	 * The private constructor keeps the class static-only, so it cannot be instantiated from
	 * outside.
	 */
	private Prefs() {
	}

	public static SharedPreferences getDefPrefs(Context context) {

		if (mPrefs == null) {
			mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}

		return mPrefs;
	}

	public static void saveIsFirstIn(Context context, boolean isFirstIn) {
		SharedPreferences prefs = getDefPrefs(context);
		// commit() writes before returning. Its boolean result is not checked here, and the same
		// holds for every other save method.
		prefs.edit().putBoolean(PREF_KEY_IS_FIRST_IN, isFirstIn).commit();
	}

	public static boolean loadIsFirstIn(Context context) {
		// Defaults to true, so a fresh install reports a first launch until saveIsFirstIn(context,
		// false) has been stored.
		return getDefPrefs(context).getBoolean(PREF_KEY_IS_FIRST_IN, true);
	}

	public static void saveToken(Context context, String token) {
		SharedPreferences prefs = getDefPrefs(context);
		prefs.edit().putString(PREF_KEY_TOKEN, token).commit();
	}

	public static String loadToken(Context context) {
		// Returns null when no token has been saved, whereas loadUserName and loadPassword fall
		// back to an empty string.
		return getDefPrefs(context).getString(PREF_KEY_TOKEN, null);
	}

	/**
	 * The value, named phone here, is stored under the username key and read back by loadUserName.
	 */
	public static void saveUserName(Context context, String phone) {
		SharedPreferences prefs = getDefPrefs(context);
		prefs.edit().putString(PREF_KEY_USERNAME, phone).commit();
	}

	public static String loadUserName(Context context) {
		return getDefPrefs(context).getString(PREF_KEY_USERNAME, "");
	}
	
	public static void savePassword(Context context, String password) {
		SharedPreferences prefs = getDefPrefs(context);
		prefs.edit().putString(PREF_KEY_PASSWORD, password).commit();
	}

	public static String loadPassword(Context context) {
		return getDefPrefs(context).getString(PREF_KEY_PASSWORD, "");
	}

	public static void saveIsRemember(Context context, boolean isRemember) {
		SharedPreferences prefs = getDefPrefs(context);
		prefs.edit().putBoolean(PREF_KEY_IS_REMEMBER, isRemember).commit();
	}

	public static boolean loadIsRemember(Context context) {
		// Defaults to false, as loadHasLogin does, so both flags stay off until they are
		// explicitly saved as true.
		return getDefPrefs(context).getBoolean(PREF_KEY_IS_REMEMBER, false);
	}
	
	public static void saveHasLogin(Context context, boolean hasLogin) {
		SharedPreferences prefs = getDefPrefs(context);
		prefs.edit().putBoolean(PREF_KEY_HAS_LOGIN, hasLogin).commit();
	}

	public static boolean loadHasLogin(Context context) {
		return getDefPrefs(context).getBoolean(PREF_KEY_HAS_LOGIN, false);
	}

}
