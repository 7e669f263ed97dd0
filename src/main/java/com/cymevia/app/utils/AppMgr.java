package com.cymevia.app.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活的 Activity 栈；由 BaseActionBarActivity 在创建时加入、销毁时移出
 */
public class AppMgr {

	private static final List<Activity> sActivities = new ArrayList<Activity>();

	private AppMgr() {
	}

	public static void addActivity(Activity activity) {
		sActivities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		sActivities.remove(activity);
	}

	/**
	 * 结束除指定类之外的所有 Activity
	 */
	public static void killActivitiesExcept(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(sActivities)) {
			if (activity.getClass() != cls) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束指定类的所有 Activity
	 */
	public static void killActivities(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(sActivities)) {
			if (activity.getClass() == cls) {
				activity.finish();
			}
		}
	}

	public static void killAllActivities() {
		for (Activity activity : new ArrayList<Activity>(sActivities)) {
			activity.finish();
		}
	}

	/**
	 * 退出应用：结束所有 Activity（包括传入的这个）
	 */
	public static void exit(Activity activity) {
		killAllActivities();
		activity.finish();
	}

}
