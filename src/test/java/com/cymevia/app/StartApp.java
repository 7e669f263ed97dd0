package com.cymevia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymevia.app.json.JsonApi;
import com.cymevia.app.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start here (not part of the default test run): `mvn test -Dtest=StartApp`.
 * The server stand-in holds the skills of another user (placed through its protocol, as that
 * user's own app would); then the manifest's LAUNCHER activity starts under the manifest's
 * Application, its background tasks finish, and the screen's texts are printed and drawn to
 * target/start.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String token = JsonApi.touch(null, 1).getData().getToken();
		String mobile = "13800000001";
		JsonApi.getMobileCode(token, null, mobile, 1);
		JsonApi.register(token, "老王", mobile, AppTestRunner.SERVER.smsCode(mobile, 1), MD5.encrypt("123456"));
		JsonApi.skillNew(token, null, "{\"name\":\"平面设计\",\"price\":80,\"priceUnit\":\"次\",\"categoryId\":1,\"type\":1}");
		JsonApi.skillNew(token, null, "{\"name\":\"英语家教\",\"price\":120,\"priceUnit\":\"小时\",\"categoryId\":5,\"type\":1}");

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
