package com.cymevia.app;

import static com.cymevia.app.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.RadioGroup;
import android.widget.RadioButton;

import com.cymevia.app.prefs.Prefs;
import com.cymevia.app.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HomeTest {

	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		TestUtil.freshStart(mContext);
	}

	@Test
	public void startGetsTokenAndShowsCategories() throws Exception {
		assertEquals(DXYKApplication.sToken, Prefs.loadToken(mContext));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup group = activity.findViewById(R.id.rg_skill_category);
		waitUntil(() -> group.getChildCount() > 1);
		assertEquals("全部", ((RadioButton) group.getChildAt(0)).getText().toString());
		assertEquals("其他", ((RadioButton) group.getChildAt(group.getChildCount() - 1)).getText().toString());
	}
}
