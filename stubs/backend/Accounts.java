// Part of the backend replacement (see BackendServer): the calls of logging in, signing up, the profile and the password.
package backend;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Accounts implements Area {
	private final BackendServer server;

	Accounts(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (path.equals("/uliwo/contact/searchUserMessage.do")) {
			// smallest answer for a gift message's sender (issue 17): the profile of oper_user_id,
			// without its password and token, and whether the caller follows that user
			if (me == null) {
				return BackendServer.expired();
			}
			JSONObject him = server.userById(Integer.parseInt(p.get("oper_user_id")));
			if (him == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			JSONObject user = server.absolute(new JSONObject(him.getJSONObject("user").toString()));
			JSONArray follows = me.getJSONArray("follows");
			int relation = 0;
			for (int i = 0; i < follows.length(); i++) {
				relation = follows.getInt(i) == user.getInt("UID") ? 1 : relation;
			}
			user.put("Password", "").put("MyToken", "").put("relation", relation);
			return BackendServer.ack(BackendServer.OK, "成功").put("user", user);
		}
		return null;
	}
}
