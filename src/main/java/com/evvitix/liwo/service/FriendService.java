/*
 * Wraps the server's contact endpoints: each public static method builds form parameters, posts
 * them through the inherited sendPost, and maps the JSON reply into HotmanModel or OtherUserModel
 * objects. A reply counts as successful only when its return_code string equals
 * ConstData.RETURN_CODE_CORRECT; otherwise the methods return null. Exceptions are printed and
 * swallowed rather than thrown, so callers see a failure only as a null, empty or partial result,
 * and which one they get differs per method. No state is kept between calls.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.OtherUserModel;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.web.WebService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友Service
 * 
 */
public class FriendService extends WebService {

	private static final String TAG = "FriendService";
	/**
	 * 关注好友
	 */
	private static final String ADD_ATTENTION = "http://203.0.113.10:8080/uliwo/contact/attentionFriends.do";

	/**
	 * 查找friends
	 */
	private static final String GET_FRIENDS = "http://203.0.113.10:8080/uliwo/contact/friends.do";

	/**
	 * 查授权好友
	 */
	private static final String GET_AUTH_FRIENDS = "http://203.0.113.10:8080/uliwo/contact/sinaFriend.do";

	/**
	 * 搜索用户
	 */
	private static final String SEARCH_USER = "http://203.0.113.10:8080/uliwo/contact/searchUser.do";

	/**
	 * 获得好友详情
	 */
	private static final String GET_USER_INFO = "http://203.0.113.10:8080/uliwo/contact/getUserMessage.do";

	/**
	 * 获得好友详情List
	 */
	private static final String GET_USER_INFO_LIST = "http://203.0.113.10:8080/uliwo/contact/getMultiUserMessage.do";

	/**
	 * 
	 * 商品粉丝列表
	 */

	private static final String GOODFANSLIST = "http://203.0.113.10:8080/uliwo/goodsFans/fansList.do";

	/**
	 * Fetches one page of fans for a goods item with a fixed page size of 20. Returns null when
	 * the request fails, the return code is wrong, or the fans list is empty. If a JSONException
	 * hits partway through the loop, the models parsed before it are still returned.
	 */
	public static List<HotmanModel> getGoodsFansList(int goods_id,
			int page_index) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
		params.add(new BasicNameValuePair("page_index", String
				.valueOf(page_index)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(20)));
		List<HotmanModel> hotmanModels = null;
		try {
			String result = sendPost(GOODFANSLIST, params);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				// fansList is read with getString and reparsed as a JSONArray; an empty array
				// leaves hotmanModels null rather than empty.
				JSONArray fansList = new JSONArray(
						jsonObject.getString("fansList"));
				if (fansList != null && fansList.length() > 0) {
					hotmanModels = new ArrayList<HotmanModel>();
					for (int i = 0; i < fansList.length(); i++) {
						HotmanModel hotmanModel = new HotmanModel();
						JSONObject oj = fansList.getJSONObject(i);
						hotmanModel.setUser_name(oj.getString("userName"));
						// A sex value of 1 maps to true; any other value maps to false.
						hotmanModel.setSex(oj.getInt("sex") == 1);
						hotmanModel.setDescription(oj.getString("sign"));
						// userId is read as an int here and turned into its decimal string, e.g.
						// 42 becomes "42", matching the String user ids the other methods read.
						hotmanModel.setUser_id(new StringBuilder(String
								.valueOf(oj.getInt("userId"))).toString());
						hotmanModel.setAvatar(oj.getString("userIconUrl"));
						hotmanModel.setStatus(oj.getInt("relation"));
						hotmanModels.add(hotmanModel);
					}
				}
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

		return hotmanModels;
	}

	/**
	 * 查找friends
	 * 
	 * @param oper_user_id
	 *            用户id，为0时不传
	 * @param page_index
	 *            请求的页码
	 * @param page_size
	 *            每页显示的条数
	 * @param relation
	 *            关系类型
	 * @return 好友列表
	 */
	public static List<HotmanModel> GetFriends(int oper_user_id, int page_index,
			int page_size, int relation) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("relation", String.valueOf(relation)));
		params.add(new BasicNameValuePair("page_index", String
				.valueOf(page_index)));
		// With 0 the parameter is not sent at all, so the request carries only version, relation,
		// page_index and page_size.
		if (oper_user_id != 0)
			params.add(new BasicNameValuePair("oper_user_id", String
					.valueOf(oper_user_id)));
		params.add(new BasicNameValuePair("page_size", String
				.valueOf(page_size)));
		List<HotmanModel> list = null;
		try {
			String result = sendPost(GET_FRIENDS, params);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				// On success an empty list, not null, is returned when the reply's list has no
				// entries.
				list = new ArrayList<HotmanModel>();
				JSONArray jsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					HotmanModel modle = new HotmanModel();
					modle.setAvatar(json.getString("avatar"));
					modle.setUser_name(json.getString("user_name"));
					modle.setUser_id(json.getString("user_id"));

					modle.setAge(json.getInt("age"));
					modle.setSex(json.getInt("sex") == 1);
					modle.setDescription(json.getString("brief"));

					modle.setStatus(json.getInt("relation"));
					// vType is optional in each entry; when it is absent, the model's vType is
					// left untouched.
					if (json.has("vType")) {
						modle.setvType(json.getString("vType"));
					}
					list.add(modle);
				}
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
			// A malformed reply returns null. A network or URI failure falls through to the final
			// return, and list is still null there because it is assigned only after a parsed
			// reply.
			return null;
		}

		return list;
	}

	/**
	 * 查授权好友
	 * 
	 * @param open_ids
	 *            第三方账号id
	 * @param open_type
	 *            第三方账号类型
	 * @param open_names
	 *            第三方账号名称
	 * @return 好友列表
	 */
	public static List<HotmanModel> GetAuthFriends(String open_ids,
			int open_type, String open_names) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.3"));
		// open_ids and open_names are each passed on unchanged as a single form value; this method
		// does not split them.
		params.add(new BasicNameValuePair("open_ids", open_ids));
		params.add(new BasicNameValuePair("open_type", String
				.valueOf(open_type)));
		params.add(new BasicNameValuePair("open_names", open_names));
		List<HotmanModel> list = null;
		try {
			String result = sendPost(GET_AUTH_FRIENDS, params);
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				list = new ArrayList<HotmanModel>();
				JSONArray jsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					HotmanModel modle = new HotmanModel();
					modle.setAvatar(json.getString("avatar"));
					modle.setUser_name(json.getString("user_name"));
					modle.setUser_id(json.getString("user_id"));
					// Entries here must carry openid and name but not age, sex or brief, unlike
					// GetFriends; the name field is stored as the phone name.
					modle.setOpen_id(json.getString("openid"));
					modle.setStatus(json.getInt("relation"));
					modle.setPhoneName(json.getString("name"));
					if (json.has("vType")) {
						modle.setvType(json.getString("vType"));
					}
					list.add(modle);
				}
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
			return null;
		}

		return list;
	}

	/**
	 * 搜索指定用户
	 * 
	 * @param keyword
	 *            搜索关键字
	 * @return 被搜到的用户列表
	 */
	public static List<HotmanModel> Search(String keyword) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Only the version and the keyword are sent, with no paging parameters, and every entry of
		// the reply list is mapped.
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("keyword", keyword));
		List<HotmanModel> list = null;
		try {
			String result = sendPost(SEARCH_USER, params);
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				list = new ArrayList<HotmanModel>();
				JSONArray jsonArray = new JSONArray(jsonObject
						.getString("list"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = (JSONObject) jsonArray.get(i);
					HotmanModel modle = new HotmanModel();
					modle.setAvatar(json.getString("avatar"));
					modle.setUser_name(json.getString("user_name"));
					modle.setUser_id(json.getString("user_id"));
					modle.setStatus(json.getInt("relation"));
					// Search entries must contain age and sex; if either is missing, JSONException
					// is thrown and the whole call returns null.
					modle.setAge(json.getInt("age"));
					modle.setSex(json.getInt("sex") == 1);
					if (json.has("vType")) {
						modle.setvType(json.getString("vType"));
					}
					list.add(modle);
				}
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
			return null;
		}

		return list;
	}

	/**
	 * 关注指定用户
	 * 
	 * @param friend_id
	 *            好友id
	 * @return 关注状态
	 */
	public static HotmanModel addfriends(String friend_id) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("friend_id", friend_id));
		HotmanModel modle = null;
		try {
			String result = sendPost(ADD_ATTENTION, params);
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				modle = new HotmanModel();
				// Only the relation code is read, from the top level of the reply, so the returned
				// model carries a status and no user fields.
				modle.setStatus(jsonObject.getInt("relation"));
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
			return null;
		}
		return modle;
	}

	/**
	 * 获得好友详情
	 * 
	 * @param friend_id
	 *            好友id
	 * @return 好友对象
	 */
	public static OtherUserModel getUser_info(String friend_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// The friend id is sent under the key oper_user_id.
		params.add(new BasicNameValuePair("oper_user_id", friend_id));
		OtherUserModel modle = null;
		try {
			String result = sendPost(GET_USER_INFO, params);
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {

				modle = new OtherUserModel();
				// The user fields sit in a nested user object; vType is not read here.
				JSONObject user = jsonObject.getJSONObject("user");
				modle.setAvatar(user.getString("avatar"));
				modle.setName(user.getString("user_name"));
				modle.setUserId(user.getString("user_id"));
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
			return null;
		}
		return modle;
	}

	/**
	 * 获得多个好友详情
	 * 
	 * @param friend_id
	 *            好友id
	 * @return 好友对象列表
	 */
	public static List<OtherUserModel> getUser_info_List(String friend_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("oper_user_ids", friend_id));
		// list starts empty, so a network or URI failure returns an empty list, whereas a wrong
		// return code or a JSONException returns null.
		List<OtherUserModel> list = new ArrayList<OtherUserModel>();
		try {
			String result = sendPost(GET_USER_INFO_LIST, params);
			JSONObject jsonObject = new JSONObject(result);

			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				// getJSONArray requires the list value to be a JSON array; any other type throws
				// JSONException, and the method then returns null.
				JSONArray user = jsonObject.getJSONArray("list");
				for (int i = 0; i < user.length(); i++) {
					JSONObject jso = user.getJSONObject(i);
					OtherUserModel modle = new OtherUserModel();
					modle.setAvatar(jso.getString("avatar"));
					modle.setName(jso.getString("user_name"));
					modle.setUserId(jso.getString("user_id"));

					if (jso.has("vType")) {
						modle.setvType(jso.getString("vType"));
					}
					list.add(modle);
				}
			} else {
				list = null;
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
			list = null;
		}
		return list;
	}

}
