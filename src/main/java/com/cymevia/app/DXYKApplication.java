/*
 * At process start, initializes the shared image loader once, loads the saved token into the
 * static sToken, then starts TouchTask in the background, which may replace that token with one
 * from the server. Until TouchTask finishes, sToken holds whatever Prefs.loadToken returned.
 */
package com.cymevia.app;

import android.app.Application;
import android.os.AsyncTask;

import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.TouchData;
import com.cymevia.app.prefs.Prefs;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：初始化图片加载框架，并向服务器获取令牌
 */
public class DXYKApplication extends Application {

	/**
	 * 每个请求都携带的令牌；multipart 请求在令牌为 null 时会抛出异常
	 */
	public static String sToken;

	/**
	 * touch 请求的设备类型：1 表示 Android
	 */
	private static final Integer DEVICES_ANDROID = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		// 每次调用 ImageLoader 之前都必须先初始化
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		sToken = Prefs.loadToken(this);
		new TouchTask().execute();
	}

	/**
	 * 在后台线程向服务器报到，保存服务器返回的令牌
	 */
	private class TouchTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				JsonRet<TouchData> ret = JsonApi.touch(sToken, DEVICES_ANDROID);
				// The null check on getCode must come first: comparing an Integer with 0 unboxes
				// it, so a null code would throw. Only a code of 0 with a non-null token updates
				// both the field and the stored copy; any other reply, or an exception, keeps the
				// loaded token.
				if (ret != null && ret.getCode() != null && ret.getCode() == 0
						&& ret.getData() != null && ret.getData().getToken() != null) {
					sToken = ret.getData().getToken();
					Prefs.saveToken(DXYKApplication.this, sToken);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
