/*
 * Holds app-wide values: server return codes, request and result codes, page sizes, intent extra
 * keys and image-matching regexes. The non-final statics are global mutable state that any class
 * can read and overwrite, so each flag's value is whatever was set last.
 */
package com.evvitix.liwo.util;

import java.util.ArrayList;
import java.util.List;

public class ConstData {
	/** 分享接口提供者的URL */
	public final static String ShareUrl = "http://share.example/";
	/**
	 * These flags all start false and are flipped by other screens; nothing here resets them.
	 */
	public static boolean isUpdated = false; // 软件是否已更新
	public static boolean IS_LOGIN = false; // 是否登录
	public static boolean IS_IN_MAIN = false; // 是否在首页面
	public static boolean isLiWuSendOK = false; // 是否礼物送出
	public static boolean isLiWuCardSendOK = false; // 是否礼物卡送出
	public static boolean isLiWuSendOrLingQu = false; // 是否礼物送出或领取
	public static boolean isShareTimeFlow = false;

	public static int TILE_FLOW_FLAG_NEWS = 10;
	public static int TILE_FLOW_FLAG_TUIJIAN = 11;
	public static int TILE_FLOW_FLAG_GUANZHU = 12;

	public static int APP_ID = 373;
	public static String TOHEN = "xxx";

	public static boolean IS_APP_RUNNING = false;

	/**
	 * Shared mutable list that starts empty; every class that uses it sees the same instance.
	 */
	public static List<String> USER_COUNT = new ArrayList<String>();

	/** 用户消息数 */
	public static int USER_MESSAGE_COUNT = 0;

	public static final String CITY_DELIVER_ACTION = "com.evvitix.intent.action.deliver";

	/** html里的images */
	public static final String KEY_IMAGES_OF_SHOW_HTML = "images";

	/** html里的index */
	public static final String KEY_INDEX_OF_SHOW_HTML = "index";

	/**
	 * Group 1 captures the quoted src value of an img tag, with spaces allowed around the equals
	 * sign; for example, <img class="a" src='x.png'> yields x.png. Because [^>]+ can also consume
	 * a "data-" prefix, this pattern matches data-src attributes as well.
	 */
	public static final String REGEX_IMAGE = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

	/**
	 * The same shape as REGEX_IMAGE but for data-src; JsObj uses it to collect image URLs from
	 * page HTML.
	 */
	public static final String DATA_REGEX_IMAGE = "<img[^>]+data-src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";

	/** 返回码-成功 */
	public static final String RETURN_CODE_CORRECT = "10000";

	/** 返回码-请求重新登陆 */
	public static final String RETURN_CODE_RELOGIN = "50001";

	/** 返回码-信息过期或已在其它设备登陆 */
	public static final String RETURN_CODE_TOKEN_EXPIRE = "50005";

	/** 页大小 */
	public static final int PAGE_SIZE = 20;

	/** 页大小 */
	public static final int GRID_PAGE_SIZE = 20;

	/** 照相拍照标识 */
	public final static int PHOTOGRAPH = 10;

	/** 本地选取标识 */
	public final static int LOCAL_SELECT = 11;

	/** 请求通信录 */
	public static final int ConcactsRequestCode = 5698;

	/** 评论返回码 */
	public final static int SEND_COMMENT = 12;
}
