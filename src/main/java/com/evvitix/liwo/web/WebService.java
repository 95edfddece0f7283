/*
 * Sends the app's requests to its servers and gives back the response body, either as text or, in
 * executeHttpGet, parsed into a BaseModel. getJsonData makes a SOAP call. sendPost and
 * sendPostProtogene post URL-encoded forms, and only sendPost appends the current user id and
 * token first. sendGet and executeHttpGet issue GETs and return null when the request or read
 * fails. Every request path except getJsonData runs its URL through SystemUtil.serverUrl. logValue
 * masks token and password values in the parameter logs that sendPost and sendPostProtogene write.
 */
package com.evvitix.liwo.web;

import android.util.Log;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.jsonweb.MyAndroidHttpTransport;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Json调用webservice 接口
 */
public class WebService {
	public final static String NAMESPACE = "http://www.service.example/";
	/**
	 * Timeout handed to MyAndroidHttpTransport in getJsonData; it is protected and non-final, so
	 * code in this package or subclasses can change it for later calls.
	 */
	protected static int OUT_TIME = 10000;
	private final static String TAG = "WebService";

	public final static String URL_ROOT_FOR_JAVA = "http://203.0.113.1:8080";
	
	public final static String URL_ROOT_FOR_NET_MESSAGE = "http://203.0.113.3:8080/pub/share/";
	
	public final static String URL_ROOT_FOR_NET = "http://203.0.113.2:8080";
	
	public static final String VERSION_V_1_0_0 = "v1.0.0";
	public static final String VERSION_V_1_0_1 = "v1.0.1";
	public static final String VERSION_V_1_0_2 = "v1.0.2";

	public static final String VERSION_V_1_0_3 = "v1.0.3";
	/**
	 * Builds a SOAP request named methodNmae in NAMESPACE, adds paras in list order, posts it to
	 * completeUrl and returns the response's string form; a null paras list sends the call with no
	 * properties.
	 */
	protected static String getJsonData(String methodNmae, String completeUrl, List<WebParameterModel> paras)
			throws IOException, XmlPullParserException {
		Log.e(TAG, "此方法已过时!!!!!!!!!");
		Log.v(TAG, "MethodNmae = " + methodNmae);
		Log.v(TAG, "CompleteURL = " + completeUrl);
		SoapObject rpc = new SoapObject(NAMESPACE, methodNmae);
		if (paras != null) {
			for (int i = 0; i < paras.size(); i++) {
				WebParameterModel webPara = paras.get(i);
				rpc.addProperty(webPara.getPkey(), webPara.getPvalue());
			}
		}
		SoapSerializationEnvelope request = new SoapSerializationEnvelope(110);
		MyAndroidHttpTransport httpTransport = new MyAndroidHttpTransport(completeUrl, OUT_TIME);
		request.bodyOut = rpc;
		request.dotNet = true;
		request.setOutputSoapObject(rpc);
		// The SOAP action is the namespace joined directly to the method name, so a method
		// "getUser" gives NAMESPACE + "getUser".
		String methodUrl = NAMESPACE + methodNmae;
		httpTransport.call(methodUrl, request);
		String jsonResult = request.getResponse().toString();
		SystemUtil.log(TAG, "Json数据 ：" + jsonResult);
		return jsonResult;
	}

	/**
	 * 发送post请求
	 * 
	 * @param url
	 *            向服务器指定的路径地址
	 * @param params
	 *            传递的参数
	 * @throws URISyntaxException
	 */
	public static String sendPost(String url, List<NameValuePair> params) throws ClientProtocolException, UnsupportedEncodingException,
			IOException, URISyntaxException {
		
		Log.v(TAG, "url = " + url);
		// A userId of 0 means no user is known. When the in-memory account is missing or has id 0,
		// the saved user info is read back and stored in BaseApplication for later calls. If that
		// read throws, the error is printed and the request still goes out with user_id=0.
		int userId=0;
		if (BaseApplication.getInstance().getUserAccount()!=null) {
			userId=BaseApplication.getInstance().getUserAccount().getuId();
		}
		// 未取到userId时从本地读取用户信息
		if (userId==0) {
			 try {
					BaseApplication.getInstance().setUserAccount(BaseApplication.getInstance().readUserInfo());
					userId=BaseApplication.getInstance().getUserAccount().getuId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Falls back to "DEFAULT_TOKEN" when ConstData.TOHEN is null.
		String token = "DEFAULT_TOKEN";
		if (ConstData.TOHEN!= null) {
			token = ConstData.TOHEN;
		}
		// These two pairs are appended to the caller's own list, so it must be mutable. Passing
		// the same list twice sends user_id and token twice.
		params.add(new BasicNameValuePair("user_id", userId+""));
		params.add(new BasicNameValuePair("token", token));
		for (NameValuePair p : params) {
			Log.v(TAG,p.getName() + " = " + logValue(p));
		}
		// 发送post请求 创建http对象
		HttpClient httpClient = new DefaultHttpClient();
		// 创建post请求
		HttpPost httpPost = new HttpPost();
		httpPost.setURI(new URI(SystemUtil.serverUrl(url)));
		SystemUtil.log(TAG, toLogString(params));
		// 设置请求的参数
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8"); // 用UTF-8编码，否则会乱码
		httpPost.setEntity(entity);
		// 发送请求
		HttpResponse httpResponse = httpClient.execute(httpPost);
		// 获取响应消息
		BufferedReader br = new BufferedReader(
				new InputStreamReader(httpResponse.getEntity().getContent()));
		String temp;
		StringBuffer result = new StringBuffer("");
		// readLine drops line terminators, so a body of "{\n}" comes back as "{}".
		while ((temp = br.readLine()) != null) {
			result.append(temp);
		}
		printResult(result.toString());
		return result.toString();
	}

	/**
	 * 日志中隐藏token和密码的值
	 */
	private static String logValue(NameValuePair p) {
		// A pair token=abc is logged as token=***, and a pair name=abc is logged unchanged.
		return "token".equals(p.getName()) || "password".equals(p.getName()) ? "***" : p.getValue();
	}

	/**
	 * Builds a log line such as [a=1, token=***]; a length above 1 means at least one pair follows
	 * the opening bracket, so the comma goes only between pairs.
	 */
	private static String toLogString(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder("[");
		for (NameValuePair p : params) {
			if (sb.length() > 1) {
				sb.append(", ");
			}
			sb.append(p.getName()).append('=').append(logValue(p));
		}
		return sb.append(']').toString();
	}
	
	/**
	 * Same request and response handling as sendPost, but sends params exactly as given, without
	 * adding user_id or token, and leaves the list unchanged.
	 */
	public static String sendPostProtogene(String url, List<NameValuePair> params) throws ClientProtocolException, UnsupportedEncodingException,
	IOException, URISyntaxException {
	
		SystemUtil.log(TAG, "url = " + url);
		for (NameValuePair p : params) {
			SystemUtil.log(TAG,p.getName() + " = " + logValue(p));
		}
		HttpClient httpClient = new DefaultHttpClient();
		// 创建post请求
		HttpPost httpPost = new HttpPost();
		httpPost.setURI(new URI(SystemUtil.serverUrl(url)));
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8"); // 用UTF-8编码，否则会乱码
		httpPost.setEntity(entity);
		HttpResponse httpResponse = httpClient.execute(httpPost);
		// 获取响应消息
		BufferedReader br = new BufferedReader(
				new InputStreamReader(httpResponse.getEntity().getContent()));
		String temp;
		StringBuffer result = new StringBuffer("");
		while ((temp = br.readLine()) != null) {
			result.append(temp);
		}
		printResult(result.toString());
		return result.toString();
	}

	/**
	 * 打印返回结果
	 * 
	 * @param result
	 */
	private static void printResult(String result) {
		SystemUtil.log(TAG, "返回结果：" + result);
	}
	
	/**
	 * Returns the whole body with its line breaks removed, or null on any exception. An error
	 * status also makes getInputStream throw, so it ends in null as well. The finally block runs
	 * after the return value is built, and it disconnects and closes the reader.
	 */
	public static String sendGet(String strurl) {
		SystemUtil.log(TAG, "url = " + strurl);
			HttpURLConnection conn = null;
			URL url;
			InputStreamReader insr = null;
			BufferedReader br = null;
			try {
				url = new URL(SystemUtil.serverUrl(strurl));
				conn = (HttpURLConnection) url.openConnection();
					insr = new InputStreamReader(conn.getInputStream());
					br = new BufferedReader(insr);
					String line;
					StringBuffer sbf = new StringBuffer();
					while ((line = br.readLine()) != null) {
						sbf.append(line);
					}
					SystemUtil.log(TAG, "返回结果：" + sbf.toString());
					return sbf.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (insr != null) {
					try {
						insr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		
		return null;
	}
	
	
	/**
	 * Returns null when the request, the read or the JSON parse fails before the BaseModel is
	 * created.
	 */
	public static BaseModel executeHttpGet(String strurl) {
		//组建Json 对象
		BaseModel baseObj =null;
		HttpURLConnection conn = null;
		URL url;
		InputStreamReader insr = null;
		BufferedReader br = null;
		try {
			url = new URL(SystemUtil.serverUrl(strurl));
			conn = (HttpURLConnection) url.openConnection();
				insr = new InputStreamReader(conn.getInputStream());
				br = new BufferedReader(insr);
				String line;
				StringBuffer sbf = new StringBuffer();
				while ((line = br.readLine()) != null) {
					sbf.append(line);
				}
				SystemUtil.log(TAG, "返回结果：" + sbf.toString());
				sbf.toString();
				JSONObject jb = new JSONObject(sbf.toString());
				
				baseObj = new BaseModel();
					
				// A missing return_code or return_msg throws after baseObj exists, so the caller
				// gets a BaseModel with those fields unset instead of null.
				String return_code=jb.getString("return_code");
				String return_msg=jb.getString("return_msg");
				
				baseObj.setReturnCode(return_code);
				baseObj.setReturnMsg(return_msg);
				
				// If UserService.actionUserInfoJson throws, the model already carries the code and
				// message but has no account; a null result also leaves the account unset.
				UserAccount userObj = UserService.actionUserInfoJson(jb);
				if (userObj!=null) {
					baseObj.setUserAccount(userObj);
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (insr != null) {
				try {
					insr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return baseObj;
	}
}
