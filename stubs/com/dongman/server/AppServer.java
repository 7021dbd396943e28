/*
 * Unlike WeChat's real services, which sit on separate HTTPS hosts, every WeChat endpoint here is
 * served over plain HTTP from one local JDK HttpServer. Tokens, codes and orders live only in
 * in-memory maps that vanish with the JVM.
 */
package com.dongman.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sourceforge.simcpux.MD5;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server replacement: the app's own server at MyConstance's addresses (/sywapp/public/index.php/v2/...)
 * and WeChat's endpoints (/sns/..., and /connect/oauth2/authorize, where the WeChat SDK stand-in gets a
 * sign-in code), on one JDK HttpServer at the address of System property dongman.http.host
 * (dongman.weixin.host names the same address). State is kept in memory, seeded from
 * stubs/com/dongman/server/seed.properties. GET /pay/notify?order_id=N, which only tests call, is WeChat
 * telling the server that an order was paid.
 */
public class AppServer {
	private static final String SEED = "stubs/com/dongman/server/seed.properties";
	private static final String APP_PREFIX = "/sywapp/public/index.php/v2";

	static class User {
		String name;
		String password;
		int group;
		String rules;
	}

	static class Weixin {
		String openid;
		String[] profile; // nickname, sex, language, city, province, country, headimgurl, unionid
		User user; // the system account linked to it
	}

	static class Order {
		User user;
		String[] goods;
		String state = "open";
	}

	private static HttpServer server;
	private static final Properties seed = new Properties();
	private static final Map<String, User> users = new HashMap<String, User>();
	private static final Map<String, User> webTokens = new HashMap<String, User>();
	private static final Map<String, Weixin> weixins = new HashMap<String, Weixin>();
	private static final Map<String, Weixin> codes = new HashMap<String, Weixin>();
	private static final Map<String, Weixin> accessTokens = new HashMap<String, Weixin>();
	private static final Map<String, Weixin> refreshTokens = new HashMap<String, Weixin>();
	private static final Map<Integer, String[]> goods = new TreeMap<Integer, String[]>();
	private static final Map<Integer, Order> orders = new HashMap<Integer, Order>();

	/** Starts the server once; does nothing when its address is already served (by another copy of this class). */
	public static synchronized void ensureStarted() {
		if (server != null) {
			return;
		}
		URI uri = URI.create(System.getProperty("dongman.http.host", "http://127.0.0.1:18080"));
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			load();
			s.createContext("/", AppServer::handle);
			s.start();
			server = s;
		} catch (BindException e) {
			// already served
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		ensureStarted();
		System.out.println((server != null ? "AppServer serving at " : "Address already in use: ")
				+ System.getProperty("dongman.http.host", "http://127.0.0.1:18080"));
	}

	private static void load() throws IOException {
		InputStreamReader in = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8);
		seed.load(in);
		in.close();
		for (String key : seed.stringPropertyNames()) {
			String[] v = seed.getProperty(key).split("\\|", -1);
			if (key.startsWith("user.")) {
				User user = new User();
				user.name = key.substring(5);
				user.password = v[0];
				user.group = Integer.parseInt(v[1]);
				user.rules = seed.getProperty("group." + user.group);
				users.put(user.name, user);
			} else if (key.startsWith("goods.")) {
				goods.put(Integer.valueOf(key.substring(6)), v);
			} else if (key.startsWith("weixin.")) {
				Weixin weixin = new Weixin();
				weixin.openid = key.substring(7);
				weixin.profile = Arrays.copyOf(v, 8);
				weixins.put(weixin.openid, weixin);
				accessTokens.put(v[8], weixin);
				refreshTokens.put(v[9], weixin);
			}
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String reply;
		try {
			Map<String, String> p = params(ex);
			String path = ex.getRequestURI().getPath().replaceFirst("^" + APP_PREFIX, "").replaceFirst("/$", "");
			switch (path) {
			case "/system_user_login/login": reply = login(p); break;
			case "/system_user_login/logout": reply = obj("status", webTokens.remove(p.get("web_token")) != null ? 1 : -1).toString(); break;
			case "/system_user_login/update_info": reply = updateInfo(webTokens.get(p.get("web_token"))); break;
			case "/http": reply = exchangeCode(codes.remove(p.get("code"))); break;
			case "/weixinuser_register/index": reply = register(weixins.get(p.get("openid"))); break;
			case "/goods_factory/get_class_goods": reply = classGoods(p.get("class_id")); break;
			case "/orders_factory/post_pre_order": reply = preOrder(webTokens.get(p.get("web_token")), p.get("good_id")); break;
			case "/orders_factory/cancel_pay_order": reply = cancelOrder(p.get("order_id"), webTokens.get(p.get("web_token"))); break;
			case "/pay/notify": reply = payOrder(p.get("order_id")); break;
			case "/connect/oauth2/authorize": reply = authorize(weixins.get(p.get("openid"))); break;
			case "/sns/auth": reply = snsAuth(p); break;
			case "/sns/oauth2/refresh_token": reply = refresh(refreshTokens.get(p.get("refresh_token"))); break;
			case "/sns/userinfo": reply = userInfo(p); break;
			default: reply = null;
			}
		} catch (RuntimeException e) {
			status = 400;
			reply = e.toString();
		}
		if (reply == null) {
			status = 404;
			reply = "not found";
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** The query and the form body, URL-decoded. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	/** The password arrives as SecurityUtil.encrypt(password, MD5 hex of the user name): encrypted the same way here. */
	private static String login(Map<String, String> p) {
		User user = users.get(p.get("username"));
		if (user == null || !encrypt(user.password, MD5.getMessageDigest(user.name.getBytes(StandardCharsets.UTF_8)))
				.equals(p.get("password"))) {
			return obj("status", -1).toString();
		}
		return obj("status", 1, "web_token", webToken(user), "group_id", user.group, "rules", user.rules).toString();
	}

	private static String encrypt(String text, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String updateInfo(User user) {
		if (user == null) {
			return obj("status", -1).toString();
		}
		return obj("status", 1, "group_id", user.group, "rules", user.rules).toString();
	}

	/** Links the WeChat account of the code to a system account: 1 when it is made now (with its password), 2 after. */
	private static String exchangeCode(Weixin weixin) {
		if (weixin == null) {
			return obj("errcode", 40029, "errmsg", "invalid code").toString();
		}
		int status = 2;
		if (weixin.user == null) {
			User user = new User();
			user.name = "wxuser" + (users.size() + 1);
			user.password = newToken().substring(0, 8);
			user.group = 7;
			user.rules = seed.getProperty("group.7");
			users.put(user.name, user);
			weixin.user = user;
			status = 1;
		}
		User user = weixin.user;
		return obj("status", status, "access_token", newToken(accessTokens, weixin), "openid", weixin.openid,
				"refresh_token", newToken(refreshTokens, weixin), "expires_in", 7200, "web_token", webToken(user),
				"username", user.name, "password", status == 1 ? user.password : null, "group_id", user.group,
				"rules", user.rules).toString();
	}

	private static String register(Weixin weixin) {
		return obj("status", weixin != null && weixin.user != null ? 1 : -1).toString();
	}

	private static String classGoods(String classId) {
		StringBuilder list = new StringBuilder("[");
		for (Map.Entry<Integer, String[]> e : goods.entrySet()) {
			String[] g = e.getValue();
			if (g[0].equals(classId)) {
				list.append(list.length() > 1 ? "," : "").append(obj("id", e.getKey(), "class_id", Integer.valueOf(g[0]),
						"detail_id", Integer.valueOf(g[1]), "price", Integer.valueOf(g[3]), "name", g[2],
						"group_id", Integer.valueOf(g[4]), "days", Integer.valueOf(g[5])));
			}
		}
		return list.append("]").toString();
	}

	/** Opens an order for the goods and gives the fields of a WeChat pay request, signed as WeChat signs them. */
	private static String preOrder(User user, String goodId) {
		String[] g = goods.get(Integer.valueOf(goodId));
		if (user == null || g == null) {
			return obj("status", -1).toString();
		}
		Order order = new Order();
		order.user = user;
		order.goods = g;
		int id = orders.size() + 1;
		orders.put(id, order);
		String appid = seed.getProperty("pay.appid");
		String partnerid = seed.getProperty("pay.partnerid");
		String prepayid = "wx" + newToken();
		String noncestr = newToken();
		String timestamp = String.valueOf(Instant.now().getEpochSecond());
		String sign = MD5.getMessageDigest(("appid=" + appid + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid="
				+ partnerid + "&prepayid=" + prepayid + "&timestamp=" + timestamp + "&key=" + seed.getProperty("pay.key"))
				.getBytes(StandardCharsets.UTF_8)).toUpperCase();
		return obj("status", 1, "order_id", id, "data", obj("appid", appid, "partnerid", partnerid, "prepayid", prepayid,
				"noncestr", noncestr, "timestamp", timestamp, "package", "Sign=WXPay", "sign", sign)).toString();
	}

	private static String cancelOrder(String orderId, User user) {
		Order order = orders.get(Integer.valueOf(orderId));
		if (order == null || !"open".equals(order.state) || order.user != user) {
			return "fail";
		}
		order.state = "cancelled";
		return "success";
	}

	/** Marks an open order paid and lifts its user to the goods' group and that group's rules. */
	private static String payOrder(String orderId) {
		Order order = orders.get(Integer.valueOf(orderId));
		if (order == null || !"open".equals(order.state)) {
			return "fail";
		}
		order.state = "paid";
		order.user.group = Integer.parseInt(order.goods[4]);
		order.user.rules = seed.getProperty("group." + order.user.group);
		return "success";
	}

	/** A sign-in code for the WeChat account, as the WeChat app gets it when the user agrees. */
	private static String authorize(Weixin weixin) {
		// WeChat's real authorize endpoint takes appid, redirect_uri and scope and answers with a
		// page that redirects carrying the code; here an openid parameter picks the account and
		// the code is the plain response body.
		return weixin == null ? null : newToken(codes, weixin);
	}

	private static Weixin validWeixin(Map<String, String> p) {
		Weixin weixin = accessTokens.get(p.get("access_token"));
		return weixin != null && weixin.openid.equals(p.get("openid")) ? weixin : null;
	}

	private static String snsAuth(Map<String, String> p) {
		return validWeixin(p) != null ? obj("errcode", 0, "errmsg", "ok").toString()
				: obj("errcode", 40001, "errmsg", "invalid credential").toString();
	}

	private static String refresh(Weixin weixin) {
		if (weixin == null) {
			return obj("errcode", 40030, "errmsg", "invalid refresh_token").toString();
		}
		// expires_in is reported as 7200, but nothing here ever removes a token, unlike WeChat,
		// where an access token stops working after that many seconds.
		return obj("access_token", newToken(accessTokens, weixin), "expires_in", 7200,
				"refresh_token", newToken(refreshTokens, weixin), "openid", weixin.openid, "scope", "snsapi_userinfo").toString();
	}

	private static String userInfo(Map<String, String> p) {
		Weixin weixin = validWeixin(p);
		if (weixin == null) {
			return obj("errcode", 40001, "errmsg", "invalid credential").toString();
		}
		String[] v = weixin.profile;
		// WeChat's real userinfo reply gives sex as a number and carries a privilege array; here
		// every profile field, sex included, is a quoted string, and privilege is absent.
		return obj("openid", weixin.openid, "nickname", v[0], "sex", v[1], "language", v[2], "city", v[3],
				"province", v[4], "country", v[5], "headimgurl", v[6], "unionid", v[7]).toString();
	}

	private static String webToken(User user) {
		String token = newToken();
		webTokens.put(token, user);
		return token;
	}

	private static String newToken(Map<String, Weixin> tokens, Weixin weixin) {
		String token = newToken();
		tokens.put(token, weixin);
		return token;
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * A JSON object of alternating keys and values: a String value is quoted, anything else (a number, or an
	 * object made here) is written as it is, and a null value is left out.
	 */
	private static StringBuilder obj(Object... kv) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				json.append(json.length() > 1 ? "," : "").append(quote(kv[i])).append(':')
						.append(kv[i + 1] instanceof String ? quote(kv[i + 1]) : kv[i + 1]);
			}
		}
		return json.append('}');
	}

	private static String quote(Object s) {
		return "\"" + s.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
