package com.cymevia.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可以在任何线程调用：提示总是在主线程显示
 */
public class Toaster {

	private Toaster() {
	}

	public static void showShort(Context context, int resId) {
		showShort(context, context.getString(resId));
	}

	public static void showShort(final Context context, final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
