/*
 * Calls the gift-card HTTP endpoints. Each static method posts form pairs through the inherited
 * sendPost, always starting with a version pair, and parses the JSON reply into a BaseModel or a
 * list of beans. Exceptions are caught and printed here, never thrown, so callers must inspect the
 * return value to detect failure. What a failure returns differs by method: null, a model with no
 * fields set, or a partly filled list, as each method notes.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.LiWuCardBean;
import com.evvitix.liwo.model.LiWuCardUserListBean;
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

public class LiWuCardService extends WebService {

	/**获取我的礼品卡列表*/
	private static final  String userCardList ="http://203.0.113.20:8080/uliwo/gifts/userCardList.do"; 
	
	/**生成赠送好友消息*/
	private static final String activityMessage = "http://203.0.113.20:8080/uliwo/gifts/activityMessage.do";
	
	/**将礼品卡赠送给好友*/
	private static final  String giveGiftCard = "http://203.0.113.20:8080/uliwo/gifts/giveGiftCard.do";
	
	/**礼品卡列表*/
	private static final  String giftCardList = "http://203.0.113.20:8080/uliwo/gifts/giftCardList.do";
	
	/**通过手机发送礼品卡*/
	private static final String sendGiftCardToTel = "http://203.0.113.20:8080/uliwo/gifts/sendGiftCardToTel.do";
	
	
	/**
	 * Posts user_id with paging and reads return_code, return_msg, flag, cardId and content into a
	 * BaseModel. Any JSON problem, including a missing key, returns null. A network or URI failure
	 * returns the freshly created BaseModel with no fields set, so a non-null result alone does
	 * not show that the server answered.
	 */
	public static BaseModel activityMessage(String user_id ,String page_size ,String page_index){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		BaseModel modle = new BaseModel();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("page_size", page_size));
		params.add(new BasicNameValuePair("page_index", page_index));
		try {
			String result = sendPost(activityMessage, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg  = jsonObject.getString("return_msg");
				String flag = jsonObject.getString("flag");
				// Read with getInt, so a value that cannot be taken as a number counts as a JSON
				// failure and the method returns null.
				int cardId = jsonObject.getInt("cardId");
				String content = jsonObject.getString("content");
				modle.setCardId(cardId);
				modle.setFlag(flag);
				modle.setContent(content);
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		return modle;
	}
	
	/**
	 * Posts a phone number, cardId and message, and reads back only return_code and return_msg.
	 * Failure handling matches activityMessage: null on bad JSON, and an empty BaseModel when the
	 * post itself fails.
	 */
	public static BaseModel sendGiftCardToTel(String mobile ,String cardId ,String message){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		BaseModel modle = new BaseModel();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("mobile" , mobile));
		params.add(new BasicNameValuePair("cardId"  , cardId));
		params.add(new BasicNameValuePair("message" , message));
		try {
			String result = sendPost(sendGiftCardToTel, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg  = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (URISyntaxException e1) {
			e1.printStackTrace();
		}
		return modle;
	}
	
	/**
	 * Posts cardNum copies of cardId for oper_user_ids with a message. The model is created only
	 * after the reply parses as a JSON object, so a transport failure or unparseable text returns
	 * null. If the object lacks return_code or return_msg, the model already created is returned
	 * with neither field set, because both are read before either setter runs.
	 */
	public static BaseModel giveGiftCard(String cardId , String oper_user_ids , String cardNum , String message){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("cardId", cardId));
		params.add(new BasicNameValuePair("oper_user_ids", oper_user_ids));
		params.add(new BasicNameValuePair("cardNum", cardNum));
		params.add(new BasicNameValuePair("message", message));
		BaseModel baseModel = null;
		
		try {
			String result = sendPost(giveGiftCard, params);
			JSONObject jsonObject = new JSONObject(result);
			baseModel = new BaseModel();
			String returnCode = jsonObject.getString("return_code");
			String returnMsg  = jsonObject.getString("return_msg");
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(returnMsg);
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
		return baseModel;
	}
	
	
	
	/**
	 * Lists user cards for cardId and is the only call here that sends v1.0.1. The list is
	 * allocated only after sendPost returns, so a transport failure gives null. A JSON failure
	 * partway through returns the records parsed before it: if the third element lacks statues,
	 * two beans come back.
	 */
	public static List<LiWuCardUserListBean> userCardList(String cardId ){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("cardId", cardId));
		
		List<LiWuCardUserListBean> beans = null;
		
		try {
			String result = sendPost(userCardList, params);
			beans = new ArrayList<LiWuCardUserListBean>();
			JSONObject jsonObject = new JSONObject(result);
			JSONArray array = jsonObject.getJSONArray("userCardList");
			for(int i = 0 ;i < array.length() ;i++){
				LiWuCardUserListBean bean = new LiWuCardUserListBean();
				JSONObject jo = array.getJSONObject(i);
				bean.setCardId(jo.getInt("cardId"));
				bean.setCardType(jo.getInt("cardType"));
				bean.setFromUserAvatar(jo.getString("fromUserAvatar"));
				bean.setFromUserName(jo.getString("fromUserName"));
				bean.setLastChangeTime(jo.getString("lastChangeTime"));
				bean.setStatues(jo.getString("statues"));
				// vType is optional; a record without it leaves the setter uncalled instead of
				// failing the whole list.
				if (jo.has("vType")) {
					bean.setvType(jo.getString("vType"));
				}
				beans.add(bean);
			}
			return beans;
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
		return beans;
	}
	
	
	/**
	 * Pages through the giftCardList array in the reply, with the same null-or-partial-list
	 * behaviour as userCardList. Every field, including the three counts, is required in each
	 * record, and a missing one ends parsing at that record.
	 */
	public static List<LiWuCardBean> giftCardList(String page_index ,String page_size){
		List<NameValuePair> params = new ArrayList<NameValuePair>(); 
		params.add(new BasicNameValuePair("version" , "v1.0.0"));
		params.add(new BasicNameValuePair("page_index" , page_index));
		params.add(new BasicNameValuePair("page_size" , page_size));
		List<LiWuCardBean> liWuCardBeans = null;
		try {
			String result = sendPost(giftCardList, params);
			liWuCardBeans = new ArrayList<LiWuCardBean>();
			JSONObject jsonObject = new JSONObject(result);
			JSONArray array = jsonObject.getJSONArray("giftCardList");
			for(int i = 0 ;i < array.length(); i++){
				JSONObject jo = array.getJSONObject(i);
				LiWuCardBean bean =new LiWuCardBean();
				bean.setEndDate(jo.getString("endDate"));
				bean.setFlag(jo.getString("flag"));
				bean.setImgUrl(jo.getString("imgUrl"));
				bean.setStartDate(jo.getString("startDate"));
				bean.setCardId(jo.getInt("cardId"));
				bean.setCardNum(jo.getInt("cardNum"));
				
				bean.setGiftCardNum(jo.getInt("giftCardNum"));
				bean.setGiveCardNum(jo.getInt("giveCardNum"));
				liWuCardBeans.add(bean);
			}
			return liWuCardBeans;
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
		return liWuCardBeans;
	}
}
