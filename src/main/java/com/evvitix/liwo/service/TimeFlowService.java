/*
 * Wraps the share-feed HTTP endpoints. Each public method builds name/value parameters starting
 * with the version, posts them through the inherited sendPost and parses the JSON reply into model
 * beans, judging success by comparing return_code with ConstData.RETURN_CODE_CORRECT. Calls that
 * only need a status go through postForErrorInfo and actionErrorInfo, the three feed lists share
 * getShareBean, and the feed and detail parsing reuse actionShare and actionShareUser. Apart from
 * userShareList, every method catches all exceptions and returns null, so a network failure and a
 * malformed reply look the same to callers.
 */
package com.evvitix.liwo.service;

import android.content.pm.PackageManager;
import android.util.Log;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.ShareBean;
import com.evvitix.liwo.model.ShareCommentBean;
import com.evvitix.liwo.model.ShareDetailsBean;
import com.evvitix.liwo.model.ShareFavourUserBean;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.ShareLocationBean;
import com.evvitix.liwo.model.ShareTagNiceBean;
import com.evvitix.liwo.model.SharePhotosBean;
import com.evvitix.liwo.model.ShareUserBean;
import com.evvitix.liwo.model.ShareUserListBean;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.FileUtil;
import com.evvitix.liwo.web.WebService;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物圈（时光流）Service：列表、详情、赞、评论
 * 
 * 都用sendPost，sendPost会在参数最后加上当前登录用户的user_id和token，所以"我"的id不再单独传，
 * 别人的id用oper_user_id传。返回的return_code为"10000"时成功。
 */
public class TimeFlowService extends WebService {

	private static final String TAG = "TimeFlowService";

	/**
	 * Every endpoint constant below is this root plus a .do name.
	 */
	private static final String URL_ROOT = "http://203.0.113.20:8080/uliwo/timeNet/";

	/** 赞、取消赞 */
	private static final String URL_doFavour = URL_ROOT + "favour.do";
	/** 赞过的人 */
	private static final String URL_getFavourList = URL_ROOT + "favourList.do";
	/** 某人的礼物圈（自己的或赞过的） */
	private static final String URL_getUserShareList = URL_ROOT + "userShareList.do";
	/** 某人的礼物圈图片（个人中心的九宫格） */
	private static final String URL_getUserShareImgList = URL_ROOT + "userShareImgList.do";
	/** 礼物圈的人物页：按id或昵称查这个人 */
	private static final String URL_getUserInfo = URL_ROOT + "userInfo.do";
	/** 礼物圈：最新、推荐、关注、附近 */
	private static final String URL_getShareListBySign = URL_ROOT + "shareListBySign.do";
	/** 话题、标签的礼物圈 */
	private static final String URL_getShareListByTag = URL_ROOT + "shareListByTag.do";
	/** 频道的礼物圈 */
	private static final String URL_getShareListByChannel = URL_ROOT + "shareListByChannel.do";
	/** 一条礼物圈的详情和评论 */
	private static final String URL_getShareDetails = URL_ROOT + "shareDetails.do";
	/** 评论、回复 */
	private static final String URL_addComment = URL_ROOT + "addComment.do";
	/** 删除评论 */
	private static final String URL_deleteComment = URL_ROOT + "deleteComment.do";
	/** 上传发布的图片（图片的字节直接作为请求体） */
	private static final String URL_uploadShareImg = URL_ROOT + "uploadShareImg.do";
	/** 发布礼物圈 */
	private static final String URL_addShare = URL_ROOT + "addShare.do";

	/** 礼物圈列表每页条数（MyListView满20行才加载下一页） */
	private static final int SHARE_PAGE_SIZE = 20;

	/**
	 * 赞（已赞时取消赞）
	 * 
	 * @param shareId
	 *            礼物圈id
	 * @param userId
	 *            当前用户，由sendPost传
	 * @param operate
	 *            1
	 * @return 失败时null
	 */
	public static ErrorInfo doFavourV4(int shareId, int userId, int operate) {
		// The request carries only version, share_id and operate; userId is not put into params.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		params.add(new BasicNameValuePair("share_id", String.valueOf(shareId)));
		params.add(new BasicNameValuePair("operate", String.valueOf(operate)));
		// IsTrue comes from the return code, whether or not it matched; null is returned only when
		// the post or the JSON parsing fails.
		return postForErrorInfo(URL_doFavour, params);
	}

	/**
	 * 赞过这条礼物圈的人
	 * 
	 * @return 失败或return_code不是"10000"时null
	 */
	public static List<HotmanModel> getZanList_V4_2(int shareId, int userId, int pageIndex, int pageSize) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		params.add(new BasicNameValuePair("share_id", String.valueOf(shareId)));
		// Paging comes from the caller here, while the feed lists always send SHARE_PAGE_SIZE.
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(pageSize)));
		List<HotmanModel> hotmans = null;
		try {
			String result = sendPost(URL_getFavourList, params);
			JSONObject jsonObject = new JSONObject(result);
			// Any other code leaves hotmans null, so a rejected request returns the same null as a
			// failure.
			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				hotmans = new ArrayList<HotmanModel>();
				// The list value is read as text and parsed again as an array; a missing list or a
				// missing field in any item throws, and the whole call returns null rather than a
				// partial list.
				JSONArray jsonArray = new JSONArray(jsonObject.getString("list"));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					HotmanModel hotman = new HotmanModel();
					hotman.setAvatar(jObject.getString("avatar"));
					hotman.setUser_id(jObject.getString("user_id"));
					hotman.setUser_name(jObject.getString("user_name"));
					hotman.setStatus(jObject.getInt("status"));
					hotman.setRank_img_url(jObject.getString("rank_img_url"));
					hotman.setDescription(jObject.getString("description"));
					hotmans.add(hotman);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
			return null;
		}
		return hotmans;
	}

	/**
	 * 某人的礼物圈
	 * 
	 * @param userId
	 *            这个人
	 * @param visitUserId
	 *            看的人（当前用户），由sendPost传
	 * @param type
	 *            0他分享的，1他赞过的
	 * @param x
	 *            经度
	 * @param y
	 *            纬度
	 * @return 请求失败时null；return_code不是"10000"时列表为空，msg为return_msg
	 */
	public static ShareUserListBean getUserShareList(int userId, int visitUserId, int type, int pageIndex,
			int pageSize, String x, String y) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		// The person being viewed goes in oper_user_id; visitUserId is not sent.
		params.add(new BasicNameValuePair("oper_user_id", String.valueOf(userId)));
		params.add(new BasicNameValuePair("type", String.valueOf(type)));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(pageSize)));
		params.add(new BasicNameValuePair("x", x));
		params.add(new BasicNameValuePair("y", y));
		ShareUserListBean bean = null;
		try {
			String result = sendPost(URL_getUserShareList, params);
			JSONObject jsonObject = new JSONObject(result);
			// Created before the code is checked, so a rejected reply still gives return_msg and
			// an empty list; a missing return_msg throws and yields null.
			bean = new ShareUserListBean();
			bean.setMsg(jsonObject.getString("return_msg"));
			bean.setShareListBeans(new ArrayList<ShareListBean>());
			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				// optBoolean leaves more false when the field is absent.
				bean.setMore(jsonObject.optBoolean("more"));
				// actionShareList needs share_list; without it the call returns null.
				bean.setShareListBeans(actionShareList(jsonObject));
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	/**
	 * 礼物圈的人物页要显示的人
	 * 
	 * @param userId
	 *            这个人，大于0时按id查
	 * @param diminutive
	 *            没有id时按昵称查（@某人）
	 * @return 请求失败时null；查不到时uId为0，errormsg为return_msg；status为我和他的关系（1已关注，3互相关注，0未关注），share为他的礼物圈数
	 */
	public static UserAccount getUserInfo(int userId, String diminutive) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		// oper_user_id is always sent, even as 0 when looking up by nickname; a null nickname is
		// sent as an empty string.
		params.add(new BasicNameValuePair("oper_user_id", String.valueOf(userId)));
		params.add(new BasicNameValuePair("diminutive", diminutive == null ? "" : diminutive));
		try {
			JSONObject jsonObject = new JSONObject(sendPost(URL_getUserInfo, params));
			UserAccount user = new UserAccount();
			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				// Replaces the empty account with the parsed one; the relationship status is
				// copied from is_attention, and share must be an int or the call returns null.
				user = UserService.actionUserInfoJson(jsonObject);
				user.setStatus(user.getIs_attention());
				user.setShare(jsonObject.getInt("share"));
			}
			// Set on both paths, so a failed lookup still carries the server's message.
			user.setErrormsg(jsonObject.getString("return_msg"));
			return user;
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 某人礼物圈的图片，只有share_id和img_src
	 * 
	 * @return 请求失败或return_code不是"10000"时null
	 */
	public static List<ShareListBean> userShareList(int userId, int pageIndex, int pageSize) throws JSONException,
			PackageManager.NameNotFoundException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		params.add(new BasicNameValuePair("oper_user_id", String.valueOf(userId)));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(pageSize)));
		List<ShareListBean> list = null;
		String result = null;
		// Only I/O and URI errors are caught here, and they leave result null.
		try {
			result = sendPost(URL_getUserShareImgList, params);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (result == null) {
			return null;
		}
		// 解析出错时抛出JSONException
		JSONObject jsonObject = new JSONObject(result);
		if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
			list = new ArrayList<ShareListBean>();
			// Unlike getZanList, share_list is read directly as an array, and each item needs
			// share_id and img_src.
			JSONArray jsonArray = jsonObject.getJSONArray("share_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				ShareListBean bean = new ShareListBean();
				bean.setShare_id(object.getInt("share_id"));
				bean.setImg_src(object.getString("img_src"));
				list.add(bean);
			}
		}
		// A rejected code returns null, the same as a failed post.
		return list;
	}

	/**
	 * 礼物圈列表
	 * 
	 * @param userId
	 *            当前用户，由sendPost传
	 * @param flag
	 *            10最新，11推荐，12关注，13附近
	 * @param address
	 *            当前地址
	 * @return 失败或return_code不是"10000"时null
	 */
	public static ShareBean v4_0_2_get_share_list_by_sign(int userId, int flag, String address, int pageIndex,
			double longitude, double latitude) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		// flag picks the feed; the page size is fixed at SHARE_PAGE_SIZE.
		params.add(new BasicNameValuePair("flag", String.valueOf(flag)));
		params.add(new BasicNameValuePair("address", address));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(SHARE_PAGE_SIZE)));
		// Longitude is sent as x and latitude as y, using String.valueOf of the double, so 116.4
		// becomes "116.4".
		params.add(new BasicNameValuePair("x", String.valueOf(longitude)));
		params.add(new BasicNameValuePair("y", String.valueOf(latitude)));
		return getShareBean(URL_getShareListBySign, params);
	}

	/**
	 * 话题、标签的礼物圈
	 * 
	 * @param keywords
	 *            话题或标签的文字
	 * @param tagType
	 *            标签类型
	 * @param bid
	 *            标签的品牌、地点或名称id
	 * @return 失败或return_code不是"10000"时null
	 */
	public static ShareBean getShareListByTag_v4(int userId, String keywords, int pageIndex, int tagType, int bid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		params.add(new BasicNameValuePair("keywords", keywords));
		// tag_type and bid are sent as given, 0 included.
		params.add(new BasicNameValuePair("tag_type", String.valueOf(tagType)));
		params.add(new BasicNameValuePair("bid", String.valueOf(bid)));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(SHARE_PAGE_SIZE)));
		return getShareBean(URL_getShareListByTag, params);
	}

	/**
	 * 频道的礼物圈
	 * 
	 * @return 失败或return_code不是"10000"时null
	 */
	public static ShareBean getShareListByChannel_v4(int userId, int channelId, int pageIndex) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		params.add(new BasicNameValuePair("channel_id", String.valueOf(channelId)));
		params.add(new BasicNameValuePair("page_index", String.valueOf(pageIndex)));
		params.add(new BasicNameValuePair("page_size", String.valueOf(SHARE_PAGE_SIZE)));
		// The reply has the same shape as the other feeds and is parsed by getShareBean.
		return getShareBean(URL_getShareListByChannel, params);
	}

	/**
	 * 一条礼物圈的详情，带评论和赞过的人
	 * 
	 * @return 失败或return_code不是"10000"时null
	 */
	public static ShareDetailsBean getShareDetails(int shareId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		params.add(new BasicNameValuePair("share_id", String.valueOf(shareId)));
		ShareDetailsBean bean = null;
		try {
			String result = sendPost(URL_getShareDetails, params);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				// The share and its comments are nested under share, not at the top level of the
				// reply.
				JSONObject object = jsonObject.getJSONObject("share");
				ShareListBean share = actionShare(object);
				bean = new ShareDetailsBean();
				bean.setShare_id(share.getShare_id());
				bean.setContent(share.getContent());
				bean.setCreatetime(share.getCreatetime());
				bean.setSource(share.getSource());
				bean.setIs_favour(share.isIs_favour());
				bean.setFavour_count(share.getFavour_count());
				bean.setComment_count(share.getComment_count());
				// share_type is read again from the raw object as an int, 0 when absent, while
				// actionShare keeps it as a string.
				bean.setShare_type(object.optInt("share_type"));
				bean.setShareUserBean(share.getShareUserBean());
				bean.setSharePhotosBeans(share.getSharePhotosBeans());
				bean.setShareLocationBean(share.getShareLocationBean());
				bean.setShareFavourUserBean(share.getShareFavourUserBean());
				bean.setShareTagBeans(share.getShareTagBeans());
				bean.setShareTagNiceBeans(share.getShareTagNiceBeans());

				List<ShareCommentBean> comments = new ArrayList<ShareCommentBean>();
				// No comment_list gives an empty list; each comment needs comment_id, content,
				// comment_time and a user object, or the whole call returns null.
				if (object.has("comment_list")) {
					JSONArray jsonArray = object.getJSONArray("comment_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jObject = jsonArray.getJSONObject(i);
						ShareCommentBean comment = new ShareCommentBean();
						comment.setComment_id(jObject.getInt("comment_id"));
						comment.setContent(jObject.getString("content"));
						comment.setComment_time(jObject.getString("comment_time"));
						comment.setShareUserBean(actionShareUser(jObject.getJSONObject("user")));
						comments.add(comment);
					}
				}
				bean.setShareCommentBeans(comments);
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
			return null;
		}
		return bean;
	}

	/**
	 * 评论礼物圈或回复评论
	 * 
	 * @param commentId
	 *            回复的评论，评论礼物圈时为0
	 * @return Code、IsTrue、ErrMessage（return_msg）、Score（积分）；请求失败时null
	 */
	public static ErrorInfo addComment(int shareId, int commentId, String content) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		params.add(new BasicNameValuePair("share_id", String.valueOf(shareId)));
		// 0 comments on the share itself; a non-zero id replies to that comment.
		params.add(new BasicNameValuePair("comment_id", String.valueOf(commentId)));
		params.add(new BasicNameValuePair("content", content));
		return postForErrorInfo(URL_addComment, params);
	}

	/**
	 * 删除评论
	 * 
	 * @return 请求失败时null
	 */
	public static ErrorInfo deleteComment(int shareId, int commentId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
		params.add(new BasicNameValuePair("share_id", String.valueOf(shareId)));
		params.add(new BasicNameValuePair("comment_id", String.valueOf(commentId)));
		return postForErrorInfo(URL_deleteComment, params);
	}

	/**
	 * 发布礼物圈：先上传图片（FileUtil.toUploadAvatarTimeFlow，返回的img_url是图片在服务器上的地址），再发布图片和标签
	 * 
	 * @param tags
	 *            标签的JSON数组，每个有name、flag、x、y
	 * @return Code、IsTrue、ErrMessage（return_msg）、Score（积分）；请求失败时null
	 */
	public static ErrorInfo addShare(File file, String content, String tags) {
		try {
			// The upload does not go through sendPost, so version, the current user's id and the
			// token are appended to the query string here; only the token is URL-encoded.
			String url = URL_uploadShareImg + "?version=" + VERSION_V_1_0_0 + "&user_id="
					+ BaseApplication.getInstance().getUserAccount().getuId() + "&token="
					+ URLEncoder.encode(ConstData.TOHEN, "UTF-8");
			// FileUtil sends the file and returns the reply text, which is parsed here.
			JSONObject upload = new JSONObject(FileUtil.toUploadAvatarTimeFlow(url, file));
			if (!upload.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				// A rejected upload is returned as its own ErrorInfo, and the share is never
				// posted.
				return actionErrorInfo(upload);
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("version", VERSION_V_1_0_0));
			// The img_url from the upload reply ties the new share to the stored image.
			params.add(new BasicNameValuePair("img_url", upload.getString("img_url")));
			params.add(new BasicNameValuePair("content", content));
			params.add(new BasicNameValuePair("tags", tags));
			return postForErrorInfo(URL_addShare, params);
		} catch (Exception e) {
			Log.e(TAG, "上传图片出错：" + e);
			// Any exception in either step, a missing img_url included, ends here as null, logged
			// without a stack trace.
			return null;
		}
	}

	/**
	 * 操作类请求共用：结果为ErrorInfo，请求或解析失败时null
	 */
	private static ErrorInfo postForErrorInfo(String url, List<NameValuePair> params) {
		try {
			// return_code and return_msg must both be present, or the result is null.
			return actionErrorInfo(new JSONObject(sendPost(url, params)));
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 三种礼物圈列表共用：广告图和share_list
	 */
	private static ShareBean getShareBean(String url, List<NameValuePair> params) {
		ShareBean shareBean = null;
		try {
			String result = sendPost(url, params);
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getString("return_code").equals(ConstData.RETURN_CODE_CORRECT)) {
				// Only a successful reply creates the bean; the ad fields use optString so their
				// absence is not an error, but share_list is required.
				shareBean = new ShareBean();
				// 广告，没有时为空字符串
				shareBean.setImg_url(jsonObject.optString("img_url"));
				shareBean.setBig_img_url(jsonObject.optString("big_img_url"));
				shareBean.setJump_url(jsonObject.optString("jump_url"));
				shareBean.setShareListBeans(actionShareList(jsonObject));
			}
		} catch (Exception e) {
			Log.e(TAG, "解析json出现错误！");
			e.printStackTrace();
			return null;
		}
		return shareBean;
	}

	private static List<ShareListBean> actionShareList(JSONObject jsonObject) throws JSONException {
		List<ShareListBean> list = new ArrayList<ShareListBean>();
		// getJSONArray throws when share_list is missing, and one bad item fails the whole list;
		// the callers turn that into null.
		JSONArray jsonArray = jsonObject.getJSONArray("share_list");
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(actionShare(jsonArray.getJSONObject(i)));
		}
		return list;
	}

	/**
	 * 一条礼物圈。user必须有；location没有时地点为空字符串（列表的适配器直接读它的name）；
	 * photos、favour_users、tags没有时为空列表
	 */
	private static ShareListBean actionShare(JSONObject object) throws JSONException {
		ShareListBean bean = new ShareListBean();
		// Required fields are share_id, content, createtime, is_favour, favour_count,
		// comment_count and user; the opt* fields default to 0, false or the empty string.
		bean.setShare_id(object.getInt("share_id"));
		bean.setContent(object.getString("content"));
		bean.setCreatetime(object.getString("createtime"));
		bean.setIs_favour(object.getBoolean("is_favour"));
		bean.setFavour_count(object.getInt("favour_count"));
		bean.setComment_count(object.getInt("comment_count"));
		bean.setShare_count(object.optInt("share_count"));
		bean.setIs_attention(object.optBoolean("is_attention"));
		bean.setSource(object.optString("source"));
		bean.setShare_type(object.optString("share_type"));
		// endtime and img_src stay unset when absent.
		if (object.has("endtime")) {
			bean.setEndtime(object.getString("endtime"));
		}
		if (object.has("img_src")) {
			bean.setImg_src(object.getString("img_src"));
		}

		bean.setShareUserBean(actionShareUser(object.getJSONObject("user")));

		List<SharePhotosBean> photos = new ArrayList<SharePhotosBean>();
		if (object.has("photos")) {
			JSONArray jsonArray = object.getJSONArray("photos");
			for (int i = 0; i < jsonArray.length(); i++) {
				SharePhotosBean photo = new SharePhotosBean();
				photo.setImg_url(jsonArray.getJSONObject(i).getString("img_url"));
				photos.add(photo);
			}
		}
		bean.setSharePhotosBeans(photos);

		ShareLocationBean location = new ShareLocationBean();
		location.setName("");
		// has() alone would accept an explicit JSON null, which getJSONObject would reject by
		// throwing.
		if (object.has("location") && !object.isNull("location")) {
			location.setName(object.getJSONObject("location").getString("name"));
		}
		bean.setShareLocationBean(location);

		List<UserAccount> userAccounts = new ArrayList<UserAccount>();
		if (object.has("favour_users")) {
			JSONArray jsonArray = object.getJSONArray("favour_users");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				UserAccount userAccount = new UserAccount();
				// Only id and avatar are read for each user who gave a favour.
				userAccount.setuId(jObject.getInt("user_id"));
				userAccount.setAvatar(jObject.getString("avatar"));
				userAccounts.add(userAccount);
			}
		}
		ShareFavourUserBean favourUserBean = new ShareFavourUserBean();
		favourUserBean.setUserAccounts(userAccounts);
		bean.setShareFavourUserBean(favourUserBean);

		List<ShareTagNiceBean> tags = new ArrayList<ShareTagNiceBean>();
		if (object.has("tags")) {
			JSONArray jsonArray = object.getJSONArray("tags");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObject = jsonArray.getJSONObject(i);
				ShareTagNiceBean tag = new ShareTagNiceBean();
				tag.setId(jObject.getInt("id"));
				tag.setName(jObject.getString("name"));
				tag.setFlag(jObject.getInt("flag"));
				// The coordinates arrive as doubles and are narrowed to float.
				tag.setX((float) jObject.getDouble("x"));
				tag.setY((float) jObject.getDouble("y"));
				tags.add(tag);
			}
		}
		bean.setShareTagNiceBeans(tags);

		return bean;
	}

	private static ShareUserBean actionShareUser(JSONObject object) throws JSONException {
		ShareUserBean user = new ShareUserBean();
		// All three fields are required; a missing one fails the enclosing parse.
		user.setUser_id(object.getInt("user_id"));
		user.setUser_name(object.getString("user_name"));
		user.setAvatar(object.getString("avatar"));
		return user;
	}

	/**
	 * return_code、return_msg，可选的score（积分）
	 */
	private static ErrorInfo actionErrorInfo(JSONObject jsonObject) throws JSONException {
		String returnCode = jsonObject.getString("return_code");
		ErrorInfo err = new ErrorInfo();
		// IsTrue is set from the code comparison, separately from the numeric code below.
		err.setTrue(returnCode.equals(ConstData.RETURN_CODE_CORRECT));
		try {
			// A numeric code is kept as an int; a non-numeric one such as "E1" becomes 0.
			err.setCode(Integer.parseInt(returnCode));
		} catch (NumberFormatException e) {
			err.setCode(0);
		}
		err.setErrMessage(jsonObject.getString("return_msg"));
		// score is 0 when the reply has none.
		err.setScore(jsonObject.optInt("score"));
		return err;
	}
}
