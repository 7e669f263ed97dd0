/*
 * Checks the app's JSON calls and HTTP layer against the test server under Robolectric: password
 * checks, shelf paging, picking the other category, how HttpRequest sends values, and how payTime
 * crosses JSON. setUp starts each test from a fresh token, logs it in as a new user and keeps it
 * in mToken for every call below.
 */
package com.cymevia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cymevia.app.http.HttpRequest;
import com.cymevia.app.json.JsonApi;
import com.cymevia.app.json.JsonRet;
import com.cymevia.app.pojo.member.User;
import com.cymevia.app.pojo.order.Order;
import com.cymevia.app.pojo.skill.Skill;
import com.cymevia.app.utils.MD5;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AppTestRunner.class)
public class RulesTest {

	private Context mContext;
	private String mToken;

	@Before
	public void setUp() throws Exception {
		mContext = RuntimeEnvironment.getApplication();
		TestUtil.freshStart(mContext);
		TestUtil.registerAndLogin(mContext, "规则", "pw1");
		mToken = DXYKApplication.sToken;
	}

	private int newSkill() throws Exception {
		String form = "{\"name\":\"s\",\"price\":10,\"priceUnit\":\"次\",\"categoryId\":1,\"type\":1}";
		return JsonApi.skillNew(mToken, null, form).getData().getSkill().getId();
	}

	private int firstOnShelf(int page) throws Exception {
		// A page size of 1 makes page n return the n-th skill of the shelf listing.
		return JsonApi.skillIndex(mToken, page, 1).getData().getSkillList().get(0).getId();
	}

	private User send(HttpRequest.Method method, NameValuePair... pairs) throws Exception {
		List<NameValuePair> params = new ArrayList<>(Arrays.asList(pairs));
		params.add(0, new BasicNameValuePair("token", mToken));
		// Only the update's side effect matters, so the response stream is closed unread and the
		// user is read back afterwards.
		HttpRequest.getStream(AppTestRunner.SERVER.getUri() + JsonApi.ActionUrl.USER_UPDATE, params, method).close();
		if (method == HttpRequest.Method.POST) {
			// This holds only if getStream removes empty and null values from the very list it is
			// given. The one POST call below passes four entries (token, "", null and "post"), and
			// two must remain.
			assertEquals(2, params.size());
		}
		return JsonApi.userDetail(mToken).getData().getUser();
	}

	@Test
	public void callsNoScreenMakes() throws Exception {
		assertEquals(0, (int) JsonApi.checkPassword(mToken, MD5.encrypt("pw1")).getCode());
		JsonRet<?> wrong = JsonApi.checkPassword(mToken, MD5.encrypt("pw2"));
		assertEquals(1, (int) wrong.getCode());
		assertEquals("密码错误", wrong.getMsg());

		// Trace: a, b and c are created in that order, and skillUp(b, 1) takes b off the shelf.
		// Page 1 then holds c and page 2 holds a, so the listing puts the newest first and leaves
		// out skills that are off the shelf.
		int a = newSkill(), b = newSkill(), c = newSkill();
		JsonApi.skillUp(mToken, b, 1);
		assertEquals(c, firstOnShelf(1));
		assertEquals(a, firstOnShelf(2));

		assertEquals(0, (int) JsonApi.skillCategoryPick(mToken, a, 6, "手工").getCode());
		Skill skill = JsonApi.skillDetail(mToken, a).getData().getSkill();
		assertEquals("其他", skill.getCategoryName());
		assertEquals("手工", skill.getOtherCategoryName());
	}

	@Test
	public void httpRequestEncodesGetValuesAndDropsNullGetAndEmptyPostValues() throws Exception {
		// A null GET value is not sent at all, so the nickname stays null.
		User user = send(HttpRequest.Method.GET, new BasicNameValuePair("nickname", null),
				new BasicNameValuePair("introduce", "get"));
		assertNull(user.getNickname());
		assertEquals("get", user.getIntroduce());
		// The values come back unchanged, so GET values are URL-encoded. Unencoded, "&c=d" would
		// arrive as a separate parameter.
		assertEquals("a b&c=d 你好", send(HttpRequest.Method.GET, new BasicNameValuePair("introduce", "a b&c=d 你好")).getIntroduce());
		user = send(HttpRequest.Method.POST, new BasicNameValuePair("nickname", ""),
				new BasicNameValuePair("qq", null), new BasicNameValuePair("introduce", "post"));
		assertNull(user.getNickname());
		assertEquals("post", user.getIntroduce());
	}

	@Test
	public void payTimeRoundTripsAsEpochMillis() throws Exception {
		// The server must stamp payTime when the order is placed, so the time has to fall between
		// these two clock reads.
		long before = System.currentTimeMillis();
		AppTestRunner.SERVER.placeOrder(newSkill(), BigDecimal.TEN, "买家", "13000000000", "地址", "套餐", null);
		long after = System.currentTimeMillis();
		Order order = JsonApi.tradeList(mToken, 1, 20).getData().getOrderList().get(0);
		long time = order.getPayTime().getTime();
		assertTrue(before <= time && time <= after);
		// JsonApi's private static Gson is read by reflection so the round trip uses the app's own
		// date handling.
		Field field = JsonApi.class.getDeclaredField("sGson");
		field.setAccessible(true);
		Gson gson = (Gson) field.get(null);
		JsonElement json = gson.toJsonTree(order);
		// payTime serializes as a plain number of epoch milliseconds, and parsing it back gives an
		// equal Date.
		assertEquals(time, json.getAsJsonObject().get("payTime").getAsLong());
		assertEquals(order.getPayTime(), gson.fromJson(json, Order.class).getPayTime());
	}
}
