/*
 * Fetches application version and launch information from two back ends and maps it into AppInfo.
 * appUpdate posts form parameters with the inherited sendPost to a version endpoint and reads an
 * "app" object; getAppInfo and getAppInfoByCmp_v4 call the inherited getJsonData with a method
 * name, URL and WebParameterModel list, then parse the "content" string as a second JSON document.
 * No state is shared between calls except the constants. A null result means the request or the
 * outer JSON failed before the AppInfo was created.
 */
package com.evvitix.liwo.service;

import android.content.Context;

import com.evvitix.liwo.model.AppInfo;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MarketService extends WebService
{
	/** application data url */
	public static final String URL = "http://203.0.113.20:8080/appInfoWS.asmx";//数据url
	/**
	 * Used only by appUpdate through sendPost, while URL is used with the method names below
	 * through getJsonData.
	 */
	private static final String URL_APP_UPDATE="http://203.0.113.10:8080/pub/version/getVersion.do";
	private static final String METHOD_GET_APP_INFO = "get_app_info";//获取app信息
	private static final String METHOD_v4_get_app_info_by_cmp = "v4_get_app_info_by_cmp";//获取app信息
	/**
	 * Tag passed to SystemUtil.log by the two getJsonData-based methods.
	 */
	private static final String TAG = "MarketService";
	
	/**
	 * 获取app升级信息
	 */
	public static AppInfo appUpdate(int version_num,String cmp_id){
		AppInfo appInfo=null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// client_type is always sent as "1"; cmp_id is concatenated with "", so a null cmp_id is
		// sent as the text "null".
		params.add(new BasicNameValuePair("client_type", "1"));// 客户端类型
		params.add(new BasicNameValuePair("version_num",version_num+""));
		params.add(new BasicNameValuePair("cmp_id", cmp_id+""));
		try {
			String appUpdateInfo=sendPost(URL_APP_UPDATE, params);
			JSONObject jsonObject=new JSONObject(appUpdateInfo);
			// The version data sits under the "app" key; a reply without it throws JSONException
			// before appInfo is created, so null is returned.
			JSONObject appInfoJonObject=  jsonObject.getJSONObject("app");
			// Created before the fields are read, so a missing field later leaves this object only
			// partly filled, and it is still returned because the catch does not reset it.
			appInfo=new AppInfo();
			//app信息解析
			
			//AppName
			String AppName=appInfoJonObject.getString("AppName");
			//VersionNum
			int VersionNum=appInfoJonObject.getInt("VersionNum");
			//Version
			String Version=appInfoJonObject.getString("Version");
			//UpdateTip
			String UpdateTip=appInfoJonObject.getString("UpdateTip");
			//UpdateUrl
			String UpdateUrl=appInfoJonObject.getString("UpdateUrl");
			
			appInfo.setAppName(AppName);
			appInfo.setVersionNum(VersionNum);
			appInfo.setVersion(Version);
			appInfo.setUpdateTip(UpdateTip);
			appInfo.setUpdateUrl(UpdateUrl);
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
		
		
		// Null on a request failure or missing "app" object; otherwise an AppInfo with as many
		// fields set as were read before any error.
		return appInfo;
	}
	
	/**
	 * get the information of the app
	 *
	 * @return AppInfo 
	 */
	public static AppInfo getAppInfoByCmp_v4(Context mContext, int version_num){
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("client_type", 1);
		WebParameterModel webModel3 = new WebParameterModel("version_num", version_num);
		// cmp_id is fixed at 0 here, whereas appUpdate takes it from the caller.
		WebParameterModel webModel4 = new WebParameterModel("cmp_id", 0);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		webModels.add(webModel4);
		
		AppInfo appInfo = null;
		try {
			// Same request shape as getAppInfo except for the method name and the extra cmp_id
			// parameter.
			String strjson = getJsonData(METHOD_v4_get_app_info_by_cmp, URL, webModels);
			SystemUtil.log(TAG, "strjson = " + strjson);
			JSONObject object = new JSONObject(strjson);
			
			// content holds a JSON document as a string, so it is parsed a second time below.
			String strData = object.getString("content");
			JSONObject jobject = new JSONObject(strData);
			// Created after both parses succeed; a later missing key leaves it partly filled, and
			// the catch-all still returns it.
			appInfo = new AppInfo();
			appInfo.setAppId(jobject.getInt("T_SID"));//app id
			appInfo.setAppName(jobject.getString("AppName"));//app name
			appInfo.setVersionNum(jobject.getInt("VersionNum"));//Version num
			
			appInfo.setVersion(jobject.getString("Version"));//Version
			appInfo.setUpdateTip(jobject.getString("UpdateTip"));//Update Tip
			appInfo.setUpdateUrl(jobject.getString("UpdateUrl"));//UpdateUrl
			appInfo.setEnterUrl(jobject.getString("EnterUrl"));//EnterUrl
			appInfo.setHomeUrl(jobject.getString("HomeUrl"));//HomeUrl
			
			// Img_expired must be a JSON boolean or the strings "true"/"false", or getBoolean
			// throws and the remaining fields stay unset.
			appInfo.setImgExpired(jobject.getBoolean("Img_expired"));//Img_expired
			
			appInfo.setShare(jobject.getString("Share"));//Share
		
			
		} catch (Exception e) {
			// The catch covers every exception, including network errors from getJsonData, and
			// only logs them.
			SystemUtil.log(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
		// Null only when the failure happened before the AppInfo was constructed.
		return appInfo;
	}
	
	/**
	 * get the information of the app How to parse json
	 *
	 * @return AppInfo version information 
	 */
	public static AppInfo getAppInfo(Context mContext, int version_num){
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel webModel = new WebParameterModel("app_id", ConstData.APP_ID);
		WebParameterModel webModel2 = new WebParameterModel("client_type", 1);
		WebParameterModel webModel3 = new WebParameterModel("version_num", version_num);
		webModels.add(webModel);
		webModels.add(webModel2);
		webModels.add(webModel3);
		
		AppInfo appInfo = null;
		try {
			// Sends app_id, client_type and version_num but no cmp_id, and reads the same fields
			// as getAppInfoByCmp_v4.
			String strjson = getJsonData(METHOD_GET_APP_INFO, URL, webModels);
			SystemUtil.log(TAG, "strjson = " + strjson);
			JSONObject object = new JSONObject(strjson);
			
			String strData = object.getString("content");
			JSONObject jobject = new JSONObject(strData);
			appInfo = new AppInfo();
			appInfo.setAppId(jobject.getInt("T_SID"));//app id
			appInfo.setAppName(jobject.getString("AppName"));//app name
			appInfo.setVersionNum(jobject.getInt("VersionNum"));//Version num
			
			appInfo.setVersion(jobject.getString("Version"));//Version
			appInfo.setUpdateTip(jobject.getString("UpdateTip"));//Update Tip
			appInfo.setUpdateUrl(jobject.getString("UpdateUrl"));//UpdateUrl
			appInfo.setEnterUrl(jobject.getString("EnterUrl"));//EnterUrl
			appInfo.setHomeUrl(jobject.getString("HomeUrl"));//HomeUrl
			
			appInfo.setImgExpired(jobject.getBoolean("Img_expired"));//Img_expired
			
			appInfo.setShare(jobject.getString("Share"));//Share
		
			
		} catch (Exception e) {
			SystemUtil.log(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
		// Partly filled if a field was missing after construction; null if the request or either
		// parse of the outer reply failed.
		return appInfo;
	}
}
