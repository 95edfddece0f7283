// Part of the backend replacement (see BackendServer): the calls of people: the likes feed, profiles, follows, contacts and finding friends.
package backend;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Follows live in users[].follows (the ids a user follows); fans are the users whose follows hold
 * an id. A relation, as the app reads it, is seen from the asking user: -1 himself, 0 not
 * followed, 1 followed, 3 followed both ways. Weibo accounts (people.json "weibo": Weibo id ->
 * user id) and mobile numbers match the friends that the find-friends tabs send.
 */
class People implements Area {
	private static final java.util.List<String> PATHS = java.util.Arrays.asList("/uliwo/goods/getUserDynamic.do",
			"/uliwo/goods/getFriendDynamic.do", "/uliwo/contact/searchUserMessage.do", "/uliwo/contact/attentionFriends.do",
			"/uliwo/contact/searchUser.do", "/uliwo/contact/getUserMessage.do", "/uliwo/contact/getMultiUserMessage.do",
			"/uliwo/contact/sinaFriend.do");
	private final BackendServer server;

	People(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (!PATHS.contains(path)) {
			return null;
		}
		if (BackendServer.refused(path, p, me)) {
			return BackendServer.expired();
		}
		if (path.equals("/uliwo/goods/getUserDynamic.do")) {
			JSONArray users = new JSONArray().put(me);
			return page(dynamics(users), p, BackendServer.ack(BackendServer.OK, "成功"), "userLoveDynamicList");
		} else if (path.equals("/uliwo/goods/getFriendDynamic.do")) {
			JSONArray users = new JSONArray();
			JSONArray follows = me.getJSONArray("follows");
			for (int i = 0; i < follows.length(); i++) {
				users.put(server.userById(follows.getInt(i)));
			}
			return page(dynamics(users), p, BackendServer.ack(BackendServer.OK, "成功"), "userLoveDynamicList");
		} else if (path.equals("/uliwo/contact/searchUserMessage.do")) {
			JSONObject him = userById(p.get("oper_user_id"));
			if (him == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			// my own profile keeps the token in use: the app stores what it reads of it
			JSONObject user = new JSONObject(him.getJSONObject("user").toString()).put("Password", "")
					.put("MyToken", him == me ? p.get("token") : "").put("relation", relation(me, him));
			if (him != me) {
				user.put("Mobile", "");
			}
			JSONObject amount = new JSONObject().put("fans", fans(him).length())
					.put("attention", him.getJSONArray("follows").length()).put("favour", him.getJSONArray("loves").length());
			return BackendServer.ack(BackendServer.OK, "成功").put("user", server.absolute(user)).put("amount", amount);
		} else if (path.equals("/uliwo/contact/attentionFriends.do")) {
			JSONObject him = userById(p.get("friend_id"));
			if (him == null) {
				return BackendServer.ack("20002", "用户不存在");
			} else if (him == me) {
				return BackendServer.ack("20003", "不能关注自己");
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("relation", toggle(me, him));
		} else if (path.equals("/uliwo/contact/searchUser.do")) {
			String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
			JSONArray list = new JSONArray();
			JSONArray users = server.data.getJSONArray("users");
			for (int i = 0; i < users.length() && keyword.length() > 0; i++) {
				JSONObject user = users.getJSONObject(i).getJSONObject("user");
				if (user.getString("Diminutive").contains(keyword) || String.valueOf(user.getInt("UID")).equals(keyword)) {
					list.put(row(me, users.getJSONObject(i)).put("age", user.getInt("Age")).put("sex", user.getInt("Sex")));
				}
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("list", list);
		} else if (path.equals("/uliwo/contact/getUserMessage.do")) {
			JSONObject him = userById(p.get("oper_user_id"));
			if (him == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("user", row(me, him));
		} else if (path.equals("/uliwo/contact/getMultiUserMessage.do")) {
			// one entry for each id asked, in the order asked
			JSONArray list = new JSONArray();
			for (String id : p.get("oper_user_ids").isEmpty() ? new String[0] : p.get("oper_user_ids").split(",")) {
				JSONObject him = userById(id);
				list.put(him != null ? row(me, him) : new JSONObject().put("avatar", "").put("user_name", id).put("user_id", id));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("list", list);
		} else if (path.equals("/uliwo/contact/sinaFriend.do")) {
			String[] ids = p.get("open_ids").split("&");
			String[] names = p.get("open_names").split("&", -1);
			Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
			JSONArray users = server.data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				accounts.put(users.getJSONObject(i).getJSONObject("user").getString("Mobile"), users.getJSONObject(i));
			}
			if ("1".equals(p.get("open_type"))) {
				accounts.clear();
				JSONObject weibo = server.data.getJSONObject("weibo");
				for (java.util.Iterator<String> id = weibo.keys(); id.hasNext();) {
					String key = id.next();
					accounts.put(key, server.userById(weibo.getInt(key)));
				}
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < ids.length; i++) {
				JSONObject him = accounts.get(ids[i]);
				String name = i < names.length ? names[i] : "";
				// a friend who is not on the app yet can be invited (relation 2)
				JSONObject entry = him != null ? row(me, him)
						: new JSONObject().put("avatar", "").put("user_name", name).put("user_id", "0").put("relation", 2);
				list.put(entry.put("openid", ids[i]).put("name", name));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("list", list);
		}
		return null;
	}

	@Override
	public String soap(String method, Map<String, String> p) throws JSONException {
		if (method.equals("v3_9_3_add_attention")) {
			Map<String, String> login = new HashMap<String, String>();
			login.put("token", p.get("token"));
			login.put("user_id", p.get("my_user_id"));
			JSONObject me = server.user(login);
			JSONObject him = userById(p.get("user_ids"));
			JSONObject answer = new JSONObject().put("Code", 0).put("ErrMessage", "").put("IsTrue", true);
			if (me == null) {
				// the relation stays as it was: not followed
				return answer.put("Code", 50005).put("ErrMessage", "登录已过期，请重新登录").put("IsTrue", false).put("Value", "0")
						.toString();
			} else if (him == null || him == me) {
				// an empty value: this user can't be followed
				return answer.put("IsTrue", false).put("Value", "").toString();
			}
			return answer.put("Value", String.valueOf(toggle(me, him))).toString();
		} else if (method.equals("v3_get_friend_list") || method.equals("v3_get_myfans_list")) {
			JSONObject owner = userById(p.get("user_id"));
			JSONObject visitor = userById(p.get("visit_user_id"));
			JSONArray list = new JSONArray();
			if (owner == null) {
				return list.toString();
			}
			JSONArray users = fans(owner);
			if (method.equals("v3_get_friend_list")) {
				users = new JSONArray();
				for (int i = 0; i < owner.getJSONArray("follows").length(); i++) {
					users.put(server.userById(owner.getJSONArray("follows").getInt(i)));
				}
			}
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i).getJSONObject("user");
				list.put(new JSONObject().put("avatar", server.url(user.getString("Avatar")))
						.put("user_id", String.valueOf(user.getInt("UID"))).put("user_name", user.getString("Diminutive"))
						.put("status", visitor == null ? 0 : relation(visitor, users.getJSONObject(i))).put("rank_img_url", "")
						.put("description", user.getString("Sign")));
			}
			return page(list, p, new JSONObject(), "list").getJSONArray("list").toString();
		}
		return null;
	}

	/** The user of this id (as the app sends it, a string), or null. */
	private JSONObject userById(String id) throws JSONException {
		try {
			return id == null ? null : server.userById(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** How me (null for a guest) relates to him (see the class comment), as People and the contacts lists answer it. */
	static int relation(JSONObject me, JSONObject him) throws JSONException {
		if (me == him) {
			return -1;
		}
		boolean mine = me != null && follows(me, him);
		return !mine ? 0 : follows(him, me) ? 3 : 1;
	}

	private static boolean follows(JSONObject a, JSONObject b) throws JSONException {
		JSONArray follows = a.getJSONArray("follows");
		for (int i = 0; i < follows.length(); i++) {
			if (follows.getInt(i) == b.getJSONObject("user").getInt("UID")) {
				return true;
			}
		}
		return false;
	}

	/** Follows him when me does not yet, else stops following; the relation after it. */
	private static int toggle(JSONObject me, JSONObject him) throws JSONException {
		JSONArray follows = me.getJSONArray("follows");
		int uid = him.getJSONObject("user").getInt("UID");
		if (follows(me, him)) {
			for (int i = follows.length() - 1; i >= 0; i--) {
				if (follows.getInt(i) == uid) {
					follows.remove(i);
				}
			}
		} else {
			follows.put(uid);
		}
		return relation(me, him);
	}

	/** The users who follow user. */
	private JSONArray fans(JSONObject user) throws JSONException {
		JSONArray fans = new JSONArray();
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (follows(users.getJSONObject(i), user)) {
				fans.put(users.getJSONObject(i));
			}
		}
		return fans;
	}

	/** A user as the REST people lists show him to me. */
	private JSONObject row(JSONObject me, JSONObject him) throws JSONException {
		JSONObject user = him.getJSONObject("user");
		return new JSONObject().put("avatar", server.url(user.getString("Avatar"))).put("user_name", user.getString("Diminutive"))
				.put("user_id", String.valueOf(user.getInt("UID"))).put("vType", String.valueOf(user.getInt("VType")))
				.put("relation", relation(me, him));
	}

	/** Each user's liked gifts, one entry a user who likes any. */
	private JSONArray dynamics(JSONArray users) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			JSONArray loves = u.getJSONArray("loves");
			if (loves.length() == 0) {
				continue;
			}
			JSONArray goods = new JSONArray();
			for (int k = 0; k < loves.length(); k++) {
				JSONObject g = server.goodsById(loves.getInt(k));
				goods.put(new JSONObject().put("goodId", g.getInt("id")).put("fansNum", server.fans(g.getInt("id")).length())
						.put("goodImgUrl", server.url(g.getString("imgUrl"))).put("goodName", g.getString("name")));
			}
			JSONObject user = u.getJSONObject("user");
			list.put(new JSONObject().put("userId", user.getInt("UID")).put("userName", user.getString("Diminutive"))
					.put("userImgUrl", server.url(user.getString("Avatar"))).put("createTime", user.getString("LastVistiTime"))
					.put("loveCount", loves.length()).put("goodIntro", goods));
		}
		return list;
	}

	/** Puts the page that p asks for (page_index from 1, page_size) of list into answer under key. */
	private static JSONObject page(JSONArray list, Map<String, String> p, JSONObject answer, String key) throws JSONException {
		int index = p.get("page_index") == null ? 1 : Integer.parseInt(p.get("page_index"));
		int size = p.get("page_size") == null ? 20 : Integer.parseInt(p.get("page_size"));
		JSONArray page = new JSONArray();
		for (int i = (index - 1) * size; i < list.length() && i < index * size; i++) {
			page.put(list.get(i));
		}
		return answer.put(key, page);
	}
}
