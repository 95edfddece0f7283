// Stand-in for the app's backend server, which can't be had: a small JDK HTTP server on a loopback
// port, its data in memory, seeded from stubs/backend/data.json. It answers the calls that the
// app's code makes (see README), does the real work (accounts, tokens, counts) and serves the
// pictures its data names as plain placeholders. Point the app at it with the system property
// liwo.server = root().
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer implements HttpHandler {
	public static final String OK = "10000";

	/** The reads of another user that a guest may make: his profile, gift box, likes and people. */
	private static final java.util.List<String> GUEST_READS = java.util.Arrays.asList(
			"/uliwo/contact/searchUserMessage.do", "/uliwo/goods/getGiftCount.do", "/uliwo/gifts/list.do",
			"/uliwo/goodsFans/likes.do", "/uliwo/contact/friends.do");

	private final HttpServer server;
	final JSONObject data;
	/** The calls of each area of the app, each answered in its own file beside this one. */
	private final Area[] areas = { new Accounts(this), new Settings(this), new Goods(this), new Trade(this),
			new GiftBox(this), new Cards(this), new Feed(this), new People(this) };
	/** token -> user id */
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final SecureRandom random = new SecureRandom();
	/** Files uploaded to the server, by the path under which it serves them ("/img/..."). */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The raw body of the call being answered, for uploads that send a file as it is. */
	byte[] body;

	private BackendServer(JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
	}

	/**
	 * Starts a server on a free loopback port with the data of stubs/backend/data.json and the
	 * top-level keys of the area files beside it (stubs/backend/*.json).
	 */
	public static BackendServer start() throws IOException, JSONException {
		JSONObject data = new JSONObject();
		File[] files = new File("stubs/backend").listFiles();
		for (File file : files) {
			if (file.getName().endsWith(".json")) {
				JSONObject part = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
				for (java.util.Iterator<String> keys = part.keys(); keys.hasNext();) {
					String key = keys.next();
					data.put(key, part.get(key));
				}
			}
		}
		return new BackendServer(data);
	}

	/** What takes the place of the scheme and host:port of the app's backend URLs. */
	public String root() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The data, for a test that changes what the server holds. */
	public JSONObject data() {
		return data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] file;
				synchronized (this) {
					file = files.get(path);
				}
				send(exchange, 200, "image/png", file != null ? file : placeholderPng(path));
				return;
			}
			byte[] raw = readAll(exchange.getRequestBody());
			String body = new String(raw, "UTF-8");
			if (path.toLowerCase().endsWith(".asmx")) {
				String action = exchange.getRequestHeaders().getFirst("SOAPAction");
				String method = action == null ? "" : action.replace("\"", "");
				method = method.substring(method.lastIndexOf('/') + 1);
				String result;
				synchronized (this) {
					result = soap(method, soapParams(body));
				}
				if (result == null) {
					send(exchange, 500, "text/xml; charset=utf-8", soapFault("no such method: " + method));
				} else {
					send(exchange, 200, "text/xml; charset=utf-8", soapAnswer(method, result));
				}
				return;
			}
			Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				params.putAll(form(body));
			}
			JSONObject answer;
			synchronized (this) {
				this.body = raw;
				answer = post(path, params);
			}
			if (answer == null) {
				send(exchange, 404, "application/json; charset=utf-8",
						ack("40400", "没有这个接口: " + path).toString().getBytes("UTF-8"));
			} else {
				send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** The form and query calls, by path. */
	JSONObject post(String path, Map<String, String> p) throws JSONException {
		if (path.equals("/pub/reg/login.do")) {
			return login(p.get("user_info"), p.get("password"));
		} else if (path.equals("/pub/goods/getApp.do")) {
			return absolute(new JSONObject(data.getJSONObject("home").toString()));
		} else if (path.equals("/pub/version/getVersion.do")) {
			return ack(OK, "成功").put("app", data.getJSONObject("app"));
		} else if (path.equals("/uliwo/goods/getRecommendGoods.do")) {
			JSONArray list = new JSONArray();
			JSONArray goods = data.getJSONArray("goods");
			for (int i = 0; i < goods.length(); i++) {
				if (goods.getJSONObject(i).optBoolean("recommend")) {
					list.put(goodsItem(goods.getJSONObject(i)));
				}
			}
			return ack(OK, "成功").put("goodsList", list);
		}
		JSONObject me = user(p);
		for (Area area : areas) {
			JSONObject answer = area.post(path, p, me);
			if (answer != null) {
				return answer;
			}
		}
		if (refused(path, p, me)) {
			// every other call is for a logged-in user and carries the token that login gave
			return needsLogin(path) ? expired() : null;
		}
		if (path.equals("/uliwo/goods/getGiftCount.do")) {
			JSONObject owner = "0".equals(p.get("oper_user_id")) || p.get("oper_user_id") == null ? me
					: userById(Integer.parseInt(p.get("oper_user_id")));
			if (owner == null) {
				return ack("20002", "用户不存在");
			}
			JSONArray gifts = owner.getJSONArray("gifts");
			JSONArray loves = owner.getJSONArray("loves");
			JSONObject answer = ack(OK, "成功").put("loveGoodCount", loves.length()).put("giftCount", gifts.length());
			// the app reads both records; one that the user does not have comes blank, with count 0
			answer.put("loveGood", loves.length() > 0 ? goodsDetail(goodsById(loves.getInt(0)), me)
					: new JSONObject("{id:0,createTime:'',imgUrl:'',name:'',sale:0,isFans:false,fansNum:0,collectNum:0,isCollected:false}"));
			answer.put("gift", gifts.length() > 0 ? absolute(gifts.getJSONObject(0))
					: new JSONObject("{giftId:0,goodsId:0,giftName:'',giftBrief:'',giftPropertiesDes:'',imgUrl:'',price:0,statues:0,"
							+ "fromUserId:0,fromUserName:'',fromUserAvatar:'',ownerId:0,ownerName:'',toUserName:'',toUserAvatar:'',lastChangeTime:''}"));
			return answer;
		} else if (path.equals("/uliwo/gifts/activityMessage.do")) {
			JSONObject campaign = data.getJSONObject("campaign");
			return ack(OK, "成功").put("flag", campaign.getString("flag")).put("cardId", campaign.getInt("cardId"))
					.put("content", campaign.getString("content"));
		} else if (path.equals("/uliwo/coupons/getUnreadCoupons.do")) {
			return ack(OK, "成功").put("unreadCouponCount", me.getInt("unreadCoupons"));
		} else if (path.equals("/uliwo/contact/getNoReadRelation.do")) {
			return ack(OK, "成功").put("telCount", me.getInt("telCount")).put("wbCount", me.getInt("wbCount"))
					.put("loveDynamicVO", absolute(new JSONObject(me.getJSONObject("loveDynamic").toString())))
					.put("shareDynamicVO", absolute(new JSONObject(me.getJSONObject("shareDynamic").toString())));
		}
		return null;
	}

	/** Whether path is one of the calls above that need a login. */
	private static boolean needsLogin(String path) {
		return path.equals("/uliwo/goods/getGiftCount.do") || path.equals("/uliwo/gifts/activityMessage.do")
				|| path.equals("/uliwo/coupons/getUnreadCoupons.do")
				|| path.equals("/uliwo/contact/getNoReadRelation.do");
	}

	/**
	 * Whether a call that carries no valid token is refused. Only a guest (the app sends user id 0 when
	 * no one is logged in) may read another user, answered as for a visitor who follows no one.
	 */
	static boolean refused(String path, Map<String, String> p, JSONObject me) {
		return me == null && !("0".equals(p.get("user_id")) && GUEST_READS.contains(path));
	}

	/** The SOAP calls, by method name; null for a method the server does not have. */
	private String soap(String method, Map<String, String> p) throws JSONException {
		for (Area area : areas) {
			String answer = area.soap(method, p);
			if (answer != null) {
				return answer;
			}
		}
		return null;
	}

	/** The answer to a call that needs a login and carries no valid token. */
	static JSONObject expired() throws JSONException {
		return ack("50005", "登录已过期，请重新登录");
	}

	private JSONObject login(String account, String password) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = new JSONObject(users.getJSONObject(i).getJSONObject("user").toString());
			if (user.getString("Mobile").equals(account)) {
				if (!user.getString("Password").equals(password)) {
					break;
				}
				user.put("MyToken", newSession(user.getInt("UID")));
				return ack(OK, "登录成功").put("user", absolute(user));
			}
		}
		return ack("20001", "账号或密码错误");
	}

	/** A new token for user uid, which later calls carry. */
	String newSession(int uid) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, uid);
		return token;
	}

	/** The user whose token and user_id the call carries, or null. */
	JSONObject user(Map<String, String> p) throws JSONException {
		Integer uid = sessions.get(p.get("token"));
		if (uid == null || !String.valueOf(uid).equals(p.get("user_id"))) {
			return null;
		}
		return userById(uid);
	}

	JSONObject userById(int uid) throws JSONException {
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getJSONObject("user").getInt("UID") == uid) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	JSONObject goodsById(int id) throws JSONException {
		JSONArray goods = data.getJSONArray("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getInt("id") == id) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}

	/** The users who like this goods, as the lists show them. */
	JSONArray fans(int goodsId) throws JSONException {
		JSONArray fans = new JSONArray();
		JSONArray users = data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			JSONArray loves = u.getJSONArray("loves");
			for (int k = 0; k < loves.length(); k++) {
				if (loves.getInt(k) == goodsId) {
					JSONObject user = u.getJSONObject("user");
					fans.put(new JSONObject().put("userId", user.getInt("UID")).put("userIconUrl", url(user.getString("Avatar"))));
				}
			}
		}
		return fans;
	}

	JSONObject goodsItem(JSONObject g) throws JSONException {
		JSONArray fans = fans(g.getInt("id"));
		return new JSONObject().put("id", g.getInt("id")).put("createTime", g.getString("createTime"))
				.put("imgUrl", url(g.getString("imgUrl"))).put("name", g.getString("name"))
				.put("fansCount", fans.length()).put("fansList", fans);
	}

	JSONObject goodsDetail(JSONObject g, JSONObject me) throws JSONException {
		JSONArray fans = fans(g.getInt("id"));
		boolean isFans = false;
		for (int i = 0; me != null && i < me.getJSONArray("loves").length(); i++) {
			isFans |= me.getJSONArray("loves").getInt(i) == g.getInt("id");
		}
		int collectNum = 0;
		boolean isCollected = false;
		JSONObject collects = data.getJSONObject("collects");
		for (java.util.Iterator<String> uids = collects.keys(); uids.hasNext();) {
			String uid = uids.next();
			for (int i = 0; i < collects.getJSONArray(uid).length(); i++) {
				if (collects.getJSONArray(uid).getJSONObject(i).getInt("goodsId") == g.getInt("id")) {
					collectNum++;
					isCollected |= me != null && uid.equals(String.valueOf(me.getJSONObject("user").getInt("UID")));
				}
			}
		}
		return new JSONObject().put("id", g.getInt("id")).put("createTime", g.getString("createTime"))
				.put("imgUrl", url(g.getString("imgUrl"))).put("name", g.getString("name"))
				.put("sale", g.getDouble("sale")).put("isFans", isFans).put("fansNum", fans.length())
				.put("collectNum", collectNum).put("isCollected", isCollected);
	}

	static JSONObject ack(String code, String msg) throws JSONException {
		return new JSONObject().put("return_code", code).put("return_msg", msg);
	}

	/** Picture paths of the data ("/img/...") become URLs of this server, at any depth. */
	JSONObject absolute(JSONObject o) throws JSONException {
		JSONArray names = o.names();
		for (int n = 0; names != null && n < names.length(); n++) {
			String key = names.getString(n);
			Object v = o.get(key);
			if (v instanceof String) {
				o.put(key, url((String) v));
			} else if (v instanceof JSONObject) {
				absolute((JSONObject) v);
			} else if (v instanceof JSONArray) {
				JSONArray a = (JSONArray) v;
				for (int i = 0; i < a.length(); i++) {
					if (a.get(i) instanceof JSONObject) {
						absolute(a.getJSONObject(i));
					}
				}
			}
		}
		return o;
	}

	String url(String value) {
		return value.startsWith("/img/") ? root() + value : value;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return params;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	/** The parameters of a SOAP request: the children of the method element. */
	private static Map<String, String> soapParams(String xml) {
		Map<String, String> params = new HashMap<String, String>();
		Matcher body = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<([\\w:]+)[^>]*>(.*)</\\1>", Pattern.DOTALL).matcher(xml);
		if (body.find()) {
			Matcher p = Pattern.compile("<([\\w:]+)[^>]*>([^<]*)</\\1>").matcher(body.group(2));
			while (p.find()) {
				String name = p.group(1).substring(p.group(1).indexOf(':') + 1);
				params.put(name, p.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
						.replace("&amp;", "&"));
			}
		}
		return params;
	}

	private static byte[] soapAnswer(String method, String result) throws IOException {
		String text = result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + method + "Response xmlns=\"http://www.service.example/\"><" + method + "Result>" + text
				+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	private static byte[] soapFault(String message) throws IOException {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + message
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes("UTF-8");
	}

	/** A 120x120 picture of one colour, chosen by the picture's name. */
	private static byte[] placeholderPng(String name) throws IOException {
		int size = 120;
		int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
		byte[] raw = new byte[size * (size * 3 + 1)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int i = y * (size * 3 + 1) + 1 + x * 3;
				raw[i] = (byte) (rgb >> 16);
				raw[i + 1] = (byte) (rgb >> 8);
				raw[i + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			idat.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
		chunk(png, "IHDR", header);
		chunk(png, "IDAT", idat.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
		out.write(new byte[] { (byte) (content.length >> 24), (byte) (content.length >> 16), (byte) (content.length >> 8),
				(byte) content.length });
		byte[] t = type.getBytes("US-ASCII");
		out.write(t);
		out.write(content);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(content);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
