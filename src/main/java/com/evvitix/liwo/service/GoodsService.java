/*
 * Client for the shop and gift back end, made only of static methods. Each public method builds a
 * form parameter list that starts with a version tag, posts it through the inherited sendPost or
 * sendPostProtogene, parses the JSON reply with org.json and copies the fields onto model beans.
 * The class keeps no state of its own apart from constant endpoints, so calls can be made in any
 * order; each one returns only after the reply has been read. Three goods-list methods share one
 * parser, actionGoodsList. Failures are printed and swallowed, and each method reports them in its
 * own way: null, an empty list, a partly filled model or 0. Callers therefore need to check each
 * method's own convention.
 */
package com.evvitix.liwo.service;

import android.util.Log;

import com.evvitix.liwo.model.Ads_0_Info;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.BrandModle;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.LiWuCardUserListBean;
import com.evvitix.liwo.model.LogisticsBean;
import com.evvitix.liwo.model.OderBean;
import com.evvitix.liwo.model.ProductClassifyBean;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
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

public class GoodsService extends WebService {
	/**
	 * Log tag used when a raw reply is written to the error log before it is parsed.
	 */
	private static final String TAG = "GoodsService";
	/**
	 * Endpoint constants. Each public method posts to exactly one of them, and the key names its
	 * parser expects are tied to that endpoint.
	 */
	private static final String URL_GOODS_LIST = "http://203.0.113.10:8080/uliwo/goods/list.do";
	private static final String URL_GOODS_INFO = "http://203.0.113.10:8080/uliwo/goods/info.do";
	/**
	 * Holds the same endpoint as URL_GOODS_INFO. getProductDetalis sends version v1.0.1 and parses
	 * the reply, while getGoodsInfo sends v1.0.0 and only logs it.
	 */
	private static final String URL_PRODUCT_INFO = "http://203.0.113.10:8080/uliwo/goods/info.do";
	private static final String URL_GOODS_RECOMMEND_LIST = "http://203.0.113.10:8080/uliwo/goods/getRecommendGoods.do";
	private static final String URL_CATEGORY = "http://203.0.113.10:8080/uliwo/goods/category.do";  //品类列表
	private static final String URL_USERORDER = "http://203.0.113.10:8080/uliwo/order/userOrder.do";
	private static final String URL_ADD_PRODUCT_FANS = "http://203.0.113.10:8080/uliwo/goodsFans/addOrDelGoodsFans.do"; //添加粉丝
	private static final String URL_USERCOLLECT_GOODS = "http://203.0.113.10:8080/uliwo/goodsCollect/userCollect.do";
	private static final String URL_ADD_GOODSCOLLECT = "http://203.0.113.10:8080/uliwo/goodsCollect/addGoods.do";
	private static final String URL_LIKES = "http://203.0.113.10:8080/uliwo/goodsFans/likes.do";
	/**
	 * Read only by getShopcarCount, which takes a bare count field from the reply.
	 */
	private static final String URL_SHOP_CAR = "http://203.0.113.10:8080/uliwo/trollery/userTrolleryCount.do";    
	private static final String URL_ADD_SHOP_CAR = "http://203.0.113.10:8080/uliwo/trollery/add.do"; //添加购物车
	private static final String URL_REMOVE_SHOP_CAR = "http://203.0.113.10:8080/uliwo/trollery/remove.do";  //从购物车移除
	private static final String URL_USER_SHOP_CAR = "http://203.0.113.10:8080/uliwo/trollery/userTrollery.do";
	private static final String BUY_NOW = "http://203.0.113.10:8080/uliwo/trollery/buynow.do"; //购物车购买现在
	private static final String URL_GET_MY_Gifts = "http://203.0.113.10:8080/uliwo/gifts/list.do";
	private static final String URL_GET_ORDER_LIST = "http://203.0.113.10:8080/uliwo/trade/getOrderList.do";  //获取订单列表
	private static final String URL_INPUT_ORDER = "http://203.0.113.10:8080/uliwo/trade/addUserOrder.do";  //提交订单
	private static final String URL_PAY = "http://203.0.113.10:8080/uliwo/trade/payOrder.do";  //订单付款
	private static final String URL_SHOP_UPDATE = "http://203.0.113.10:8080/uliwo/trollery/update.do";
	/**
	 * Same endpoint string as URL_REMOVE_SHOP_CAR. remove_shop_car sends the cart row as "id",
	 * while shopRemove sends it as "trolleryId".
	 */
	private static final String URL_SHOP_REMOVE = "http://203.0.113.10:8080/uliwo/trollery/remove.do";
	private static final String URL_GET_GIFT = "http://203.0.113.10:8080/uliwo/order/addOrder.do";
	private static final String URL_SEND_GIFT_BY_TEL = "http://203.0.113.10:8080/uliwo/trade/sendGiftToTel.do";
	private static final String URL_SEND_GIFT = "http://203.0.113.10:8080/uliwo/trade/sendGift.do";
	private static final String INSERT_GIFT_WISH = "http://203.0.113.10:8080/uliwo/wish/insertGiftWish.do";
	private static final String CLOSE_ORDER = "http://203.0.113.10:8080/uliwo/trade/closeOrder.do";
	private static final String ARRIVALNOTICE = "http://203.0.113.10:8080/uliwo/message/arrivalNotice.do";
	private static final String ALIPAYURL = "http://203.0.113.10:8080/alipayUrl.do";
	private static final String SHAREGIFT = "http://203.0.113.10:8080/uliwo/wish/shareGift.do";
	private static final String GET_GIFT_COUNT = "http://203.0.113.10:8080/uliwo/goods/getGiftCount.do";
	/**
	 * 获取用户信息首页数据
	 */
	
	public static BaseModel getGiftCount(String oper_user_id){
		// The version value differs between methods (v1.0.0, v1.0.1, v1.0.2), so keep each
		// method's value paired with the keys its parser reads.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("oper_user_id", oper_user_id));
		// Stays null until the reply has been fetched and parsed as a JSON object, so a network
		// failure or a non-JSON body returns null.
		BaseModel baseModel=null;
		// Both nested models are attached only at the end, after the loveGood and gift objects
		// have both parsed.
		ProductModle modle = null;
		GiftModle giftModle=null;
		try {
			String result = sendPost(GET_GIFT_COUNT, params);  
			JSONObject jsonObject = new JSONObject(result);
			baseModel = new BaseModel();
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			// Both counts are required ints. A missing key throws JSONException here, and the
			// caller gets back a model that holds only return_code and return_msg.
			int loveGoodCount=jsonObject.getInt("loveGoodCount");
			int giftCount=jsonObject.getInt("giftCount");
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(returnMsg);
			baseModel.setLoveGoodCount(loveGoodCount);
			baseModel.setGiftCount(giftCount);
			// getJSONObject throws when loveGood is absent or is not an object. Parsing then
			// stops: the counts are already set, but neither nested model is attached.
			JSONObject loveGood=jsonObject.getJSONObject("loveGood");
			modle= new ProductModle();
			modle.setCreateTime(loveGood.getString("createTime"));
			modle.setFans(loveGood.getBoolean("isFans"));
			modle.setFansCount(loveGood.getInt("fansNum"));
			modle.setCollectionCount(loveGood.getInt("collectNum"));
			modle.setCoolection(loveGood.getBoolean("isCollected"));
			modle.setProductId(loveGood.getInt("id"));
			modle.setProductImg(loveGood.getString("imgUrl"));
			modle.setNewPrice(loveGood.getDouble("sale"));
			modle.setProductName(loveGood.getString("name"));
			JSONObject gift=jsonObject.getJSONObject("gift");
			giftModle = new GiftModle();
			// fromUserId, giftId and ownerId are read as long, while goodsId is read as int. An id
			// beyond the int range in goodsId throws JSONException.
			giftModle.setFromUserId(gift.getLong("fromUserId"));
			giftModle.setFromUserName(gift.getString("fromUserName"));
			giftModle.setFromUserAvatar(gift.getString("fromUserAvatar"));
			giftModle.setGiftBrief(gift.getString("giftBrief"));
			giftModle.setGiftId(gift.getLong("giftId"));
			giftModle.setGiftName(gift.getString("giftName"));
			giftModle.setGiftPropertiesDes(gift.getString("giftPropertiesDes"));
			giftModle.setGoodsId(gift.getInt("goodsId"));
			giftModle.setImgUrl(gift.getString("imgUrl"));
			giftModle.setLastChangeTime(gift.getString("lastChangeTime"));
			giftModle.setOwnerId(gift.getLong("ownerId"));
			giftModle.setOwnerName(gift.getString("ownerName"));
			// The price is narrowed from double to float. For example, 19.99 is stored as the
			// nearest float rather than the exact double.
			giftModle.setPrice((float)gift.getDouble("price"));
			giftModle.setStatues(gift.getInt("statues"));
			giftModle.setToUserAvatar(gift.getString("toUserAvatar"));
			giftModle.setToUserName(gift.getString("toUserName"));
			// Attached together, so the caller sees either both nested models or neither.
			baseModel.setGiftModle(giftModle);
			baseModel.setProductModle(modle);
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
		// Possible results: null on a transport or outer parse failure, a partial model on a
		// missing field, or a full model.
		return baseModel;
		
	}
	
	/**
	 * Fetches the share payload for one gift id. All four keys are read before any setter runs, so
	 * a reply missing content returns an empty but non-null BaseModel.
	 */
	public static BaseModel shareGift(String gift_id){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("gift_id", gift_id));
		BaseModel baseModel=null;
		try {
			String result = sendPost(SHAREGIFT, params);  
			JSONObject jsonObject = new JSONObject(result);
			// Created after the reply has parsed, so a network failure returns null rather than an
			// empty model.
			baseModel = new BaseModel();
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			String EncryptionStr = jsonObject.getString("EncryptionStr");
			String content = jsonObject.getString("content");
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(returnMsg);
			baseModel.setEncryptionStr(EncryptionStr);
			baseModel.setContent(content);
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
	 * Posts a mobile number and goods id to the arrival-notice endpoint. Only return_code and
	 * return_msg come back to the caller.
	 */
	public static BaseModel arrivalNotice(String mobile, String goods_id){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("goods_id", goods_id));
		BaseModel modle = null;
		try {
			String result = sendPost(ARRIVALNOTICE, params);
			JSONObject jsonObject = new JSONObject(result);
			// Created only once the reply is valid JSON. A failure on either key returns the model
			// empty, because both keys are read before either setter runs.
			modle = new BaseModel();
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			modle.setReturnCode(returnCode);
			modle.setReturnMsg(returnMsg);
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
		return modle;
	}

	/**
	 * Fire-and-forget: the reply is discarded and the broad catch also swallows runtime errors, so
	 * the caller never learns whether the post succeeded. price is passed through exactly as the
	 * caller formatted it.
	 */
	public static void alipayUrl(String orderNumber,String goodName,String price){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("orderNumber", orderNumber));
		params.add(new BasicNameValuePair("goodName", goodName));
		params.add(new BasicNameValuePair("price", price));
		try {
			sendPost(ALIPAYURL, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 添加礼物祝福
	 * 
	 * @param content 祝福内容
	 * @param giftId 礼物ID
	 * @return
	 */
	public static BaseModel insertGiftWish(String content,String giftId){
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("giftId", giftId));
		// Null until the reply parses, so a network failure returns null.
		BaseModel modle = null;
		try {
			String result = sendPost(INSERT_GIFT_WISH,
					params);  
			JSONObject jsonObject = new JSONObject(result);
			modle = new BaseModel();
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			modle.setReturnCode(returnCode);
			modle.setReturnMsg(returnMsg);
			// The numeric id is turned into a string by concatenation, e.g. 42 becomes "42". The
			// id key is required even on an error reply; if it is missing, return_code and
			// return_msg are already set and data stays unset.
			modle.setData(""+jsonObject.getInt("id"));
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
		
		return modle;
		
		
	}
	/**
	 * 关闭订单
	 */
	public static BaseModel closeOrder(String order_number ){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends v1.0.1, unlike most other action methods in this class.
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("order_number", order_number));
		BaseModel modle = null;
		try {
			String result = sendPost(CLOSE_ORDER,
					params);  
			JSONObject jsonObject = new JSONObject(result);
			// Code and message are both read before either is set, so a reply missing return_msg
			// yields an empty model rather than null.
			modle = new BaseModel();
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			modle.setReturnCode(returnCode);
			modle.setReturnMsg(returnMsg);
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
		return modle;
	}
	/**
	 * 用户物流
	 * @param page_index
	 * @param page_size
	 * @return
	 */
	public static List<LogisticsBean> getLogisticsList(int page_index, int page_size){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("page_index", String.valueOf(page_index)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		// Null unless return_code equals ConstData.RETURN_CODE_CORRECT, so both an error reply and
		// a transport failure give null.
		List<LogisticsBean> logisticsBeans = null;
		try {
			// Logistics entries come from the user order endpoint.
			String result = sendPost(URL_USERORDER, params);  
			JSONObject jsonObject = new JSONObject(result);
			LogisticsBean modle = null;
			String returnCode = jsonObject.getString("return_code");
			if(returnCode.equals(ConstData.RETURN_CODE_CORRECT)){
				logisticsBeans = new ArrayList<LogisticsBean>();
				// The array sits under the key "orderId". Reading it with getString and re-parsing
				// accepts either a nested array or a string holding array text.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("orderId"));
				// The list exists before the loop, so a missing field in entry 3 of 5 returns the
				// first 2 entries with no error signal.
				for(int i = 0;i<jsonArray.length();i++){
					JSONObject jo = jsonArray.getJSONObject(i);
					modle = new LogisticsBean();
					modle.setAddressId(jo.getInt("addressId"));
					modle.setGiftId(jo.getInt("giftId"));
					modle.setOrderId(jo.getInt("orderId"));
					modle.setStatues(jo.getInt("statues"));
					modle.setUserId(jo.getInt("userId"));
					modle.setGoodsId(jo.getInt("goodsId"));
					modle.setOrderNumber(jo.getString("orderNumber"));
					modle.setCreateTime(jo.getString("createTime"));
					modle.setGiftName(jo.getString("giftName"));
					modle.setImgUrl(jo.getString("imgUrl"));
					modle.setMessage(jo.getString("message"));
					modle.setModTime(jo.getString("modTime"));
					logisticsBeans.add(modle);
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
		return logisticsBeans;
	}
	/**
	 * 获取品类列表
	 */
	public static List<ProductClassifyBean> getProductClassify(){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// root_id is fixed, and the reply is read as two levels: top entries, each with an
		// optional SubList of children.
		params.add(new BasicNameValuePair("root_id", "0"));
		ProductClassifyBean bean= null;
		List<ProductClassifyBean> productClassifyBeans = null;
		try {
			String result = sendPost(URL_CATEGORY, params);  
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			// An error code returns null at once. A JSON failure after this point returns the
			// categories parsed so far instead.
			if(!returnCode.equals(ConstData.RETURN_CODE_CORRECT)){
				return null;
			}
			productClassifyBeans = new ArrayList<ProductClassifyBean>();
			JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				bean = new ProductClassifyBean();
				bean.setTypeName(object.getString("TypeName"));
				bean.setTypeId(object.getInt("TypeId"));
				bean.setRemark(object.getString("Remark"));
				// getJSONArray throws when SubList is missing, which abandons this category and
				// all later ones. An empty SubList simply leaves the child list unset.
				JSONArray array = object.getJSONArray("SubList");
				if(array != null && array.length()>0){
					List<ProductClassifyBean> temps = new ArrayList<ProductClassifyBean>();
					for(int j = 0;j<array.length();j++){
						JSONObject oj = array.getJSONObject(j);
						ProductClassifyBean subBean = new ProductClassifyBean();
						subBean.setTypeName(oj.getString("TypeName"));
						subBean.setTypeId(oj.getInt("TypeId"));
						// Children carry Ico and Flag, while parents carry Remark. Flag is the
						// value getGoodsList later sends as its Flag parameter.
						subBean.setIco(oj.getString("Ico"));
						subBean.setFlag(oj.getInt("Flag"));
						temps.add(subBean);
					}
					bean.setProductClassifyBeans(temps);
				}
				// The parent is added only after its children have parsed, so a failing child
				// drops the parent as well.
				productClassifyBeans.add(bean);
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
		
		return productClassifyBeans;
		
	}
	public static List<OderBean> getOrderList(int page_index ,int page_size){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends v1.0.1, and the parser expects cashMessage, useMessage and giftStatues on every
		// order.
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("page_index", String.valueOf(page_index)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		OderBean modle = null;
		List<OderBean> oderBeans = null;
		try {
			String result = sendPost(URL_GET_ORDER_LIST, params);  
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			if(returnCode.equals(ConstData.RETURN_CODE_CORRECT)){
				oderBeans = new ArrayList<OderBean>();
				// Orders are read from orderList through getString and re-parsing, so either an
				// array or array text is accepted.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("orderList"));
				for(int i = 0;i<jsonArray.length();i++){
					modle = new OderBean();
					JSONObject object = jsonArray.getJSONObject(i);
					modle.setCreateTime(object.getString("createTime"));
					modle.setMessage(object.getString("message"));
					modle.setModTime(object.getString("modTime"));
					modle.setOrderNumber(object.getString("orderNumber"));
					modle.setOrderId(object.getInt("orderId"));
					modle.setStatues(object.getInt("statues"));
					modle.setTotalPrice(object.getDouble("totalPrice"));
					modle.setUserId(object.getInt("userId"));
					modle.setGiftId(object.getInt("giftId"));
					modle.setCashMessage(object.getString("cashMessage"));
					modle.setUseMessage(object.getString("useMessage"));
					modle.setGiftStatues(object.getInt("giftStatues"));
					// trolleryGoodsList is required on every order. If it is empty, the order's
					// product list stays unset rather than being set to an empty list.
					JSONArray array = object.getJSONArray("trolleryGoodsList");
					if(array != null && array.length()>0){
						ProductModle productModle = null;
						List<ProductModle> list = new ArrayList<ProductModle>();
						for(int j = 0;j<array.length();j++){
							JSONObject jsonObject2 = array.getJSONObject(j);
							productModle = new ProductModle();
							productModle.setCreateTime(jsonObject2.getString("createTime"));
							// goodsBrief is stored as the product detail, and goodsCurrPrice as
							// the current price.
							productModle.setDetail(jsonObject2.getString("goodsBrief"));
							productModle.setNewPrice(jsonObject2.getDouble("goodsCurrPrice"));
							productModle.setProductId(jsonObject2.getInt("goodsId"));
							productModle.setProductImg(jsonObject2.getString("goodsImgUrl"));
							productModle.setProductName(jsonObject2.getString("goodsName"));
							productModle.setProductCount(jsonObject2.getInt("goodsNum"));
							productModle.setModTime(jsonObject2.getString("modTime"));
							productModle.setStatues(jsonObject2.getInt("statues"));
							// The cart row id is kept in shopcarid, the same field that
							// user_shop_car fills.
							productModle.setShopcarid(jsonObject2.getInt("trolleryId"));
							productModle.setUserId(jsonObject2.getInt("userId"));
							list.add(productModle);
						}
						modle.setProductModles(list);
					}
					// An order is appended only after all its goods have parsed. A failure in one
					// order therefore drops it and every later order.
					oderBeans.add(modle);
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
		return oderBeans;
	}
	/**
	 * 用户收藏的商品
	 * @return
	 */
	public static List<ProductModle> getGoodsCollectList(int page_index, int page_size){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("page_index", String
				.valueOf(page_index)));
		params.add(new BasicNameValuePair("page_size", String
				.valueOf(page_size)));
		// Created before the request, so a network failure returns an empty list, which looks the
		// same as a user with no collected goods.
		List<ProductModle> productModles = new ArrayList<ProductModle>();
		try {
			String result = sendPost(URL_USERCOLLECT_GOODS, params);
			JSONObject jsonObject = new JSONObject(result);
			ProductModle modle = null;
			String returnCode = jsonObject.getString("return_code");
			if (returnCode.equals(ConstData.RETURN_CODE_CORRECT)) {
				JSONArray jsonArray = new JSONArray(jsonObject.getString("goodsCollect"));
				for (int i = 0; i < jsonArray.length(); i++) {
					modle = new ProductModle();
					JSONObject object = jsonArray.getJSONObject(i);
					modle.setProductId(object.getInt("goodsId"));
					// This endpoint uses lowercase keys (createtime, imgurl), unlike the camelCase
					// keys read elsewhere.
					modle.setCreateTime(object.getString("createtime"));
					modle.setProductImg(object.getString("imgurl"));
					modle.setProductName(object.getString("name"));
					productModles.add(modle);
				}
			} else {
				// An error code gives null, which callers can tell apart from the empty list
				// returned for no items or for a network failure.
				productModles = null;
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
		return productModles;
	}
	
	/**
	 * 
	 * 获取喜欢的商品，商品列表
	 */
	public static List<ProductModle> getGoodsLikeList(int user_id, int oper_user_id, int page_index, int page_size) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0")); 
		params.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		params.add(new BasicNameValuePair("oper_user_id", String.valueOf(oper_user_id)));
		// Sends ConstData.TOHEN with the request; only this method and the two gift-list methods
		// do so.
		params.add(new BasicNameValuePair("token", ConstData.TOHEN));
		params.add(new BasicNameValuePair("page_index", String.valueOf(page_index)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		List<ProductModle> productModles = null;
		try { 
			// Posted through sendPostProtogene, like the gift-list methods, rather than through
			// sendPost.
			String result = sendPostProtogene(URL_LIKES, params);
			// Created only after the post returns. A network failure gives null, while an error
			// code gives an empty list.
			productModles = new ArrayList<ProductModle>();
			JSONObject jsonObject = new JSONObject(result); 
			String returnCode = jsonObject.getString("return_code");
			if (!returnCode.equals(ConstData.RETURN_CODE_CORRECT)) {
				return productModles;
			}
			ProductModle modle = null;
			// Liked goods are read from fansList, and each entry's fields are mapped the same way
			// as in getGiftCount's loveGood.
			JSONArray jsonArray = new JSONArray(jsonObject.getString("fansList"));
			for (int i = 0; i < jsonArray.length(); i++) {
				modle = new ProductModle(); 
				JSONObject object = jsonArray.getJSONObject(i);
				modle.setCreateTime(object.getString("createTime"));
				modle.setFans(object.getBoolean("isFans"));
				modle.setFansCount(object.getInt("fansNum"));
				modle.setCollectionCount(object.getInt("collectNum"));
				modle.setCoolection(object.getBoolean("isCollected"));
				modle.setProductId(object.getInt("id"));
				modle.setProductImg(object.getString("imgUrl"));
				modle.setNewPrice(object.getDouble("sale"));
				modle.setProductName(object.getString("name")); 
				productModles.add(modle);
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
		return productModles;
	}

	/**
	 * 获取推荐商品列表
	 */
	public static BaseModel getRecommendGoodsList(int goods_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
		BaseModel baseModel = null;

		try {
			String result = sendPost(URL_GOODS_RECOMMEND_LIST, params);
			// Created once the post returns, so only a transport failure yields null; a bad body
			// yields a model that may hold only code and message.
			baseModel = new BaseModel();
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(returnMsg);
			// Runs whatever the return_code is. An error reply with no goodsList throws
			// JSONException and keeps only code and message; a NumberFormatException from a
			// non-numeric id is not caught here and reaches the caller.
			actionGoodsList(baseModel, jsonObject);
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
	 * Same flow as the goods_id overload but without the goods_id parameter, and with the same
	 * handling of error replies.
	 */
	public static BaseModel getRecommendGoodsList() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		BaseModel baseModel = null;

		try {
			String result = sendPost(URL_GOODS_RECOMMEND_LIST, params);
			baseModel = new BaseModel();
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(returnMsg);
			actionGoodsList(baseModel, jsonObject);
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
	 * 获取商品列表
	 */
	public static BaseModel getGoodsList(int page_index, int page_size,
			int typeId, int Flag) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// TypeId and Flag use the capitalised names of the category fields that getProductClassify
		// returns.
		params.add(new BasicNameValuePair("TypeId", String.valueOf(typeId)));
		params.add(new BasicNameValuePair("Flag", String.valueOf(Flag)));
		params.add(new BasicNameValuePair("page_index", String
				.valueOf(page_index)));
		params.add(new BasicNameValuePair("page_size", String
				.valueOf(page_size)));
		BaseModel baseModel = null;

		try {
			String result = sendPost(URL_GOODS_LIST, params);
			// Only a transport failure leaves this null, since the model is created as soon as the
			// post returns.
			baseModel = new BaseModel();
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(returnMsg);
			actionGoodsList(baseModel, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return baseModel;
	}

	/**
	 * Shared parser for the goods-list replies. It fills products and, when present, ads into
	 * baseModel, and it throws JSONException back to the caller instead of handling it.
	 */
	private static void actionGoodsList(BaseModel baseModel, JSONObject jsonObject)	throws JSONException {
		List<ProductModle> productModles = new ArrayList<ProductModle>();

		// goodsList is required; a reply without it throws before anything is set on baseModel.
		JSONArray jsonArray = new JSONArray(jsonObject.getString("goodsList"));
		for (int i = 0; i < jsonArray.length(); i++) {
			ProductModle modle = new ProductModle();
			JSONObject object = jsonArray.getJSONObject(i);
			// getString followed by parseInt accepts a number or a numeric string, e.g. 17 or "17"
			// both give 17. A value such as "abc" throws NumberFormatException, which is not a
			// JSONException.
			modle.setProductId(Integer.parseInt(object.getString("id")));
			modle.setCreateTime(object.getString("createTime"));
			modle.setProductImg(object.getString("imgUrl"));
			modle.setProductName(object.getString("name"));
			modle.setFansCount(object.getInt("fansCount"));
			// fansList is required on each item. An empty array leaves the item's fan list unset.
			JSONArray fansList = object.getJSONArray("fansList");
			if (fansList != null && fansList.length() > 0) {
				List<HotmanModel> hotmanModels = new ArrayList<HotmanModel>();
				for (int j = 0; j < fansList.length(); j++) {
					HotmanModel hotmanModel = new HotmanModel();
					JSONObject oj = fansList.getJSONObject(j);
					// The int user id is stored as a string, e.g. 305 becomes "305".
					hotmanModel.setUser_id(String.valueOf(oj.getInt("userId")));
					hotmanModel.setAvatar(oj.getString("userIconUrl"));
					hotmanModels.add(hotmanModel);
				}
				modle.setFanslist(hotmanModels);
			}
			productModles.add(modle);
		}
		// Ads are optional: a reply without advsList leaves the model's ad list untouched.
		if (jsonObject.has("advsList")) {
			List<Ads_0_Info> ads_0_Infos = new ArrayList<Ads_0_Info>();
			ProductModle productModle = null;
			JSONArray jsonads = new JSONArray(jsonObject.getString("advsList"));
			for (int i = 0; i < jsonads.length(); i++) {
				productModle = new ProductModle();
				JSONObject object = jsonads.getJSONObject(i);
				Ads_0_Info ads_0_Info = new Ads_0_Info();
				ads_0_Info.setUrlSite(object.getString("jumpUrl"));
				ads_0_Info.setLogo(object.getString("imgUrl"));
				// The module value becomes the ad's flag, and objectId becomes its InforID.
				ads_0_Info.setFlag(object.getInt("module"));
				ads_0_Info.setInforID(object.getInt("objectId"));
				ads_0_Infos.add(ads_0_Info);
			}
			// Ads are set before products. A failure inside the ad loop therefore leaves both
			// unset, because products are attached only on the last line.
			baseModel.setAds_0_Info(ads_0_Infos);
		}
		baseModel.setProductModles(productModles);
	}

	/**
	 * 获取商品详情
	 * 
	 * @param product_id
	 * @return
	 */
	public static ProductModle getProductDetalis(int product_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("goods_id", String
				.valueOf(product_id)));
		ProductModle modle = null;
		try {
			String result = sendPost(URL_PRODUCT_INFO, params);
			JSONObject jsonObject = new JSONObject(result);
			String returnCode = jsonObject.getString("return_code");
			// An error code gives null, and a transport failure also gives null because modle is
			// still null at that point.
			if (!returnCode.equals(ConstData.RETURN_CODE_CORRECT)) {
				return null;
			}
			JSONObject goodsinfo = jsonObject.getJSONObject("goodsInfo"); 
			// Created before any field is read, so a missing key returns a partly filled product
			// rather than null.
			modle = new ProductModle();
			BrandModle brand = new BrandModle();
			// The brief and content fields go into a separate BrandModle that is attached to the
			// product.
			brand.setBrandname(goodsinfo.getString("brief"));
			brand.setContent(goodsinfo.getString("content"));
			modle.setBrand(brand);
			modle.setCreateTime(goodsinfo.getString("createTime"));
			modle.setFreeDelivery(goodsinfo.getBoolean("deliveryFree"));
			modle.setFans(goodsinfo.getBoolean("isFans"));
			modle.setFansCount(goodsinfo.getInt("fansNum"));
			modle.setCollectionCount(goodsinfo.getInt("collectNum"));
			modle.setCoolection(goodsinfo.getBoolean("isCollected"));
			modle.setProductId(goodsinfo.getInt("id"));
			modle.setProductImg(goodsinfo.getString("imgUrl"));
			modle.setNewPrice(goodsinfo.getDouble("sale"));
			modle.setProductName(goodsinfo.getString("name")); 
			modle.setProductInventory(goodsinfo.getInt("stock"));
			modle.setSaleNum(goodsinfo.getInt("saleNum"));
			// The success code is copied onto the product so that callers can check it on the
			// returned object.
			modle.setReturnCode(returnCode);
			// fansList and imgUrlList are re-parsed from getString, so either a nested array or
			// array text is accepted; a missing key throws and cuts the product short.
			JSONArray fansList = new JSONArray(goodsinfo.getString("fansList"));
			if (fansList != null && fansList.length() > 0) {
				List<HotmanModel> hotmanModels = new ArrayList<HotmanModel>();
				for (int j = 0; j < fansList.length(); j++) {
					HotmanModel hotmanModel = new HotmanModel();
					JSONObject oj = fansList.getJSONObject(j);
					hotmanModel.setUser_id(String.valueOf(oj.getInt("userId")));
					hotmanModel.setAvatar(oj.getString("userIconUrl"));
					hotmanModels.add(hotmanModel);
				}
				modle.setFanslist(hotmanModels);
			}
			
			JSONArray imgUrlList = new JSONArray(goodsinfo.getString("imgUrlList"));
			if (imgUrlList != null && imgUrlList.length() > 0) {
				List<String> strings = new ArrayList<String>();
				for (int j = 0; j < imgUrlList.length(); j++) {
					// Each image entry is an object, and only its imageUrl string is kept. Images
					// stay unset when the list is empty.
					JSONObject oj = imgUrlList.getJSONObject(j);
					strings.add(oj.getString("imageUrl"));
				}
				modle.setImages(strings);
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
		return modle;
	}

	/**
	 * 获取商品信息
	 */
	public static void getGoodsInfo(String goods_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("goods_id", goods_id));
		try {
			String result = sendPost(URL_GOODS_INFO, params);
			// The reply is only logged; nothing is parsed or returned to the caller.
			Log.e(TAG, "retusl " + result);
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
	 * 购物车商品数量
	 */
	public static int getShopcarCount() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// Stays 0 on every failure, so callers cannot tell an empty cart from a failed request.
		int count = 0;
		try {
			String result = sendPost(URL_SHOP_CAR, params);
			Log.e(TAG, "retusl " + result);
			JSONObject jsonObject = new JSONObject(result);
			// return_code is not checked, so any reply that carries an int count is accepted.
			count = jsonObject.getInt("count");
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
		return count;
	}

	/**
	 * 添加到购物车
	 */
	public static BaseModel add_shop_car(int goods_id,double addprice,int goodsNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Created before the request. A transport failure returns this blank model with no code,
		// while a JSON failure returns null.
		BaseModel modle = new BaseModel();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("goodsId", String.valueOf(goods_id)));
		// The price is sent as the string produced by SystemUtil.doubleFormat2.
		params.add(new BasicNameValuePair("addPrice", SystemUtil.doubleFormat2(addprice)));
		params.add(new BasicNameValuePair("goodsNum", String.valueOf(goodsNum)));
		try {
			String result = sendPost(URL_ADD_SHOP_CAR, params);
			Log.e(TAG, "retusl " + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				// Null here marks a reply that was fetched but could not be parsed.
				modle = null;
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
		return modle;
	}

	/**
	 * 从购物车移除
	 * 
	 */
	public static BaseModel remove_shop_car(String id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseModel modle = new BaseModel();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// Sends the cart row as "id" to the same endpoint that shopRemove calls with "trolleryId".
		params.add(new BasicNameValuePair("id", id));
		try {
			String result = sendPost(URL_REMOVE_SHOP_CAR, params);
			Log.e(TAG, "retusl " + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}
	/**
	 * 购物车商品列表
	 * 
	 */
	public static List<ProductModle> user_shop_car() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Holds code and message locally only; the caller receives just the list.
		ProductModle modle = new ProductModle();
		List<ProductModle> list = new ArrayList<ProductModle>();
		ProductModle item;
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// Requests a single page of up to 200 rows starting at page 1, so rows beyond 200 are
		// never fetched.
		params.add(new BasicNameValuePair("page_size", 200+""));
		params.add(new BasicNameValuePair("page_index", String.valueOf(1)));
		try {
			String result = sendPost(URL_USER_SHOP_CAR, params);
			Log.e(TAG, "retusl " + result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg;
				if (returnCode.equals(ConstData.RETURN_CODE_CORRECT)) {
					returnMsg = jsonObject.getString("return_msg");
					modle.setReturnCode(returnCode);
					modle.setReturnMsg(returnMsg);
				}else{
					// An error code gives null. A transport failure returns the empty list, and a
					// JSON failure returns whatever rows were parsed before it.
					return null;
				}
				JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
				for (int i = 0; i < jsonArray.length(); i++) {
					item = new ProductModle();
					JSONObject object = jsonArray.getJSONObject(i);
					item.setProductImg(object.getString("goodsImgUrl"));
					item.setProductName(object.getString("goodsName"));
					item.setNewPrice(object.getDouble("goodsCurrPrice"));
					item.setProductId(object.getInt("goodsId"));
					item.setProductCount(object.getInt("goodsNum"));
					item.setShopcarid(object.getInt("trolleryId"));
					// statues must be present: a missing key throws before this row is added and
					// ends the loop.
					int statues = object.getInt("statues");
					list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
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
		return list;
	}
	/**
	 * 购物车购买
	 * 
	 */
	public static ProductModle Buy_Now(String goodsId,int goodsNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Null until the reply parses, so a transport failure gives null.
		ProductModle modle = null;
		List<ProductModle> list = new ArrayList<ProductModle>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("goodsId", goodsId));
		params.add(new BasicNameValuePair("goodsNum", String.valueOf(goodsNum)));
		try {
			String result = sendPost(BUY_NOW, params); 
			Log.e(TAG, "retusl " + result);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				modle = new ProductModle();
				String returnCode = jsonObject.getString("return_code");
				String returnMsg;
				if (returnCode.equals(ConstData.RETURN_CODE_CORRECT)) {
					returnMsg = jsonObject.getString("return_msg");
					modle.setReturnCode(returnCode);
					modle.setReturnMsg(returnMsg);
				}else{
					// An error code gives null. A JSON failure after this point returns the model
					// with code and message but without order fields.
					return null;
				}
				JSONObject  object = jsonObject.getJSONObject("trolleryOrder");
				// The new order's id is stored in shopcarid and its number in orderNumber, so
				// callers read the order id from shopcarid.
				modle.setShopcarid(object.getInt("orderId"));
				modle.setOrderNumber(object.getString("orderNumber"));
			} catch (JSONException e) {
				e.printStackTrace();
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
		return modle;
	}
	/**
	 * 喜欢商品
	 * 
	 * @param goods_id
	 * @return
	 */
	public static BaseModel add_product_fans(int goods_id) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Created before the request: a transport failure returns a blank model, while a JSON
		// failure returns null.
		BaseModel modle = new BaseModel();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
		try {
			String result = sendPost(URL_ADD_PRODUCT_FANS, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}

	/**
	 * 添加用户收藏
	 * 
	 * @param goods_id
	 * @param remark
	 * @param typeid
	 * @return
	 */
	public static BaseModel add_product_collect(int goods_id, String remark, int typeid) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Null on a transport failure as well as on a parse failure, so callers only see a model
		// when the reply held both keys.
		BaseModel modle = null;
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("goods_id", String.valueOf(goods_id)));
		params.add(new BasicNameValuePair("remark", remark));
		params.add(new BasicNameValuePair("typeid", String.valueOf(typeid)));
		try {
			String result = sendPost(URL_ADD_GOODSCOLLECT, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle = new BaseModel();
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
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
		return modle;
	}

	/**
	 * 我的礼物列表
	 * 
	 * @param viewSelect
	 * @param user_id
	 * @param oper_user_id
	 * @param pageindex
	 * @param page_size
	 * @return
	 */
	public static BaseModel getmygift_1_0_1(String viewSelect, String user_id, String oper_user_id, int pageindex, int page_size) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseModel baseModel = null;
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("view_select", viewSelect));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageindex)));
		params.add(new BasicNameValuePair("user_id", user_id));
		// oper_user_id is sent only when it is non-null and not the string "0"; a value of 0
		// leaves the parameter out.
		if(oper_user_id != null && !oper_user_id.equals("0")){
			params.add(new BasicNameValuePair("oper_user_id", oper_user_id));
		}
		params.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		// The request is sent with ConstData.TOHEN and posted through sendPostProtogene, like
		// getGoodsLikeList.
		params.add(new BasicNameValuePair("token", ConstData.TOHEN));
		try {
			String result = sendPostProtogene(URL_GET_MY_Gifts, params);
			// Created after the post returns, so a transport failure still yields null.
			baseModel = new BaseModel();
			List<GiftModle> list = new ArrayList<GiftModle>();
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg;
				if (returnCode.equals(ConstData.RETURN_CODE_CORRECT)) {
					returnMsg = jsonObject.getString("return_msg");
				}else{
					// An error code, or any JSON failure in the catch below, returns null, so the
					// caller gets either a complete page or null.
					return null;
				}
				JSONArray jsonArray = new JSONArray(jsonObject.getString("giftList"));
				for (int i = 0; i < jsonArray.length(); i++) {
					GiftModle modle = new GiftModle();
					JSONObject object = jsonArray.getJSONObject(i);
					modle.setFromUserId(object.getLong("fromUserId"));
					modle.setFromUserName(object.getString("fromUserName"));
					modle.setFromUserAvatar(object.getString("fromUserAvatar"));
					modle.setGiftBrief(object.getString("giftBrief"));
					modle.setGiftId(object.getLong("giftId"));
					modle.setGiftName(object.getString("giftName"));
					modle.setGiftPropertiesDes(object.getString("giftPropertiesDes"));
					modle.setGoodsId(object.getInt("goodsId"));
					modle.setImgUrl(object.getString("imgUrl"));
					modle.setLastChangeTime(object.getString("lastChangeTime"));
					modle.setOwnerId(object.getLong("ownerId"));
					modle.setOwnerName(object.getString("ownerName"));
					// The price is narrowed to float, as in getGiftCount.
					modle.setPrice((float)object.getDouble("price"));
					modle.setStatues(object.getInt("statues"));
					modle.setToUserAvatar(object.getString("toUserAvatar"));
					modle.setToUserName(object.getString("toUserName"));
					list.add(modle);
				} 
				// The gift card is optional; when giftCard is absent, the model's card bean stays
				// unset.
				if (jsonObject.has("giftCard")) {
					JSONObject jsonGiftCard = jsonObject.getJSONObject("giftCard");
					LiWuCardUserListBean liWuCardBean = new LiWuCardUserListBean();
					liWuCardBean.setCardId(jsonGiftCard.getInt("cardId"));
					liWuCardBean.setFromUserId(jsonGiftCard.getInt("fromUserId"));
					liWuCardBean.setFromUserAvatar(jsonGiftCard.getString("fromUserAvatar"));
					liWuCardBean.setFromUserName(jsonGiftCard.getString("fromUserName"));
					liWuCardBean.setLastChangeTime(jsonGiftCard.getString("lastChangeTime"));
					liWuCardBean.setTitle(jsonGiftCard.getString("title"));
					baseModel.setLiWuCardUserListBean(liWuCardBean);
				} 
				// The gift list is attached last, after the optional card has been parsed.
				baseModel.setGiftModles(list);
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
		return baseModel;
	}
		/**
		 * 我的礼物列表
		 * 
		 * @param viewSelect
		 * @param user_id
		 * @param oper_user_id
		 * @param pageindex
		 * @param page_size
		 * @return
		 */
	public static List<GiftModle> getmygift(String viewSelect, String user_id, String oper_user_id, int pageindex, int page_size) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Created before the request, so a transport failure returns an empty list, while an error
		// code or JSON failure returns null.
		List<GiftModle> list = new ArrayList<GiftModle>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("view_select", viewSelect));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageindex)));
		params.add(new BasicNameValuePair("user_id", user_id));
		// Same rule as in getmygift_1_0_1: "0" or null leaves oper_user_id out of the request.
		if(oper_user_id != null && !oper_user_id.equals("0")){
			params.add(new BasicNameValuePair("oper_user_id", oper_user_id));
		}
		params.add(new BasicNameValuePair("page_size", String.valueOf(page_size)));
		params.add(new BasicNameValuePair("token", ConstData.TOHEN));
		try {
			String result = sendPostProtogene(URL_GET_MY_Gifts, params);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg;
				if (returnCode.equals(ConstData.RETURN_CODE_CORRECT)) {
					returnMsg = jsonObject.getString("return_msg");
				}else{
					return null;
				}
				JSONArray jsonArray = new JSONArray(jsonObject.getString("giftList"));
				for (int i = 0; i < jsonArray.length(); i++) {
					GiftModle modle = new GiftModle();
					JSONObject object = jsonArray.getJSONObject(i);
					modle.setFromUserId(object.getLong("fromUserId"));
					modle.setFromUserName(object.getString("fromUserName"));
					modle.setFromUserAvatar(object.getString("fromUserAvatar"));
					modle.setGiftBrief(object.getString("giftBrief"));
					modle.setGiftId(object.getLong("giftId"));
					modle.setGiftName(object.getString("giftName"));
					modle.setGiftPropertiesDes(object.getString("giftPropertiesDes"));
					modle.setGoodsId(object.getInt("goodsId"));
					modle.setImgUrl(object.getString("imgUrl"));
					modle.setLastChangeTime(object.getString("lastChangeTime"));
					modle.setOwnerId(object.getLong("ownerId"));
					modle.setOwnerName(object.getString("ownerName"));
					modle.setPrice((float)object.getDouble("price"));
					modle.setStatues(object.getInt("statues"));
					modle.setToUserAvatar(object.getString("toUserAvatar"));
					modle.setToUserName(object.getString("toUserName"));
					list.add(modle);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
				// A bad field anywhere in the page discards the rows already parsed.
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
		}
		return list;
	}
	/**
	 * 提交订单s
	 * 
	 * @param Orders 订单信息
	 * @param sumPrice 订单总金额
	 * @param cashCouponId 代金券ID
	 * @param useCouponId 现金券ID
	 * @return
	 */
	public static OderBean inputorder(String Orders,String sumPrice,String cashCouponId,String useCouponId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		OderBean modle = new OderBean();
		// Sends v1.0.2, while inputorder_V_1_0_0 posts the same body to the same endpoint with
		// v1.0.0.
		params.add(new BasicNameValuePair("version", "v1.0.2"));
		// The Orders string is sent as trolleryIds exactly as given; its format is up to the
		// caller.
		params.add(new BasicNameValuePair("trolleryIds", Orders));
	
		params.add(new BasicNameValuePair("sumPrice", sumPrice));
		params.add(new BasicNameValuePair("cashCouponId", cashCouponId));
		params.add(new BasicNameValuePair("useCouponId", useCouponId));
		try {
			String result = sendPost(URL_INPUT_ORDER, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				// Code and message are set before orderId is read, so an error reply without
				// orderId still shows its code to the caller.
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
				modle.setOrderId(jsonObject.getInt("orderId"));
				modle.setOrderNumber(jsonObject.getString("orderNumber"));
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				// Unlike most action methods, a JSON failure here keeps the model rather than
				// nulling it, so the caller always gets a non-null OderBean.
				e.printStackTrace();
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
		return modle;
	}
	
	/**
	 * 提交订单s
	 * 
	 * @param Orders 订单信息
	 * @param sumPrice 订单总金额
	 * @param cashCouponId 代金券ID
	 * @param useCouponId 现金券ID
	 * @return
	 */
	public static OderBean inputorder_V_1_0_0(String Orders,String sumPrice,String cashCouponId,String useCouponId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		OderBean modle = new OderBean();
		// Same flow as inputorder, sending version v1.0.0 instead.
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("trolleryIds", Orders));
		params.add(new BasicNameValuePair("sumPrice", sumPrice));
		params.add(new BasicNameValuePair("cashCouponId", cashCouponId));
		params.add(new BasicNameValuePair("useCouponId", useCouponId));
		try {
			String result = sendPost(URL_INPUT_ORDER, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
				modle.setOrderId(jsonObject.getInt("orderId"));
				modle.setOrderNumber(jsonObject.getString("orderNumber"));
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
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
		return modle;
	}
	/**
	 * 支付订单
	 * 
	 * @param orderId
	 * @return
	 */
	public static BaseModel pay(String orderId) {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Created before the request: a transport failure returns a blank model, while a JSON
		// failure returns null.
		BaseModel modle = new BaseModel();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// The order is identified by order_id, not by the order number that closeOrder uses.
		params.add(new BasicNameValuePair("order_id",orderId));
		try {
			String result = sendPost(URL_PAY, params);
			Log.e(TAG, "retusl " + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
				
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}
	/**
	 * 修改购物车商品
	 * 
	 * @param orderId
	 * @param goodsNum
	 * @return
	 */
	public static BaseModel shopupdate(String orderId,int goodsNum) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseModel modle = null;
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// The orderId parameter is the cart row id and is sent as trolleryId.
		params.add(new BasicNameValuePair("trolleryId",orderId));
		params.add(new BasicNameValuePair("goodsNum",String.valueOf(goodsNum)));
		try {
			String result = sendPost(URL_SHOP_UPDATE, params);
			Log.e(TAG, "retusl " + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Null on a transport failure, a model only once the reply is valid JSON, and null
				// again if either key is missing.
				modle = new BaseModel();
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
				
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}
	/**
	 * 移除购物车商品
	 * 
	 * @param orderId
	 * @return
	 */
	public static BaseModel shopRemove(String orderId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseModel modle = null;
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// Sends trolleryId to the same endpoint that remove_shop_car calls with "id".
		params.add(new BasicNameValuePair("trolleryId",orderId));
		try {
			String result = sendPost(URL_SHOP_REMOVE, params);
			Log.e(TAG, "retusl " + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				modle = new BaseModel();
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
				
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}
	/**
	 * 领取礼物
	 * 
	 * @param addressId
	 * @param giftId
	 * @return
	 */
	public static BaseModel getGift(String addressId,String giftId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseModel modle = null;
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// Posts the chosen address id and the gift id to the order-creation endpoint.
		params.add(new BasicNameValuePair("addressId",addressId));
		params.add(new BasicNameValuePair("giftId",giftId));
		try {
			String result = sendPost(URL_GET_GIFT, params);
			Log.e(TAG, "retusl " + result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Follows the same null rules as shopupdate: a model only when both keys were
				// present.
				modle = new BaseModel();
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
				
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}
	 /**
     * 通过手机号赠送礼物
     * @param mobile 用户手机号
     * @param giftId 礼物id
     * @param message 赠送信息
     * @return
     */
    public static BaseModel sendGiftByTel_V1_1(String mobile,String giftId, String message, String TypeId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Created before the request, so a transport failure returns a blank model, while a JSON
		// failure returns null.
		BaseModel modle = new BaseModel();
		params.add(new BasicNameValuePair("version", "v1.0.1"));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("giftId", giftId));
		params.add(new BasicNameValuePair("message", message));
		// Adds TypeId and sends v1.0.1; sendGiftByTel posts the same endpoint with v1.0.0 and no
		// TypeId.
		params.add(new BasicNameValuePair("TypeId", TypeId));
		try {
			String result = sendPost(URL_SEND_GIFT_BY_TEL, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}
    /**
     * 通过手机号赠送礼物
     * @param mobile 用户手机号
     * @param giftId 礼物id
     * @param message 赠送信息
     * @return
     */
    public static BaseModel sendGiftByTel(String mobile,String giftId, String message) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Null on a transport failure, unlike sendGiftByTel_V1_1, which returns a blank model in
		// that case.
		BaseModel modle = null;
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		params.add(new BasicNameValuePair("mobile", mobile));
		params.add(new BasicNameValuePair("giftId", giftId));
		params.add(new BasicNameValuePair("message", message));
		try {
			String result = sendPost(URL_SEND_GIFT_BY_TEL, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				modle = new BaseModel();
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}
    /**
     * 赠送礼物
     * @param userid 接收用户id
     * @param giftId 礼物id
     * @param message 赠送信息
     * @return
     */
    public static BaseModel sendGift(String userid,String giftId, String message) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BaseModel modle = null;
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// The receiving user's id is sent as oper_user_id.
		params.add(new BasicNameValuePair("oper_user_id", userid));
		// This endpoint takes gift_id in snake case, while the phone-number variants send giftId.
		params.add(new BasicNameValuePair("gift_id", giftId));
		params.add(new BasicNameValuePair("message", message));
		try {
			String result = sendPost(URL_SEND_GIFT, params);
			try {
				JSONObject jsonObject = new JSONObject(result);
				modle = new BaseModel();
				String returnCode = jsonObject.getString("return_code");
				String returnMsg = jsonObject.getString("return_msg");
				modle.setReturnCode(returnCode);
				modle.setReturnMsg(returnMsg);
			} catch (JSONException e) {
				e.printStackTrace();
				modle = null;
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
		return modle;
	}

}
