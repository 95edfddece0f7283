// Part of the backend replacement (see BackendServer): the calls of one area of the app.
package backend;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The calls of one area of the app: each answers the calls it knows and null for the others. */
interface Area {
	/** A form or query call; me is the user whose token it carries, or null. */
	default JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		return null;
	}

	/** A SOAP call, by method name: the text of its result element. */
	default String soap(String method, Map<String, String> p) throws JSONException {
		return null;
	}
}
