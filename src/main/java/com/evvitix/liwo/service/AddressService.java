/*
 * Wraps five address HTTP endpoints on one server as static calls: listing, adding, deleting and
 * updating addresses, plus setting the default flag. Each method builds a list of form pairs that
 * starts with a fixed version value, posts it through the inherited sendPost, and parses the reply
 * text as a JSON object. The list call maps the addressList array into AddressBean objects. The
 * four change calls copy only return_code and return_msg into a BaseModel. No state is shared
 * between calls beyond the constant URLs.
 */
package com.evvitix.liwo.service;

import com.evvitix.liwo.model.AddressBean;
import com.evvitix.liwo.model.BaseModel;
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

public class AddressService extends WebService {
	// 收货地址列表
	private static final String URL_ADDRESS_LIST ="http://203.0.113.10:8080/uliwo/address/userAddress.do";
	// 添加收货地址
	private static final String URL_ADDRESS_ADD ="http://203.0.113.10:8080/uliwo/address/addAddress.do";
	// 删除收货地址
	private static final String URL_ADDRESS_DELETE ="http://203.0.113.10:8080/uliwo/address/delete.do";
	// 修改收货地址
	private static final String URL_ADDRESS_UPDATE ="http://203.0.113.10:8080/uliwo/address/update.do";
	// 设置默认地址
	private static final String URL_setDefault ="http://203.0.113.10:8080/uliwo/address/setDefault.do";
	
	/**
	 * 地址列表
	 */
	public static List<AddressBean> getAddressList() {
	
		// The version pair is the only value sent here; no user id goes with the list request.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("version", "v1.0.0"));
	
		
		// Stays null unless the reply's return_code equals ConstData.RETURN_CODE_CORRECT, so a
		// null result can mean either a failed request or a rejected one.
		List<AddressBean> addressBeans= null;
		try {
			String strjson = sendPost(URL_ADDRESS_LIST, parms);
			JSONObject jsonObject = new JSONObject(strjson);
			
			// getString throws JSONException when return_code is absent; that lands in the catch
			// below and leaves the result null.
			if(jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)){
				
				JSONArray jsonArray = jsonObject.getJSONArray("addressList");
					 // The list exists before the loop starts, so a JSONException partway through
					 // still returns the beans added so far. For example, if the third of five
					 // entries lacks zipCode, the first two come back. An empty addressList yields
					 // an empty list, not null.
					 addressBeans = new ArrayList<AddressBean>();
					 AddressBean booksBean;
					 for (int i = 0; i < jsonArray.length(); i++) {
						  JSONObject address = jsonArray.getJSONObject(i);
						
						booksBean = new AddressBean();
						booksBean.setAddress(address.getString("address"));
						booksBean.setAddressId(address.getInt("addressId"));
						booksBean.setCreatetime(address.getString("createtime"));
						// Only the integer 1 maps to true; 0, 2 or any other value counts as not
						// default.
						int isTemp= address.getInt("isDefault");
						booksBean.setDefault(isTemp==1?true:false);
						booksBean.setLinkMan(address.getString("linkMan"));
						booksBean.setModTime(address.getString("modTime"));
						booksBean.setPhone(address.getString("phone"));
						booksBean.setUserId(address.getInt("userId"));
						booksBean.setZipCode(address.getString("zipCode"));
						
						addressBeans.add(booksBean);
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
		return addressBeans;
	}
	
	/**
	 * 添加地址
	 */
	public static BaseModel addAddress(int  userId,String address,String zipcode,String phone,String linkMan,int isDefault) {
		
		// userId and isDefault go as decimal strings, and the text fields are sent as given. The
		// remote field name is zipCode even though the parameter is spelled zipcode.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("version", "v1.0.0"));
		parms.add(new BasicNameValuePair("userId", String.valueOf(userId)));
		parms.add(new BasicNameValuePair("address",address));
		parms.add(new BasicNameValuePair("zipCode", zipcode));
		parms.add(new BasicNameValuePair("phone",phone));
		parms.add(new BasicNameValuePair("linkMan",linkMan));
		parms.add(new BasicNameValuePair("isDefault", String.valueOf(isDefault)));

		// Non-success replies still produce a BaseModel carrying the server's code and message, so
		// callers must compare the code themselves. Null means the post or the JSON parsing threw
		// one of the caught exceptions.
		BaseModel baseModel = null;
		try {
			String strjson = sendPost(URL_ADDRESS_ADD, parms);
			JSONObject jsonObject = new JSONObject(strjson);
			String return_code = jsonObject.getString("return_code");
			String return_msg = jsonObject.getString("return_msg");
			// The model is built only after both getString calls succeed, so a reply with
			// return_code but no return_msg still returns null.
			baseModel = new BaseModel();
			baseModel.setReturnCode(return_code);
			baseModel.setReturnMsg(return_msg);
			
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
		return baseModel;
	}
	
	/**
	 * 删除地址
	 */
	public static BaseModel deleteAddress(int addressId) {
		
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("version", "v1.0.0"));
		// addressId+"" gives the same decimal string as String.valueOf, e.g. 42 becomes "42".
		parms.add(new BasicNameValuePair("addressId", addressId+""));

		BaseModel baseModel = null;
		try {
			String strjson = sendPost(URL_ADDRESS_DELETE, parms);
			JSONObject jsonObject = new JSONObject(strjson);
			String return_code = jsonObject.getString("return_code");
			String return_msg = jsonObject.getString("return_msg");
			baseModel = new BaseModel();
			baseModel.setReturnCode(return_code);
			baseModel.setReturnMsg(return_msg);
			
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
		return baseModel;
	}
	
	/**
	 * 修改地址
	 */
	public static BaseModel updateAddress(int  userId,String address,String zipcode,String phone,String linkMan,int isDefault, int addressId) {
		
		// Sends every field that addAddress sends, plus addressId to select the record, so
		// unchanged fields must be resent too.
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("version", "v1.0.0"));
		parms.add(new BasicNameValuePair("userId", String.valueOf(userId)));
		parms.add(new BasicNameValuePair("address",address));
		parms.add(new BasicNameValuePair("zipCode", zipcode));
		parms.add(new BasicNameValuePair("phone",phone));
		parms.add(new BasicNameValuePair("addressId", addressId+""));
		parms.add(new BasicNameValuePair("linkMan",linkMan));
		parms.add(new BasicNameValuePair("isDefault", String.valueOf(isDefault)));

		BaseModel baseModel = null;
		try {
			String strjson = sendPost(URL_ADDRESS_UPDATE, parms);
			JSONObject jsonObject = new JSONObject(strjson);
			String return_code = jsonObject.getString("return_code");
			String return_msg = jsonObject.getString("return_msg");
			baseModel = new BaseModel();
			baseModel.setReturnCode(return_code);
			baseModel.setReturnMsg(return_msg);
			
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
		return baseModel;
	}

	/**
	 * 设置默认地址
	 */
	public   static BaseModel setDefault(int addressId,int isDefault){
		List<NameValuePair> parms = new ArrayList<NameValuePair>();
		parms.add(new BasicNameValuePair("version", "v1.0.0"));
		// isDefault is sent as given, with no check on its value here.
		parms.add(new BasicNameValuePair("isDefault", String.valueOf(isDefault)));
		parms.add(new BasicNameValuePair("addressId", String.valueOf(addressId)));

		BaseModel baseModel = null;
		try {
			String strjson = sendPost(URL_setDefault, parms);
			JSONObject jsonObject = new JSONObject(strjson);
			String return_code = jsonObject.getString("return_code");
			String return_msg = jsonObject.getString("return_msg");
			baseModel = new BaseModel();
			baseModel.setReturnCode(return_code);
			baseModel.setReturnMsg(return_msg);
			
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
		return baseModel;
	}
	
}
