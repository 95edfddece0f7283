// Part of the backend replacement (see BackendServer): the calls of settings, addresses, feedback and the share record.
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
		if (!path.equals("/uliwo/address/userAddress.do")) {
			return null;
		}
		if (me == null) {
			return BackendServer.expired();
		}
		// my addresses from the top-level "addresses", the default one first
		JSONArray list = new JSONArray();
		JSONArray addresses = server.data.optJSONArray("addresses");
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			JSONObject a = addresses.getJSONObject(i);
			if (a.getInt("userId") == me.getJSONObject("user").getInt("UID")) {
				if (a.getInt("isDefault") == 1) {
					for (int k = list.length(); k > 0; k--) {
						list.put(k, list.get(k - 1));
					}
					list.put(0, a);
				} else {
					list.put(a);
				}
			}
		}
		return BackendServer.ack(BackendServer.OK, "成功").put("addressList", list);
	}
}
