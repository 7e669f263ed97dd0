package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own server (which can't be had), written from the app's calls alone
 * (JsonApi's 35 ActionUrl paths, their params and the data classes the app reads).
 * 应用服务器的替身：所有状态都在内存里（每个实例一份），每个回复都由之前的调用算出。
 * Replies are {"code":0,"msg":..,"data":{..}}; code 1 = a rule refused, code 2 = not logged in.
 * Uploaded files are served back at {@link #getUri()} + "files/&lt;name&gt;".
 * Run alone: java -cp &lt;classes&gt;:&lt;gson.jar&gt; stub.server.AppServer [port]
 */
public class AppServer {

	private static final Gson GSON = new Gson();
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("(?i)charset=([\\w-]+)");

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	private final Path mFileDir;
	private final Random mRandom = new Random();
	private final Map<String, Integer> mTokens = new HashMap<>(); // token -> 用户 id（null = 未登录）
	private final Map<String, String> mCodes = new HashMap<>(); // 手机号 + "/" + type -> 验证码
	private final List<User> mUsers = new ArrayList<>();
	private final List<Skill> mSkills = new ArrayList<>();
	private final List<Order> mOrders = new ArrayList<>();
	private final List<Named> mCategories = named("设计", "编程", "翻译", "摄影", "家教", "其他"); // "其他" 在最后
	private final List<Named> mBanks = named("中国工商银行", "中国农业银行", "中国银行", "中国建设银行", "招商银行");
	private int mSkillSeq, mOrderSeq, mFileSeq;

	private AppServer(int port) throws IOException {
		mFileDir = Files.createTempDirectory("cymevia-server");
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mExecutor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "AppServer");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** Starts a stand-in on 127.0.0.1; port 0 takes a free port. */
	public static AppServer start(int port) throws IOException {
		return new AppServer(port);
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT/", the value for System property "cymevia.server". */
	public String getUri() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
		File[] files = mFileDir.toFile().listFiles();
		for (File f : files == null ? new File[0] : files) {
			f.delete();
		}
		mFileDir.toFile().delete();
	}

	/** A buyer's paid order (status 2) for the skill, waiting for the skill's owner; returns its id. */
	public synchronized int placeOrder(int skillId, BigDecimal money, String buyer, String mobile, String address,
			String inventoryName, String comment) {
		Skill s = find(mSkills, skillId);
		if (s == null) {
			throw new IllegalArgumentException("no skill " + skillId);
		}
		Order o = new Order();
		o.id = ++mOrderSeq;
		o.sellerId = s.userId;
		o.image = s.image;
		o.money = money;
		o.status = 2;
		o.address = map("realname", buyer, "mobile", mobile, "address", address);
		o.inventoryName = inventoryName;
		o.comment = comment;
		o.payTime = System.currentTimeMillis();
		mOrders.add(o);
		return o.id;
	}

	/** The phone's SMS inbox: the last code sent to the mobile for the type (1 register, 2 password), or null. */
	public synchronized String smsCode(String mobile, int type) {
		return mCodes.get(mobile + "/" + type);
	}

	public static void main(String[] args) throws Exception {
		AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.getUri());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("files/")) {
				Path f = mFileDir.resolve(path.substring(6)).normalize();
				boolean found = f.startsWith(mFileDir) && Files.isRegularFile(f);
				send(ex, found ? 200 : 404, "image/jpeg", found ? Files.readAllBytes(f) : new byte[0]);
				return;
			}
			JsonObject ret = new JsonObject();
			try {
				Req r = parse(ex);
				Object data;
				synchronized (this) {
					data = route(path, r);
				}
				ret.addProperty("code", 0);
				ret.addProperty("msg", "成功");
				ret.add("data", GSON.toJsonTree(data));
			} catch (Refused e) {
				if (e.code < 0) {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
				ret.addProperty("code", e.code);
				ret.addProperty("msg", e.getMessage());
			} catch (RuntimeException e) {
				ret.addProperty("code", 1);
				ret.addProperty("msg", "参数错误");
			}
			send(ex, 200, "application/json;charset=UTF-8", ret.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private Object route(String path, Req r) {
		String token = r.s("token");
		switch (path) {
			case "mobile/user/touch.do":
				if (token == null || !mTokens.containsKey(token)) {
					token = UUID.randomUUID().toString().replace("-", "");
					mTokens.put(token, null);
				}
				return map("token", token);
			case "mobile/user/login.do": {
				String name = r.s("username");
				for (User u : mUsers) {
					if (name != null && (name.equals(u.mobile) || name.equals(u.nickname)) && u.password.equals(r.s("password"))) {
						bind(token, u.id);
						return map();
					}
				}
				throw refuse("用户名或密码错误");
			}
			case "mobile/user/regist.do": {
				String mobile = r.s("mobile");
				if (byMobile(mobile) != null) {
					throw refuse("该手机号已注册");
				}
				checkCode(mobile, "1", r.s("code"));
				User u = new User();
				u.id = mUsers.size() + 1;
				u.mobile = mobile;
				u.nickname = r.s("username");
				u.password = r.s("password");
				mUsers.add(u);
				bind(token, u.id);
				return map("success", true);
			}
			case "mobile/user/logout.do":
				bind(token, null);
				return map("success", true);
			case "mobile/user/getMobileCode.do": {
				String code = String.format("%06d", mRandom.nextInt(1000000));
				mCodes.put(r.s("mobile") + "/" + r.s("type"), code);
				System.out.println("SMS to " + r.s("mobile") + ": " + code); // 短信网关的替身：验证码只发到手机，不在回复里
				return map("sendSuccess", true);
			}
			case "mobile/user/checkMobile.do":
				return map("isRegist", byMobile(r.s("mobile")) != null);
			case "mobile/user/checkPassword.do":
				checkPassword(user(r), r.s("password"), "密码错误");
				return map();
			case "mobile/user/changePassword.do": {
				User u = user(r);
				checkCode(r.s("mobile"), "2", r.s("code"));
				if (!r.s("mobile").equals(u.mobile)) {
					throw refuse("手机号与当前账号不符");
				}
				checkPassword(u, r.s("oldPassword"), "原密码错误");
				u.password = r.s("newPassword");
				return map("success", true);
			}
			case "mobile/user/forgetPassword.do": {
				checkCode(r.s("mobile"), "2", r.s("code"));
				User u = byMobile(r.s("mobile"));
				if (u == null) {
					throw refuse("该手机号未注册");
				}
				u.password = r.s("newPassword");
				return map("success", true);
			}
			case "mobile/user/detail.do":
				return map("user", user(r));
			case "mobile/user/updateDetail.do": { // App 每次发送整条资料；空值不会被发送，缺少的字段即为空
				User u = user(r);
				u.nickname = r.s("nickname");
				u.sex = r.s("sex");
				u.birth = r.s("birth");
				u.provinceCode = r.i("provinceCode");
				u.cityCode = r.i("cityCode");
				u.districtCode = r.i("districtCode");
				u.visible = r.i("visible");
				u.weixin = r.s("weixin");
				u.qq = r.s("qq");
				u.introduce = r.s("introduce");
				return map();
			}
			case "g/up/get":
			case "g/up/d":
			case "g/up/set":
			case "g/up/mod": {
				User u = user(r);
				if (path.equals("g/up/set")) {
					u.setAvatars(save(r));
				} else if (path.equals("g/up/mod")) {
					u.setAvatars(rebuild(r));
				}
				return map("avatar", u.avatar, "avatars", u.avatars);
			}
			case "mobile/index/categorys.do":
				return map("show", true, "categoryList", mCategories);
			case "mobile/index/list.do":
			case "mobile/index/recommend.do":
			case "mobile/my/list.do": {
				Integer mine = path.equals("mobile/my/list.do") ? user(r).id : null;
				Integer cat = path.equals("mobile/index/recommend.do") ? r.i("category") : null;
				List<Skill> list = new ArrayList<>();
				for (Skill s : mSkills) {
					if (mine != null ? mine.equals(s.userId) : s.status == 0 && (cat == null || cat.equals(s.category))) {
						list.add(0, s);
					}
				}
				return map("skillList", page(list, r));
			}
			case "g/pp/new": {
				User u = user(r);
				Skill s = new Skill();
				s.id = ++mSkillSeq;
				s.userId = u.id;
				s.status = 0;
				apply(s, r);
				s.setImages(save(r));
				mSkills.add(s);
				return map("skill", s);
			}
			case "g/pp/edit":
			case "g/pp/mod": {
				Skill s = own(user(r), GSON.fromJson(r.s("prod"), Form.class).id);
				apply(s, r);
				if (path.equals("g/pp/mod")) {
					s.setImages(rebuild(r));
				}
				return map();
			}
			case "g/pp/d": {
				Skill s = find(mSkills, r.i("pid"));
				if (s == null) {
					throw refuse("技能不存在");
				}
				return map("skill", s);
			}
			case "g/pp/pickc":
				setCategory(own(user(r), r.i("pid")), r.i("categoryId"), r.s("otherCate"));
				return map();
			case "mobile/my/delete.do":
				mSkills.remove(own(user(r), r.i("productId")));
				return map("success", true);
			case "mobile/my/up.do":
				own(user(r), r.i("productId")).status = r.i("status", 0);
				return map("success", true);
			case "mobile/payAccount/getBanks.do":
				return map("banks", mBanks);
			case "mobile/payAccount/bind.do": {
				User u = user(r);
				checkPassword(u, r.s("password"), "登录密码错误");
				Named bank = find(mBanks, r.i("bankId"));
				u.account = map("bankName", bank == null ? null : bank.name,
						"accountHolderName", r.s("accountHolderName"), "payAccount", r.s("payAccount"));
				return map("success", true, "successMessage", "收款账户绑定成功");
			}
			case "mobile/payAccount/isSet.do":
				return map("isSetPayAccount", user(r).account != null);
			case "mobile/payAccount/getPayAccount.do":
				return map("payAccount", user(r).account);
			case "mobile/payAccount/getBalance.do":
				return map("account", map("balance", user(r).balance));
			case "mobile/payAccount/applyCash.do": {
				User u = user(r);
				checkPassword(u, r.s("password"), "密码错误");
				if (u.account == null) {
					throw refuse("请先设置收款账户");
				}
				BigDecimal money = new BigDecimal(r.s("money"));
				if (money.compareTo(u.balance) > 0) {
					throw refuse("余额不足");
				}
				u.balance = u.balance.subtract(money);
				return map("account", map("balance", u.balance));
			}
			case "mobile/trade/list.do": {
				User u = user(r);
				List<Order> list = new ArrayList<>();
				for (Order o : mOrders) {
					if (u.id.equals(o.sellerId)) {
						list.add(0, o);
					}
				}
				return map("orderList", page(list, r));
			}
			case "mobile/trade/accept.do":
			case "mobile/trade/sellerReject.do": {
				User u = user(r);
				Order o = find(mOrders, r.i("orderId"));
				if (o == null || !u.id.equals(o.sellerId)) {
					throw refuse("订单不存在");
				}
				if (o.status != 2) {
					throw refuse("该订单不是待接单状态");
				}
				if (path.equals("mobile/trade/accept.do")) {
					o.status = 3;
					u.balance = u.balance.add(o.money);
				} else {
					o.status = 5;
				}
				return map("order", o);
			}
			default:
				throw new Refused(-1, null);
		}
	}

	// ---- rules ----

	private User user(Req r) {
		Integer id = r.s("token") == null ? null : mTokens.get(r.s("token"));
		if (id == null) {
			throw new Refused(2, "请先登录");
		}
		return mUsers.get(id - 1);
	}

	private void bind(String token, Integer userId) {
		if (token != null) {
			mTokens.put(token, userId);
		}
	}

	private User byMobile(String mobile) {
		for (User u : mUsers) {
			if (u.mobile != null && u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private void checkCode(String mobile, String type, String code) {
		String sent = mCodes.get(mobile + "/" + type);
		if (sent == null || !sent.equals(code)) {
			throw refuse("验证码错误");
		}
	}

	private static void checkPassword(User u, String password, String msg) {
		if (!u.password.equals(password)) {
			throw refuse(msg);
		}
	}

	private Skill own(User u, Integer skillId) {
		Skill s = find(mSkills, skillId);
		if (s == null) {
			throw refuse("技能不存在");
		}
		if (!u.id.equals(s.userId)) {
			throw refuse("只能修改自己的技能");
		}
		return s;
	}

	/** Fields of the "prod" JSON (SkillNewForm / SkillEditForm). */
	private void apply(Skill s, Req r) {
		Form f = GSON.fromJson(r.s("prod"), Form.class);
		s.name = f.name;
		s.price = f.price;
		s.priceUnit = f.priceUnit;
		s.description = f.description;
		setCategory(s, f.categoryId, f.otherCategory);
	}

	private void setCategory(Skill s, Integer categoryId, String otherCategory) {
		Named c = find(mCategories, categoryId);
		s.category = categoryId;
		s.categoryName = c == null ? null : c.name;
		// "其他": the new-skill screen sends no categoryId, only the typed otherCategory
		s.otherCategoryName = c == null || c == mCategories.get(mCategories.size() - 1) ? otherCategory : null;
	}

	/** The image list from the "image" JSON: newUploads = positions of the uploaded files, alreadySrcs = position -> URL. */
	private List<String> rebuild(Req r) {
		Pics form = GSON.fromJson(r.s("image"), Pics.class);
		List<String> uploaded = save(r);
		TreeMap<Integer, String> at = new TreeMap<>(form.alreadySrcs == null ? Collections.emptyMap() : form.alreadySrcs);
		for (int i = 0; form.newUploads != null && i < form.newUploads.size() && i < uploaded.size(); i++) {
			at.put(form.newUploads.get(i), uploaded.get(i));
		}
		return new ArrayList<>(at.values());
	}

	private List<String> save(Req r) {
		List<String> urls = new ArrayList<>();
		for (byte[] file : r.files) {
			String name = "f" + (++mFileSeq) + ".jpg";
			try {
				Files.write(mFileDir.resolve(name), file);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			urls.add(getUri() + "files/" + name);
		}
		return urls;
	}

	private static <T> List<T> page(List<T> list, Req r) {
		int size = r.i("pageSize", 20), from = (r.i("pageIndex", 1) - 1) * size;
		return from < 0 || from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
	}

	private static <T extends Entity> T find(List<T> list, Integer id) {
		for (T t : list) {
			if (t.id.equals(id)) {
				return t;
			}
		}
		return null;
	}

	private static Refused refuse(String msg) {
		return new Refused(1, msg);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static List<Named> named(String... names) {
		List<Named> list = new ArrayList<>();
		for (String name : names) {
			Named n = new Named();
			n.id = list.size() + 1;
			n.name = name;
			list.add(n);
		}
		return list;
	}

	// ---- HTTP ----

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Query string, then an application/x-www-form-urlencoded or multipart/form-data body (httpmime's format). */
	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String query = ex.getRequestURI().getRawQuery();
		String form = (query == null ? "" : query) + "&"
				+ (type != null && type.startsWith("multipart/") ? "" : new String(body, StandardCharsets.ISO_8859_1));
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		if (type == null || !type.startsWith("multipart/")) {
			return r;
		}
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) {
			return r;
		}
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0 && pos + delim.length + 1 < data.length && data[pos + delim.length] != '-') {
			int start = pos + delim.length + 2;
			int next = indexOf(data, delim, start);
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
			Matcher name = NAME.matcher(head), charset = CHARSET.matcher(head);
			if (FILENAME.matcher(head).find()) {
				r.files.add(content);
			} else if (name.find()) {
				r.p.put(name.group(1), new String(content, charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return r;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- state (field names = the JSON keys the app's data classes read) ----

	private static class Entity {
		Integer id;
	}

	private static final class Req {
		final Map<String, String> p = new HashMap<>();
		final List<byte[]> files = new ArrayList<>();

		String s(String k) {
			return p.get(k);
		}

		Integer i(String k) {
			String v = p.get(k);
			return v == null || v.trim().isEmpty() ? null : Integer.valueOf(v.trim());
		}

		Integer i(String k, Integer dflt) {
			Integer v = i(k);
			return v == null ? dflt : v;
		}
	}

	private static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refused(int code, String msg) {
			super(msg, null, false, false);
			this.code = code;
		}
	}

	private static final class Named extends Entity {
		String name;
	}

	private static final class User extends Entity {
		Integer provinceCode, cityCode, districtCode, visible;
		String nickname, sex, birth, weixin, qq, introduce, mobile, avatar;
		transient List<String> avatars = new ArrayList<>();
		transient String password;
		transient BigDecimal balance = BigDecimal.ZERO;
		transient Map<String, Object> account; // bankName, accountHolderName, payAccount

		void setAvatars(List<String> list) {
			avatars = list;
			avatar = list.isEmpty() ? null : list.get(0);
		}
	}

	private static final class Skill extends Entity {
		Integer userId, category, status;
		String name, priceUnit, description, image, categoryName, otherCategoryName;
		BigDecimal price;
		List<String> images = new ArrayList<>();

		void setImages(List<String> list) {
			images = list;
			image = list.isEmpty() ? null : list.get(0);
		}
	}

	private static final class Order extends Entity {
		Integer status;
		String image, tip, inventoryName, comment;
		BigDecimal money;
		Map<String, Object> address; // realname, mobile, address
		Long payTime; // epoch 毫秒
		transient Integer sellerId;
	}

	private static final class Form {
		Integer id, categoryId;
		String name, priceUnit, description, otherCategory;
		BigDecimal price;
	}

	private static final class Pics {
		List<Integer> newUploads;
		Map<Integer, String> alreadySrcs;
	}
}
