// Part of the backend replacement (see BackendServer): the calls of the gift box and giving gifts.
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftBox implements Area {
	private final BackendServer server;

	GiftBox(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (path.equals("/uliwo/contact/friends.do")) {
			// smallest answer for giving gift cards (issue 17): the users that user follows
			// (relation 2), its fans (1) or both (3), with the relation seen from that user
			if (me == null) {
				return BackendServer.expired();
			}
			JSONObject owner = p.get("oper_user_id") == null ? me : server.userById(Integer.parseInt(p.get("oper_user_id")));
			if (owner == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			int relation = Integer.parseInt(p.get("relation"));
			JSONArray list = new JSONArray();
			JSONArray users = server.data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				boolean follows = has(owner.getJSONArray("follows"), u.getJSONObject("user").getInt("UID"));
				boolean fan = has(u.getJSONArray("follows"), owner.getJSONObject("user").getInt("UID"));
				if (relation == 2 && follows || relation == 1 && fan || relation == 3 && follows && fan) {
					JSONObject user = u.getJSONObject("user");
					list.put(new JSONObject().put("user_id", String.valueOf(user.getInt("UID")))
							.put("user_name", user.getString("Diminutive")).put("avatar", server.url(user.getString("Avatar")))
							.put("age", user.getInt("Age")).put("sex", user.getInt("Sex")).put("brief", user.getString("Sign"))
							.put("relation", follows && fan ? 3 : follows ? 1 : 0).put("vType", String.valueOf(user.getInt("VType"))));
				}
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("list", list);
		}
		return null;
	}

	private static boolean has(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				return true;
			}
		}
		return false;
	}
}
