// Backend stand-in: the answers of the app's backend, computed from data.json and in-memory state.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds the backend's state in memory. The users and goods from data.json are edited in place,
 * while orders, used cards, VIP end times, codes and sign-in tokens exist only while the process
 * runs. route and api are synchronized, so the calls that change this state run one at a time.
 */
class Backend {
	/**
	 * Replaces each {base} in data.json and prefixes share links and the sign-in avatar URL.
	 */
	private final String base;
	private final JsonObject data, agent;
	/**
	 * Orders made by exchange, oldest first; orders walks this array backwards to list the newest
	 * first.
	 */
	private final JsonArray users, goods, orders = new JsonArray();
	/**
	 * Card numbers already recharged; Set.add returning false is how a second use of a card is
	 * detected.
	 */
	private final Set<String> usedCards = new HashSet<String>();
	/**
	 * For each mobile number, the epoch second at which its VIP time ends.
	 */
	private final Map<String, Long> vipUntil = new HashMap<String, Long>();
	/**
	 * codes maps a user_id to the last code sent to that user; wxTokens maps an access token to
	 * its openid, and no entry is ever removed.
	 */
	private final Map<String, String> codes = new HashMap<String, String>(), wxTokens = new HashMap<String, String>();
	private final Random random = new Random();
	/**
	 * One counter shared by order ids and WeChat prepay ids, so a value is never handed out twice.
	 */
	private int lastId = 0;

	Backend(String base, Path dataFile) throws IOException {
		this.base = base;
		// Each {base} is substituted in the raw text before Gson parses it, so it works inside any
		// string in the file.
		String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8).replace("{base}", base);
		data = new Gson().fromJson(text, JsonObject.class);
		agent = data.getAsJsonObject("agent");
		users = data.getAsJsonArray("users");
		goods = data.getAsJsonArray("goods");
	}

	// ---- plain JSON answers (api/..., proxy.php) ----

	synchronized String route(String method, String path, Map<String, String> p) {
		// proxy.php is checked before the agent and signature checks, with its own md5: mobile,
		// softid and password, then line_salt. It answers code 1 or 1001.
		if (path.equals("proxy.php")) {
			boolean ok = md5(s(p, "mobile") + s(p, "softid") + s(p, "password") + s(agent, "line_salt")).equalsIgnoreCase(s(p, "md5"));
			return ok ? out(1, "Line OK", null) : out(1001, "Invalid token", null);
		}
		// Sign-in calls skip the agent and signature checks; substring(4) removes "sns/".
		if (path.startsWith("sns/")) {
			return weChat(path.substring(4), p);
		}
		if (!s(agent, "id").equals(s(p, "agent_id"))) {
			return out(1008, "Unknown agent", null);
		}
		// Paths of the form api/v<digit>/... are signed with mall_key, except api/v3/best, which
		// uses key like the api/agentad, api/oem, api/user, api/article, api/coupon and api/video
		// paths. For example, api/v3/hot uses mall_key and api/v3/best uses key.
		boolean mallKey = path.matches("api/v\\d/.*") && !path.equals("api/v3/best");
		if (!signed(p, s(agent, mallKey ? "mall_key" : "key"))) {
			return out(1001, "Invalid token", null);
		}
		// substring(13) removes "api/v3/goods/", so api/v3/goods/7 looks up goods id "7". An
		// unknown id gives "data": null.
		if (path.startsWith("api/v3/goods/")) {
			return out("000000", "ok", find(goods, "id", path.substring(13)));
		}
		switch (path) {
		case "api/agentad/index":
			return out(1, "ok", data.getAsJsonObject("ads").get(s(p, "position")));
		case "api/oem/query":
			return oem(p);
		case "api/user/get_user_info":
			return out(1, "ok", pick(find(users, "uid", s(p, "uid")), "nickname", "head"));
		case "api/user/edit_user_info":
			find(users, "uid", s(p, "uid")).addProperty("nickname", s(p, "nickname"));
			return out(1, "Nickname saved", null);
		case "api/article/detail":
			return out(1, "ok", data.getAsJsonObject("articles").get(s(p, "type")));
		case "api/coupon/query":
			return out(1, "ok", obj("balance", find(users, "uid", s(p, "uid")).get("cash")));
		case "api/v3/best":
			JsonArray best = new JsonArray();
			for (JsonElement g : goods) {
				// Any goods entry with a "best" key counts, whatever its value, and data order is
				// kept.
				if (g.getAsJsonObject().has("best")) {
					best.add(g);
				}
			}
			return out("000000", "ok", best);
		case "api/v3/home":
		case "api/v3/hot":
		case "api/v3/price":
		case "api/v3/news":
		case "api/v3/area":
		case "api/v3/search":
		case "api/v4/allarea":
			return list(path, p);
		case "api/v3/exchange":
			// The same path means two things: GET lists the number's orders, and any other method
			// makes an exchange.
			return "GET".equals(method) ? orders(p) : exchange(path, p);
		case "api/v3/cash":
		case "api/v3/compreEx":
			return exchange(path, p);
		case "api/v1/exchange":
			return deleteOrder(p);
		case "api/v3/package":
			JsonArray packs = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("packages")) {
				// Packages are matched by comparing charge_type with the type parameter as text.
				if (s(e.getAsJsonObject(), "charge_type").equals(s(p, "type"))) {
					packs.add(e);
				}
			}
			return out("000000", "ok", packs);
		case "api/v3/package/order":
			return topUp(p);
		case "api/video/query_valid":
		case "api/video/goods":
		case "api/video/exchange":
		case "api/video/channel":
			// substring(10) removes "api/video/", leaving the act name that video switches on.
			return video(path.substring(10), p);
		default:
			return out(404, "Not found", null);
		}
	}

	private String oem(Map<String, String> p) {
		// backline is answered before the user lookup, so it needs no mobile.
		if (s(p, "act").equals("backline")) {
			return out(1, "ok", data.get("backline"));
		}
		JsonObject u = find(users, "mobile", s(p, "mobile"));
		if (u == null) {
			return out(1002, "This number is not registered", null);
		}
		BigDecimal balance = u.get("balance").getAsBigDecimal();
		switch (s(p, "act")) {
		case "balance":
			// The balance query answers with code 4000, not 1.
			return out(4000, "ok", pick(u, "balance", "valid_time"));
		case "login":
			if (!s(u, "password").equals(s(p, "password"))) {
				return out(1003, "Wrong password", null);
			}
			return out(1, "Signed in", pick(u, "uid", "account", "balance", "qrcode"));
		case "callback":
			// The callback needs a balance of at least 0.5: 0.49 is refused and 0.5 passes.
			// Nothing is charged.
			if (balance.compareTo(new BigDecimal("0.5")) < 0) {
				return out(1004, "Your balance is under 0.5 yuan: please recharge first", null);
			}
			return out(1, "Callback placed: answer the incoming call to reach " + s(p, "called"), null);
		// This branch handles any act not matched above, not only recharge.
		default: // recharge
			JsonObject card = find(data.getAsJsonArray("cards"), "cardno", s(p, "cardno"));
			if (card == null || !s(card, "cardpwd").equals(s(p, "cardpwd"))) {
				return out(1005, "Wrong card number or password", null);
			}
			// The card is marked as used before the balance changes, and a repeated card number
			// returns 1006.
			if (!usedCards.add(s(card, "cardno"))) {
				return out(1006, "This card has already been used", null);
			}
			// The balance is added with BigDecimal arithmetic, so a balance of 10.5 plus a 50 card
			// gives exactly 60.5.
			u.addProperty("balance", balance.add(card.get("amount").getAsBigDecimal()));
			return out(1, "Recharged " + s(card, "amount") + " yuan", null);
		}
	}

	private String list(String path, Map<String, String> p) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : goods) {
			JsonObject g = e.getAsJsonObject();
			// An empty cate_id matches every category. order_type filters on item_type only for
			// api/v3/area. The keyword test is a case-insensitive substring match, and an empty
			// keyword matches every title.
			if ((s(p, "cate_id").isEmpty() || s(p, "cate_id").equals(s(g, "cate_id")))
					&& (!path.equals("api/v3/area") || s(p, "order_type").isEmpty() || s(p, "order_type").equals(s(g, "item_type")))
					&& s(g, "title").toLowerCase().contains(s(p, "keyword").toLowerCase())) {
				found.add(g);
			}
		}
		// home, search and allarea keep data order. price sorts by itemfee2 ascending (sign 1).
		// hot sorts by itemmsell descending. news and area sort by id descending.
		if (!path.equals("api/v3/home") && !path.equals("api/v3/search") && !path.equals("api/v4/allarea")) {
			final String field = path.endsWith("price") ? "itemfee2" : path.endsWith("hot") ? "itemmsell" : "id";
			final int sign = path.endsWith("price") ? 1 : -1;
			Collections.sort(found, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject b) {
					return sign * a.get(field).getAsBigDecimal().compareTo(b.get(field).getAsBigDecimal());
				}
			});
		}
		// Pages count from 1: page 2 with page_size 10 takes indices 10 to 19, cut at
		// found.size(). A page past the end gives an empty array. page must parse as an int.
		int size = data.get("page_size").getAsInt();
		int page = Integer.parseInt(s(p, "page"));
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
			items.add(found.get(i));
		}
		JsonObject d = obj("goods", obj("currentPage", page, "data", items));
		if (path.equals("api/v3/home")) {
			// Only the home page carries the icon, cate, model and area blocks from data.json.
			for (String k : new String[] { "icon", "cate", "model", "area" }) {
				d.add(k, data.get(k));
			}
		}
		return out("000000", "ok", d);
	}

	private String exchange(String path, Map<String, String> p) {
		JsonObject u = find(users, "mobile", s(p, "mobile"));
		if (u == null) {
			return out("100002", "This number is not registered", null);
		}
		JsonObject g = find(goods, "id", s(p, "goods_id"));
		// The price is itemfee minus itemfee2. cash takes it all from cash, exchange takes it all
		// from balance, and compreEx takes what the balance covers and the rest from cash.
		// Example: with a cost of 30, a balance of 20 and cash of 15, compreEx takes 20 and 10,
		// leaving a balance of 0 and cash of 5.
		BigDecimal cost = g.get("itemfee").getAsBigDecimal().subtract(g.get("itemfee2").getAsBigDecimal());
		BigDecimal balance = u.get("balance").getAsBigDecimal(), cash = u.get("cash").getAsBigDecimal();
		BigDecimal fromBalance = path.endsWith("cash") ? BigDecimal.ZERO : path.endsWith("compreEx") ? cost.min(balance) : cost;
		// The same test covers all three modes: each source must cover its own share.
		if (fromBalance.compareTo(balance) > 0 || cost.subtract(fromBalance).compareTo(cash) > 0) {
			return out("700002", "Your balance is too low for this exchange.\\nPlease recharge and try again.", null);
		}
		u.addProperty("balance", balance.subtract(fromBalance));
		u.addProperty("cash", cash.subtract(cost.subtract(fromBalance)));
		long now = System.currentTimeMillis() / 1000;
		// orderSn joins "V3", the epoch seconds and the new id. from must parse as an int.
		JsonObject order = obj("id", ++lastId, "orderSn", "V3" + now + lastId, "addTime", now, "item_type", g.get("item_type"),
				"order_from", Integer.parseInt(s(p, "from")), "mobile", s(p, "mobile"),
				"goods", pick(g, "url", "title", "itempic", "itemfee", "itemfee2"));
		// The goods id is copied into the order's goods block so the order links back to its item.
		order.getAsJsonObject("goods").add("goods_id", g.get("id"));
		orders.add(order);
		return out("000000", "Exchanged: " + cost + " yuan paid", obj("orderSn", s(order, "orderSn")));
	}

	private String orders(Map<String, String> p) {
		JsonArray mine = new JsonArray();
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (s(orders.get(i).getAsJsonObject(), "mobile").equals(s(p, "mobile"))) {
				mine.add(orders.get(i));
			}
		}
		return out("000000", "ok", obj("data", mine));
	}

	private String deleteOrder(Map<String, String> p) {
		for (int i = 0; i < orders.size(); i++) {
			JsonObject o = orders.get(i).getAsJsonObject();
			// Both id and mobile must match, so a number can only delete its own orders. The first
			// match is removed.
			if (s(o, "id").equals(s(p, "id")) && s(o, "mobile").equals(s(p, "mobile"))) {
				orders.remove(i);
				return out("000000", "Order deleted", null);
			}
		}
		return out("100404", "Order not found", null);
	}

	private String topUp(Map<String, String> p) {
		JsonObject u = find(users, "mobile", s(p, "mobile"));
		JsonObject pack = find(data.getAsJsonArray("packages"), "good_id", s(p, "good_id"));
		// The price and balance are read before the rechargeable check. The phone parameter is
		// only echoed in the message.
		BigDecimal price = pack.get("price").getAsBigDecimal(), balance = u.get("balance").getAsBigDecimal();
		if (!s(pack, "is_can_recharge").equals("1")) {
			return out("700003", "This package can't be recharged now", null);
		}
		// Equal price and balance is allowed and leaves the balance at 0.
		if (price.compareTo(balance) > 0) {
			return out("700002", "Your balance is too low for this top-up", null);
		}
		u.addProperty("balance", balance.subtract(price));
		return out("000000", s(pack, "good_name") + " ordered for " + s(p, "phone"), null);
	}

	private String video(String act, Map<String, String> p) {
		JsonObject v = data.getAsJsonObject("video");
		// channel and goods need no mobile; only query_valid and exchange use vipUntil.
		if (act.equals("channel")) {
			return out(1, "ok", v.get("channels"));
		}
		if (act.equals("goods")) {
			return out(1, "ok", pick(v, "text"));
		}
		long now = System.currentTimeMillis() / 1000;
		// valid_time: the seconds of VIP time left
		Long until = vipUntil.get(s(p, "mobile"));
		if (act.equals("query_valid")) {
			// Code 0 covers both no purchase and expired time.
			return until != null && until > now ? out(1, "ok", obj("valid_time", until - now)) : out(0, "No VIP line package yet", null);
		}
		JsonObject u = find(users, "mobile", s(p, "mobile"));
		BigDecimal price = v.get("price").getAsBigDecimal(), balance = u.get("balance").getAsBigDecimal();
		if (price.compareTo(balance) > 0) {
			return out(700002, "Your balance is too low for the VIP package", null);
		}
		u.addProperty("balance", balance.subtract(price));
		// New days extend from the later of now and the current end. Example: with 3600 s left and
		// days 30, the new end is the old end plus 2592000 s, while an expired end counts from
		// now.
		vipUntil.put(s(p, "mobile"), Math.max(now, until == null ? 0 : until) + v.get("days").getAsLong() * 86400);
		return out(1, "VIP lines opened", null);
	}

	// ---- DES-wrapped answers (Api/...) ----

	synchronized String api(String path, Map<String, String> p) throws Exception {
		// The answer JSON is encrypted with DES/CBC under des_key, and the client gets {"iv",
		// "data"} with data in Base64.
		String json = apiAnswer(path, p);
		// 100000000 plus 0 to 799999999 is always nine digits; substring(1) keeps eight, as DES
		// needs an 8-byte IV. For example, 123456789 becomes "23456789".
		String iv = Long.toString(100000000L + random.nextInt(800000000)).substring(1);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(s(agent, "des_key").getBytes(StandardCharsets.UTF_8))),
				new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
		return obj("iv", iv, "data", Base64.getEncoder().encodeToString(c.doFinal(json.getBytes(StandardCharsets.UTF_8)))).toString();
	}

	/** The parameters each call signs, in the app's order: md5 of their values, the time, then the key. */
	private static final Map<String, String[]> API_SIGN = new HashMap<String, String[]>();
	static {
		// order/wxorder/goods and order/wxorder/card are not real paths. apiAnswer uses them as
		// the sign orders for order/wxorder calls that have no param.
		API_SIGN.put("user/register", new String[] { "phone", "pass_word", "agent_id" });
		API_SIGN.put("order/wxorder", new String[] { "param", "agent_id" });
		API_SIGN.put("order/wxorder/goods", new String[] { "user_id", "good_id", "agent_id", "address_id" });
		API_SIGN.put("order/wxorder/card", new String[] { "user_id", "to_mobile", "iccid", "goods_number", "good_id",
				"dds_userid", "agent_id", "address_id" });
		API_SIGN.put("user/wxuserinfo", new String[] { "user_id", "data" });
		API_SIGN.put("usercash/cashdata", new String[] { "user_id" });
		API_SIGN.put("usercash/wxcash", new String[] { "user_id", "data" });
		API_SIGN.put("usercash/setwdpsddata", new String[] { "user_id" });
		API_SIGN.put("usercash/setwd", new String[] { "user_id", "data" });
		API_SIGN.put("user/sendverifyemail", new String[] { "user_id", "email" });
		API_SIGN.put("user/sendsms", new String[] { "user_id", "type", "phone" });
		API_SIGN.put("user/checkemailcode", new String[] { "user_id", "code" });
	}

	/** Register takes the api token or the register key. */
	private String apiAnswer(String path, Map<String, String> p) {
		// For order/wxorder, having param selects its own entry, and otherwise dds_userid selects
		// card over goods. An unknown path answers "404".
		String[] order = API_SIGN.get(path.equals("order/wxorder") && !p.containsKey("param")
				? path + (p.containsKey("dds_userid") ? "/card" : "/goods") : path);
		if (order == null) {
			return out("404", "Not found", null);
		}
		StringBuilder signed = new StringBuilder();
		for (String k : order) {
			// Missing parameters add nothing. Example: phone=a, pass_word=b, agent_id=c and time=9
			// sign md5("abc9" + api_token).
			signed.append(s(p, k));
		}
		signed.append(s(p, "time"));
		// The hex comparison ignores case, and only register may use register_key instead of
		// api_token.
		if (!md5(signed + s(agent, "api_token")).equalsIgnoreCase(s(p, "token"))
				&& !(path.equals("user/register") && md5(signed + s(agent, "register_key")).equalsIgnoreCase(s(p, "token")))) {
			return out("-1", "Invalid token", null);
		}
		// register answers a known number whose password matches, adding its share data; it
		// creates no user.
		if (path.equals("user/register")) {
			JsonObject u = find(users, "mobile", s(p, "phone"));
			if (u == null || !s(u, "password").equals(s(p, "pass_word"))) {
				return out("0", "Wrong number or password", null);
			}
			JsonObject d = pick(u, "user_id", "wx_openid");
			d.addProperty("share_link_pc", base + "page/share?user_id=" + s(u, "user_id"));
			d.add("weixin_share_title", agent.get("share_title"));
			d.add("weixin_share_desc", agent.get("share_desc"));
			return out("1", "ok", d);
		}
		if (path.equals("order/wxorder")) {
			// All three order variants end here, before any user check. The answer's noncestr is
			// the first 16 hex digits of md5(prepayid), and its sign is md5(prepayid + api_token).
			String prepay = "wx" + System.currentTimeMillis() + (++lastId);
			return out("1", "ok", obj("appid", agent.get("wx_app_id"), "prepayid", prepay, "noncestr", md5(prepay).substring(0, 16),
					"timestamp", System.currentTimeMillis() / 1000, "package", "Sign=WXPay", "sign", md5(prepay + s(agent, "api_token"))));
		}
		// Every remaining path needs a known user_id.
		JsonObject u = find(users, "user_id", s(p, "user_id"));
		if (u == null) {
			return out("2", "Unknown user", null);
		}
		BigDecimal cash = u.get("cash").getAsBigDecimal();
		switch (path) {
		case "user/wxuserinfo":
			// data must be a JSON object; its openid, or null when it is absent, replaces
			// wx_openid.
			u.add("wx_openid", new Gson().fromJson(s(p, "data"), JsonObject.class).get("openid"));
			return out("1", "Saved", null);
		case "usercash/cashdata":
			JsonObject d = pick(u, "cash", "withdrawn");
			// total is cash plus withdrawn, so 12.5 and 7.5 give 20.0.
			d.addProperty("total", cash.add(u.get("withdrawn").getAsBigDecimal()));
			return out("1", "ok", d);
		case "usercash/wxcash":
			// Only plain digits with an optional fraction count. "-5", "1e2" and "" become 0,
			// which is refused, as is anything above cash.
			BigDecimal amount = s(p, "data").matches("\\d+(\\.\\d+)?") ? new BigDecimal(s(p, "data")) : BigDecimal.ZERO;
			if (amount.signum() <= 0 || amount.compareTo(cash) > 0) {
				return out("0", "Not enough cash to withdraw that amount", null);
			}
			u.addProperty("cash", cash.subtract(amount));
			u.addProperty("withdrawn", u.get("withdrawn").getAsBigDecimal().add(amount));
			return out("1", "Withdrawal of " + amount + " yuan requested", pick(u, "cash", "withdrawn"));
		case "usercash/setwdpsddata":
			// is_set turns 1 once a non-empty password is saved, and saving "" sets it back to 0.
			return out("1", "ok", obj("is_set", s(u, "wd_password").isEmpty() ? 0 : 1));
		case "usercash/setwd":
			u.addProperty("wd_password", s(p, "data"));
			return out("1", "Withdrawal password saved", null);
		case "user/sendsms":
		case "user/sendverifyemail":
			// A six-digit code from 100000 to 999999. SMS and email share one slot per user, so a
			// newer code replaces the older one, and the code is also returned in data.
			String code = Integer.toString(100000 + random.nextInt(900000));
			codes.put(s(u, "user_id"), code);
			return out("1", "Code sent to " + s(p, path.endsWith("sms") ? "phone" : "email"), obj("code", code));
		default: // user/checkemailcode
			// This default handles user/checkemailcode. A matching code is removed, so each code
			// passes only once.
			if (!s(p, "code").equals(codes.get(s(u, "user_id")))) {
				return out("0", "Wrong code", null);
			}
			codes.remove(s(u, "user_id"));
			return out("1", "Verified", null);
		}
	}

	/** The sign-in service's two answers: a token for an auth code, then the user for a token. */
	private String weChat(String path, Map<String, String> p) {
		if (path.equals("oauth2/access_token")) {
			// The openid depends only on the code, so the same code always gives the same openid,
			// while the token is new each time.
			if (!s(agent, "wx_app_id").equals(s(p, "appid")) || s(p, "code").isEmpty()) {
				return obj("errcode", 40029, "errmsg", "invalid appid or code").toString();
			}
			String openid = "o" + md5(s(p, "code")).substring(0, 16);
			String token = md5(openid + random.nextLong());
			wxTokens.put(token, openid);
			// expires_in and refresh_token are only reported; no shown code checks either.
			return obj("access_token", token, "expires_in", 7200, "refresh_token", md5(token), "openid", openid).toString();
		}
		// Any other sns path is treated as the user-info call, and the token must map to the same
		// openid that was asked for.
		String openid = wxTokens.get(s(p, "access_token"));
		if (openid == null || !openid.equals(s(p, "openid"))) {
			return obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid").toString();
		}
		// The nickname uses openid characters 1 to 4, the first four hex digits of the md5.
		return obj("openid", openid, "nickname", "WeChat " + openid.substring(1, 5), "headimgurl", base + "img/wx.png").toString();
	}

	// ---- update check ----

	String update(String xml) {
		JsonObject up = data.getAsJsonObject("update");
		// The regex keeps the text inside <version>, and (?s) lets it span lines. A newer data
		// version, such as 5 against the client's 4, answers code 0 with url and describe;
		// otherwise it answers code 1. xml must contain a numeric <version>.
		boolean newer = up.get("version").getAsInt() > Integer.parseInt(xml.replaceAll("(?s).*<version>(.*)</version>.*", "$1").trim());
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><code>" + (newer ? "0</code><url>" + s(up, "url")
				+ "</url><describe>" + s(up, "describe") + "</describe>" : "1</code>") + "</root>";
	}

	/** 4 KB or more of text, for the download's progress. */
	byte[] apk() {
		StringBuilder sb = new StringBuilder();
		// The loop counts chars; UTF-8 uses at least one byte per char, so the bytes are at least
		// as many.
		while (sb.length() < 4096) {
			sb.append("backend stand-in update package, version ").append(s(data.getAsJsonObject("update"), "version")).append('\n');
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---- helpers ----

	/** md5 of the sorted k=v pairs (all but time and token) joined by '&', then time, then the key. */
	private static boolean signed(Map<String, String> sorted, String key) {
		// The map is walked in its own iteration order, so the caller must pass it sorted by key.
		// Example: {a=1, b=2, time=9, token=x} with key K checks md5("a=1&b=2" + "9" + "K")
		// against x.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			if (!e.getKey().equals("time") && !e.getKey().equals("token")) {
				sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return md5(sb + s(sorted, "time") + key).equalsIgnoreCase(s(sorted, "token"));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			// The digest is 32 lower-case hex digits. Callers compare with equalsIgnoreCase, so
			// upper-case tokens also pass.
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * code may be a number or a string (1 or "000000") and is written as that JSON type. A null
	 * data is written as "data": null.
	 */
	private static String out(Object code, String msg, JsonElement data) {
		JsonObject o = obj("code", code, "msg", msg);
		o.add("data", data);
		return o.toString();
	}

	/**
	 * Takes key, value pairs. JsonElements are added as they are and Numbers as JSON numbers;
	 * anything else, including null, becomes text, so null becomes "null".
	 */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add((String) kv[i], (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty((String) kv[i], (Number) v);
			} else {
				o.addProperty((String) kv[i], String.valueOf(v));
			}
		}
		return o;
	}

	private static JsonObject pick(JsonObject from, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			// Missing keys become "", so the answer always carries every requested key.
			o.add(k, from.has(k) ? from.get(k) : new JsonPrimitive(""));
		}
		return o;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			// Values are compared as text, so the number 7 matches "7" but 7.0 does not. The first
			// match wins, and no match gives null.
			if (s(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String s(JsonObject o, String k) {
		// A missing key or JSON null gives "", while numbers and booleans give their text.
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	private static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		// A missing parameter reads as "", so empty and absent are treated the same.
		return v == null ? "" : v;
	}
}
