/*
 * Wraps the coupon and trade HTTP calls: each static method builds a form parameter list, posts it
 * through the inherited sendPost, and parses the JSON reply with org.json into a BaseModel,
 * LiWuQuanPay or list of LiWuQuanBean. No method keeps state between calls. Every method follows
 * the same shape: the result stays null until sendPost returns, a missing or mistyped JSON key
 * makes the method return null, and a transport exception is printed and also leaves null. Callers
 * must therefore treat null as failure of either the request or the reply format.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.LiWuQuanBean;
import com.evvitix.liwo.model.LiWuQuanHistortyBean;
import com.evvitix.liwo.model.LiWuQuanPay;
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

public class LiWuQuanService extends WebService{
	/**
	 * Endpoint constants; each public method posts to exactly one of them, together with its own
	 * parameter list.
	 */
	private static final String getCouponsList="http://203.0.113.10:8080/uliwo/coupons/getCouponsList.do?";
	private static final String getCouponsHistoryList="http://203.0.113.10:8080/uliwo/coupons/getCouponsHistoryList.do?";
	private static final String getSuitCoupons="http://203.0.113.10:8080/uliwo/coupons/getSuitCoupons.do?";
	private static final String updateTrolleryOrder="http://203.0.113.10:8080/uliwo/trade/updateTrolleryOrder.do?";
	private static final String getUnreadCoupons="http://203.0.113.10:8080/uliwo/coupons/getUnreadCoupons.do?";
	private static final String cashCouponPayments="http://203.0.113.10:8080/uliwo/trade/cashCouponPayments.do?";
	
	/**
	 * 获取未读取礼包券总数
	 */
	public static BaseModel getUnreadCoupons() {
		// Stays null if sendPost throws, so the caller gets null for a failed request.
		BaseModel baseModel=null;
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		// Only the version parameter is sent; no user or order data goes with this call.
		params.add(new BasicNameValuePair("version","v1.0.0"));
		try {
			String result=sendPost(getUnreadCoupons, params);
			// Created only after the post returns, so a non-null result means the reply was at
			// least received.
			baseModel=new BaseModel();
			
			
				try {
					JSONObject jsonObject=new JSONObject(result);
					// org.json's getString and getInt throw JSONException when a key is missing or
					// not convertible; the catch below then discards the half-filled model.
					String return_code=  jsonObject.getString("return_code");
					String return_msg =  jsonObject.getString("return_msg");
					int unreadCouponCount  =jsonObject.getInt("unreadCouponCount");
					
					baseModel.setReturnCode(return_code);
					baseModel.setReturnMsg(return_msg);
					baseModel.setUnreadCouponCount(unreadCouponCount);
				} catch (JSONException e) {
					e.printStackTrace();
					// Returns null rather than the partly set model, so a reply without
					// unreadCouponCount is treated like a failed call.
					return null;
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
		// Non-null only when all three keys were parsed; null when the request threw.
		return baseModel;
	}
	
	/**现金券支付
	 * @param orderId   订单id
	 * @param cashCouponId  现金券id
	 * @param useCouponId 使用券id
	 * @param sumPrice 支付现金券后订单总金额
	 * @param discountPrice 抵扣金额
	 */
	public static BaseModel cashCouponPayments(String orderId,String cashCouponId,String useCouponId,String sumPrice,String discountPrice ) {
		BaseModel baseModel=null;
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version","v1.0.0"));
		// Every value goes as a string, so amounts such as a sumPrice of 80.00 after a
		// discountPrice of 20.00 are sent exactly as the caller formatted them.
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("cashCouponId",cashCouponId));
		params.add(new BasicNameValuePair("useCouponId", useCouponId));
		params.add(new BasicNameValuePair("sumPrice",sumPrice));
		params.add(new BasicNameValuePair("discountPrice",discountPrice));		
		try {
			String result=sendPost(cashCouponPayments, params);
			baseModel=new BaseModel();
			
			
				try {
					JSONObject jsonObject=new JSONObject(result);
					String return_code=  jsonObject.getString("return_code");
					String return_msg =  jsonObject.getString("return_msg");
					// Only return_code and return_msg are read; interpreting the code is left to
					// the caller.
					baseModel.setReturnCode(return_code);
					baseModel.setReturnMsg(return_msg);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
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
		// Null either when sendPost threw or when the reply lacked return_code or return_msg.
		return baseModel;
	}
	
	
	
	/**更新订单
	 * @param orderId   订单id
	 * @param cashCouponId  现金券id
	 * @param useCouponId 使用券id
	 * @param sumPrice 支付现金券后订单总金额
	 */
	public static BaseModel updateTrolleryOrder(String orderId,String cashCouponId,String useCouponId,String sumPrice ) {
		BaseModel baseModel=null;
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		// Same request as cashCouponPayments but without discountPrice; the reply is read the same
		// way.
		params.add(new BasicNameValuePair("version","v1.0.0"));
		params.add(new BasicNameValuePair("orderId", orderId));
		params.add(new BasicNameValuePair("cashCouponId",cashCouponId));
		params.add(new BasicNameValuePair("useCouponId", useCouponId));
		params.add(new BasicNameValuePair("sumPrice",sumPrice));
		try {
			String result=sendPost(updateTrolleryOrder, params);
			baseModel=new BaseModel();
			
			
				try {
					JSONObject jsonObject=new JSONObject(result);
					String return_code=  jsonObject.getString("return_code");
					String return_msg =  jsonObject.getString("return_msg");
					baseModel.setReturnCode(return_code);
					baseModel.setReturnMsg(return_msg);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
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
		// Null on a failed request or on a reply missing either status key.
		return baseModel;
	}
	/**
	 * 获取礼品券支付界面数据
	 */
	public static LiWuQuanPay getSuitCoupons(String user_id,String sumPrice) {
		LiWuQuanPay liWuQuanPay=null;
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		// Only version and sumPrice are posted; the user_id argument is not placed in the
		// parameter list.
		params.add(new BasicNameValuePair("version","v1.0.0"));
		params.add(new BasicNameValuePair("sumPrice", sumPrice));
		try {
			String result=sendPost(getSuitCoupons, params);
			
			
			// Both lists are filled in full before being attached, so the caller never sees a list
			// from a partly parsed reply.
			List<LiWuQuanBean> cashCouponsList=new ArrayList<LiWuQuanBean>();
			List<LiWuQuanBean> useCouponsList=new ArrayList<LiWuQuanBean>();
			
			
			
			
				// Created before parsing, but any JSONException below returns null instead of this
				// object.
				liWuQuanPay=new LiWuQuanPay();
				
				try {
					JSONObject jsonObject=new JSONObject(result);
					//获取可用券的第一步
					JSONArray jsonArray1= jsonObject.getJSONArray("useCouponsList");
					// Each entry must carry couponId, enough and title; one bad entry aborts the
					// whole parse and the method returns null.
					for (int i = 0; i < jsonArray1.length(); i++) {
						LiWuQuanBean liWuQuanBean=new LiWuQuanBean();
						JSONObject jsonObject2= jsonArray1.getJSONObject(i);
						liWuQuanBean.setCouponId(jsonObject2.getInt("couponId"));
						liWuQuanBean.setEnough(jsonObject2.getDouble("enough"));
						liWuQuanBean.setTitle(jsonObject2.getString("title"));
						
						useCouponsList.add(liWuQuanBean);
					}
					//–couponId	int	优惠券id
					//–enough	double 可用额度
					//–title	string	卡券标题

					//获取可用券的第二步
					JSONArray jsonArray= jsonObject.getJSONArray("cashCouponsList");
					// The cash coupons are read with the same three keys as the use coupons; a
					// missing cashCouponsList array also returns null even if useCouponsList
					// parsed.
					for (int i = 0; i < jsonArray.length(); i++) {
						LiWuQuanBean liWuQuanBean=new LiWuQuanBean();
						JSONObject jsonObject2= jsonArray.getJSONObject(i);
						liWuQuanBean.setCouponId(jsonObject2.getInt("couponId"));
						liWuQuanBean.setEnough(jsonObject2.getDouble("enough"));
						liWuQuanBean.setTitle(jsonObject2.getString("title"));
						
						cashCouponsList.add(liWuQuanBean);
					}
					
					// Lists are attached only after both loops finish; an empty array yields an
					// empty list rather than null.
					liWuQuanPay.setCashCouponsList(cashCouponsList);
					liWuQuanPay.setUseCouponsList(useCouponsList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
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
		
		
		
		return liWuQuanPay;
	}
	
	
	
	/**
	 * 获取礼品券历史记录
	 */
	public static BaseModel getCouponsHistoryList(String user_id, String page_size,String page_index) {
		BaseModel baseModel=null;
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		// The history and list calls send version v1.0.1, unlike the other calls in this class.
		params.add(new BasicNameValuePair("version","v1.0.1"));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("page_size", page_size));
		params.add(new BasicNameValuePair("page_index", page_index));
		
		try {
			String result=sendPost(getCouponsHistoryList, params);
			
			// Filled entry by entry and attached to the BaseModel only after the loop completes.
			List<LiWuQuanHistortyBean> couponsHistoryList=new ArrayList<LiWuQuanHistortyBean>();
			baseModel=new BaseModel();
			
			
				
				try {
					JSONObject jsonObject=new JSONObject(result);
					//sumMoney	总资产
					//cashTitle	兑换标题
					//describe	兑换说明
					double sumMoney=jsonObject.getDouble("sumMoney");
					String cashTitle=jsonObject.getString("cashTitle");
					String describe=jsonObject.getString("describe");
					// The header fields sumMoney, cashTitle and describe are required; if any is
					// missing the method returns null before the history array is read.
					baseModel.setSumMoney(sumMoney);
					baseModel.setCashTitle(cashTitle);
					baseModel.setDescribe(describe);
					
					
					JSONArray jsonArray=jsonObject.getJSONArray("couponsHistoryList");
					//- couponId	int	卡券id
					//- title	string	卡券标题
					//- expense	string	消费金额
					//- amount	int	消耗数量
					//- remark	string	备注
					//- orderNumber	string	订单号
					//- mobile	string	用户手机
					//- avatar	string	用户头像
				    //- payTime	string	消费时间
					//- flag	int	 消费类型
					for (int i = 0; i < jsonArray.length(); i++) {
						LiWuQuanHistortyBean liWuQuanHistortyBean=new LiWuQuanHistortyBean ();
						JSONObject jsonObject2= jsonArray.getJSONObject(i);
						// All ten keys are required on every entry; for example a page of 10 where
						// the 7th entry lacks avatar returns null, not 6 entries.
						liWuQuanHistortyBean.setAmount(jsonObject2.getInt("amount"));
						liWuQuanHistortyBean .setCouponId(jsonObject2.getInt("couponId"));
						liWuQuanHistortyBean .setExpense(jsonObject2.getString("expense"));
						liWuQuanHistortyBean .setFlag(jsonObject2.getInt("flag"));
						liWuQuanHistortyBean .setOrderNumber(jsonObject2.getString("orderNumber"));
						liWuQuanHistortyBean .setAvatar(jsonObject2.getString("avatar"));
						liWuQuanHistortyBean .setMobile(jsonObject2.getString("mobile"));
						liWuQuanHistortyBean .setPayTime(jsonObject2.getString("payTime"));
						liWuQuanHistortyBean .setRemark(jsonObject2.getString("remark"));
						liWuQuanHistortyBean .setTitle(jsonObject2.getString("title"));
						
						couponsHistoryList.add(liWuQuanHistortyBean);
					}
					
					// An empty couponsHistoryList array gives an empty list on the model.
					baseModel.setLiWuQuanHistortyBeans(couponsHistoryList);
					
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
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
		
		// Null when the request threw or any required key was absent.
		return baseModel;
	}
	
	/**
	 * 获取礼品券列表
	 */
	public static  List<LiWuQuanBean> getCouponsList(String user_id, String page_size,String page_index) {
		List<LiWuQuanBean> couponsList=null;
		List<NameValuePair>params=new ArrayList<NameValuePair>();
		// page_size and page_index are passed through as strings without checking.
		params.add(new BasicNameValuePair("version","v1.0.1"));
		params.add(new BasicNameValuePair("user_id", user_id));
		params.add(new BasicNameValuePair("page_size", page_size));
		params.add(new BasicNameValuePair("page_index", page_index));
		
		try {
			String result=sendPost(getCouponsList, params);
			// Allocated after sendPost returns, so a transport failure leaves the result null.
			couponsList=new ArrayList<LiWuQuanBean>();
				
				try {
					JSONObject jsonObject=new JSONObject(result);
					
					JSONArray jsonArray=jsonObject.getJSONArray("couponsList");
					for (int i = 0; i < jsonArray.length(); i++) {
						LiWuQuanBean liWuQuanBean=new LiWuQuanBean();
						JSONObject jsonObject2= jsonArray.getJSONObject(i);
						liWuQuanBean.setCouponId(jsonObject2.getInt("couponId"));
						liWuQuanBean.setCouponType(jsonObject2.getInt("couponType"));
						liWuQuanBean.setFlag(jsonObject2.getInt("flag"));
						liWuQuanBean.setEndTimeStr(jsonObject2.getString("endTimeStr"));
						liWuQuanBean.setEnoughStr(jsonObject2.getString("enoughStr"));
						liWuQuanBean.setRemark(jsonObject2.getString("remark"));
						liWuQuanBean.setTitle(jsonObject2.getString("title"));
						// identity is read with getBoolean, which accepts a JSON boolean or the
						// strings "true" and "false" and throws JSONException otherwise.
						liWuQuanBean.setIdentity(jsonObject2.getBoolean("identity"));
						liWuQuanBean.setMoney(jsonObject2.getString("money"));
						
						
						couponsList.add(liWuQuanBean);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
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
		// Non-null only when every entry parsed; an empty couponsList array gives an empty list.
		return couponsList;
	}
}
