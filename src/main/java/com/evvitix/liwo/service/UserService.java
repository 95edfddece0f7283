/*
 * Wraps the app's user-account HTTP calls as static methods that each build a form parameter list,
 * post it to a fixed endpoint through the inherited sendPost or sendPostProtogene, parse the reply
 * as JSON and copy return_code, return_msg and any extra fields into a BaseModel. Replies that
 * carry a user object go through actionUserInfoJson, which maps it into a UserAccount attached to
 * the model. No state is kept between calls. In the request methods, network, encoding and JSON
 * failures are caught, printed and swallowed, so callers must inspect the returned model rather
 * than expect an exception.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.web.WebService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserService extends WebService {
	private static final String TAG = "UserService";
	/**
	 * Endpoint URLs for the request methods below; each is read by one method, except
	 * METHOD_UPDATEMESSAGE, which both updateUserInfo overloads share.
	 */
	private static final String METHOD_LOGIN = "http://203.0.113.10:8080/pub/reg/login.do";
	private static final String METHOD_SEND_SMS = "http://203.0.113.10:8080/pub/mobile/check.do";
	private static final String METHOD_oauth_register = "http://203.0.113.10:8080/pub/reg/register.do";
	private static final String METHOD_UPDATEMESSAGE = "http://203.0.113.10:8080/uliwo/user/updateMessage.do";
	private static final String METHOD_GETTOKEN = "http://203.0.113.10:8080/pub/reg/getToken.do";
	private static final String METHOD_OTHER_INFO = "http://203.0.113.10:8080/uliwo/contact/searchUserMessage.do";
	private static final String METHOD_boundSina = "http://203.0.113.10:8080/uliwo/contact/boundSina.do";
	private static final String METHOD_UPDATE_PWD = "http://203.0.113.10:8080/uliwo/user/updatePass.do";

	/**
	 * Posts open_id and open_type with sendPost, not sendPostProtogene, and returns a BaseModel
	 * holding only the reply's return_code and return_msg.
	 */
	public static BaseModel boundSina(String open_id, String open_type) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("open_id", open_id));
		params.add(new BasicNameValuePair("open_type", open_type));

		BaseModel model = null;
		try {
			// The model is built before the request, so when posting or parsing fails the caller
			// still gets a non-null BaseModel, just without a code or message.
			model = new BaseModel();
			String url = METHOD_boundSina;

			String json = sendPost(url, params);

			JSONObject jsonObj = new JSONObject(json);

			// getString throws JSONException when a key is absent; both reads come before any
			// setter, so a reply missing either leaves the model wholly unset rather than
			// half-filled.
			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");

			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Same flow as boundSina; the new password goes out under the form key password_new while the
	 * old one uses old_password, so the keys do not mirror the Java parameter names.
	 */
	public static BaseModel updatePwd(String old_password,
			String new_password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("old_password", old_password));
		params.add(new BasicNameValuePair("password_new", new_password));
		BaseModel model = null;
		try {
			model = new BaseModel();
			String url = METHOD_UPDATE_PWD;

			String json = sendPost(url, params);

			JSONObject jsonObj = new JSONObject(json);

			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");

			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Sends the user id under the key userId, camel case unlike user_id elsewhere, and stores the
	 * reply's token on the model beside the code and message.
	 */
	public static BaseModel getToken(String user_id) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("userId", user_id));
		BaseModel model = null;
		try {
			model = new BaseModel();
			String url = METHOD_GETTOKEN;

			String json = sendPostProtogene(url, params);

			JSONObject jsonObj = new JSONObject(json);

			// All three fields are read before any setter runs, so a reply lacking token leaves
			// return_code and return_msg unset as well.
			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");
			String token = jsonObj.getString("token");

			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);
			model.setToken(token);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Posts the mobile number and token with user_id fixed to the literal "0", and keeps the
	 * reply's rand_code on the model through setRandCode.
	 */
	public static BaseModel sendSMS(String mobile, String token) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("user_id", "0"));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("token", token));
		BaseModel model = null;
		try {
			model = new BaseModel();
			String url = METHOD_SEND_SMS;

			String json = sendPostProtogene(url, params);

			JSONObject jsonObj = new JSONObject(json);

			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");
			String rand_code = jsonObj.getString("rand_code");

			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);
			model.setRandCode(rand_code);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Unlike most methods here, the BaseModel is built only after the reply parses, so a network
	 * or JSON parse failure returns null instead of an empty model.
	 */
	public static BaseModel updateUserInfo(String user_id, String sign,
			String birthday, String business, String always_place,
			String diminutive, String token, String interests) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("birthday", birthday));
		params.add(new BasicNameValuePair("business", business));
		params.add(new BasicNameValuePair("always_place", always_place));
		params.add(new BasicNameValuePair("diminutive", diminutive));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("interests", interests));
		BaseModel model = null;
		try {
			String url = METHOD_UPDATEMESSAGE;

			String json = sendPostProtogene(url, params);

			JSONObject jsonObj = new JSONObject(json);

			// If a later getString throws, this model is still returned, non-null but with no code
			// or message set.
			model = new BaseModel();
			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");
			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Same as the eight-argument overload, but it also sends sex, passed through as given, and
	 * tags the request with version v1.0.1 instead of v1.0.0.
	 */
	public static BaseModel updateUserInfo(String user_id, String sign,
			String birthday, String business, String always_place,
			String diminutive, String token, String interests,String sex) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("birthday", birthday));
		params.add(new BasicNameValuePair("business", business));
		params.add(new BasicNameValuePair("always_place", always_place));
		params.add(new BasicNameValuePair("diminutive", diminutive));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("interests", interests));
		params.add(new BasicNameValuePair("sex", sex));
		BaseModel model = null;
		try {
			String url = METHOD_UPDATEMESSAGE;

			String json = sendPostProtogene(url, params);

			JSONObject jsonObj = new JSONObject(json);

			model = new BaseModel();
			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");
			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Posts the credentials with the device's coordinates, imei and token, and attaches the user
	 * built by actionUserInfoJson when the reply carries one.
	 */
	public static BaseModel login(String user_info, String password, double lng,
			double lat, String imei, String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.7.1"));
		params.add(new BasicNameValuePair("user_info", user_info));
		params.add(new BasicNameValuePair("password", password));
		// Coordinates go out as Double.toString text: lng 116.5 becomes "116.5", and a lng of 0
		// becomes "0.0".
		params.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("token", token));
		BaseModel model = null;
		try {
			model = new BaseModel();
			String url = METHOD_LOGIN;

			String json = sendPostProtogene(url, params);

			JSONObject jsonObj = new JSONObject(json);

			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");

			// Code and message are stored before the user is parsed, so a reply without a user
			// object still returns them; actionUserInfoJson then throws JSONException, it is
			// caught below, and the model has no account.
			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);
			UserAccount ua = actionUserInfoJson(jsonObj);
			if (ua != null) {
				model.setUserAccount(ua);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Logs in or registers with an external account id. oauth_type and sex are sent as decimal
	 * text, so 1 becomes "1", and the model comes back in the same shape as login's.
	 */
	public static BaseModel oauth_Login_Register(String open_id, int oauth_type, String diminutive, int sex, String avatar, double lng,
			double lat, String imei, String token) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("open_id", open_id));
		params.add(new BasicNameValuePair("oauth_type", String.valueOf(oauth_type)));
		params.add(new BasicNameValuePair("diminutive", diminutive));
		params.add(new BasicNameValuePair("sex", String.valueOf(sex)));
		params.add(new BasicNameValuePair("avatar", avatar));
		params.add(new BasicNameValuePair("imei", imei));
		params.add(new BasicNameValuePair("token", token));
		BaseModel model = null;
		try {
			model = new BaseModel();
			String url = METHOD_oauth_register;

			String json = sendPostProtogene(url, params);

			JSONObject jsonObj = new JSONObject(json);

			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");

			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);
			UserAccount ua = actionUserInfoJson(jsonObj);
			if (ua != null) {
				model.setUserAccount(ua);
			}
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	public static BaseModel temp(String user_info, String password,
			double lng, double lat, String imei, String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		BaseModel model = null;
		try {
			model = new BaseModel();

			sendPostProtogene("http://203.0.113.20:8080/uliwo/user/info/get_by_user_id?user_id=10014&my_user_id=10014&lng=0&lat=0&token=xxx&version=v1.0",
					params);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * Posts oper_user_id and user_id with coordinates and token, then maps the reply's user
	 * object, plus any optional relation and amount data, into the model's account.
	 */
	public static BaseModel getOtherInfo(String oper_user_id,
			String user_id, double lng, double lat, String token) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("lng", String.valueOf(lng)));
		params.add(new BasicNameValuePair("lat", String.valueOf(lat)));
		params.add(new BasicNameValuePair("oper_user_id", oper_user_id));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("token", token));
		BaseModel model = null;
		try {
			model = new BaseModel();
			String url = METHOD_OTHER_INFO;

			String json = sendPostProtogene(url, params);

			JSONObject jsonObj = new JSONObject(json);

			String return_code = jsonObj.getString("return_code");
			String return_msg = jsonObj.getString("return_msg");

			model.setReturnCode(return_code);
			model.setReturnMsg(return_msg);
			UserAccount ua = actionUserInfoJson(jsonObj);
			if (ua != null) {
				model.setUserAccount(ua);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}

	/**
	 * 解析user对象
	 */
	public static UserAccount actionUserInfoJson(JSONObject jsonObject)
			throws JSONException {
		// getJSONObject throws JSONException when user is absent or not an object, so callers see
		// that exception rather than a null result.
		JSONObject jsonObj = jsonObject.getJSONObject("user");
		UserAccount ua = null;
		if (jsonObj != null) {
			ua = new UserAccount();
			// Age arrives as an int and is kept as text, so 27 becomes "27"; getInt throws if the
			// key is missing.
			ua.setAge(new StringBuilder(String.valueOf(jsonObj.getInt("Age")))
					.toString());
			ua.setAvatar(jsonObj.getString("Avatar"));
			ua.setBirthday(jsonObj.getString("Birthday"));
			ua.setBusiness(jsonObj.getString("Business"));
			ua.setDiminutive(jsonObj.getString("Diminutive"));
			ua.setEmail(jsonObj.getString("Email"));
			ua.setLastVistiTime(jsonObj.getString("LastVistiTime"));
			ua.setMobile(jsonObj.getString("Mobile"));
			ua.setMyToken(jsonObj.getString("MyToken"));
			ua.setPassword(jsonObj.getString("Password"));
			ua.setAlwaysPlace(jsonObj.getString("AlwaysPlace"));
			// The reply's Interests field is stored as the account's hobby.
			ua.setHobby(jsonObj.getString("Interests"));
			// 0 maps to false and any other value to true, so Sex 2 gives true.
			int sex = jsonObj.getInt("Sex");
			ua.setSex(sex == 0 ? false : true);
			ua.setSign(jsonObj.getString("Sign"));
			ua.setuId(jsonObj.getInt("UID"));
			ua.setXingzuo(jsonObj.getString("Xingzuo"));
			// relation, VType and IsComplete are optional: each is read only when present, and
			// otherwise the account keeps whatever it held before.
			if( jsonObj.has("relation")){
				ua.setIs_attention(jsonObj.getInt("relation"));	
			}
			if( jsonObj.has("VType")){
				ua.setvType(jsonObj.getInt("VType"));	
			}
			if( jsonObj.has("IsComplete")){
				ua.setIsComplete(jsonObj.getInt("IsComplete"));	
			}
			
		}
		// The counters sit in an amount object beside user, not inside it, hence the read from the
		// outer jsonObject; once amount exists, fans, favour and attention are all required.
		if( jsonObject.has("amount")){
			JSONObject json = jsonObject.getJSONObject("amount");
			ua.setFans(json.getInt("fans"));
			ua.setFavour(json.getInt("favour"));
			ua.setAttention(json.getInt("attention"));
		}
		
		return ua;
	}

}
