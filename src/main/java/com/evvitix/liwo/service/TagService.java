/*
 * Loads the watermark list. getShuiYin2 posts a version string and an app id as form fields via
 * the inherited sendPost, then parses the JSON array reply into TagSearchBean name and image-URL
 * pairs.
 */
package com.evvitix.liwo.service;

import android.util.Log;

import com.evvitix.liwo.nice.util.TagSearchBean;
import com.evvitix.liwo.web.WebParameterModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TagService extends TimeFlowService{
    private static final String TAG = "TagService";

    private static final String URL_getWatermark = "http://203.0.113.20:8080/uliwo/timeNet/getWatermark.do"; //返回json
    protected static final String  METHOD_v4_0_3_get_watermark = "v4_0_3_get_watermark";//获取水印列表

    /**
     * 获取水印列表
     * @return
     */
    public static List<TagSearchBean> getShuiYin2(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("version", "v1.0.0"));//版本号

        params.add(new BasicNameValuePair("app_id", "1"));

        String result = null;
        List<TagSearchBean> tagSearchBeans = null;
        try {
            result =	sendPost(URL_getWatermark, params);
            // The list is created only after sendPost returns, so a failed request yields null. A
            // parse failure partway through returns the entries already added.
            tagSearchBeans = new ArrayList<TagSearchBean>();
            JSONArray jsonArray = new JSONArray(result);
            // Each element must be an object with string fields name and img_url. For an array of
            // three objects where the second lacks img_url, the loop stops there and the method
            // returns a list of one.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                TagSearchBean tagSearchBean = new TagSearchBean();
                tagSearchBean.setName(object.getString("name"));
                tagSearchBean.setImg_url(object.getString("img_url"));
                tagSearchBeans.add(tagSearchBean);
            }
        } catch (Exception e) {
            Log.e(TAG,"解析json出现错误！");
            e.printStackTrace();
        }
        return tagSearchBeans;
    }

    public static  List<TagSearchBean> getShuiYin() {
        List<WebParameterModel> webModels = new ArrayList<WebParameterModel>();
        List<TagSearchBean> tagSearchBeans = null;
        TagSearchBean tagSearchBean = new TagSearchBean();
        try{
            String strjson = getJsonData(METHOD_v4_0_3_get_watermark, "http://203.0.113.10:8080/api/share.asmx",webModels);

        } catch (Exception e) {
            Log.e(TAG,"解析json出现错误！");
            e.printStackTrace();
        }

        return tagSearchBeans;
    }
}
