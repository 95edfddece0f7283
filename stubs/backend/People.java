// Part of the backend replacement (see BackendServer): the calls of people: the likes feed, profiles, follows, contacts and finding friends.
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class People implements Area {
	private final BackendServer server;

	People(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (!path.equals("/uliwo/contact/searchUserMessage.do")) {
			return null;
		}
		if (me == null) {
			return BackendServer.expired();
		}
		// a profile: relation -1 for oneself (whose account the app keeps, with the call's token),
		// else 1 when I follow the user, 0 when not
		JSONObject him = server.userById(Integer.parseInt(p.get("oper_user_id")));
		if (him == null) {
			return BackendServer.ack("20002", "用户不存在");
		}
		JSONObject user = new JSONObject(him.getJSONObject("user").toString()).put("MyToken", p.get("token"));
		if (him != me) {
			user.put("Password", "").put("MyToken", "");
		}
		int uid = user.getInt("UID");
		int fans = 0;
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			fans += users.getJSONObject(i).getJSONArray("follows").toString().matches(".*\\b" + uid + "\\b.*") ? 1 : 0;
		}
		boolean followed = me.getJSONArray("follows").toString().matches(".*\\b" + uid + "\\b.*");
		user.put("relation", him == me ? -1 : followed ? 1 : 0);
		return BackendServer.ack(BackendServer.OK, "成功").put("user", server.absolute(user)).put("amount",
				new JSONObject().put("fans", fans).put("favour", him.getJSONArray("loves").length())
						.put("attention", him.getJSONArray("follows").length()));
	}
}
