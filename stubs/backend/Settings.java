// Part of the backend replacement (see BackendServer): the calls of settings, addresses, feedback and the share record.
// Its data (stubs/backend/settings.json): "addresses" (each with "userId" and the keys the address
// list's parser reads) and "shares" (the share records that in-app web pages send).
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
