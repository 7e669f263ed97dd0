package com.cymevia.app;

import static com.cymevia.app.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymevia.app.json.JsonApi;
import com.cymevia.app.pojo.skill.Skill;
import com.cymevia.app.prefs.Prefs;
import com.cymevia.app.ui.MainActivity;
import com.cymevia.app.ui.member.LoginActivity;
import com.cymevia.app.ui.skill.SkillDetailActivity;
import com.etsy.android.grid.StaggeredGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(AppTestRunner.class)
public class HomeTest {

	private static final String SKILL = "com.daxia.app.extra.SKILL";
	private Context mContext;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		TestUtil.freshStart(mContext);
	}

	private static String seller() throws Exception {
		String t = JsonApi.touch(null, 1).getData().getToken(), m = TestUtil.newMobile();
		JsonApi.getMobileCode(t, null, m, 1);
		JsonApi.register(t, "卖家", m, AppTestRunner.SERVER.smsCode(m, 1), "p");
		return t;
	}

	private static int skill(String token, String name, int category) throws Exception {
		return JsonApi.skillNew(token, null, "{\"name\":\"" + name + "\",\"price\":8,\"priceUnit\":\"次\",\"description\":\"讲"
				+ name + "\",\"categoryId\":" + category + ",\"type\":1}").getData().getSkill().getId();
	}

	private static boolean idle(Activity a) {
		return a.findViewById(R.id.loading_progress).getVisibility() == View.GONE;
	}

	private static MainActivity home() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> ((RadioGroup) a.findViewById(R.id.rg_skill_category)).getChildCount() > 1 && idle(a));
		return a;
	}

	private static StaggeredGridView grid(Activity a) {
		return a.findViewById(R.id.mcptr_skills_of_others);
	}

	private static String text(View v, int id) {
		return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
	}

	private static String cell(StaggeredGridView g, int i, int id) {
		return text(g.getAdapter().getView(i, null, g), id);
	}

	// job 1: token saved; "all" + server categories; the recommended skills
	@Test
	public void startGetsTokenAndShowsCategoriesAndSkills() throws Exception {
		assertEquals(DXYKApplication.sToken, Prefs.loadToken(mContext));
		skill(seller(), "推荐技能", 2);
		MainActivity a = home();
		RadioGroup group = a.findViewById(R.id.rg_skill_category);
		assertEquals(7, group.getChildCount());
		assertEquals("全部", text(group.getChildAt(0), 0));
		assertEquals("编程", text(group.getChildAt(2), 0));
		assertEquals("推荐技能", cell(grid(a), 0, R.id.tv_skill_name));
		assertEquals("￥8.00", cell(grid(a), 0, R.id.tv_skill_price));
	}

	// job 2: category filter (a tap while another category loads), next page on scrolling to the end, end_of_list, tap opens detail
	@Test
	public void homeFiltersPagesAndOpensDetail() throws Exception {
		String s = seller();
		for (int i = 0; i < 21; i++) {
			skill(s, "摄影" + i, 4);
		}
		skill(s, "编程X", 2);
		MainActivity a = home();
		StaggeredGridView g = grid(a);
		assertEquals("编程X", cell(g, 0, R.id.tv_skill_name));
		RadioGroup group = a.findViewById(R.id.rg_skill_category);
		group.getChildAt(2).performClick(); // its page is still loading when 摄影 is tapped
		group.getChildAt(4).performClick();
		waitUntil(() -> idle(a));
		assertEquals(20, g.getCount());
		assertEquals("摄影20", cell(g, 0, R.id.tv_skill_name));
		for (int n = 0; n < 50 && !"没有更多了".equals(ShadowToast.getTextOfLatestToast()); n++) {
			long t = SystemClock.uptimeMillis();
			int[] ys = {340, 300, 200, 100, 20, 20, 20};
			for (int i = 0; i < 7; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 6 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
				g.dispatchTouchEvent(MotionEvent.obtain(t, t += i < 5 ? 50 : 500, action, 100, ys[i], 0));
			}
			waitUntil(() -> idle(a));
		}
		assertEquals("摄影0", cell(g, 20, R.id.tv_skill_name));
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < g.getCount(); i++) {
			assertEquals(4, ((Skill) g.getAdapter().getItem(i)).getCategory().intValue());
		}
		g.performItemClick(null, 0, 0);
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(SkillDetailActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("MainActivity", in.getStringExtra("com.daxia.app.extra.FROM_ACTIVITY"));
		assertEquals("摄影20", ((Skill) in.getSerializableExtra(SKILL)).getName());
	}

	// job 15: the detail opened from home shows the loaded skill; share opens the platform panel
	@Test
	public void skillDetailShowsSkillAndSharePanel() throws Exception {
		skill(seller(), "详情技能", 3);
		MainActivity a = home();
		grid(a).performItemClick(null, 0, 0);
		Activity d = Robolectric.buildActivity(SkillDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitUntil(() -> text(d, R.id.tv_skill_name).equals("详情技能"));
		assertEquals("￥8.00/次", text(d, R.id.tv_skill_price));
		assertEquals("[翻译]", text(d, R.id.tv_skill_category));
		assertEquals("讲详情技能", text(d, R.id.tv_skill_description));
		shadowOf(d).clickMenuItem(R.id.menu_share);
		ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		assertEquals(5, items.getCount());
		assertEquals("QQ", items.getItem(0).toString());
		assertEquals("SINA", items.getItem(4).toString());
	}

	// job 17: a "not logged in" answer clears has_login and opens login; a refusal does neither
	@Test
	public void notLoggedInAnswerSendsToLogin() throws Exception {
		String t = seller();
		int id = skill(t, "已删技能", 1);
		MainActivity a = home();
		grid(a).performItemClick(null, 0, 0);
		JsonApi.skillDelete(t, id);
		Prefs.saveHasLogin(mContext, true);
		Activity d = Robolectric.buildActivity(SkillDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		waitUntil(() -> "技能不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(d).getNextStartedActivity());
		assertTrue(Prefs.loadHasLogin(mContext));
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> !Prefs.loadHasLogin(mContext));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// issue 9, 13: a logged-in user's avatar becomes the navigation icon (even after a GC mid-load); the screen keeps running
	@Test
	public void homeShowsAvatarAsIcon() throws Exception {
		TestUtil.registerAndLogin(mContext, "头像", "123456");
		File f = new File(mContext.getCacheDir(), "a.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		JsonApi.avatarSet(DXYKApplication.sToken, Collections.singletonList(f));
		ImageLoader.getInstance().pause();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		try {
			TestUtil.settle();
			System.gc();
		} finally {
			ImageLoader.getInstance().resume();
		}
		Toolbar bar = a.findViewById(R.id.action_bar);
		waitUntil(() -> bar.getNavigationIcon() instanceof BitmapDrawable && ((BitmapDrawable) bar.getNavigationIcon()).getBitmap().getWidth() == 37);
		assertFalse(a.isFinishing());
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}
}
