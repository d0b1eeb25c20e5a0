package com.ixrivex.locker.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * The app's server API as the stand-in answers it: one method per path, the state in memory, the
 * content from standin-data.json. Every answer is the envelope {"errno":..,"data":..,"msg":..}.
 * The server calls it from several threads, so answer() is synchronized.
 */
final class StandInApi {
	static final int ERR_NOT_LOGGED_IN = 10001;
	static final int ERR_MOBILE_UNKNOWN = 10002;
	static final int ERR_WRONG_PASSWORD = 10003;
	static final int ERR_WRONG_CODE = 10004;
	static final int ERR_PASSWORDS_DIFFER = 10005;
	static final int ERR_PARAM_MISSING = 10006;
	/** A token, group, package, invite code or config name the server does not know. */
	static final int ERR_NOT_FOUND = 10007;
	static final int ERR_MOBILE_REGISTERED = 10023;
	static final int ERR_ABOVE_BALANCE = 10030;
	static final int ERR_CASH_PASSWORD = 10031;
	static final int ERR_UNKNOWN_PATH = 404;

	/** Strings in the data that start with one of these are URLs relative to the server's base. */
	private static final String[] RELATIVE = {"files/", "inner/", "shopHome/", "lottery/view", "cms/", "assets/"};
	/** The unlock-lottery queue is topped up to this many tickets. */
	private static final int QUEUE_SIZE = 3;
	/** user/lottery ticket states (UserLotteryApi.STATUS_*). */
	private static final int STATUS_PENDING = 1;
	private static final int STATUS_WIN = 2;

	private final String baseUrl;
	private final JsonObject data;
	private final Random random = new Random();

	private final Map<String, Account> users = new LinkedHashMap<String, Account>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> deviceSessions = new HashMap<String, String>();
	/** "mobile|type" -> code; the code stays valid until a register or findpwd uses it. */
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, String> lastSmsCode = new HashMap<String, String>();
	private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
	private final Map<String, Map<String, String>> deviceInfo = new HashMap<String, Map<String, String>>();
	private final Map<String, String> deviceCity = new HashMap<String, String>();
	/** Per identity ("user:mobile" or "device:id"). */
	private final Map<String, JsonArray> appLists = new HashMap<String, JsonArray>();
	private final Map<String, List<JsonObject>> lotteryQueue = new HashMap<String, List<JsonObject>>();
	private final Map<String, List<JsonObject>> lotteryHistory = new HashMap<String, List<JsonObject>>();
	private final Map<String, Map<String, Long>> likes = new HashMap<String, Map<String, Long>>();
	private final Map<String, Integer> cursors = new HashMap<String, Integer>();
	private final Map<String, Set<String>> rewardedApps = new HashMap<String, Set<String>>();
	private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();
	/** token -> the recommended item it stands for (tickets, recommends, lock messages). */
	private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	/** Every win, oldest first: {name, amount, time}. */
	private final List<JsonObject> wins = new ArrayList<JsonObject>();
	private int nextAccountId = 1000;
	private int nextBill = 1;

	StandInApi(String baseUrl) {
		this.baseUrl = baseUrl;
		this.data = loadData();
		for (JsonElement e : list("users")) {
			JsonObject u = e.getAsJsonObject();
			Account a = newAccount(str(u, "mobile"), Account.md5(str(u, "password")));
			if (u.has("nickname")) a.nickname = str(u, "nickname");
			if (u.has("balance")) a.balance = u.get("balance").getAsDouble();
			if (u.has("invite_code")) a.inviteCode = str(u, "invite_code");
		}
		JsonArray messages = list("lock_messages");
		for (int i = 0; i < messages.size(); i++) {
			tokens.put("message-" + i, messages.get(i).getAsJsonObject());
		}
	}

	private static JsonObject loadData() {
		InputStream in = StandInApi.class.getResourceAsStream("/standin-data.json");
		if (in == null) throw new IllegalStateException("standin-data.json is not on the class path");
		try {
			return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** A refused request: the envelope carries this errno and message. */
	private static final class Refusal extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int errno;

		Refusal(int errno, String message) {
			super(message);
			this.errno = errno;
		}
	}

	synchronized JsonObject answer(Request r) {
		JsonObject envelope = new JsonObject();
		try {
			JsonElement answer = route(r);
			envelope.addProperty("errno", 0);
			envelope.add("data", abs(answer));
			envelope.addProperty("msg", "ok");
		} catch (Refusal e) {
			envelope.addProperty("errno", e.errno);
			envelope.add("data", JsonNull.INSTANCE);
			envelope.addProperty("msg", e.getMessage());
		}
		return envelope;
	}

	private JsonElement route(Request r) {
		String p = r.getPath();
		// account and identity
		if (p.equals("user/inituser")) return initUser(r);
		if (p.equals("sms/sms")) return sms(r);
		if (p.equals("user/verifymobile")) return verifyMobile(r);
		if (p.equals("user/register")) return register(r);
		if (p.equals("user/login")) return login(r);
		if (p.equals("user/logout")) return logout(r);
		if (p.equals("user/checkinviter")) return checkInviter(r);
		if (p.equals("user/findpwd")) return findPassword(r);
		if (p.equals("user/password")) return changePassword(r);
		if (p.equals("user/userinfo")) return userInfo(r);
		if (p.equals("user/useraddress")) return saveAddress(r);
		if (p.equals("user/account")) return accountJson(loggedIn(r));
		if (p.equals("user/bindwechat")) return bindWechat(r);
		if (p.equals("user/bindalipay")) return bindAlipay(r);
		if (p.equals("user/uploadphoto")) return uploadPhoto(r);
		if (p.equals("user/bill")) return bills(r);
		if (p.equals("user/cash")) return cash(r);
		if (p.equals("locker/deviceinfo")) return deviceInfo(r);
		if (p.equals("locker/sharelink")) return new JsonPrimitive(shareLink(user(r)));
		if (p.equals("locker/versions")) return versions(r);
		if (p.equals("user/feedback")) return accepted(r, "feedback");
		if (p.equals("recommend/report")) return accepted(r, "recommend_id");
		if (p.equals("locker/loadconfig")) return loadConfig(r);
		// home and content
		if (p.equals("locker/homebanner")) return list("homebanner");
		if (p.equals("locker/homebg")) return homeWallpapers(r);
		if (p.equals("locker/homeapp")) return homeApps();
		if (p.equals("locker/homegame")) return list("homegame");
		if (p.equals("locker/homeshop")) return list("homeshop");
		if (p.equals("locker/homenewuser")) return list("homenewuser");
		if (p.equals("locker/promotion")) return list("promotions");
		if (p.equals("user/shortContentWait")) return shortContents(r);
		if (p.equals("user/shortContentWaitThree")) return shortContentPage(r);
		if (p.equals("user/recommendread")) return news(r);
		if (p.equals("locker/weather")) return weather(r.param("city"));
		if (p.equals("locker/position")) return position(r);
		// wallpapers
		if (p.equals("locker/background")) return lockBackground(r);
		if (p.equals("background/groupinfo")) return wallpaperGroup(r);
		if (p.equals("background/groupsinfo")) return wallpaperGroups(r);
		if (p.equals("background/grouplist")) return wallpaperGroupList(r);
		// quick apps
		if (p.equals("user/userAppList")) return quickApps(r);
		if (p.equals("user/pushAppList")) return pushAppList(r);
		// lotteries
		if (p.equals("user/lotterytidy")) return lotteryQueue(r);
		if (p.equals("user/lotteryres")) return lotteryResult(r);
		if (p.equals("user/lottery")) return lotteryList(r);
		if (p.equals("lottery/luckstar")) return luckyStar();
		if (p.equals("user/lotterydraw")) return draw(r);
		if (p.equals("lottery/todaynum")) return new JsonPrimitive(String.valueOf(winsToday(who(r))));
		if (p.equals("lottery/today")) return today();
		// recommendations
		if (p.equals("user/recommend")) return recommend(r);
		if (p.equals("recommend/pushed")) return pushed(r);
		if (p.equals("recommend/like")) return like(r);
		if (p.equals("recommend/collection")) return collection(r);
		if (p.equals("recommend/history")) return history(r);
		if (p.equals("user/coupon")) return page(list("coupons"), intParam(r, "pagenum", 1), intParam(r, "pagesize", 20));
		if (p.equals("user/messages")) return lockMessage(r);
		// app downloads and pay
		if (p.equals("game/list")) return games(r);
		if (p.equals("game/downloadstat")) return gameInstalled(r);
		if (p.equals("game/result")) return gameResult(r);
		if (p.equals("wxd/SaveOutTradeNo")) return saveOrder(r);
		throw new Refusal(ERR_UNKNOWN_PATH, "unknown path: " + p);
	}

	// ---------------------------------------------------------------- account and identity

	private JsonElement initUser(Request r) {
		String deviceId = r.identity("deviceid");
		if (deviceId.isEmpty()) throw new Refusal(ERR_PARAM_MISSING, "deviceid missing");
		String session = deviceSessions.get(deviceId);
		if (session == null) {
			session = newToken();
			deviceSessions.put(deviceId, session);
		}
		return new JsonPrimitive(session);
	}

	private JsonElement sms(Request r) {
		String mobile = required(r, "mobile");
		String type = r.param("type");
		boolean known = users.containsKey(mobile);
		if (type.equals("register") && known) throw new Refusal(ERR_MOBILE_REGISTERED, "该手机号已注册");
		if (!type.equals("register") && !known) throw new Refusal(ERR_MOBILE_UNKNOWN, "该手机号未注册");
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		smsCodes.put(mobile + "|" + type, code);
		lastSmsCode.put(mobile, code);
		return new JsonPrimitive("验证码已发送");
	}

	synchronized String smsCode(String mobile) {
		return lastSmsCode.get(mobile);
	}

	/** Whether the code was sent to the mobile: for the type given, or (type null) for any type but register. */
	private boolean codeMatches(String mobile, String type, String code) {
		for (Map.Entry<String, String> e : smsCodes.entrySet()) {
			String sentType = e.getKey().substring(e.getKey().indexOf('|') + 1);
			boolean typeFits = type == null ? !sentType.equals("register") : sentType.equals(type);
			if (e.getKey().startsWith(mobile + "|") && typeFits && e.getValue().equals(code)) return true;
		}
		return false;
	}

	private void dropCodes(String mobile) {
		Iterator<String> keys = smsCodes.keySet().iterator();
		while (keys.hasNext()) {
			if (keys.next().startsWith(mobile + "|")) keys.remove();
		}
	}

	private JsonElement verifyMobile(Request r) {
		String mobile = required(r, "mobile");
		String code = required(r, "verify_code");
		return new JsonPrimitive(codeMatches(mobile, "register", code) || codeMatches(mobile, null, code));
	}

	private JsonElement register(Request r) {
		String mobile = required(r, "mobile");
		String code = required(r, "verify_code");
		String passwd = required(r, "passwd");
		if (users.containsKey(mobile)) throw new Refusal(ERR_MOBILE_REGISTERED, "该手机号已注册");
		if (!codeMatches(mobile, "register", code)) throw new Refusal(ERR_WRONG_CODE, "验证码错误");
		if (!passwd.equals(r.param("confirm"))) throw new Refusal(ERR_PASSWORDS_DIFFER, "两次密码不一致");
		Account a = newAccount(mobile, passwd);
		Account inviter = byInviteCode(r.param("invite_code"));
		if (inviter != null) a.inviter = inviter.mobile;
		dropCodes(mobile);
		return new JsonPrimitive(newSession(a));
	}

	private JsonElement login(Request r) {
		Account a = users.get(required(r, "mobile"));
		if (a == null) throw new Refusal(ERR_MOBILE_UNKNOWN, "该手机号未注册");
		if (!a.checkPassword(r.param("passwd"))) throw new Refusal(ERR_WRONG_PASSWORD, "密码错误");
		return new JsonPrimitive(newSession(a));
	}

	private JsonElement logout(Request r) {
		sessions.remove(r.identity("sessionkey"));
		return new JsonPrimitive("ok");
	}

	private JsonElement checkInviter(Request r) {
		Account a = byInviteCode(required(r, "invite_code"));
		if (a == null) throw new Refusal(ERR_NOT_FOUND, "邀请码不存在");
		JsonObject o = new JsonObject();
		o.addProperty("nickname", a.nickname);
		o.addProperty("mobile", a.maskedMobile());
		o.addProperty("avatar_url", a.avatar);
		return o;
	}

	private JsonElement findPassword(Request r) {
		String mobile = required(r, "mobile");
		String passwd = required(r, "passwd");
		Account a = users.get(mobile);
		if (a == null) throw new Refusal(ERR_MOBILE_UNKNOWN, "该手机号未注册");
		if (!codeMatches(mobile, null, r.param("verify_code"))) throw new Refusal(ERR_WRONG_CODE, "验证码错误");
		if (!passwd.equals(r.param("confirm"))) throw new Refusal(ERR_PASSWORDS_DIFFER, "两次密码不一致");
		a.setPassword(passwd);
		dropCodes(mobile);
		return new JsonPrimitive(true);
	}

	private JsonElement changePassword(Request r) {
		Account a = loggedIn(r);
		String passwd = required(r, "passwd");
		if (!a.checkPassword(r.param("oldpassword"))) throw new Refusal(ERR_WRONG_PASSWORD, "原密码错误");
		if (!passwd.equals(r.param("confirm"))) throw new Refusal(ERR_PASSWORDS_DIFFER, "两次密码不一致");
		a.setPassword(passwd);
		return new JsonPrimitive(true);
	}

	private JsonElement userInfo(Request r) {
		Account a = loggedIn(r);
		JsonObject o = new JsonObject();
		o.addProperty("mobile", a.mobile);
		o.addProperty("nickname", a.nickname);
		o.addProperty("address_head", a.addressHead);
		o.addProperty("address", a.address);
		o.addProperty("receiver", a.receiver);
		o.addProperty("contact", a.contact);
		return o;
	}

	private JsonElement saveAddress(Request r) {
		Account a = loggedIn(r);
		a.addressHead = r.param("address_head");
		a.address = required(r, "address");
		a.receiver = required(r, "receiver");
		a.contact = required(r, "contact");
		return new JsonPrimitive("ok");
	}

	private JsonObject accountJson(Account a) {
		String who = "user:" + a.mobile;
		JsonObject o = new JsonObject();
		o.addProperty("id", a.id);
		o.addProperty("mobile", a.mobile);
		o.addProperty("nickname", a.nickname);
		o.addProperty("avatar_url", a.avatar);
		o.addProperty("invite_code", a.inviteCode);
		o.addProperty("balance", cents(a.balance));
		o.addProperty("lotteryamount", cents(a.lotteryAmount));
		o.addProperty("lotterynum", a.lotteryNum);
		o.addProperty("last_lottery_amount", a.lastLotteryAmount);
		o.addProperty("lottery_rank", lotteryRank(a));
		int cashBills = 0;
		for (JsonObject bill : a.bills) {
			if (bill.get("type").getAsInt() == 2) cashBills++;
		}
		o.addProperty("bill_num", cashBills);
		String detail = "";
		if (!a.bills.isEmpty()) {
			JsonObject last = a.bills.get(0);
			detail = (last.get("type").getAsInt() == 2 ? "-" : "") + str(last, "amount");
		}
		o.addProperty("bill_detail", detail);
		o.addProperty("wxd_bill_num", String.valueOf(ordersOf(who).size()));
		o.addProperty("recommend_num", String.valueOf(recommendHistory(who).size()));
		o.addProperty("coupon_num", String.valueOf(list("coupons").size()));
		o.addProperty("coupon_expiry_num", "0");
		o.addProperty("liked_num", String.valueOf(likesOf(who).size()));
		o.addProperty("promotion_info", str(data, "promotion_info"));
		o.addProperty("event_status", str(data, "event_status"));
		o.addProperty("wechat_id", a.wechatId);
		o.addProperty("alipay_id", a.alipayId);
		o.addProperty("alipay_name", a.alipayName);
		return o;
	}

	/** 1 for the biggest total of winnings, 0 for a user who never won. */
	private int lotteryRank(Account a) {
		if (a.lotteryNum == 0) return 0;
		int rank = 1;
		for (Account other : users.values()) {
			if (other.lotteryAmount > a.lotteryAmount) rank++;
		}
		return rank;
	}

	/** The app's binding screens ask no password (SettingsBindAction sends an empty one): the session is enough. */
	private JsonElement bindWechat(Request r) {
		Account a = loggedIn(r);
		String wechatId = required(r, "wechat_id");
		a.wechatId = wechatId;
		return new JsonPrimitive(true);
	}

	private JsonElement bindAlipay(Request r) {
		Account a = loggedIn(r);
		String alipayId = required(r, "alipay_id");
		String alipayName = required(r, "alipay_name");
		a.alipayId = alipayId;
		a.alipayName = alipayName;
		return new JsonPrimitive(true);
	}

	private JsonElement uploadPhoto(Request r) {
		Account a = loggedIn(r);
		String photo = r.param("photo");
		if (!photo.isEmpty()) {
			byte[] bytes;
			try {
				bytes = Base64.getMimeDecoder().decode(photo);
			} catch (IllegalArgumentException e) {
				throw new Refusal(ERR_PARAM_MISSING, "photo is not Base64");
			}
			String path = "files/avatar/" + a.id + ".jpg";
			avatars.put(path, bytes);
			a.avatar = path + "?v=" + bytes.length + "-" + System.currentTimeMillis();
		}
		String nickname = r.param("nickname");
		if (!nickname.isEmpty()) a.nickname = nickname;
		return new JsonPrimitive(true);
	}

	/** An uploaded avatar ("files/avatar/ID.jpg"), or null. */
	synchronized byte[] avatar(String path) {
		return avatars.get(path);
	}

	/** Bills of type 1 (winnings) or 2 (withdrawals); any other type lists all of them. */
	private JsonElement bills(Request r) {
		Account a = loggedIn(r);
		int type = intParam(r, "type", 0);
		JsonArray matching = new JsonArray();
		for (JsonObject bill : a.bills) {
			if (type != 1 && type != 2 || bill.get("type").getAsInt() == type) matching.add(bill);
		}
		JsonObject o = new JsonObject();
		o.add("list", page(matching, intParam(r, "pagenum", 1), intParam(r, "pagesize", 20)));
		o.addProperty("userBillCount", matching.size());
		return o;
	}

	/** A withdrawal: type 1 to WeChat, 2 to Alipay. */
	private JsonElement cash(Request r) {
		Account a = loggedIn(r);
		double amount;
		try {
			amount = Double.parseDouble(required(r, "amount"));
		} catch (NumberFormatException e) {
			throw new Refusal(ERR_PARAM_MISSING, "amount is not a number");
		}
		if (amount <= 0 || cents(amount) > cents(a.balance)) throw new Refusal(ERR_ABOVE_BALANCE, "余额不足");
		if (!a.checkPassword(r.param("passwd"))) throw new Refusal(ERR_CASH_PASSWORD, "密码错误");
		a.balance = cents(a.balance - amount);
		boolean wechat = !r.param("type").equals("2");
		writeBill(a, 2, amount, wechat ? "提现到微信" : "提现到支付宝",
				(wechat ? "微信账号 " + a.wechatId : "支付宝账号 " + a.alipayId).trim(), 1);
		return new JsonPrimitive(true);
	}

	/** Bill status 1 = waiting for review, 5 = paid. */
	private void writeBill(Account a, int type, double amount, String title, String info, int status) {
		long now = System.currentTimeMillis();
		JsonObject bill = new JsonObject();
		bill.addProperty("sn", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now))
				+ String.format(Locale.US, "%04d", nextBill++));
		bill.addProperty("titleinfo", title);
		bill.addProperty("status", status);
		bill.addProperty("type", type);
		bill.addProperty("amount", money(amount));
		bill.addProperty("info", info);
		bill.addProperty("update_time", now / 1000);
		a.bills.add(0, bill);
	}

	/** Money won (a draw, an unlock ticket, an install reward) goes to the balance and the winnings. */
	private void credit(Account a, double amount, String title) {
		a.balance = cents(a.balance + amount);
		a.lotteryAmount = cents(a.lotteryAmount + amount);
		a.lotteryNum++;
		a.lastLotteryAmount = money(amount);
		writeBill(a, 1, amount, title, "已存入余额", 5);
	}

	private JsonElement deviceInfo(Request r) {
		String deviceId = r.identity("deviceid");
		if (deviceId.isEmpty()) throw new Refusal(ERR_PARAM_MISSING, "deviceid missing");
		deviceInfo.put(deviceId, new LinkedHashMap<String, String>(r.getParams()));
		return new JsonPrimitive("ok");
	}

	/** What locker/deviceinfo stored for a device, or null. */
	synchronized Map<String, String> deviceInfo(String deviceId) {
		return deviceInfo.get(deviceId);
	}

	private String shareLink(Account a) {
		String link = str(data, "share_link");
		if (a == null) return link;
		return link + (link.contains("?") ? "&" : "?") + "invite_code=" + a.inviteCode;
	}

	/** The newer version, or no data when the app has the latest (VersionUpdateBindAction reads null as up to date). */
	private JsonElement versions(Request r) {
		JsonObject latest = data.getAsJsonObject("version");
		if (intParam(r, "version_code", 0) >= latest.get("version_code").getAsInt()) return JsonNull.INSTANCE;
		JsonObject o = new JsonObject();
		o.addProperty("version", str(latest, "version"));
		o.addProperty("isupdate", latest.get("isupdate").getAsInt());
		o.addProperty("url", str(latest, "url"));
		o.addProperty("update_desc", str(latest, "update_desc"));
		return o;
	}

	/** Feedback and reports: accepted when the main param is there (the request log keeps them). */
	private JsonElement accepted(Request r, String requiredParam) {
		required(r, requiredParam);
		return new JsonPrimitive(true);
	}

	private JsonElement loadConfig(Request r) {
		String name = required(r, "loadname");
		JsonElement reasons = data.getAsJsonObject("report_reasons").get(name);
		if (reasons == null) throw new Refusal(ERR_NOT_FOUND, "no config named " + name);
		return reasons;
	}

	// ---------------------------------------------------------------- home and content

	/** The home wallpapers; the group named by bg_gid (the one in use) comes first with its cover. */
	private JsonElement homeWallpapers(Request r) {
		JsonArray result = new JsonArray();
		JsonObject group = findGroup(r.param("bg_gid"));
		if (group != null) {
			JsonObject current = new JsonObject();
			current.addProperty("picurl", str(group, "cover"));
			current.addProperty("url", "inner/backgroundGroup");
			result.add(current);
		}
		result.addAll(list("homebg"));
		return result;
	}

	private JsonElement homeApps() {
		JsonArray result = new JsonArray();
		for (JsonElement e : list("apps")) {
			JsonObject app = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("icon", str(app, "picurl"));
			o.addProperty("name", str(app, "title"));
			o.addProperty("url", "inner/appRecommend");
			result.add(o);
		}
		return result;
	}

	/** Short contents for the lock screen, starting one further on each call. */
	private JsonElement shortContents(Request r) {
		JsonArray texts = list("short_contents");
		int start = next(who(r) + "|short");
		int count = Math.min(intParam(r, "pagesize", 10), texts.size());
		JsonArray result = new JsonArray();
		for (int i = 0; i < count; i++) {
			result.add(shortContent(texts.get((start + i) % texts.size()).getAsString()));
		}
		return result;
	}

	private JsonElement shortContentPage(Request r) {
		JsonArray all = new JsonArray();
		for (JsonElement e : list("short_contents")) {
			all.add(shortContent(e.getAsString()));
		}
		return page(all, intParam(r, "page_num", 1), intParam(r, "page_size", 10));
	}

	private static JsonObject shortContent(String html) {
		JsonObject o = new JsonObject();
		o.addProperty("content", html);
		return o;
	}

	/** News for the reader: page counts from 0, ten a page. */
	private JsonElement news(Request r) {
		JsonArray news = list("news");
		JsonObject o = new JsonObject();
		o.addProperty("total_num", news.size());
		o.add("recommend", page(news, intParam(r, "page", 0) + 1, 10));
		return o;
	}

	/** The weather of a city in the data; an empty or unknown city gets the default city's. */
	private JsonElement weather(String city) {
		JsonObject weather = data.getAsJsonObject("weather");
		JsonObject cities = weather.getAsJsonObject("cities");
		if (!cities.has(city)) city = str(weather, "default_city");
		JsonObject o = cities.getAsJsonObject(city).deepCopy();
		o.addProperty("location", city);
		return o;
	}

	/** uploadinfo stores the device's city; getlocation answers the name given, else the stored one, else the default. */
	private JsonElement position(Request r) {
		String action = required(r, "action");
		String name = r.param("location_name");
		String deviceId = r.identity("deviceid");
		if (action.equals("uploadinfo")) {
			deviceCity.put(deviceId, required(r, "location_name"));
		}
		String city = name;
		if (city.isEmpty()) city = deviceCity.get(deviceId);
		if (city == null || city.isEmpty()) city = str(data.getAsJsonObject("weather"), "default_city");
		JsonObject o = new JsonObject();
		o.addProperty("city", city);
		return o;
	}

	// ---------------------------------------------------------------- wallpapers

	/** With bg_id: the lock background after that one (type 1 motion, 2 app). Without: all of them. */
	private JsonElement lockBackground(Request r) {
		JsonArray backgrounds = list("lock_backgrounds");
		if (r.param("bg_id").isEmpty()) return backgrounds;
		int bgId = intParam(r, "bg_id", 0);
		for (int i = 0; i < backgrounds.size(); i++) {
			if (backgrounds.get(i).getAsJsonObject().get("bg_id").getAsInt() == bgId) {
				return backgrounds.get((i + 1) % backgrounds.size());
			}
		}
		return backgrounds.get(0);
	}

	private JsonObject findGroup(String id) {
		for (JsonElement e : list("wallpaper_groups")) {
			if (str(e.getAsJsonObject(), "id").equals(id.trim())) return group(e.getAsJsonObject());
		}
		return null;
	}

	/** A wallpaper group with its picture count. */
	private static JsonObject group(JsonObject g) {
		JsonObject o = g.deepCopy();
		o.addProperty("num", String.valueOf(g.getAsJsonArray("details").size()));
		return o;
	}

	private JsonElement wallpaperGroup(Request r) {
		JsonObject group = findGroup(required(r, "bg_gid"));
		if (group == null) throw new Refusal(ERR_NOT_FOUND, "no wallpaper group " + r.param("bg_gid"));
		return group;
	}

	/** The groups named in the CSV bg_gid, keyed by id; unknown ids are left out. */
	private JsonElement wallpaperGroups(Request r) {
		JsonObject result = new JsonObject();
		for (String id : r.param("bg_gid").split(",")) {
			JsonObject group = findGroup(id);
			if (group != null) result.add(str(group, "id"), group);
		}
		return result;
	}

	/** type "banner": the first three groups; else all, each with its cover as thumb_url. */
	private JsonElement wallpaperGroupList(Request r) {
		JsonArray groups = list("wallpaper_groups");
		int count = r.param("type").equals("banner") ? Math.min(3, groups.size()) : groups.size();
		JsonArray result = new JsonArray();
		for (int i = 0; i < count; i++) {
			JsonObject o = group(groups.get(i).getAsJsonObject());
			o.addProperty("thumb_url", str(o, "cover"));
			result.add(o);
		}
		return result;
	}

	// ---------------------------------------------------------------- quick apps

	/**
	 * The quick-launch apps: the list this device pushed last (those still installed), else the
	 * installed packages in the order sent; at most limit of them.
	 */
	private JsonElement quickApps(Request r) {
		JsonObject installed = parse(required(r, "packages")).getAsJsonObject();
		int limit = intParam(r, "limit", 8);
		JsonArray result = new JsonArray();
		JsonArray pushed = appLists.get(who(r));
		if (pushed != null) {
			for (JsonElement e : pushed) {
				if (result.size() < limit && installed.has(str(e.getAsJsonObject(), "application_package"))) result.add(e);
			}
			return result;
		}
		for (Map.Entry<String, JsonElement> e : installed.entrySet()) {
			if (result.size() >= limit) break;
			JsonObject app = new JsonObject();
			app.addProperty("application_package", e.getKey());
			app.addProperty("activity_class", "");
			app.addProperty("application_name", e.getValue().getAsString());
			result.add(app);
		}
		return result;
	}

	private JsonElement pushAppList(Request r) {
		JsonElement list = parse(required(r, "packages"));
		if (!list.isJsonArray()) throw new Refusal(ERR_PARAM_MISSING, "packages is not a JSON list");
		appLists.put(who(r), list.getAsJsonArray());
		return new JsonPrimitive("ok");
	}

	// ---------------------------------------------------------------- lotteries

	/** The unlock-lottery queue: pending tickets, topped up to QUEUE_SIZE with cash and recommend tickets. */
	private JsonElement lotteryQueue(Request r) {
		List<JsonObject> queue = listOf(lotteryQueue, who(r));
		while (queue.size() < QUEUE_SIZE) {
			queue.add(newTicket(random.nextBoolean()));
		}
		JsonArray result = new JsonArray();
		for (JsonObject ticket : queue) {
			result.add(ticket);
		}
		return result;
	}

	private JsonObject newTicket(boolean cash) {
		long now = System.currentTimeMillis() / 1000;
		JsonObject t = new JsonObject();
		String token = newToken();
		t.addProperty("token", token);
		t.addProperty("type", cash ? 1 : 2);
		t.addProperty("status", STATUS_PENDING);
		t.addProperty("create_time", now);
		t.addProperty("update_time", now);
		t.addProperty("likedstatus", 1);
		if (cash) {
			JsonObject prize = pick(cashPrizes());
			t.addProperty("amount", Double.parseDouble(str(prize, "amount")));
			t.addProperty("lottery_name", str(prize, "name"));
			t.addProperty("lottery_icon", str(prize, "logo"));
		} else {
			JsonObject rec = pick(list("recommends"));
			t.addProperty("amount", 0);
			t.addProperty("recommend_name", str(rec, "recommend_name"));
			t.addProperty("recommend_factory_name", str(rec, "recommend_factory_name"));
			t.addProperty("recommend_url", str(rec, "recommend_url"));
			t.addProperty("recommend_thumb_url_1", str(rec, "recommend_img_url"));
			t.addProperty("recommend_thumb_url_2", str(rec, "recommend_img_url"));
			t.addProperty("recommend_thumb_url_3", str(rec, "recommend_img_url"));
		}
		tokens.put(token, t);
		return t;
	}

	/** A queued ticket is used: a cash one is won (credited when logged in), a recommend one is seen. */
	private JsonElement lotteryResult(Request r) {
		String who = who(r);
		JsonObject ticket = takeTicket(who, required(r, "token"));
		ticket.addProperty("status", STATUS_WIN);
		ticket.addProperty("update_time", System.currentTimeMillis() / 1000);
		if (ticket.get("type").getAsInt() == 1) {
			Account a = user(r);
			double amount = ticket.get("amount").getAsDouble();
			if (a != null) credit(a, amount, "解锁红包");
			addWin(a, amount, who);
		}
		listOf(lotteryHistory, who).add(0, ticket);
		return new JsonPrimitive("ok");
	}

	/** A recommend ticket was shown: it leaves the queue for the history. */
	private JsonElement pushed(Request r) {
		String who = who(r);
		JsonObject ticket = takeTicket(who, required(r, "token"));
		ticket.addProperty("status", STATUS_WIN);
		ticket.addProperty("update_time", System.currentTimeMillis() / 1000);
		listOf(lotteryHistory, who).add(0, ticket);
		return new JsonPrimitive("ok");
	}

	private JsonObject takeTicket(String who, String token) {
		Iterator<JsonObject> queue = listOf(lotteryQueue, who).iterator();
		while (queue.hasNext()) {
			JsonObject ticket = queue.next();
			if (str(ticket, "token").equals(token)) {
				queue.remove();
				return ticket;
			}
		}
		throw new Refusal(ERR_NOT_FOUND, "no queued lottery " + token);
	}

	private JsonElement lotteryList(Request r) {
		String status = r.param("status");
		JsonArray matching = new JsonArray();
		for (JsonObject ticket : listOf(lotteryHistory, who(r))) {
			if (status.isEmpty() || str(ticket, "status").equals(status)) matching.add(ticket);
		}
		return page(matching, intParam(r, "pagenum", 1), intParam(r, "pagesize", 50));
	}

	/** The biggest win of today, or a refusal while there is none. */
	private JsonElement luckyStar() {
		JsonObject best = null;
		for (JsonObject win : wins) {
			if (isToday(win.get("time").getAsLong()) && (best == null
					|| Double.parseDouble(str(win, "amount")) > Double.parseDouble(str(best, "amount")))) {
				best = win;
			}
		}
		if (best == null) throw new Refusal(ERR_NOT_FOUND, "今天还没有幸运之星");
		JsonObject o = new JsonObject();
		o.addProperty("name", str(best, "name"));
		o.addProperty("amount", str(best, "amount"));
		o.addProperty("time", str(best, "time"));
		return o;
	}

	/** The money bag: a prize picked at random by weight; money is credited when logged in. */
	private JsonElement draw(Request r) {
		JsonObject prize = pick(list("prizes"));
		JsonObject o = new JsonObject();
		String type = str(prize, "type");
		o.addProperty("type", type);
		o.add("share", data.getAsJsonObject("lottery_share").deepCopy());
		if (type.equals("lottery")) {
			double amount = Double.parseDouble(str(prize, "amount"));
			Account a = user(r);
			if (a != null) credit(a, amount, str(prize, "name"));
			addWin(a, amount, who(r));
			o.addProperty("amount", money(amount));
			o.addProperty("name", str(prize, "name"));
			o.addProperty("logo", str(prize, "logo"));
		} else {
			o.addProperty("content", str(prize, "content"));
		}
		return o;
	}

	private void addWin(Account a, double amount, String who) {
		JsonObject win = new JsonObject();
		win.addProperty("who", who);
		win.addProperty("name", a == null ? "游客" : a.maskedMobile());
		win.addProperty("amount", money(amount));
		win.addProperty("time", System.currentTimeMillis() / 1000);
		wins.add(win);
	}

	private int winsToday(String who) {
		int count = 0;
		for (JsonObject win : wins) {
			if (who.equals(str(win, "who")) && isToday(win.get("time").getAsLong())) count++;
		}
		return count;
	}

	private JsonElement today() {
		int count = 0;
		JsonObject last = null;
		for (JsonObject win : wins) {
			if (isToday(win.get("time").getAsLong())) {
				count++;
				last = win;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("todaynum", "今日已有" + count + "人中奖");
		o.addProperty("lotteryuser", last == null ? "快来抽取今天的第一个红包"
				: str(last, "name") + " 抽中了" + str(last, "amount") + "元");
		return o;
	}

	private JsonArray cashPrizes() {
		JsonArray cash = new JsonArray();
		for (JsonElement e : list("prizes")) {
			if (str(e.getAsJsonObject(), "type").equals("lottery")) cash.add(e);
		}
		return cash;
	}

	/** One item at random, weighted by its "weight" (1 when it has none). */
	private JsonObject pick(JsonArray items) {
		int total = 0;
		for (JsonElement e : items) {
			total += weight(e.getAsJsonObject());
		}
		int n = random.nextInt(total);
		for (JsonElement e : items) {
			n -= weight(e.getAsJsonObject());
			if (n < 0) return e.getAsJsonObject();
		}
		return items.get(0).getAsJsonObject();
	}

	private static int weight(JsonObject item) {
		return item.has("weight") ? item.get("weight").getAsInt() : 1;
	}

	// ---------------------------------------------------------------- recommendations

	/** The next recommendation for this identity, with a fresh token. */
	private JsonElement recommend(Request r) {
		JsonArray recommends = list("recommends");
		JsonObject o = recommends.get(next(who(r) + "|recommend") % recommends.size()).getAsJsonObject().deepCopy();
		String token = newToken();
		o.addProperty("token", token);
		tokens.put(token, o);
		return o;
	}

	/** likedstatus 2 collects the item, 1 uncollects it. */
	private JsonElement like(Request r) {
		String token = required(r, "token");
		if (!tokens.containsKey(token)) throw new Refusal(ERR_NOT_FOUND, "unknown token " + token);
		Map<String, Long> liked = likesOf(who(r));
		if (r.param("likedstatus").equals("2")) {
			liked.remove(token);
			liked.put(token, System.currentTimeMillis() / 1000);
		} else {
			liked.remove(token);
		}
		return new JsonPrimitive(true);
	}

	/** Collected items, newest first. */
	private JsonElement collection(Request r) {
		List<Map.Entry<String, Long>> liked = new ArrayList<Map.Entry<String, Long>>(likesOf(who(r)).entrySet());
		JsonArray result = new JsonArray();
		for (int i = liked.size() - 1; i >= 0; i--) {
			JsonObject item = tokens.get(liked.get(i).getKey());
			JsonObject o = new JsonObject();
			o.addProperty("name", first(item, "recommend_name", "recommend_title"));
			o.addProperty("factory_name", str(item, "recommend_factory_name"));
			o.addProperty("url", str(item, "recommend_url"));
			o.addProperty("token", liked.get(i).getKey());
			o.addProperty("thumb_url_1", first(item, "recommend_thumb_url_1", "recommend_img_url", "imageUrl"));
			o.addProperty("liked_time", liked.get(i).getValue());
			o.addProperty("likedstatus", 2);
			result.add(o);
		}
		return page(result, intParam(r, "pagenum", 1), intParam(r, "pagesize", 20));
	}

	/** The recommend tickets this identity has seen, newest first. */
	private JsonElement history(Request r) {
		String who = who(r);
		JsonArray result = new JsonArray();
		for (JsonObject ticket : recommendHistory(who)) {
			JsonObject o = ticket.deepCopy();
			o.addProperty("likedstatus", likesOf(who).containsKey(str(ticket, "token")) ? 2 : 1);
			result.add(o);
		}
		return page(result, intParam(r, "pagenum", 1), intParam(r, "pagesize", 20));
	}

	private List<JsonObject> recommendHistory(String who) {
		List<JsonObject> seen = new ArrayList<JsonObject>();
		for (JsonObject ticket : listOf(lotteryHistory, who)) {
			if (ticket.get("type").getAsInt() != 1) seen.add(ticket);
		}
		return seen;
	}

	/** Lock-screen message number message_id (from 0); refused past the last one. */
	private JsonElement lockMessage(Request r) {
		JsonArray messages = list("lock_messages");
		int i = intParam(r, "message_id", 0);
		if (i < 0 || i >= messages.size()) throw new Refusal(ERR_NOT_FOUND, "no lock message " + i);
		JsonObject o = messages.get(i).getAsJsonObject().deepCopy();
		String token = "message-" + i;
		o.addProperty("token", token);
		o.addProperty("likedstatus", likesOf(who(r)).containsKey(token) ? "2" : "1");
		return o;
	}

	// ---------------------------------------------------------------- app downloads and pay

	/** The download list, pagesize a page; userstatus "2" once this identity got the app's reward. */
	private JsonElement games(Request r) {
		Set<String> rewarded = rewardedOf(who(r));
		JsonArray result = new JsonArray();
		for (JsonElement e : list("apps")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			o.addProperty("userstatus", rewarded.contains(str(o, "apppackage")) ? "2" : "1");
			result.add(o);
		}
		return page(result, intParam(r, "pagenum", 1), intParam(r, "pagesize", 20));
	}

	/** An app from the list was installed: a logged-in user gets its reward once. */
	private JsonElement gameInstalled(Request r) {
		JsonObject app = findApp(required(r, "package"));
		Set<String> rewarded = rewardedOf(who(r));
		Account a = user(r);
		if (a != null && rewarded.add(str(app, "apppackage"))) {
			credit(a, Double.parseDouble(str(app, "amount")), "安装奖励：" + str(app, "title"));
		}
		return new JsonPrimitive("ok");
	}

	private JsonElement gameResult(Request r) {
		findApp(required(r, "package"));
		return new JsonPrimitive("ok");
	}

	private JsonObject findApp(String pkg) {
		for (JsonElement e : list("apps")) {
			if (str(e.getAsJsonObject(), "apppackage").equals(pkg)) return e.getAsJsonObject();
		}
		throw new Refusal(ERR_NOT_FOUND, "no app " + pkg);
	}

	/** The trade number of an order (and later its pay result); orders count in wxd_bill_num. */
	private JsonElement saveOrder(Request r) {
		String orderId = required(r, "order_id");
		String outTradeNo = required(r, "out_trade_no");
		String result = r.param("resultCode");
		ordersOf(who(r)).put(orderId, outTradeNo + (result.isEmpty() ? "" : "|" + result));
		return new JsonPrimitive("ok");
	}

	// ---------------------------------------------------------------- helpers

	private Account newAccount(String mobile, String md5Password) {
		String tail = mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : mobile;
		Account a = new Account(nextAccountId++, mobile, "用户" + tail, str(data, "default_avatar"), newInviteCode());
		a.setPassword(md5Password);
		users.put(mobile, a);
		return a;
	}

	private String newInviteCode() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder code = new StringBuilder();
			for (int i = 0; i < 6; i++) {
				code.append(letters.charAt(random.nextInt(letters.length())));
			}
			if (byInviteCode(code.toString()) == null) return code.toString();
		}
	}

	private Account byInviteCode(String code) {
		for (Account a : users.values()) {
			if (!code.isEmpty() && a.inviteCode.equalsIgnoreCase(code.trim())) return a;
		}
		return null;
	}

	private String newSession(Account a) {
		String session = newToken();
		sessions.put(session, a.mobile);
		return session;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The logged-in user of the request (sessionkey), or null. */
	private Account user(Request r) {
		String mobile = sessions.get(r.identity("sessionkey"));
		return mobile == null ? null : users.get(mobile);
	}

	/** The logged-in user, or a refusal (10001). */
	private Account loggedIn(Request r) {
		Account a = user(r);
		if (a == null) throw new Refusal(ERR_NOT_LOGGED_IN, "请先登录");
		return a;
	}

	/** Whose per-identity state a request uses: the user's when logged in, else the device's. */
	private String who(Request r) {
		Account a = user(r);
		return a != null ? "user:" + a.mobile : "device:" + r.identity("deviceid");
	}

	/** A counter per key, for content that moves on by one each call. */
	private int next(String key) {
		Integer n = cursors.get(key);
		cursors.put(key, n == null ? 1 : n + 1);
		return n == null ? 0 : n;
	}

	private Map<String, Long> likesOf(String who) {
		Map<String, Long> m = likes.get(who);
		if (m == null) {
			m = new LinkedHashMap<String, Long>();
			likes.put(who, m);
		}
		return m;
	}

	private Set<String> rewardedOf(String who) {
		Set<String> s = rewardedApps.get(who);
		if (s == null) {
			s = new HashSet<String>();
			rewardedApps.put(who, s);
		}
		return s;
	}

	private static List<JsonObject> listOf(Map<String, List<JsonObject>> map, String key) {
		List<JsonObject> list = map.get(key);
		if (list == null) {
			list = new ArrayList<JsonObject>();
			map.put(key, list);
		}
		return list;
	}

	private Map<String, String> ordersOf(String who) {
		Map<String, String> m = orders.get(who);
		if (m == null) {
			m = new LinkedHashMap<String, String>();
			orders.put(who, m);
		}
		return m;
	}

	private JsonArray list(String key) {
		return data.getAsJsonArray(key);
	}

	/** Page pagenum (from 1) of pagesize items. */
	private static JsonArray page(JsonArray all, int pagenum, int pagesize) {
		JsonArray result = new JsonArray();
		int from = Math.max(0, (pagenum - 1) * pagesize);
		for (int i = from; i < all.size() && i < from + pagesize; i++) {
			result.add(all.get(i));
		}
		return result;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String first(JsonObject o, String... keys) {
		for (String key : keys) {
			if (!str(o, key).isEmpty()) return str(o, key);
		}
		return "";
	}

	private static String required(Request r, String name) {
		String value = r.param(name);
		if (value.isEmpty()) throw new Refusal(ERR_PARAM_MISSING, name + " missing");
		return value;
	}

	private static int intParam(Request r, String name, int fallback) {
		try {
			return Integer.parseInt(r.param(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static JsonElement parse(String json) {
		try {
			return new JsonParser().parse(json);
		} catch (JsonParseException e) {
			throw new Refusal(ERR_PARAM_MISSING, "not JSON: " + json);
		} catch (IllegalStateException e) {
			throw new Refusal(ERR_PARAM_MISSING, "not JSON: " + json);
		}
	}

	private static boolean isToday(long seconds) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(seconds * 1000);
		Calendar now = Calendar.getInstance();
		return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	private static double cents(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	/** A copy with every relative URL (see RELATIVE) made absolute with the server's base URL. */
	private JsonElement abs(JsonElement e) {
		if (e == null) return JsonNull.INSTANCE;
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			for (String prefix : RELATIVE) {
				if (s.startsWith(prefix)) return new JsonPrimitive(baseUrl + s);
			}
			return e;
		}
		if (e.isJsonArray()) {
			JsonArray copy = new JsonArray();
			for (JsonElement item : e.getAsJsonArray()) {
				copy.add(abs(item));
			}
			return copy;
		}
		if (e.isJsonObject()) {
			JsonObject copy = new JsonObject();
			for (Map.Entry<String, JsonElement> member : e.getAsJsonObject().entrySet()) {
				copy.add(member.getKey(), abs(member.getValue()));
			}
			return copy;
		}
		return e;
	}

	/** The page title for a web path from the data ("inner/bill" -> "账单明细"), or the path's last part. */
	String pageTitle(String path) {
		JsonObject pages = data.getAsJsonObject("pages");
		String name = path.startsWith("inner/") ? path.substring("inner/".length()) : path;
		return pages.has(name) ? str(pages, name) : name;
	}

	/** Whether a path is one of the web pages in the data (beyond inner/...). */
	boolean isPage(String path) {
		return path.startsWith("inner/") || data.getAsJsonObject("pages").has(path);
	}

	/** Who a web page is shown to: the nickname of the session, else a guest. */
	synchronized String visitor(Request r) {
		Account a = user(r);
		return a == null ? "未登录" : a.nickname;
	}
}
