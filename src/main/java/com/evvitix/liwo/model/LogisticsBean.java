/*
 * Holds one order's delivery record: ids, text timestamps, a message, a status number and the list
 * of products in it. It only stores values and derives nothing.
 */
package com.evvitix.liwo.model;

import java.util.List;

public class LogisticsBean {

	private int addressId;
	/**
	 * Times are strings; nothing here parses or compares them.
	 */
	private String createTime;
	private int giftId;
	private String giftName;
	private int goodsId;
	private String imgUrl;
	private String message;
	private String modTime;
	private int orderId;
	private String orderNumber;
	/**
	 * getProductModles returns this same list object, not a copy, so a caller's changes to it
	 * change the bean.
	 */
	private List<ProductModle> productModles;
	/**
	 * statues is an int here, whereas MessageBean and LiWuCardUserListBean keep a field of that
	 * name as text.
	 */
	private int statues;
	private int userId;

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public List<ProductModle> getProductModles() {
		return productModles;
	}

	public int getStatues() {
		return statues;
	}

	public void setStatues(int statues) {
		this.statues = statues;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
