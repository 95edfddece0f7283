/*
 * Wraps a set of remote user-list and follow calls. Each static method builds an ordered list of
 * name/value parameters and passes it, with a remote method name and the shared endpoint, to the
 * inherited getJsonData. It then turns the returned JSON text into model objects. List calls
 * expect a top-level JSON array of user records and map each record to a HotmanModel, while the
 * follow and unfollow calls expect a single object and map it to an ErrorInfo. Nothing is kept
 * between calls except the constants and the values read from ConstData and BaseApplication, and
 * network, XML and JSON failures are not caught here but thrown to the caller.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.web.WebParameterModel;
import com.evvitix.liwo.web.WebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All members are static and getJsonData is called unqualified from static methods, so the class
 * is used without an instance and the inheritance serves to reach that helper.
 */
public class HotManService extends WebService {
	private static final String	 TAG	= "HotManService";

	/**
	 * Every call in the class goes to this one endpoint; the operation is chosen only by the
	 * method-name constant passed next to it.
	 */
	public static final String	 CHILD_URL_MARKET	= "http://203.0.113.10:8080/userws.asmx";

	/**
	 * Remote method names; each one is passed as the first argument of getJsonData by the method
	 * that uses it, so the constant's value, not its Java name, decides which operation runs.
	 */
	public static final String METHOD_v3_9_1_get_friend_list = "v3_9_1_get_friend_list";
	

	public static final String METHOD_v3_search_users = "v3_9_1_search_users";
	public static final String METHOD_ADD_AENTION = "v3_9_3_add_attention";
	public static final String METHOD_DEL_AENTION = "v3_del_attention";
	public static final String METHOD_GET_HOT_USERS = "v3_get_hot_users";
    
    public static final String GET_FANS_LIST ="v3_get_myfans_list";//粉丝列表
    
    
    public static final String GET_FRIEND_LIST = "v3_get_friend_list";
	
    public static final String METHOD_v4_0_1_get_my_nearby_list= "v4_0_1_get_my_nearby_list";

	/**
	 * Fetches one page of users for user_id, sending the caller's x and y strings unchanged and an
	 * int sex filter, along with the app id and the shared token. It parses the reply itself
	 * rather than through actionJson, because it also reads distance and sex, which actionJson
	 * does not.
	 */
	public static List<HotmanModel> getMyNearbyList(int user_id,int page_index,int page_size,String x,String y,int sex)throws IOException, XmlPullParserException, JSONException {
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("user_id", user_id);
		WebParameterModel webModel3 = new WebParameterModel("page_index", page_index);
		WebParameterModel webModel4 = new WebParameterModel("page_size", page_size);
		WebParameterModel webModel5 = new WebParameterModel("token", ConstData.TOHEN);
		WebParameterModel webModel6 = new WebParameterModel("x", x);
		WebParameterModel webModel7 = new WebParameterModel("y", y);
		WebParameterModel webModel8 = new WebParameterModel("sex", sex);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		webModels.add(webModel4);
		webModels.add(webModel5);
		webModels.add(webModel6);
		webModels.add(webModel7);
		webModels.add(webModel8);
	


		String strjson = getJsonData(METHOD_v4_0_1_get_my_nearby_list, CHILD_URL_MARKET, webModels);
		List<HotmanModel> hotmans = new ArrayList<HotmanModel>();

		// The reply must be a JSON array: any other text makes the JSONArray constructor throw
		// JSONException to the caller, and an empty array yields an empty list.
		JSONArray jArray=new JSONArray(strjson);
		for(int i=0;i<jArray.length();i++){
			JSONObject jObject=jArray.getJSONObject(i);
			HotmanModel hotman=new HotmanModel();
			// Every key is read with a strict getter, so one record missing any field aborts the
			// whole call with JSONException and no partial list is returned.
			hotman.setAvatar(jObject.getString("avatar"));
			hotman.setUser_id(jObject.getString("user_id"));
			hotman.setUser_name(jObject.getString("user_name"));
			hotman.setStatus(jObject.getInt("status"));
			hotman.setRank_img_url(jObject.getString("rank_img_url"));
			hotman.setDescription(jObject.getString("description"));
			hotman.setDistance(jObject.getString("distance"));
			// sex comes back as a boolean here, although the request sends it as an int.
			hotman.setSex(jObject.getBoolean("sex"));
			
			hotmans.add(hotman);
		}

		return hotmans;
	}
	
	/**
	 * Fetches a page of METHOD_v3_9_1_get_friend_list for visit_user_id, seen as user_id.
	 * page_size is fixed at 20 rather than taken from the caller, so page_index alone moves
	 * through the results in blocks of 20.
	 */
	public static List<HotmanModel> getMyContacts(int user_id,int page_index,String x,String y,int visit_user_id)throws IOException, XmlPullParserException, JSONException {
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("user_id", user_id);
		WebParameterModel webModel3 = new WebParameterModel("page_index", page_index);
		WebParameterModel webModel4 = new WebParameterModel("page_size",20);
		WebParameterModel webModel5 = new WebParameterModel("token", ConstData.TOHEN);
		WebParameterModel webModel6 = new WebParameterModel("x", x);
		WebParameterModel webModel7 = new WebParameterModel("y", y);
		WebParameterModel webModel8 = new WebParameterModel("visit_user_id", visit_user_id);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		webModels.add(webModel4);
		webModels.add(webModel5);
		webModels.add(webModel6);
		webModels.add(webModel7);
		webModels.add(webModel8);
	


		String strjson = getJsonData(METHOD_v3_9_1_get_friend_list, CHILD_URL_MARKET, webModels);

		List<HotmanModel> hotmans = actionJson(strjson);

		return hotmans;
	}
	
	/**
	 * Shared parser that maps avatar, user_id, user_name, status, rank_img_url and description
	 * into one HotmanModel per array element, keeping response order. Only getMyContacts calls it,
	 * and the other list methods repeat the same mapping inline, so a change to the record format
	 * must be made in each of them. Text that is not an array, or a missing key, throws
	 * JSONException.
	 */
	private static List<HotmanModel> actionJson(String strjson)
			throws JSONException {
		List<HotmanModel> hotmans = new ArrayList<HotmanModel>();

		JSONArray jArray=new JSONArray(strjson);
		for(int i=0;i<jArray.length();i++){
			JSONObject jObject=jArray.getJSONObject(i);
			HotmanModel hotman=new HotmanModel();
			hotman.setAvatar(jObject.getString("avatar"));
			hotman.setUser_id(jObject.getString("user_id"));
			hotman.setUser_name(jObject.getString("user_name"));
			hotman.setStatus(jObject.getInt("status"));
			hotman.setRank_img_url(jObject.getString("rank_img_url"));
			hotman.setDescription(jObject.getString("description"));
			
			hotmans.add(hotman);
		}
		return hotmans;
	}

	/**
	 * Requests METHOD_GET_HOT_USERS with only the app id and the logged-in account's id, with no
	 * token and no paging. getUserAccount() is dereferenced directly, so an account must be set in
	 * BaseApplication before this is called.
	 */
	public static List<HotmanModel> getProductHomeAds()throws IOException, XmlPullParserException, JSONException {
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("user_id", BaseApplication.getInstance().getUserAccount().getuId());
		webModels.add(webModel);
		webModels.add(webModel2);
		


		String strjson = getJsonData(METHOD_GET_HOT_USERS, CHILD_URL_MARKET, webModels);
		List<HotmanModel> hotmans = new ArrayList<HotmanModel>();

		JSONArray jArray=new JSONArray(strjson);
		for(int i=0;i<jArray.length();i++){
			JSONObject jObject=jArray.getJSONObject(i);
			HotmanModel hotman=new HotmanModel();
			hotman.setAvatar(jObject.getString("avatar"));
			hotman.setUser_id(jObject.getString("user_id"));
			hotman.setUser_name(jObject.getString("user_name"));
			hotman.setStatus(jObject.getInt("status"));
			hotman.setRank_img_url(jObject.getString("rank_img_url"));
			hotman.setDescription(jObject.getString("description"));
			
			hotmans.add(hotman);
		}

		return hotmans;
	}
	
	/**
	 * Searches by keyword for the logged-in account, passing x and y through as given. No page
	 * parameters are sent, so the caller gets whatever single array the server returns.
	 */
	public static List<HotmanModel> searchUsers(String keyword,String x,String y)throws IOException, XmlPullParserException, JSONException {
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("user_id", BaseApplication.getInstance().getUserAccount().getuId());
		WebParameterModel webModel3 = new WebParameterModel("keyword", keyword);
		WebParameterModel webModel4 = new WebParameterModel("x", x);
		WebParameterModel webModel5 = new WebParameterModel("y", y);
		WebParameterModel webModel6 = new WebParameterModel("token", ConstData.TOHEN);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		webModels.add(webModel4);
		webModels.add(webModel5);
		webModels.add(webModel6);
		
		String strjson = getJsonData(METHOD_v3_search_users, CHILD_URL_MARKET, webModels);
		List<HotmanModel> hotmans = new ArrayList<HotmanModel>();

		JSONArray jArray=new JSONArray(strjson);
		for(int i=0;i<jArray.length();i++){
			JSONObject jObject=jArray.getJSONObject(i);
			HotmanModel hotman=new HotmanModel();
			hotman.setAvatar(jObject.getString("avatar"));
			hotman.setUser_id(jObject.getString("user_id"));
			hotman.setUser_name(jObject.getString("user_name"));
			hotman.setStatus(jObject.getInt("status"));
			hotman.setRank_img_url(jObject.getString("rank_img_url"));
			hotman.setDescription(jObject.getString("description"));
			
			hotmans.add(hotman);
		}

		return hotmans;
	}

	/**
	 * Sends a follow request from userid, passing uids unchanged as user_ids, so its format is set
	 * entirely by the caller. The reply is one JSON object whose Code, ErrMessage, IsTrue and
	 * Value are copied into an ErrorInfo. A missing key or an array reply throws JSONException
	 * instead of returning a partly filled ErrorInfo.
	 */
	public static ErrorInfo getHotmanGuanZhu(String uids,int userid) throws IOException, XmlPullParserException, JSONException {
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("my_user_id", userid);
		WebParameterModel webModel3 = new WebParameterModel("user_ids", uids);
		WebParameterModel webModel4 = new WebParameterModel("token", ConstData.TOHEN);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		webModels.add(webModel4);
		
		String strjson = getJsonData(METHOD_ADD_AENTION, CHILD_URL_MARKET, webModels);
		System.out.println(strjson);
		
		// Unlike the list calls, this reply is parsed as a single object, not an array.
		JSONObject jObject=new JSONObject(strjson);
		
		ErrorInfo err = new ErrorInfo();
		err.setCode(jObject.getInt("Code"));
		err.setErrMessage(jObject.getString("ErrMessage"));
		err.setTrue(jObject.getBoolean("IsTrue"));
		err.setValue(jObject.getString("Value"));

		return err;
	}

	/**
	 * Calls GET_FRIEND_LIST with userid as user_id and visitId as visit_user_id and with paging
	 * chosen by the caller. The reply is mapped with the same six fields as actionJson. The ids
	 * are long here, while the follow and unfollow calls take int.
	 */
	public static List<HotmanModel> getMyAttention(long userid, int page_index, int page_size, long visitId)  throws IOException, XmlPullParserException, JSONException {
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("user_id", userid);
		WebParameterModel webModel3 = new WebParameterModel("page_index", page_index);
		WebParameterModel webModel4 = new WebParameterModel("page_size", page_size);
		WebParameterModel webModel5 = new WebParameterModel("token", ConstData.TOHEN);
		WebParameterModel webModel6 = new WebParameterModel("visit_user_id", visitId);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		webModels.add(webModel4);
		webModels.add(webModel5);
		webModels.add(webModel6);
		
		String strjson = getJsonData(GET_FRIEND_LIST, CHILD_URL_MARKET, webModels);
		
		List<HotmanModel> hotmans = new ArrayList<HotmanModel>();

		JSONArray jArray=new JSONArray(strjson);
		for(int i=0;i<jArray.length();i++){
			JSONObject jObject=jArray.getJSONObject(i);
			HotmanModel hotman=new HotmanModel();
			hotman.setAvatar(jObject.getString("avatar"));
			hotman.setUser_id(jObject.getString("user_id"));
			hotman.setUser_name(jObject.getString("user_name"));
			hotman.setStatus(jObject.getInt("status"));
			hotman.setRank_img_url(jObject.getString("rank_img_url"));
			hotman.setDescription(jObject.getString("description"));
			
			hotmans.add(hotman);
		}

		return hotmans;
	}

	/**
	 * Same request shape and record mapping as getMyAttention, sent to GET_FANS_LIST instead, so
	 * the two must be changed together if the parameters or fields change.
	 */
	public static List<HotmanModel> getMyFans(long userid, int page_index, int page_size, long visitId)  throws IOException, XmlPullParserException, JSONException {
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("user_id", userid);
		WebParameterModel webModel3 = new WebParameterModel("page_index", page_index);
		WebParameterModel webModel4 = new WebParameterModel("page_size", page_size);
		WebParameterModel webModel5 = new WebParameterModel("token", ConstData.TOHEN);
		WebParameterModel webModel6 = new WebParameterModel("visit_user_id", visitId);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		webModels.add(webModel4);
		webModels.add(webModel5);
		webModels.add(webModel6);
		
		String strjson = getJsonData(GET_FANS_LIST, CHILD_URL_MARKET, webModels);
		
		List<HotmanModel> hotmans = new ArrayList<HotmanModel>();

		JSONArray jArray=new JSONArray(strjson);
		for(int i=0;i<jArray.length();i++){
			JSONObject jObject=jArray.getJSONObject(i);
			HotmanModel hotman=new HotmanModel();
			hotman.setAvatar(jObject.getString("avatar"));
			hotman.setUser_id(jObject.getString("user_id"));
			hotman.setUser_name(jObject.getString("user_name"));
			hotman.setStatus(jObject.getInt("status"));
			hotman.setRank_img_url(jObject.getString("rank_img_url"));
			hotman.setDescription(jObject.getString("description"));
			
			hotmans.add(hotman);
		}

		return hotmans;
	}

	/**
	 * Counterpart of getHotmanGuanZhu for METHOD_DEL_AENTION: it sends the same four parameter
	 * names and reads the same four reply keys into an ErrorInfo, so a change to that reply format
	 * affects both methods.
	 */
	public static ErrorInfo delAttention(String hotmans, int userid) throws IOException, XmlPullParserException, JSONException {
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("my_user_id", userid);
		WebParameterModel webModel3 = new WebParameterModel("user_ids", hotmans);
		WebParameterModel webModel4 = new WebParameterModel("token", ConstData.TOHEN);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		webModels.add(webModel4);
		
		String strjson = getJsonData(METHOD_DEL_AENTION, CHILD_URL_MARKET, webModels);
		System.out.println(strjson);
		
		JSONObject jObject=new JSONObject(strjson);
		
		ErrorInfo err = new ErrorInfo();
		err.setCode(jObject.getInt("Code"));
		err.setErrMessage(jObject.getString("ErrMessage"));
		err.setTrue(jObject.getBoolean("IsTrue"));
		err.setValue(jObject.getString("Value"));

		return err;
	}
	
}
