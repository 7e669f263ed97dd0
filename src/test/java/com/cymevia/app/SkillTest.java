/*
 * Drives the skill screens under Robolectric against the test server: publishing a new skill,
 * editing one (shelf state, name, pictures, deletion), and the inventory adapter's rows in a bare
 * ListView. Each test checks what the screens show and what JsonApi then reads from the server.
 * The helpers act as the user: pic makes a file, choose delivers picked paths, type answers the
 * latest input dialog, and next takes the intent an activity started.
 */
package com.cymevia.app;

import static com.cymevia.app.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevia.app.json.JsonApi;
import com.cymevia.app.pojo.skill.Skill;
import com.cymevia.app.pojo.skill.SkillInventory;
import com.cymevia.app.pojo.skill.SkillNewForm;
import com.cymevia.app.ui.MainActivity;
import com.cymevia.app.ui.skill.SkillDetailActivity;
import com.cymevia.app.ui.skill.SkillEditActivity;
import com.cymevia.app.ui.skill.SkillInventoryAdapter;
import com.cymevia.app.ui.skill.SkillInventoryMoneyComparable;
import com.cymevia.app.ui.skill.SkillNewActivity;
import com.cymevia.app.ui.skill.SkillNewCompleteActivity;
import com.cymevia.app.ui.skill.SkillPicAdapter;
import com.cymevia.app.ui.skill.SkillsOfMineActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(AppTestRunner.class)
public class SkillTest {

	private Context mCtx;

	@Before
	public void setUp() throws Exception {
		mCtx = RuntimeEnvironment.getApplication();
		TestUtil.freshStart(mCtx);
		TestUtil.registerAndLogin(mCtx, "匠人", "secret1");
	}

	/**
	 * The three bytes are no real image; the tests only need a path the app will upload.
	 */
	private String pic(String name) throws Exception {
		File f = new File(mCtx.getCacheDir(), name);
		Files.write(f.toPath(), new byte[] {1, 2, 3});
		return f.getPath();
	}

	private void choose(String... paths) throws Exception {
		// LocalBroadcastManager only posts the broadcast to the main looper, so the single looper
		// pass in waitUntil is what delivers it.
		LocalBroadcastManager.getInstance(mCtx).sendBroadcast(new Intent("lNc_imageSelectedAction")
				.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList(paths))));
		waitUntil(() -> true);
	}

	private static Intent next(Activity a) {
		// getNextStartedActivity takes the intent off the queue, so each call returns the next
		// start.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void type(String text) throws Exception {
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !d.isShowing());
		// Without the reset, a later type call would find this closed dialog at once and write
		// into it.
		ShadowAlertDialog.reset();
	}

	private static Skill mine() throws Exception {
		return JsonApi.skillOfMine(DXYKApplication.sToken, 1, 20).getData().getSkillList().get(0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	// job 13: my skills -> new skill (checks, custom unit, other category, 2 pictures) -> complete -> list and server
	@Test
	public void newSkillPublishedAndListed() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportActionBar().getCustomView().performClick();
		// The controller is kept so the list can be paused and resumed later, which makes it fetch
		// the skills again.
		ActivityController<SkillsOfMineActivity> mc = Robolectric.buildActivity(SkillsOfMineActivity.class, next(main)).setup();
		SkillsOfMineActivity list = mc.get();
		shadowOf(list).clickMenuItem(R.id.menu_skill_new);
		SkillNewActivity a = Robolectric.buildActivity(SkillNewActivity.class, next(list)).setup().get();
		GridView cats = a.findViewById(R.id.gv_skill_category);
		// The categories load in the background, and the last cell tapped below exists only once
		// they have arrived.
		waitUntil(() -> cats.getAdapter().getCount() > 0);
		shadowOf(a).clickMenuItem(R.id.menu_next);
		// Next with nothing filled in is refused with a toast, and the screen stays open.
		assertEquals("请输入技能名称", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_skill_name)).setText("木工");
		((EditText) a.findViewById(R.id.et_price)).setText("50");
		Spinner unit = a.findViewById(R.id.sp_price_unit);
		// Index 3 opens the custom-unit dialog. After "件" is typed it is the selection and "自定义"
		// sits at index 4, so the typed unit went in ahead of it.
		unit.setSelection(3);
		type("件");
		assertEquals("件", unit.getSelectedItem());
		assertEquals("自定义", unit.getAdapter().getItem(4));
		int other = cats.getAdapter().getCount() - 1;
		cats.performItemClick(null, other, other);
		type("手工");
		choose(pic("a.jpg"), pic("b.jpg"));
		shadowOf(a).clickMenuItem(R.id.menu_next);
		// The screen finishes only after the upload, and it then starts the complete screen.
		waitUntil(a::isFinishing);
		Intent done = next(a);
		assertEquals(SkillNewCompleteActivity.class.getName(), done.getComponent().getClassName());
		Activity c = Robolectric.buildActivity(SkillNewCompleteActivity.class, done).setup().get();
		assertEquals("您的技能“木工”已发布成功~！", text(c.getWindow().getDecorView(), R.id.tv_skill_name));
		mc.pause().resume();
		ListView lv = list.findViewById(R.id.lv_skills_of_mine);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		// A skill in the other category is listed with its custom name in brackets before its own
		// name.
		assertEquals("[手工]木工", text(lv.getAdapter().getView(0, null, lv), R.id.tv_skill_name));
		Skill s = mine();
		assertEquals("件", s.getPriceUnit());
		assertEquals(2, s.getImages().size());
	}

	private SkillEditActivity edit(Intent i) throws Exception {
		SkillEditActivity e = Robolectric.buildActivity(SkillEditActivity.class, i).setup().get();
		// The up/down button being shown is taken as the sign that the skill has loaded.
		waitUntil(() -> e.findViewById(R.id.btn_up_or_down).isShown());
		return e;
	}

	private static void complete(SkillEditActivity e) throws Exception {
		shadowOf(e).clickMenuItem(R.id.menu_complete);
		waitUntil(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
	}

	// job 14: list -> detail's edit: off/on the shelf, name saved, picture added (mod), delete
	@Test
	public void editSkillShelfPictureAndDelete() throws Exception {
		SkillNewForm f = new SkillNewForm();
		f.setName("摄影");
		f.setPrice(new BigDecimal(9));
		// The skill is created straight through JsonApi with one picture, so s keeps its
		// server-side image list for the checks below.
		JsonApi.skillNew(DXYKApplication.sToken, Arrays.asList(new File(pic("s.jpg"))), new Gson().toJson(f));
		Skill s = mine();
		ActivityController<SkillsOfMineActivity> mc = Robolectric.buildActivity(SkillsOfMineActivity.class).setup();
		ListView lv = mc.get().findViewById(R.id.lv_skills_of_mine);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		lv.performItemClick(null, 0, 0);
		SkillDetailActivity d = Robolectric.buildActivity(SkillDetailActivity.class, next(mc.get())).setup().get();
		shadowOf(d).clickMenuItem(R.id.menu_edit);
		// This intent is kept and reused three times below, each time to open a new edit screen
		// for the same skill.
		Intent i = next(d);
		SkillEditActivity e = edit(i);
		Button up = e.findViewById(R.id.btn_up_or_down);
		// A new skill starts on the shelf, so the button offers "下架". As the two clicks show,
		// status 1 means off the shelf and 0 means on it.
		assertEquals("下架", up.getText().toString());
		up.performClick();
		waitUntil(() -> "上架".equals(up.getText().toString()));
		assertEquals(1, (int) mine().getStatus());
		up.performClick();
		waitUntil(() -> "下架".equals(up.getText().toString()));
		assertEquals(0, (int) mine().getStatus());
		EditText price = e.findViewById(R.id.et_price);
		String was = price.getText().toString();
		// A lone "." is refused with a toast and nothing is saved; the old price is put back
		// before saving.
		price.setText(".");
		shadowOf(e).clickMenuItem(R.id.menu_complete);
		assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
		price.setText(was);
		((EditText) e.findViewById(R.id.et_skill_name)).setText("人像摄影");
		complete(e);
		// Saving the edit also closes the detail screen behind it.
		assertTrue(d.isFinishing());
		assertEquals("人像摄影", mine().getName());

		e = edit(i);
		choose(pic("t.jpg"));
		complete(e);
		List<String> images = mine().getImages();
		assertEquals(2, images.size());
		// The added picture goes after the existing one, whose server URL stays the same.
		assertEquals(s.getImages().get(0), images.get(0));

		e = edit(i);
		GridView pics = e.findViewById(R.id.gv_skill_pic);
		waitUntil(() -> pics.getChildCount() == 3);
		// the first cell bound again from a recycled cell: tapping it removes the first picture
		pics.getAdapter().getView(0, pics.getChildAt(1), pics).findViewById(R.id.iv_skill_pic).performClick();
		assertEquals(images.subList(1, 2), ((SkillPicAdapter) pics.getAdapter()).getUriList());
		e.findViewById(R.id.btn_delete).performClick();
		waitUntil(e::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		assertEquals(1, (int) JsonApi.skillDetail(DXYKApplication.sToken, s.getId()).getCode());
		mc.pause().resume();
		waitUntil(() -> lv.getAdapter().getCount() == 0);
	}

	/**
	 * Rows 5 and 7 carry ids and the last two have none; only rows with an id count as updates or
	 * deletes below.
	 */
	private static SkillInventory row(Integer id, String time, int money) {
		SkillInventory r = new SkillInventory();
		r.setId(id);
		r.setOrderTime(time);
		r.setMoney(new BigDecimal(money));
		r.setCount(1);
		return r;
	}

	private static EditText et(ListView lv, int row, int id) {
		// Child index equals row index only because all rows fit on screen and none has scrolled
		// off.
		return lv.getChildAt(row).findViewById(id);
	}

	// job 19: inventory rows in a ListView: write-back, deletes, checkForm, sort by money
	@Test
	public void inventoryRowsEditDeleteCheckAndSort() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SkillInventory r0 = row(5, "周一", 30), r1 = row(7, "周二", 10), r2 = row(null, "周三", 20), r3 = row(null, "周四", 40);
		List<SkillInventory> rows = new ArrayList<>(Arrays.asList(r0, r1, r2, r3));
		SkillInventoryAdapter ad = new SkillInventoryAdapter(a, rows);
		ListView lv = new ListView(a);
		lv.setAdapter(ad);
		a.setContentView(lv);
		waitUntil(() -> lv.getChildCount() == 4);
		assertTrue(ad.checkForm());
		// Typing writes straight back into the row objects. r0 has an id, so its price change
		// marks it updated; r2 has none, so its new time leaves isUpdate false.
		et(lv, 0, R.id.et_price).setText("15");
		et(lv, 2, R.id.et_order_time).setText("周日");
		assertEquals(new BigDecimal(15), r0.getMoney());
		assertTrue(r0.isUpdate());
		assertEquals("周日", r2.getOrderTime());
		assertFalse(r2.isUpdate());
		et(lv, 1, R.id.et_count).setText("");
		assertFalse(ad.checkForm());
		et(lv, 2, R.id.et_price).setText("."); // numbers still being typed
		et(lv, 3, R.id.et_count).setText("-");
		// Text that is not yet a number leaves null in the row instead of raising an error.
		assertNull(r2.getMoney());
		assertNull(r3.getCount());

		// Trace: deleting row 1 removes r1 (id 7); row 1 is then r2, which goes too. Only 7 is
		// recorded in getDeletes, since r2 has no id.
		lv.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		waitUntil(() -> lv.getChildCount() == 3);
		lv.getChildAt(1).findViewById(R.id.btn_delete).performClick();
		waitUntil(() -> lv.getChildCount() == 2);
		assertEquals(Arrays.asList(r0, r3), rows);
		assertEquals(Collections.singleton(7), ad.getDeletes());

		// Row 1 is now r3. Clearing its price leaves its money null, and the sort puts it ahead of
		// r0's 15.
		et(lv, 1, R.id.et_price).setText("");
		Collections.sort(rows, new SkillInventoryMoneyComparable());
		ad.notifyDataSetChanged();
		waitUntil(() -> "周四".equals(et(lv, 0, R.id.et_order_time).getText().toString()));
		assertEquals(Arrays.asList(r3, r0), rows);
		// After rebinding, r0's row still shows the 15 written back earlier.
		assertEquals("15", et(lv, 1, R.id.et_price).getText().toString());
	}
}
