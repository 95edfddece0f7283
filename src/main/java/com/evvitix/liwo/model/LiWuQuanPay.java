/*
 * Groups two separate lists of LiWuQuanBean. Both are null until set, and the getters hand back
 * the stored list itself, so a caller's edits to it show here.
 */
package com.evvitix.liwo.model;

import java.util.List;

public class LiWuQuanPay {
	private List<LiWuQuanBean> useCouponsList;
	private List<LiWuQuanBean> cashCouponsList;

	public List<LiWuQuanBean> getUseCouponsList() {
		return useCouponsList;
	}

	public void setUseCouponsList(List<LiWuQuanBean> useCouponsList) {
		this.useCouponsList = useCouponsList;
	}

	public List<LiWuQuanBean> getCashCouponsList() {
		return cashCouponsList;
	}

	public void setCashCouponsList(List<LiWuQuanBean> cashCouponsList) {
		this.cashCouponsList = cashCouponsList;
	}

}
