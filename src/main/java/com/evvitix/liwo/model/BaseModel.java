/*
 * One class carries the server reply of many calls, each call filling only the fields it returns.
 * Callers such as DeleteMessageThread compare getReturnCode with ConstData.RETURN_CODE_CORRECT and
 * show getReturnMsg to the user. Fields nobody set keep Java defaults, null for objects and lists
 * and 0 for numbers, so a caller cannot tell an unset count from a real zero.
 */
package com.evvitix.liwo.model;

import java.util.List;

/**
 * 服务器的通用返回：return_code、return_msg和各接口可能带的数据
 */
public class BaseModel {
	/**
	 * Null when not set, so compare with the constant on the left, as DeleteMessageThread does, to
	 * avoid a NullPointerException.
	 */
	private String returnCode;
	/**
	 * Shown as-is to the user by DeleteMessageThread on success and on failure.
	 */
	private String returnMsg;
	private String data;
	private String flag;
	private String content;
	private String randCode;
	private String token;
	/**
	 * The int fields default to 0 and sumMoney to 0.0 when a reply leaves them out, which reads
	 * the same as a real zero.
	 */
	private int cardId;
	private String cashTitle;
	private String describe;
	/**
	 * Held as a double, so an amount such as 0.1 + 0.2 is stored as 0.30000000000000004 and needs
	 * rounding when shown.
	 */
	private double sumMoney;
	private String encryptionStr;
	private int giftCount;
	private int loveGoodCount;
	private String orderStatues;
	private int unreadCouponCount;
	private int phoneNoRead;
	private int sinaNoRead;
	private String loveDynamicImgUrl;
	private int loveDynamicLoveCount;
	private String shareDynamicImgUrl;
	private int shareDynamicLoveCount;
	/**
	 * Nested objects and lists stay null unless the reply that built this model set them; check
	 * before use.
	 */
	private UserAccount userAccount;
	/**
	 * The same Ads_0_Info type that FooterMiddleBean lists for a module.
	 */
	private List<Ads_0_Info> ads_0_Info;
	private GiftModle giftModle;
	/**
	 * Single and list forms sit side by side, giftModle with giftModles and productModle with
	 * productModles; a reply may fill either or neither.
	 */
	private List<GiftModle> giftModles;
	private LiWuCardUserListBean liWuCardUserListBean;
	private List<LiWuQuanHistortyBean> liWuQuanHistortyBeans;
	private ProductModle productModle;
	private List<ProductModle> productModles;

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnMsg() {
		return returnMsg;
	}

	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRandCode() {
		return randCode;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public String getCashTitle() {
		return cashTitle;
	}

	public void setCashTitle(String cashTitle) {
		this.cashTitle = cashTitle;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public double getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(double sumMoney) {
		this.sumMoney = sumMoney;
	}

	public String getEncryptionStr() {
		return encryptionStr;
	}

	public void setEncryptionStr(String encryptionStr) {
		this.encryptionStr = encryptionStr;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getLoveGoodCount() {
		return loveGoodCount;
	}

	public void setLoveGoodCount(int loveGoodCount) {
		this.loveGoodCount = loveGoodCount;
	}

	public String getOrderStatues() {
		return orderStatues;
	}

	public void setOrderStatues(String orderStatues) {
		this.orderStatues = orderStatues;
	}

	public int getUnreadCouponCount() {
		return unreadCouponCount;
	}

	public void setUnreadCouponCount(int unreadCouponCount) {
		this.unreadCouponCount = unreadCouponCount;
	}

	public int getPhoneNoRead() {
		return phoneNoRead;
	}

	public void setPhoneNoRead(int phoneNoRead) {
		this.phoneNoRead = phoneNoRead;
	}

	public int getSinaNoRead() {
		return sinaNoRead;
	}

	public void setSinaNoRead(int sinaNoRead) {
		this.sinaNoRead = sinaNoRead;
	}

	public String getLoveDynamicImgUrl() {
		return loveDynamicImgUrl;
	}

	public void setLoveDynamicImgUrl(String loveDynamicImgUrl) {
		this.loveDynamicImgUrl = loveDynamicImgUrl;
	}

	public int getLoveDynamicLoveCount() {
		return loveDynamicLoveCount;
	}

	public void setLoveDynamicLoveCount(int loveDynamicLoveCount) {
		this.loveDynamicLoveCount = loveDynamicLoveCount;
	}

	public String getShareDynamicImgUrl() {
		return shareDynamicImgUrl;
	}

	public void setShareDynamicImgUrl(String shareDynamicImgUrl) {
		this.shareDynamicImgUrl = shareDynamicImgUrl;
	}

	public int getShareDynamicLoveCount() {
		return shareDynamicLoveCount;
	}

	public void setShareDynamicLoveCount(int shareDynamicLoveCount) {
		this.shareDynamicLoveCount = shareDynamicLoveCount;
	}

	public UserAccount getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(UserAccount userAccount) {
		this.userAccount = userAccount;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show in this model.
	 */
	public List<Ads_0_Info> getAds_0_Info() {
		return ads_0_Info;
	}

	public void setAds_0_Info(List<Ads_0_Info> ads_0_Info) {
		this.ads_0_Info = ads_0_Info;
	}

	public GiftModle getGiftModle() {
		return giftModle;
	}

	public void setGiftModle(GiftModle giftModle) {
		this.giftModle = giftModle;
	}

	public List<GiftModle> getGiftModles() {
		return giftModles;
	}

	public void setGiftModles(List<GiftModle> giftModles) {
		this.giftModles = giftModles;
	}

	public LiWuCardUserListBean getLiWuCardUserListBean() {
		return liWuCardUserListBean;
	}

	public void setLiWuCardUserListBean(LiWuCardUserListBean liWuCardUserListBean) {
		this.liWuCardUserListBean = liWuCardUserListBean;
	}

	public List<LiWuQuanHistortyBean> getLiWuQuanHistortyBeans() {
		return liWuQuanHistortyBeans;
	}

	public void setLiWuQuanHistortyBeans(List<LiWuQuanHistortyBean> liWuQuanHistortyBeans) {
		this.liWuQuanHistortyBeans = liWuQuanHistortyBeans;
	}

	public ProductModle getProductModle() {
		return productModle;
	}

	public void setProductModle(ProductModle productModle) {
		this.productModle = productModle;
	}

	public List<ProductModle> getProductModles() {
		return productModles;
	}

	/**
	 * Stores the caller's list by reference; later changes to that list show through
	 * getProductModles.
	 */
	public void setProductModles(List<ProductModle> productModles) {
		this.productModles = productModles;
	}
}
