/*
 * Holds one order: ids, text timestamps and messages, a total price, the product list and a return
 * code with its message. The class only stores values; it never computes totalPrice from the
 * products, so keeping the two in agreement is up to the caller.
 */
package com.evvitix.liwo.model;

import java.util.List;

public class OderBean {

	private String cashMessage;
	private String createTime;
	private int giftId;
	/**
	 * giftStatues and statues are two independent int fields; setting one does not touch the
	 * other.
	 */
	private int giftStatues;
	private String message;
	private String modTime;
	private int orderId;
	private String orderNumber;
	/**
	 * The setter keeps the caller's list and the getter returns the same object, so later changes
	 * to that list show through this bean.
	 */
	private List<ProductModle> productModles;
	/**
	 * returnCode is text, so comparing it needs equals rather than ==.
	 */
	private String returnCode;
	private String returnMsg;
	private int statues;
	/**
	 * totalPrice is a double, so sums are binary floating-point values; for example 0.1 + 0.2
	 * gives 0.30000000000000004, and display code needs rounding.
	 */
	private double totalPrice;
	private String useMessage;
	private int userId;

	public String getCashMessage() {
		return cashMessage;
	}

	public void setCashMessage(String cashMessage) {
		this.cashMessage = cashMessage;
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

	public int getGiftStatues() {
		return giftStatues;
	}

	public void setGiftStatues(int giftStatues) {
		this.giftStatues = giftStatues;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public int getOrderId() {
		return orderId;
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

	public void setProductModles(List<ProductModle> productModles) {
		this.productModles = productModles;
	}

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

	public int getStatues() {
		return statues;
	}

	public void setStatues(int statues) {
		this.statues = statues;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getUseMessage() {
		return useMessage;
	}

	public void setUseMessage(String useMessage) {
		this.useMessage = useMessage;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
