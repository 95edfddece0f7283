/*
 * Holds one coupon record as plain fields and is Serializable. Alongside the data it carries the
 * boolean expanded, which nothing here ties to the other fields and which a caller can toggle per
 * instance.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class LiWuQuanBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int couponId;
	private int couponType;
	private String endTimeStr;
	/**
	 * The threshold is held twice, as this double and as text in enoughStr; the two setters are
	 * independent, so nothing keeps them in agreement.
	 */
	private double enough;
	private String enoughStr;
	/**
	 * Starts false for every new instance, and because it is not transient its value is kept when
	 * the object is serialized.
	 */
	private boolean expanded;
	private int flag;
	private boolean identity;
	/**
	 * money is text, unlike enough, so it cannot be used in arithmetic without parsing.
	 */
	private String money;
	private String remark;
	private String title;

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public String getEndTimeStr() {
		return endTimeStr;
	}

	public void setEndTimeStr(String endTimeStr) {
		this.endTimeStr = endTimeStr;
	}

	public double getEnough() {
		return enough;
	}

	public void setEnough(double enough) {
		this.enough = enough;
	}

	public void setEnoughStr(String enoughStr) {
		this.enoughStr = enoughStr;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setIdentity(boolean identity) {
		this.identity = identity;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
