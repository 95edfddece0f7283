// Part of the backend replacement (see BackendServer): the calls of settings, addresses, feedback and the share record.
// Its data (stubs/backend/settings.json): "addresses" (each with "userId" and the keys the address
// list's parser reads), "shares" (the share records that in-app web pages send) and "userSettings"
// (each user's message settings by user id, the keys getUserSetting reads, each 0 or 1).
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Settings implements Area {
	private final BackendServer server;

	Settings(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (path.equals("/gifts/user/common/share")) {
			// the page's share record: who shared (as the app sends it) and the shared link
			server.data.getJSONArray("shares").put(new JSONObject().put("user_id", p.get("user_id"))
					.put("imei", p.get("imei")).put("version", p.get("version")).put("url", p.get("url")));
			return BackendServer.ack(BackendServer.OK, "成功");
		}
		if (!path.startsWith("/uliwo/address/")) {
			return null;
		}
		if (me == null) {
			return BackendServer.expired();
		}
		int uid = me.getJSONObject("user").getInt("UID");
		JSONArray all = server.data.getJSONArray("addresses");
		if (path.equals("/uliwo/address/userAddress.do")) {
			// the default address first: the gift claim screen takes the first one
			JSONArray list = new JSONArray();
			for (int pass = 1; pass >= 0; pass--) {
				for (int i = 0; i < all.length(); i++) {
					JSONObject a = all.getJSONObject(i);
					if (a.getInt("userId") == uid && a.getInt("isDefault") == pass) {
						list.put(a);
					}
				}
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("addressList", list);
		} else if (path.equals("/uliwo/address/addAddress.do")) {
			int id = 1;
			for (int i = 0; i < all.length(); i++) {
				id = Math.max(id, all.getJSONObject(i).getInt("addressId") + 1);
			}
			JSONObject a = new JSONObject().put("addressId", id).put("userId", uid).put("createtime", now());
			all.put(fill(a, p));
			return BackendServer.ack(BackendServer.OK, "添加成功");
		}
		JSONObject a = null;
		int index = -1;
		for (int i = 0; i < all.length(); i++) {
			JSONObject x = all.getJSONObject(i);
			if (String.valueOf(x.getInt("addressId")).equals(p.get("addressId")) && x.getInt("userId") == uid) {
				a = x;
				index = i;
			}
		}
		if (a == null) {
			return BackendServer.ack("30001", "地址不存在");
		}
		if (path.equals("/uliwo/address/update.do")) {
			fill(a, p);
			return BackendServer.ack(BackendServer.OK, "修改成功");
		} else if (path.equals("/uliwo/address/delete.do")) {
			all.remove(index);
			return BackendServer.ack(BackendServer.OK, "删除成功");
		} else if (path.equals("/uliwo/address/setDefault.do")) {
			setDefault(a, uid, "1".equals(p.get("isDefault")));
			a.put("modTime", now());
			return BackendServer.ack(BackendServer.OK, "设置成功");
		}
		return null;
	}

	@Override
	public String soap(String method, Map<String, String> p) throws JSONException {
		if (!method.equals("v3_9_1_get_user_setting") && !method.equals("v3_9_1_update_user_setting")) {
			return null;
		}
		JSONObject me = server.user(p);
		JSONObject answer = new JSONObject().put("Code", 0).put("ErrMessage", "").put("IsTrue", true);
		if (me == null) {
			return answer.put("Code", 50005).put("ErrMessage", "登录已过期，请重新登录").put("IsTrue", false).put("Value", "")
					.toString();
		}
		JSONObject all = server.data.getJSONObject("userSettings");
		String uid = String.valueOf(me.getJSONObject("user").getInt("UID"));
		if (!all.has(uid)) {
			// a user without a record has the settings a new account starts with: every one on
			all.put(uid, new JSONObject("{push_all:1,push_mention:1,push_comment:1,push_fans:1,push_favour:1,"
					+ "remind_mention:1,remind_comment:1,remind_fans:1,remind_favour:1}"));
		}
		JSONObject mine = all.getJSONObject(uid);
		if (method.equals("v3_9_1_get_user_setting")) {
			return new JSONObject().put("user_setting", mine).toString();
		}
		String name = p.get("setting_name");
		String status = p.get("status");
		if (name == null || !mine.has(name) || !("0".equals(status) || "1".equals(status))) {
			return answer.put("IsTrue", false).put("ErrMessage", "没有这项设置").put("Value", "").toString();
		}
		mine.put(name, Integer.parseInt(status));
		return answer.put("Value", status).toString();
	}

	/** The fields of an address as the add and update calls send them. */
	private JSONObject fill(JSONObject a, Map<String, String> p) throws JSONException {
		a.put("address", p.get("address")).put("zipCode", p.get("zipCode")).put("phone", p.get("phone"))
				.put("linkMan", p.get("linkMan")).put("modTime", now()).put("isDefault", 0);
		setDefault(a, a.getInt("userId"), "1".equals(p.get("isDefault")));
		return a;
	}

	/** Makes a the user's one default address, or takes that mark from it. */
	private void setDefault(JSONObject a, int uid, boolean isDefault) throws JSONException {
		JSONArray all = server.data.getJSONArray("addresses");
		for (int i = 0; isDefault && i < all.length(); i++) {
			if (all.getJSONObject(i).getInt("userId") == uid) {
				all.getJSONObject(i).put("isDefault", 0);
			}
		}
		a.put("isDefault", isDefault ? 1 : 0);
	}

	private static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}
}
