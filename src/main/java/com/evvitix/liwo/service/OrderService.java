/*
 * Looks up an order by its order number through a form post and returns the return code, message
 * and order status in a BaseModel. Transport and JSON errors are caught and printed.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.model.BaseModel;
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

public class OrderService extends WebService {
	private static final String getOrderByOrderNumber = "http://203.0.113.20:8080/uliwo/"
			+ "trade/getOrderByOrderNumber.do";

	
	/**
	 * 通过订单号查询订单
	 * @param order_number
	 * @return
	 */
	
	public static BaseModel getOrderByOrderNumber(String order_number) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", "v1.0.0"));
		// The order number is sent as given, with no check for null or empty.
		params.add(new BasicNameValuePair("order_number", order_number));
		BaseModel baseModel = null;
		try {
			String result = sendPost(getOrderByOrderNumber, params);
			JSONObject jsonObject = new JSONObject(result);
			// Created before any field is read, so a missing key returns a model with unset
			// fields, while a transport failure returns null.
			baseModel = new BaseModel();
			String returnCode = jsonObject.getString("return_code");
			String returnMsg = jsonObject.getString("return_msg");
			String statues = jsonObject.getString("statues");
			baseModel.setReturnCode(returnCode);
			baseModel.setReturnMsg(returnMsg);
			baseModel.setOrderStatues(statues);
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
}
