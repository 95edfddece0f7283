// Part of the backend replacement (see BackendServer): the calls of logging in, signing up, the profile and the password.
// Sign-up: check.do makes a code for a number and keeps it (the app compares it itself), register_simple
// creates the account of a number that has a code; register.do finds or creates the user of a WeChat
// open_id; updateMessage.do, uploadAvatar.do and updatePass.do change the user's record, which
// the profile (People's searchUserMessage.do) and login read.
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Accounts implements Area {
	private static final String[] SIGNS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座" };
	/** The first day of the second sign of each month. */
	private static final int[] SIGN_START = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private final BackendServer server;
	private final Random random = new Random();
	private int uploads;

	Accounts(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (path.equals("/pub/mobile/check.do")) {
			String mobile = p.get("mobile");
			if (byKey("Mobile", mobile) != null) {
				return BackendServer.ack("20003", "该手机号已注册").put("rand_code", "");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes().put(mobile, code);
			return BackendServer.ack(BackendServer.OK, "验证码已发送").put("rand_code", code);
		} else if (path.equals("/uliwo/user/register_simple")) {
			String mobile = p.get("mobile");
			if (byKey("Mobile", mobile) != null) {
				return BackendServer.ack("20003", "该手机号已注册");
			} else if (smsCodes().remove(mobile) == null) {
				return BackendServer.ack("20005", "请先获取验证码");
			}
			return loggedIn(newUser(mobile, p.get("password"), "", 0, "").getJSONObject("user"), "注册成功");
		} else if (path.equals("/pub/reg/register.do")) {
			String openId = p.get("oauth_type") + ":" + p.get("open_id");
			JSONObject entry = null;
			JSONArray users = server.data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				if (openId.equals(users.getJSONObject(i).optString("openId"))) {
					entry = users.getJSONObject(i);
				}
			}
			if (entry == null) {
				entry = newUser("", "", p.get("diminutive"), Integer.parseInt(p.get("sex")), p.get("avatar"));
				entry.put("openId", openId);
			}
			return loggedIn(entry.getJSONObject("user"), "登录成功");
		} else if (!path.equals("/uliwo/user/updateMessage.do") && !path.equals("/uliwo/user/uploadAvatar.do")
				&& !path.equals("/uliwo/user/updatePass.do")) {
			return null;
		} else if (me == null) {
			return BackendServer.expired();
		}
		JSONObject user = me.getJSONObject("user");
		if (path.equals("/uliwo/user/updateMessage.do")) {
			String[][] fields = { { "sign", "Sign" }, { "business", "Business" }, { "always_place", "AlwaysPlace" },
					{ "diminutive", "Diminutive" }, { "interests", "Interests" } };
			for (String[] field : fields) {
				if (p.containsKey(field[0])) {
					user.put(field[1], p.get(field[0]));
				}
			}
			user.put("IsComplete", 1);
			if (p.containsKey("sex")) {
				user.put("Sex", Integer.parseInt(p.get("sex")));
			}
			try {
				LocalDate birthday = LocalDate.parse(p.get("birthday"));
				int month = birthday.getMonthValue();
				user.put("Birthday", p.get("birthday")).put("Age", Period.between(birthday, LocalDate.now()).getYears())
						.put("Xingzuo", SIGNS[birthday.getDayOfMonth() < SIGN_START[month - 1] ? month - 1 : month]);
			} catch (DateTimeParseException | NullPointerException e) {
				// no birthday given: the one held stays
			}
			return BackendServer.ack(BackendServer.OK, "保存成功");
		} else if (path.equals("/uliwo/user/uploadAvatar.do")) {
			if (server.body.length == 0) {
				return BackendServer.ack("20006", "图片是空的");
			}
			String file = "/img/avatar_" + user.getInt("UID") + "_" + ++uploads + ".png";
			server.files.put(file, server.body);
			user.put("Avatar", file);
			return BackendServer.ack(BackendServer.OK, "上传成功").put("data", server.url(file));
		}
		// the password change
		if (!user.getString("Password").equals(p.get("old_password"))) {
			return BackendServer.ack("20004", "旧密码错误");
		}
		user.put("Password", p.get("password_new"));
		return BackendServer.ack(BackendServer.OK, "密码修改成功，请重新登录");
	}

	/** The sign-up code sent by SMS to each mobile number, until its account is created. */
	private JSONObject smsCodes() throws JSONException {
		if (!server.data.has("smsCodes")) {
			server.data.put("smsCodes", new JSONObject());
		}
		return server.data.getJSONObject("smsCodes");
	}

	/** The user whose record has value under key, or null. */
	private JSONObject byKey(String key, String value) throws JSONException {
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getJSONObject("user").getString(key).equals(value)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** A new user, with the next id, an incomplete profile and nothing yet. */
	private JSONObject newUser(String mobile, String password, String name, int sex, String avatar) throws JSONException {
		JSONArray users = server.data.getJSONArray("users");
		int uid = 0;
		for (int i = 0; i < users.length(); i++) {
			uid = Math.max(uid, users.getJSONObject(i).getJSONObject("user").getInt("UID"));
		}
		JSONObject user = new JSONObject().put("UID", uid + 1).put("Mobile", mobile).put("Password", password)
				.put("Diminutive", name == null ? "" : name).put("Sex", sex).put("Age", 0)
				.put("Avatar", avatar == null ? "" : avatar).put("Birthday", "").put("Business", "").put("Email", "")
				.put("LastVistiTime", "").put("AlwaysPlace", "").put("Interests", "").put("Sign", "").put("Xingzuo", "")
				.put("VType", 0).put("IsComplete", 0);
		JSONObject entry = new JSONObject().put("user", user).put("gifts", new JSONArray()).put("loves", new JSONArray())
				.put("follows", new JSONArray()).put("unreadCoupons", 0).put("telCount", 0).put("wbCount", 0)
				.put("loveDynamic", new JSONObject().put("imgUrl", "").put("loveCount", 0))
				.put("shareDynamic", new JSONObject().put("imgUrl", "").put("shareCount", 0));
		users.put(entry);
		return entry;
	}

	/** The answer of a sign-up or sign-in: the user with a new token. */
	private JSONObject loggedIn(JSONObject user, String msg) throws JSONException {
		JSONObject shown = server.absolute(new JSONObject(user.toString()));
		shown.put("MyToken", server.newSession(user.getInt("UID")));
		return BackendServer.ack(BackendServer.OK, msg).put("user", shown);
	}
}
