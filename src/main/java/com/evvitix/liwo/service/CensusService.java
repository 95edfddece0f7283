/*
 * Reports app events with device and location details to a remote web service. The three event
 * types are install, login and logout. sendCensusThread runs sendCensus inside an AsyncTask, so
 * the network call happens off the calling thread. sendCensus packs device facts and the given
 * coordinates into one JSON object and sends its text as the single json parameter through the
 * inherited getJsonData. It only logs the reply.
 */
package com.evvitix.liwo.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.web.WebParameterModel;
import com.evvitix.liwo.web.WebService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计服务
 */
public class CensusService extends WebService {
	private static final String TAG = "CensusService";
	protected static final String URL = "http://203.0.113.20:8080/appinfows.asmx";
	/**
	 * These strings are the remote method names that getJsonData receives as its method argument.
	 */
	public final static String METHOD_app_install  = "app_install";//安装
	public final static String METHOD_app_login  = "app_login";;//登录
	public final static String METHOD_app_loginout  = "app_loginout";;//退出
	
	public static void sendCensusThread(final Context mContext,final double x,final double y,final String address,final String method){
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Only NameNotFoundException and JSONException are caught here; nothing
					// reaches the caller, which gets no result.
					sendCensus(mContext, x, y, address, method);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return null;
			}
			
		}.execute();
	}

	/**
	 * 
	 * 方法名：sendCensus
	 * 功能：发送统计
	 * @param mContext
	 * @param x
	 * @param y
	 * @param address
	 * @param method
	 */
	public static void sendCensus(Context mContext,double x,double y,String address,String method) throws JSONException, PackageManager.NameNotFoundException{
		
		if(!(method.equals(METHOD_app_install)||method.equals(METHOD_app_login)||method.equals(METHOD_app_loginout))){
			new Exception("调用的方法名不存在");
		}
			
		JSONObject sendContent = new JSONObject();
		sendContent.put("app_id", 0);
		sendContent.put("client_type", 1);
		sendContent.put("client_system", Build.MODEL+","+Build.VERSION.RELEASE);
		sendContent.put("app_name", "liwo");
		sendContent.put("app_package", SystemUtil.getPackageName(mContext));
		sendContent.put("is_wifi", SystemUtil.isWifi(mContext));
		sendContent.put("imei", SystemUtil.getIMEI(mContext));
		// org.json rejects NaN and infinite doubles with a JSONException, so an unknown position
		// still has to be passed as finite numbers.
		sendContent.put("x", x);
		sendContent.put("y", y);
		sendContent.put("location",address);
		sendContent.put("version", SystemUtil.getVersionName(mContext));
		sendContent.put("cmp_id", 0);
		
		List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
		WebParameterModel model = new WebParameterModel("json", sendContent.toString());
		webModels.add(model);
		try {
			// Request failures are caught and logged, so the caller never sees them; the reply
			// text is used only in the log line.
			String strjson = getJsonData(method, URL, webModels);
			SystemUtil.log(TAG, "send census result:"+strjson);
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
		}
	
	}
}
