/*
 * Tests the profile screen and the screens it opens: introduction, mobile visibility, region and
 * avatars. It also tests the shipped region data. setUp logs in a fresh user, clears the static
 * avatar list by reflection and opens the profile from settings. It then waits until the profile
 * shows the mobile and has loaded avatars. open() clicks a view, keeps the started intent in
 * mRequest and builds the target screen. giveBack() waits for that screen to finish and delivers
 * its result to mProfile with the same request. So each open of a set screen is followed by its
 * giveBack before the next open.
 */
package com.cymevia.app;

import static com.cymevia.app.TestUtil.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymevia.app.dao.impl.AddressDaoImpl;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.pojo.address.City;
import com.cymevia.app.pojo.address.District;
import com.cymevia.app.pojo.address.Province;
import com.cymevia.app.pojo.member.User;
import com.cymevia.app.ui.personalinfo.*;
import com.cymevia.app.ui.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ProfileTest {

	private Context mContext;
	private String mMobile;
	private PersonalInfoActivity mProfile;
	/**
	 * Intent of the last screen started through open(); giveBack reuses it as the request the
	 * result answers.
	 */
	private Intent mRequest;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		TestUtil.freshStart(mContext);
		// nanoTime keeps the nickname different in each test.
		mMobile = TestUtil.registerAndLogin(mContext, "nick" + System.nanoTime(), "pw123456");
		// Nulling the static list makes the wait below pass only once the profile has loaded the
		// avatars again.
		Field f = PersonalInfoActivity.class.getDeclaredField("sAvatarDetailsList");
		f.setAccessible(true);
		f.set(null, null);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		mProfile = open(settings, R.id.tv_personal_info, PersonalInfoActivity.class);
		waitUntil(() -> text(mProfile, R.id.tv_mobile).contains(mMobile) && f.get(null) != null);
	}

	private <T extends Activity> T open(Activity from, int id, Class<T> c) {
		// Id 0 means the screen was already started another way, so only its intent is taken.
		if (id != 0) {
			from.findViewById(id).performClick();
		}
		mRequest = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(c, mRequest).setup().get();
	}

	private void giveBack(Activity set) throws Exception {
		waitUntil(set::isFinishing);
		shadowOf(mProfile).receiveResult(mRequest, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static User user() throws Exception {
		return JsonApi.userDetail(DXYKApplication.sToken).getData().getUser();
	}

	private static List<String> avatars() throws Exception {
		return JsonApi.avatarDetails(DXYKApplication.sToken).getData().getAvatars();
	}

	@Test
	public void setScreenResultsShownAndSaved() throws Exception {
		assertEquals("手机号：" + mMobile + "（不公开）", text(mProfile, R.id.tv_mobile));
		Activity set = open(mProfile, R.id.tv_introduce, PersonalInfoIntroduceSetActivity.class);
		((EditText) set.findViewById(R.id.et_introduce)).setText("  会画画 ");
		shadowOf(set).clickMenuItem(R.id.menu_complete);
		giveBack(set);
		set = open(mProfile, R.id.tv_mobile, PersonalInfoMobileSetActivity.class);
		// Toggling the box and pressing back still returns a result that makes the mobile public,
		// as the later text and the visible value 1 show.
		set.findViewById(R.id.cb_keep_mobile_secret).performClick();
		set.onBackPressed();
		giveBack(set);
		set = open(mProfile, R.id.tv_address, PersonalInfoAddressSetActivity.class);
		Spinner district = set.findViewById(R.id.sp_district);
		// Waits until the cascade has filled the district; the first entries give the region codes
		// 320000, 320100 and 320102.
		waitUntil(() -> district.getSelectedItem() instanceof District);
		shadowOf(set).clickMenuItem(R.id.menu_complete);
		giveBack(set);
		assertEquals("简介：会画画", text(mProfile, R.id.tv_introduce));
		assertEquals("手机号：" + mMobile + "（公开）", text(mProfile, R.id.tv_mobile));
		assertEquals("地区：江苏省南京市玄武区", text(mProfile, R.id.tv_address));
		set = open(mProfile, R.id.tv_mobile, PersonalInfoMobileSetActivity.class);
		assertTrue(((CheckBox) set.findViewById(R.id.cb_keep_mobile_secret)).isChecked());
		// The server save is asynchronous, so the test waits for the district code before reading
		// the rest.
		waitUntil(() -> Integer.valueOf(320102).equals(user().getDistrictCode()));
		User u = user();
		assertEquals("会画画", u.getIntroduce());
		assertEquals(1, (int) u.getVisible());
		assertEquals(320000, (int) u.getProvinceCode());
		assertEquals(320100, (int) u.getCityCode());
	}

	// issue 14: a region set earlier is shown on reopening; a cleared introduction stays cleared
	@Test
	public void reopenedProfileShowsSavedRegionAndClearedIntroduction() throws Exception {
		Activity set = open(mProfile, R.id.tv_address, PersonalInfoAddressSetActivity.class);
		Spinner province = set.findViewById(R.id.sp_province), city = set.findViewById(R.id.sp_city),
				district = set.findViewById(R.id.sp_district);
		waitUntil(() -> district.getSelectedItem() instanceof District);
		// Province 1 loads its first city's districts; city 1 then gives the second city's
		// districts.
		province.setSelection(1);
		waitUntil(() -> "[上城区, 拱墅区, 西湖区, 滨江区]".equals(items(district)));
		city.setSelection(1);
		waitUntil(() -> "[海曙区, 江北区, 北仑区]".equals(items(district)));
		shadowOf(set).clickMenuItem(R.id.menu_complete);
		giveBack(set);
		// Whitespace only is trimmed to empty and saved, so reopening shows an empty introduction
		// rather than the earlier text.
		for (String introduce : new String[] {"会画画", "   "}) {
			set = open(mProfile, R.id.tv_introduce, PersonalInfoIntroduceSetActivity.class);
			((EditText) set.findViewById(R.id.et_introduce)).setText(introduce);
			shadowOf(set).clickMenuItem(R.id.menu_complete);
			giveBack(set);
		}
		// Built without an intent, this new profile must read region and introduction back from
		// the server.
		Activity again = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		waitUntil(() -> text(again, R.id.tv_address).equals("地区：浙江省宁波市海曙区"));
		assertEquals("简介：", text(again, R.id.tv_introduce));
	}

	@Test
	public void addressCascadeFromShippedData() throws Exception {
		Activity set = Robolectric.buildActivity(PersonalInfoAddressSetActivity.class,
				new Intent(mContext, PersonalInfoAddressSetActivity.class)).setup().get();
		Spinner province = set.findViewById(R.id.sp_province), city = set.findViewById(R.id.sp_city),
				district = set.findViewById(R.id.sp_district);
		waitUntil(() -> district.getSelectedItem() instanceof District);
		// The shipped region data lists these three provinces; the first province and city are
		// selected by default.
		assertEquals("[江苏省, 浙江省, 广东省]", items(province));
		assertEquals("[南京市, 无锡市, 苏州市]", items(city));
		assertEquals("[玄武区, 秦淮区, 建邺区, 鼓楼区]", items(district));
		province.setSelection(1);
		waitUntil(() -> "[上城区, 拱墅区, 西湖区, 滨江区]".equals(items(district)));
		assertEquals("[杭州市, 宁波市, 温州市]", items(city));
		shadowOf(set).clickMenuItem(R.id.menu_complete);
		Intent r = shadowOf(set).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		// The result carries serializable Province, City and District objects; their region codes
		// follow the selection.
		assertEquals(330000, (int) ((Province) r.getSerializableExtra("com.daxia.app.extra.PROVINCE")).getRegionCode());
		assertEquals(330100, (int) ((City) r.getSerializableExtra("com.daxia.app.extra.CITY")).getRegionCode());
		assertEquals(330102, (int) ((District) r.getSerializableExtra("com.daxia.app.extra.DISTRICT")).getRegionCode());
	}

	/**
	 * Joins the spinner items in List.toString form so a whole cascade level can be compared as
	 * one string.
	 */
	private static String items(Spinner s) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < s.getCount(); i++) {
			l.add(s.getItemAtPosition(i).toString());
		}
		return l.toString();
	}

	@Test
	public void nullKeyGivesNull() throws Exception {
		AddressDaoImpl dao = new AddressDaoImpl(mContext);
		// A null parent key gives null, not an empty list.
		assertNull(dao.queryCitiesByParentKey(null));
		assertNull(dao.queryDistrictsByParentKey(null));
	}

	@Test
	public void avatarUploadAndReorder() throws Exception {
		ArrayList<String> files = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// A real 8 by 8 JPEG is written so the upload has decodable image data.
			File f = new File(mContext.getCacheDir(), "a" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			files.add(f.getPath());
		}
		// Sends the picked file list as the chooser would; the profile then starts the avatar
		// screen itself, hence open() with id 0.
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("lNc_imageSelectedAction").putStringArrayListExtra("list", files));
		waitUntil(() -> shadowOf(mProfile).peekNextStartedActivity() != null);
		Activity set = open(mProfile, 0, PersonalInfoAvatarSetActivity.class);
		// Two pictures give two pages, starting at the first.
		assertEquals("1/2", text(set, R.id.tv_pagination));
		set.onBackPressed();
		giveBack(set);
		LinearLayout shown = mProfile.findViewById(R.id.ll_avatar_details);
		waitUntil(() -> shown.getChildCount() == 2);
		List<String> up = avatars();
		assertEquals(2, up.size());
		// The first uploaded avatar becomes the current one.
		assertEquals(up.get(0), JsonApi.avatarGet(DXYKApplication.sToken).getData().getAvatar());
		set = open(mProfile, R.id.ll_avatar_details, PersonalInfoAvatarSetActivity.class);
		((ViewPager) set.findViewById(R.id.pager)).setCurrentItem(1);
		set.findViewById(R.id.btn_avatar_set).performClick();
		set.onBackPressed();
		waitUntil(set::isFinishing);
		assertEquals(up.get(1), shadowOf(set).getResultIntent().getStringExtra("com.daxia.app.extra.AVATAR"));
		// The server order is now swapped, and the second picture is the current avatar.
		assertEquals(Arrays.asList(up.get(1), up.get(0)), avatars());
		assertEquals(up.get(1), JsonApi.avatarGet(DXYKApplication.sToken).getData().getAvatar());
	}
}
