/*
 * Holds one coupon history record as plain fields; values go in through setters and the text
 * values come out through getters, with no checks.
 */
package com.evvitix.liwo.model;

public class LiWuQuanHistortyBean {

	private int amount;
	private String avatar;
	private int couponId;
	/**
	 * expense is text while amount is an int, so this class does not keep the two consistent.
	 */
	private String expense;
	private int flag;
	/**
	 * The mobile number is stored as text, so leading zeros and symbols are kept as given.
	 */
	private String mobile;
	private String orderNumber;
	/**
	 * payTime is kept as text in whatever format the setter receives; nothing here parses it.
	 */
	private String payTime;
	private String remark;
	private String title;

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getTitle() {
		return title;
	}

	public String getExpense() {
		return expense;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
