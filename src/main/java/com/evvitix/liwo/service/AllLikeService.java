/*
 * Fetches paged lists of like activity from two endpoints, one named for friends' activity and one
 * for a single user's, and turns the JSON reply into UserLoveDynamicBean objects. Both public
 * methods send the same four form values, post them with the inherited sendPost, and pass the
 * parsed object to one shared private parser. That parser also turns each entry's goodIntro array
 * into ProductModle objects attached to the bean. Null comes back when the reply has no
 * userLoveDynamicList key or when a caught exception occurs.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.model.UserLoveDynamicBean;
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

public class AllLikeService extends WebService {
	// 获取好友动态
	private static final String getFriendDynamic ="http://203.0.113.10:8080/uliwo/goods/getFriendDynamic.do";
	// 用户动态
	private static final String getUserDynamic ="http://203.0.113.10:8080/uliwo/goods/getUserDynamic.do";

	/**
	 * 获取好友动态
	 */
	public static List<UserLoveDynamicBean> getAllDynamic(int user_id, int page_index, int page_size) {
	
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("version", "v1.0.0"));
		parms.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		// page_index and page_size are forwarded as given, with no bounds checked here.
		parms.add(new BasicNameValuePair("page_index", String.valueOf(page_index)));
		parms.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		
		// Stays null if actionUserLoveDynami throws, because the assignment never completes; a
		// partly parsed list is never returned.
		List<UserLoveDynamicBean> userLoveDynamicBeans= null;
		try {
			String strjson = sendPost(getFriendDynamic, parms);
			JSONObject jsonObject = new JSONObject(strjson);
			userLoveDynamicBeans = actionUserLoveDynami(jsonObject);
			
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
		return userLoveDynamicBeans;
	}
	
	/**
	 * 获取用户动态
	 */
	public static List<UserLoveDynamicBean> getUserDynamic(int user_id, int page_index, int page_size) {
	
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("version", "v1.0.0"));
		parms.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		parms.add(new BasicNameValuePair("page_index", String.valueOf(page_index)));
		parms.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		
		List<UserLoveDynamicBean> userLoveDynamicBeans= null;
		try {
			// Differs from getAllDynamic only in the endpoint; the request values and parsing are
			// the same.
			String strjson = sendPost(getUserDynamic, parms);
			JSONObject jsonObject = new JSONObject(strjson);
			userLoveDynamicBeans = actionUserLoveDynami(jsonObject);
			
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
		return userLoveDynamicBeans;
	}

	/**
	 * The reply's return_code is not consulted. A reply lacking userLoveDynamicList gives null,
	 * and a present but empty array gives an empty list. A missing required field in any entry
	 * throws JSONException, which discards the whole result.
	 */
	private static List<UserLoveDynamicBean> actionUserLoveDynami(
			JSONObject jsonObject) throws JSONException {
		List<UserLoveDynamicBean> userLoveDynamicBeans =null;
		if(jsonObject.has("userLoveDynamicList")){
			
			JSONArray jsonArray = jsonObject.getJSONArray("userLoveDynamicList");
			userLoveDynamicBeans = new ArrayList<UserLoveDynamicBean>();
			
			for(int i=0;i<jsonArray.length();i++){
				 JSONObject onecDynamic = jsonArray.getJSONObject(i);
				 UserLoveDynamicBean userLoveDynamicBean = new UserLoveDynamicBean();
				 
				 userLoveDynamicBean.setCreateTime(onecDynamic.getString("createTime"));
				 userLoveDynamicBean.setLoveCount(onecDynamic.getInt("loveCount"));
				 userLoveDynamicBean.setUserId(onecDynamic.getInt("userId"));
				 userLoveDynamicBean.setUserImgUrl(onecDynamic.getString("userImgUrl"));
				 userLoveDynamicBean.setUserName(onecDynamic.getString("userName"));
				 
				 // Products are attached only when goodIntro exists; otherwise setProductModles is
				 // not called for that bean. An empty goodIntro array attaches an empty list.
				 if(onecDynamic.has("goodIntro")){
					 
					 List<ProductModle> productModles = new ArrayList<ProductModle>();
					 
					 JSONArray productJsonArray = onecDynamic.getJSONArray("goodIntro");
					 for(int j=0;j<productJsonArray.length();j++){
						 JSONObject productObject =  productJsonArray.getJSONObject(j);
						
						 ProductModle productModle = new ProductModle();
						 // Server keys are renamed on the way in: {goodId: 7, fansNum: 3} gives a
						 // product with id 7 and fan count 3.
						 productModle.setProductId(productObject.getInt("goodId"));
						 productModle.setFansCount(productObject.getInt("fansNum"));
						 productModle.setProductImg(productObject.getString("goodImgUrl"));
						 productModle.setProductName(productObject.getString("goodName"));
						 
						 productModles.add(productModle);
						 
					 }
					 userLoveDynamicBean.setProductModles(productModles);
				 }
				 
				 userLoveDynamicBeans.add(userLoveDynamicBean);
			}
		}
		return userLoveDynamicBeans;
	}
	
	
}
