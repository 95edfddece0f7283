/*
 * Wraps the app's message-centre server calls as static helpers that send a request through the
 * inherited sendPost, sendGet or getJsonData and turn the JSON reply into BaseModel, MessageBean,
 * MessageCenterBean, ShareMessage or ErrorInfo objects. The form-post methods catch only transport
 * exceptions, so JSON errors reach the caller; the list and share methods catch every exception
 * and log it. In those, a failure before the result list is allocated yields null, and a failure
 * during the parse loop yields the items built so far. The GET-based methods first pass the raw
 * reply through actionStr so that JSON embedded as escaped strings parses as nested objects and
 * arrays.
 */
package com.evvitix.liwo.service;

import android.content.pm.PackageManager;
import android.util.Log;

import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.MessageBean;
import com.evvitix.liwo.model.MessageCenterBean;
import com.evvitix.liwo.model.ShareMessage;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.web.WebParameterModel;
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

public class MessageCenterService extends WebService {
	/**
	 * Remote method names: the first goes to getJsonData together with PUSH_URL, and the v4 name
	 * becomes a path segment of a GET URL.
	 */
	protected static final String METHOD_get_message_list = "get_message_list";
	protected static final String METHOD_get_message_list_v4 = "v4_get_message_list";
	/**
	 * Endpoint used only by v4_share_jifen through getJsonData.
	 */
	protected static final String URL = "http://203.0.113.10:8080/shareWS.asmx";
	/**
	 * Endpoint used only by the five-argument getMessageList, which sends its JSON as a single
	 * "data" parameter.
	 */
	protected static final String PUSH_URL = "http://push.example:4433/chat/push.asmx";
	protected static final String METHOD_share_info = "share_info ";
	/**
	 * Path segments appended to the share base URL by getComent_list, getZan_list and getAt_list.
	 */
	protected static final String METHOD_v3_9_1_get_msg_comment_list = "v3_9_1_get_msg_comment_list";
	protected static final String METHOD_v3_9_1_get_msg_favour_list = "v3_9_1_get_msg_favour_list";
	protected static final String METHOD_v3_9_1_get_msg_mention_list = "v3_9_1_get_msg_mention_list";
	private static final String TAG = "MessageCenterService";
	/**
	 * Form-post endpoints passed to sendPost, each along with a "version" parameter.
	 */
	private static final String URL_GETMESSAGELIST = "http://203.0.113.20:8080/uliwo/"
			+ "message/selectMessage.do";
	private static final String URL_MESSAGE_READ = "http://203.0.113.20:8080/uliwo/"
			+ "message/updateMessageStatues.do";
	private static final String URL_deleteMessage = "http://203.0.113.20:8080/uliwo/"
			+ "message/deleteMessage.do";
	private static final String getNoReadRelation = "http://203.0.113.20:8080/uliwo/"
			+ "contact/getNoReadRelation.do";
	
	/**
	 * 获取未读取联系人和新浪微博
	 * 
	 * @return
	 * @throws JSONException
	 */
	public static BaseModel getNoReadRelation() throws JSONException {

		// Only the version is sent, so the server decides which user's counts to return.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		BaseModel baseModel = null;
		try {
			// Only the transport exceptions below are caught, so a malformed reply or a missing
			// key throws JSONException to the caller instead of returning null.
			String result = sendPost(getNoReadRelation, params);
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			String return_msg = jsonObject.getString("return_msg");
			int phonecount = jsonObject.getInt("telCount");
			int wbCount = jsonObject.getInt("wbCount");
			// The model is created only after the four top-level fields parse.
			baseModel = new BaseModel();
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(return_msg);
			baseModel.setPhoneNoRead(phonecount);
			baseModel.setSinaNoRead(wbCount);
		
			
			// Both nested objects are required, and a missing one throws JSONException out of the
			// method.
			JSONObject jo1=jsonObject.getJSONObject("loveDynamicVO");
			baseModel.setLoveDynamicImgUrl(jo1.getString("imgUrl"));
			baseModel.setLoveDynamicLoveCount(jo1.getInt("loveCount"));

			
			JSONObject jo2=jsonObject.getJSONObject("shareDynamicVO");
			baseModel.setShareDynamicImgUrl(jo2.getString("imgUrl"));
			baseModel.setShareDynamicLoveCount(jo2.getInt("shareCount"));
			
			
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Null when the request failed; otherwise a model with every field set.
		return baseModel;
	}

	/**
	 * 删除消息
	 * 
	 * @param message_id
	 * @return
	 * @throws JSONException
	 */
	public static BaseModel deleteMessage(int message_id) throws JSONException {

		// Sends the id as a decimal string; the reply is treated as a plain status.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("message_id", String
				.valueOf(message_id)));
		BaseModel baseModel = null;
		try {
			String result = sendPost(URL_deleteMessage, params);
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			String return_msg = jsonObject.getString("return_msg");
			baseModel = new BaseModel();
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(return_msg);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Null when the transport failed, and the caller must check the return code for the
		// server's verdict.
		return baseModel;
	}

	/**
	 * 小喇叭中奖信息读取标记
	 * 
	 * @param message_id
	 * @return
	 * @throws JSONException
	 */
	public static boolean messageRead_1_0_1(int message_id, String msgType,
			String userCardId, String cardId) throws JSONException {

		// Stays false unless the reply proves prizeType is 0.
		boolean z=false;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("message_id", String
				.valueOf(message_id)));
		params.add(new BasicNameValuePair("msgType", msgType));
		params.add(new BasicNameValuePair("userCardId", userCardId));
		params.add(new BasicNameValuePair("cardId", cardId));
		// Cases: no "userCard" gives false, an empty prizeType gives false, "0" gives true and "3"
		// gives false.
		try {
			
			String result = sendPost(URL_MESSAGE_READ, params);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("userCard")) {
				JSONObject object=jsonObject.getJSONObject("userCard");
				String data=object.getString("prizeType");
				if (!data.equals("")) {
					// A non-numeric prizeType throws NumberFormatException, which none of the
					// catch clauses handle, so it reaches the caller.
					int prizeType = Integer.parseInt(object.getString("prizeType"));
					if (prizeType==0) {
						z=true;
					} else {
						z=false;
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
		}
		return z;
	}
	
	/**
	 * 消息读取标记
	 * 
	 * @param message_id
	 * @throws JSONException
	 */
	public static void messageRead(int message_id) throws JSONException {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Uses the same endpoint as messageRead_1_0_1 but sends version v1.0.0 and only the id.
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("message_id", String
				.valueOf(message_id)));
		try {
			// The reply body is discarded, and failures are only printed.
			sendPost(URL_MESSAGE_READ, params);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取消息列表
	 * 
	 * @param page_index
	 * @param page_size
	 * @return
	 */
	public static List<MessageBean> getMessageList(int page_index,
			int page_size) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("page_index", String
				.valueOf(page_index)));
		params.add(new BasicNameValuePair("page_size", String
				.valueOf(page_size)));
		// Stays null when the request or the return_code read fails.
		List<MessageBean> messageBeans = null;
		try {
			String result = sendPost(URL_GETMESSAGELIST, params);
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			messageBeans = new ArrayList<MessageBean>();
			// A code other than RETURN_CODE_CORRECT returns null, so an empty list means a
			// successful reply with no messages.
			if (!returnCode.equals(ConstData.RETURN_CODE_CORRECT)) {
				return null;
			} else {
				JSONArray array = jsonObject.getJSONArray("pushMessage");
				for (int i = 0; i < array.length(); i++) {
					// Each field is required, and a missing one throws JSONException, which is
					// caught below and leaves the list with the messages parsed before it.
					JSONObject object = array.getJSONObject(i);
					MessageBean messageBean = new MessageBean();
					messageBean.setCreateTime(object.getString("createTime"));
					messageBean.setContent(object.getString("content"));
					messageBean.setGoodId(object.getInt("goodId"));
					messageBean.setFromUserId(object.getInt("fromUserId"));
					messageBean.setMessageId(object.getInt("messageId"));
					messageBean.setModTime(object.getString("modTime"));
					messageBean.setMsgContent(object.getString("msgContent"));
					messageBean.setMsgType(object.getInt("msgType"));
					messageBean.setStatues(object.getString("statues"));
					messageBean.setTitle(object.getString("title"));
					messageBean.setObjectId(object.getString("objectId"));
					messageBean.setToUserId(object.getInt("toUserId"));
					messageBean.setType(object.getInt("type"));
					messageBean.setUserCardId(object.getInt("userCardId"));
					messageBean.setCardId(object.getInt("cardId"));
					messageBean.setImgUrl(object.getString("imgUrl"));
					messageBeans.add(messageBean);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return messageBeans;
	}

	/**
	 * 获取消息列表
	 * 
	 * @param fromUserId
	 * @param toUserId
	 * @param page_index
	 * @param page_size
	 * @return
	 * @throws JSONException
	 * @throws NameNotFoundException
	 */
	public static List<MessageCenterBean> getMessageList(int fromUserId,
			int toUserId, int UserId, int page_index, int page_size)
			throws JSONException, PackageManager.NameNotFoundException {

		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		// The request JSON is built by concatenation, so the token is inserted between quotes
		// unescaped and the ids are written as bare numbers.
		String data = "{\"token\":\"" + ConstData.TOHEN + "\"," + "\"app_id\":"
				+ ConstData.APP_ID + "," + "\"from\":" + fromUserId + ","
				+ "\"to\":" + toUserId + "," + "\"user_id\":" + UserId + ","
				+ "\"page_index\":" + page_index + "," + "\"page_size\":"
				+ page_size + "}";
		WebParameterModel model = new WebParameterModel("data", data);
		webModels.add(model);
		List<MessageCenterBean> messageCenterBeans = null;
		try {
			// All five values travel in a single "data" parameter to the push endpoint.
			String strjson = getJsonData(METHOD_get_message_list, PUSH_URL,
					webModels);
			// Allocated only after the call returns, so a transport failure leaves the result
			// null.
			messageCenterBeans = new ArrayList<MessageCenterBean>();
			JSONObject obj = new JSONObject(strjson);
			JSONArray jsarr = obj.getJSONArray("list");
			for (int i = 0; i < jsarr.length(); i++) {
				JSONObject object = jsarr.getJSONObject(i);
				MessageCenterBean messageCenterBean = new MessageCenterBean();
				messageCenterBean.setUser_id(object.getInt("user_id"));
				messageCenterBean.setAvatar(object.getString("avatar"));
				messageCenterBean.setContent(object.getString("content"));
				messageCenterBean.setUser_name(object.getString("user_name"));
				messageCenterBean.setCreate_time(object
						.getString("create_time"));
				messageCenterBean.setFlag(object.getInt("flag"));
				messageCenterBean.setTotal(object.getInt("total"));
				messageCenterBeans.add(messageCenterBean);
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
		return messageCenterBeans;
	}

	public static List<MessageCenterBean> getMessageList_v4(int fromUserId,
			int toUserId, int UserId, int page_index, int page_size)
			throws JSONException, PackageManager.NameNotFoundException {

		List<MessageCenterBean> messageCenterBeans = null;
		try {
			// Same query as getMessageList but sent as GET, with each value appended to the query
			// string without URL encoding.
			String url = "http://203.0.113.30:8080/pub/share/" + METHOD_get_message_list_v4
					+ "?token=" + ConstData.TOHEN + "&app_id="
					+ ConstData.APP_ID + "&from=" + fromUserId + "&to="
					+ toUserId + "&user_id=" + UserId + "&page_index="
					+ page_index + "&page_size=" + page_size;
			// actionStr unwraps string-embedded JSON before parsing.
			String strjson = actionStr(sendGet(url));
			messageCenterBeans = new ArrayList<MessageCenterBean>();
			JSONObject obj = new JSONObject(strjson);
			JSONArray jsarr = obj.getJSONArray("list");
			for (int i = 0; i < jsarr.length(); i++) {
				JSONObject object = jsarr.getJSONObject(i);
				MessageCenterBean messageCenterBean = new MessageCenterBean();
				messageCenterBean.setUser_id(object.getInt("user_id"));
				messageCenterBean.setAvatar(object.getString("avatar"));
				messageCenterBean.setContent(object.getString("content"));
				messageCenterBean.setUser_name(object.getString("user_name"));
				messageCenterBean.setCreate_time(object
						.getString("create_time"));
				messageCenterBean.setFlag(object.getInt("flag"));
				messageCenterBean.setTotal(object.getInt("total"));
				messageCenterBeans.add(messageCenterBean);
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
		return messageCenterBeans;
	}

	/**
	 * 获取评论列表
	 * 
	 * @param user_id
	 * @param page_index
	 * @param page_size
	 * @return
	 * @throws JSONException
	 * @throws NameNotFoundException
	 */
	public static List<ShareMessage> getComent_list(int user_id,
			int page_index, int page_size) throws JSONException,
			PackageManager.NameNotFoundException {

		// Null on a request failure; a parse failure mid-loop returns the comments parsed so far.
		List<ShareMessage> shareMessage = null;
		try {
			String url = "http://203.0.113.30:8080/pub/share/"
					+ METHOD_v3_9_1_get_msg_comment_list + "?token="
					+ ConstData.TOHEN + "&app_id=" + ConstData.APP_ID
					+ "&user_id=" + user_id + "&page_index=" + page_index
					+ "&page_size=" + page_size;
			String strjson = actionStr(sendGet(url));
			shareMessage = new ArrayList<ShareMessage>();
			JSONObject jsobj = new JSONObject(strjson);
			JSONArray jsarr = jsobj.getJSONArray("share_list");
			for (int i = 0; i < jsarr.length(); i++) {
				ShareMessage userMessage = new ShareMessage();
				// Each entry needs title, comment_id, createtime, share_id and a "user" object.
				JSONObject jsobj1 = (JSONObject) jsarr.get(i);
				userMessage.setTitle(jsobj1.getString("title"));
				userMessage.setComment_id(jsobj1.getInt("comment_id"));
				userMessage.setCreatetime(jsobj1.getString("createtime"));
				userMessage.setShare_id(jsobj1.getInt("share_id"));
				JSONObject Jsobj2 = jsobj1.getJSONObject("user");
				userMessage.setUser_id(Jsobj2.getLong("user_id"));
				userMessage.setUser_name(Jsobj2.getString("user_name"));
				userMessage.setAvatar(Jsobj2.getString("avatar"));
				userMessage.setRank_img_url(Jsobj2.getString("rank_img_url"));
				JSONObject Jsobj3 = null;
				// getString turns a JSON null into the text "null", so this check leaves Jsobj3
				// null for a null share and keeps image and content unset.
				if (jsobj1.getString("share") != null
						&& !"null".equals(jsobj1.getString("share"))) {
					Jsobj3 = jsobj1.getJSONObject("share");
				}
				if (Jsobj3 != null) {
					userMessage.setImg_url(Jsobj3.getString("img_url"));
					userMessage.setContent(Jsobj3.getString("content"));
				}
				// The "more" flag sits on the top-level reply and is copied onto every item so the
				// caller can read it from any entry.
				userMessage.setMore(jsobj.getBoolean("more"));
				shareMessage.add(userMessage);
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
		return shareMessage;
	}

	/**
	 * 获取赞列表
	 * 
	 * @param user_id
	 * @param page_index
	 * @param page_size
	 * @return
	 * @throws JSONException
	 * @throws NameNotFoundException
	 */
	public static List<ShareMessage> getZan_list(int user_id, int page_index,
			int page_size) throws JSONException, PackageManager.NameNotFoundException {

		List<ShareMessage> shareMessage = null;
		try {
			String url = "http://203.0.113.30:8080/pub/share/"
					+ METHOD_v3_9_1_get_msg_favour_list + "?token="
					+ ConstData.TOHEN + "&app_id=" + ConstData.APP_ID
					+ "&user_id=" + user_id + "&page_index=" + page_index
					+ "&page_size=" + page_size;
			String strjson = actionStr(sendGet(url));
			shareMessage = new ArrayList<ShareMessage>();
			// Unlike the comment list, share_id here comes from the nested share object, so it
			// stays unset when share is null.
			JSONObject jsobj = new JSONObject(strjson);
			JSONArray jsarr = jsobj.getJSONArray("share_list");
			for (int i = 0; i < jsarr.length(); i++) {
				ShareMessage userMessage = new ShareMessage();
				JSONObject jsobj1 = (JSONObject) jsarr.get(i);
				userMessage.setTitle(jsobj1.getString("title"));
				userMessage.setCreatetime(jsobj1.getString("createtime"));
				JSONObject Jsobj2 = jsobj1.getJSONObject("user");
				userMessage.setUser_id(Jsobj2.getLong("user_id"));
				userMessage.setUser_name(Jsobj2.getString("user_name"));
				userMessage.setAvatar(Jsobj2.getString("avatar"));
				userMessage.setRank_img_url(Jsobj2.getString("rank_img_url"));
				JSONObject Jsobj3 = null;
				if (jsobj1.getString("share") != null
						&& !"null".equals(jsobj1.getString("share"))) {
					Jsobj3 = jsobj1.getJSONObject("share");
				}
				if (Jsobj3 != null) {
					userMessage.setImg_url(Jsobj3.getString("img_url"));
					userMessage.setContent(Jsobj3.getString("content"));
					userMessage.setShare_id(Jsobj3.getInt("share_id"));
				}
				userMessage.setMore(jsobj.getBoolean("more"));
				// Replaces the server's title with fixed display text, so the "title" read earlier
				// only has to exist.
				userMessage.setTitle("赞了这条动态");
				shareMessage.add(userMessage);
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
		return shareMessage;
	}

	/**
	 * 获取@列表
	 * 
	 * @param user_id
	 * @param page_index
	 * @param page_size
	 * @return
	 * @throws JSONException
	 * @throws NameNotFoundException
	 */
	public static List<ShareMessage> getAt_list(int user_id, int page_index,
			int page_size) throws JSONException, PackageManager.NameNotFoundException {

		List<ShareMessage> shareMessage = null;
		try {
			String url = "http://203.0.113.30:8080/pub/share/"
					+ METHOD_v3_9_1_get_msg_mention_list + "?token="
					+ ConstData.TOHEN + "&app_id=" + ConstData.APP_ID
					+ "&user_id=" + user_id + "&page_index=" + page_index
					+ "&page_size=" + page_size;
			String strjson = actionStr(sendGet(url));
			shareMessage = new ArrayList<ShareMessage>();
			JSONObject jsobj = new JSONObject(strjson);
			JSONArray jsarr = jsobj.getJSONArray("share_list");
			for (int i = 0; i < jsarr.length(); i++) {
				ShareMessage userMessage = new ShareMessage();
				JSONObject jsobj1 = (JSONObject) jsarr.get(i);
				userMessage.setTitle(jsobj1.getString("title"));
				userMessage.setCreatetime(jsobj1.getString("createtime"));
				JSONObject Jsobj2 = jsobj1.getJSONObject("user");
				userMessage.setUser_id(Jsobj2.getLong("user_id"));
				userMessage.setUser_name(Jsobj2.getString("user_name"));
				userMessage.setAvatar(Jsobj2.getString("avatar"));
				userMessage.setRank_img_url(Jsobj2.getString("rank_img_url"));
				JSONObject Jsobj3 = null;
				if (jsobj1.getString("share") != null
						&& !"null".equals(jsobj1.getString("share"))) {
					// Writes the raw share text to standard output before parsing it.
					System.out.println("aaaa" + jsobj1.getString("share"));
					Jsobj3 = jsobj1.getJSONObject("share");
				}
				if (Jsobj3 != null) {
					userMessage.setImg_url(Jsobj3.getString("img_url"));
					userMessage.setContent(Jsobj3.getString("content"));
					userMessage.setShare_id(Jsobj3.getInt("share_id"));
				}
				userMessage.setMore(jsobj.getBoolean("more"));
				shareMessage.add(userMessage);
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
		return shareMessage;
	}

	public static ErrorInfo v4_share_jifen(Long user_id, int share_type,
			Long info_id) {

		// These five parameters go to getJsonData in the order added.
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();

		WebParameterModel model = new WebParameterModel("app_id",
				ConstData.APP_ID == 0 ? ConstData.APP_ID : ConstData.APP_ID);
		WebParameterModel model2 = new WebParameterModel("user_id", user_id);
		WebParameterModel model3 = new WebParameterModel("share_type",
				share_type);
		WebParameterModel model4 = new WebParameterModel("info_id", info_id);
		WebParameterModel model5 = new WebParameterModel("token",
				ConstData.TOHEN);
		webModels.add(model);
		webModels.add(model2);
		webModels.add(model3);
		webModels.add(model4);
		webModels.add(model5);
		ErrorInfo errorInfo = null;
		try {
			// The reply must carry Score and ErrMessage, and any failure is logged through
			// SystemUtil and yields null.
			String strjson = getJsonData(METHOD_share_info, URL, webModels);
			JSONObject oj = new JSONObject(strjson);
			errorInfo = new ErrorInfo();
			errorInfo.setScore(oj.getInt("Score"));
			errorInfo.setErrMessage(oj.getString("ErrMessage"));
		} catch (Exception e) {
			SystemUtil.log(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
		return errorInfo;
	}

	/**
	 * Turns JSON that the server sent as escaped strings back into nested structure by plain text
	 * replacement.
	 */
	private static String actionStr(String json) {
		String remote_result = json;

		// Doubly escaped quotes must go first: on the text \\" the next replacement alone would
		// leave \".
		remote_result = remote_result.replace("\\\\\"", "\"");
		remote_result = remote_result.replace("\\\"", "\"");
		// Removing the quotes around a braced value completes the unwrap, so "{\"a\":1}" becomes
		// {"a":1} after these steps.
		remote_result = remote_result.replace("\"{", "{");
		remote_result = remote_result.replace("}\"", "}");
		remote_result = remote_result.replace("\\/\\/", "//");
		remote_result = remote_result.replace("\\/", "/");
		// Does the same for quoted arrays of objects.
		remote_result = remote_result.replace("\"[{", "[{");
		remote_result = remote_result.replace("}]\"", "}]");
		// An empty array sent as a string under relative_info is turned into a real empty array,
		// because the replacements above only match arrays that start with an object.
		remote_result = remote_result.replace("\"relative_info\":\"[]\"",
				"\"relative_info\":[]");

		// A null reply throws NullPointerException here, which callers catch with their general
		// Exception handler.
		return remote_result;
	}

}
