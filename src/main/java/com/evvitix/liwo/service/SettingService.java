/*
 * Fetches and updates a user's notification settings through the inherited WebService.getJsonData
 * call, sending a list of named parameters (app id, user id and token, plus setting name and
 * status for updates). It turns the JSON reply into a SettingSystem or an ErrorInfo. Both methods
 * return null when the transport throws IOException or XmlPullParserException, while JSON parsing
 * errors reach the caller as JSONException.
 */
package com.evvitix.liwo.service;

import android.content.pm.PackageManager;

import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.SettingSystem;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.web.WebParameterModel;
import com.evvitix.liwo.web.WebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class SettingService extends WebService{
	private static final String TAG = "SettingService";
	protected static final String URL = "http://203.0.113.10:8080/userws.asmx";
	/**
	 * Remote operation names passed to getJsonData together with URL to select which service call
	 * runs.
	 */
	protected static final String METHOD_v3_9_1_get_user_setting = "v3_9_1_get_user_setting";
	protected static final String METHOD_v3_9_1_update_user_setting = "v3_9_1_update_user_setting";
	
    //------app_id、token、user_id
    public static SettingSystem getUserSetting(int user_id)throws JSONException,PackageManager.NameNotFoundException {
        List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
        SettingSystem setting = new SettingSystem();

        WebParameterModel appIdModel = new WebParameterModel("app_id", ConstData.APP_ID);
        WebParameterModel userIdModel = new WebParameterModel("user_id", user_id);
        WebParameterModel tokenModel = new WebParameterModel("token", ConstData.TOHEN);

        webModels.add(appIdModel);
        webModels.add(userIdModel);
        webModels.add(tokenModel);

        // On IOException or XmlPullParserException the error is printed and null is returned, so
        // callers must check for null before reading the result.
        try{
            String strjson = WebService.getJsonData(METHOD_v3_9_1_get_user_setting, URL,webModels);  //获取
            JSONObject jsobj = new JSONObject(strjson);
            // The reply must be a JSON object holding a "user_setting" object; if that key holds
            // any other type, this cast throws ClassCastException, which the method does not
            // catch.
            JSONObject jsobj1 = (JSONObject) jsobj.get("user_setting");
            // push_all is mapped to the boolean messagePush only for the values 0 and 1. Any other
            // value leaves messagePush at whatever SettingSystem starts with. A non-Integer value,
            // such as the string "1", makes the cast throw.
            if(((Integer) jsobj1.get("push_all"))==0){
            	setting.setMessagePush(false);
            }
            if(((Integer) jsobj1.get("push_all"))==1){
            	setting.setMessagePush(true);
            }
            // The remaining flags are copied as raw integers. A missing key makes get throw
            // JSONException, which escapes the method because only the two transport exceptions
            // are caught.
            setting.setPush_comment((Integer) jsobj1.get("push_comment"));
            setting.setPush_fans((Integer) jsobj1.get("push_fans"));
            setting.setPush_favour((Integer) jsobj1.get("push_favour"));
            setting.setPush_mention((Integer) jsobj1.get("push_mention"));
            setting.setRemind_comment((Integer) jsobj1.get("remind_comment"));
            setting.setRemind_fans((Integer) jsobj1.get("remind_fans"));
            setting.setRemind_favour((Integer) jsobj1.get("remind_favour"));
            setting.setRemind_mention((Integer)jsobj1.get("remind_mention"));
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }catch(XmlPullParserException e){
            e.printStackTrace();
            return null;
        }
        return setting;
    }

    //------app_id、user_id、setting_name、status、token
    public static ErrorInfo updateUserSetting(int user_id, String settingname,int status)throws JSONException,PackageManager.NameNotFoundException {
        List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
        WebParameterModel appIdModel = new WebParameterModel("app_id", ConstData.APP_ID);
        WebParameterModel userIdModel = new WebParameterModel("user_id", user_id);

        WebParameterModel settingNameModel = new WebParameterModel("setting_name", settingname);
        WebParameterModel statusModel = new WebParameterModel("status", status);

        WebParameterModel tokenModel = new WebParameterModel("token", ConstData.TOHEN);

        webModels.add(appIdModel);
        webModels.add(userIdModel);

        webModels.add(settingNameModel);
        webModels.add(statusModel);

        webModels.add(tokenModel);
        // err stays null when the request fails, so a null return means the call never completed
        // rather than the server reporting an error code.
        ErrorInfo err = null;
        try{
        	String strjson = WebService.getJsonData(METHOD_v3_9_1_update_user_setting, URL,webModels);  //获取
        	JSONObject jObject = new JSONObject(strjson);

        	// ErrorInfo is created only after the reply parses as a JSON object, so a malformed
        	// reply throws instead of returning a half-filled object.
        	err=new ErrorInfo();
        	// The reply's keys are capitalised (Code, ErrMessage, IsTrue, Value). A missing key
        	// throws JSONException out of the method instead of returning null.
        	err.setCode(jObject.getInt("Code"));
        	err.setErrMessage(jObject.getString("ErrMessage"));
        	err.setTrue(jObject.getBoolean("IsTrue"));
        	err.setValue(jObject.getString("Value"));

        }catch(IOException e){
            e.printStackTrace();
        }catch(XmlPullParserException e){
            e.printStackTrace();
        }
        return err;
    }

}
