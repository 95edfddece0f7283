/*
 * Resolves the app's storage locations and posts files to the server. Directory paths are cached
 * in static fields: the SD root once at class load, and the files directory and image cache on the
 * first call that can compute them. All three upload methods follow one pattern: a new HttpClient
 * with 30-second timeouts posts the file as a chunked octet-stream body to
 * SystemUtil.serverUrl(actionUrl) and reads a 200 response line by line. They differ only in what
 * they return: a BaseModel with user info, a BaseModel with a data field, or the raw text.
 */
package com.evvitix.liwo.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.UserService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtil {
	/** 图像的文件路径 */
	public static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	private final static String TAG = "FileUtil";
	/** Home根目录 */
	private static String PROJECT_ROOT = null;
	/** SD卡根目录 */
	private static String SD_PATH_ROOT = null;
	/** 图片缓存目录 */
	private static String SD_PATH_IMAGE = null;
	/** 头像上传的路径 */
	private static Uri HEAD_IMAGE_URI = Uri.parse(IMAGE_FILE_LOCATION);

	static {
		// 判断SD卡是否存在，并且是否具有读写权限
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// The SD root is read only once, at class load. If storage is not mounted at that moment,
		// SD_PATH_ROOT stays null for the whole process, and getSDPath returns null.
		if (sdCardExist) {
			// 获得SDCARD的根目录
			SD_PATH_ROOT = Environment.getExternalStorageDirectory().toString();
		}
	}

	/**
	 * Returns the fixed temp-image URI that is parsed when the class loads.
	 */
	public static Uri getHEAD_IMAGE_URI() {
		if (HEAD_IMAGE_URI == null || HEAD_IMAGE_URI.equals("")) {
			// 初始化图像路径
			return Uri.parse(IMAGE_FILE_LOCATION);
		}
		return HEAD_IMAGE_URI;
	}

	/**
	 * 获取Project的根目录
	 * 
	 * @return String
	 */
	public static String getProjectPath(Context mContext) {
		// The first context passed in decides the path; later calls return the cached value
		// whatever context they pass.
		if (PROJECT_ROOT == null) {
			PROJECT_ROOT = mContext.getFilesDir().getAbsolutePath() + "/";
		}
		return PROJECT_ROOT;
	}

	/** 获取SD卡根目录 */
	public static String getSDPath() {
		return SD_PATH_ROOT;
	}

	/** 获取图片缓存目录 */
	public static String getImagePath() {
		// The SD path comes from SystemUtil.getSDPath, not from this class's SD_PATH_ROOT. When
		// that path is null or empty, nothing is cached, so the next call tries again. The
		// directory is created on the first successful call.
		if (SD_PATH_IMAGE == null) {
			String path = SystemUtil.getSDPath();
			if (path != null && !path.equals("")) {
				SD_PATH_IMAGE = path + "/uliwo/images/";
				File fileDir = new File(SD_PATH_IMAGE);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
			}
		}
		return SD_PATH_IMAGE;
	}

	/**
	 * 获取相册目录
	 */
	public static File getAlbumDir() {
		// Resolves the shared Pictures directory plus the album name and creates it if it is
		// missing; the result of mkdirs is not checked.
		File storageDir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				getAlbumName());
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		return storageDir;
	}

	/**
	 * 获取相册名称
	 */
	public static String getAlbumName() {
		return "CityTime";
	}

	/**
	 * 上传文件至Server
	 * 
	 * @throws FileNotFoundException
	 */
	public static BaseModel toUploadFile(String actionUrl, File file)
			throws FileNotFoundException {
		// A missing file throws FileNotFoundException before any network work is done. A null file
		// sends a POST with no body.
		String res = "";
		BaseModel baseModel = null;
		long requestTime = System.currentTimeMillis();
		long responseTime = 0;
		// 设置请求参数
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);// 设置请求超时30秒
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost request = new HttpPost(SystemUtil.serverUrl(actionUrl));
		InputStream input = null;
		if (file != null) {
			input = new FileInputStream(file);
			// A length of -1 means unknown, so the body is sent with chunked transfer encoding
			// instead of a Content-Length header.
			InputStreamEntity reqEntity = new InputStreamEntity(input, -1);
			reqEntity.setContentType("binary/octet-stream");
			reqEntity.setChunked(true); // Send in multiple parts if needed
			request.setEntity(reqEntity);
		}
		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
			responseTime = System.currentTimeMillis();
			int statusCode = (int) ((responseTime - requestTime) / 1000);
			int result = response.getStatusLine().getStatusCode();
			Log.e(TAG, "request statusline " + response.getStatusLine().toString());
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.e(TAG, "request success");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				// Lines are joined without their separators; the JSON parse below does not need
				// them.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				res = sb.toString();
				SystemUtil.log(TAG, "返回结果：" + sb.toString());
				// Invalid JSON leaves baseModel null. If the JSON is valid but return_code or
				// return_msg is missing, getString throws after the BaseModel exists, so the
				// caller gets an empty BaseModel, not null.
				JSONObject returnObj = new JSONObject(res);
				baseModel = new BaseModel();
				String errCode = returnObj.getString("return_code");
				String errMsg = returnObj.getString("return_msg");
				baseModel.setReturnCode(errCode);
				baseModel.setReturnMsg(errMsg);
				// User info is attached only when UserService can build an account from the same
				// response object.
				UserAccount userAccount = UserService.actionUserInfoJson(returnObj);
				if (userAccount != null) {
					baseModel.setUserAccount(userAccount);
				}

			} else {
				Log.e(TAG, "请求错误" + result);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "request ClientProtocolException " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "request IOException " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns null for a non-200 status, a protocol or IO failure, or unparsable JSON.
		return baseModel;
	}

	/**
	 * 上传头像
	 * 
	 * @throws FileNotFoundException
	 */
	public static BaseModel toUploadAvatar(String actionUrl, File file)
			throws FileNotFoundException {
		String res = "";
		long requestTime = System.currentTimeMillis();
		long responseTime = 0;
		// 设置请求参数
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);// 设置请求超时30秒
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost request = new HttpPost(SystemUtil.serverUrl(actionUrl));
		// Unlike toUploadFile, file must not be null here: the stream is opened without a check.
		InputStream input = new FileInputStream(file);
		InputStreamEntity reqEntity = new InputStreamEntity(input, -1);
		reqEntity.setContentType("binary/octet-stream");
		reqEntity.setChunked(true); // Send in multiple parts if needed
		request.setEntity(reqEntity);

		HttpResponse response = null;
		BaseModel baseModel = null;
		try {
			response = httpClient.execute(request);
			responseTime = System.currentTimeMillis();
			int statusCode = (int) ((responseTime - requestTime) / 1000);
			Log.e(TAG, "request statusline " + response.getStatusLine().toString());
			int result = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.e(TAG, "request success");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				res = sb.toString();
				SystemUtil.log(TAG, "返回结果：" + sb.toString());
				JSONObject returnObj = new JSONObject(res);
				baseModel = new BaseModel();
				// All three keys are read before any setter runs, so a missing "data" key returns
				// an empty BaseModel, as a missing code or message does.
				String errCode = returnObj.getString("return_code");
				String errMsg = returnObj.getString("return_msg");
				String errData = returnObj.getString("data");
				baseModel.setReturnCode(errCode);
				baseModel.setReturnMsg(errMsg);
				baseModel.setData(errData);
				return baseModel;
			} else {
				Log.e(TAG, "请求错误" + result);
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "request ClientProtocolException " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "request IOException " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return baseModel;
	}

	/**
	 * 上传头像
	 * 
	 * @throws FileNotFoundException
	 */
	public static String toUploadAvatarTimeFlow(String actionUrl, File file)
			throws FileNotFoundException {
		// Returns plain text, so the caller tells the outcomes apart by content alone.
		String res = "";
		long requestTime = System.currentTimeMillis();
		long responseTime = 0;
		// 设置请求参数
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);// 设置请求超时30秒
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost request = new HttpPost(SystemUtil.serverUrl(actionUrl));
		InputStream input = new FileInputStream(file);
		InputStreamEntity reqEntity = new InputStreamEntity(input, -1);
		reqEntity.setContentType("binary/octet-stream");
		reqEntity.setChunked(true); // Send in multiple parts if needed
		request.setEntity(reqEntity);

		HttpResponse response = null;
		try {
			response = httpClient.execute(request);
			responseTime = System.currentTimeMillis();
			int statusCode = (int) ((responseTime - requestTime) / 1000);
			Log.e(TAG, "request statusline " + response.getStatusLine().toString());
			int result = response.getStatusLine().getStatusCode();
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.e(TAG, "request success");
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));
				StringBuffer sb = new StringBuffer("");
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				res = sb.toString();
				SystemUtil.log(TAG, "返回结果：" + sb.toString());
				// On 200 the raw response body is returned unparsed.
				return sb.toString();
			} else {
				Log.e(TAG, "请求错误" + result);
				// A non-200 status returns the error prefix plus the code; for example, 404 gives
				// "请求错误404".
				return "请求错误" + result;
			}
		} catch (ClientProtocolException e) {
			Log.e(TAG, "request ClientProtocolException " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, "request IOException " + e.getMessage());
			e.printStackTrace();
		}
		// Reached only after a protocol or IO failure.
		return "~~~";
	}
}
