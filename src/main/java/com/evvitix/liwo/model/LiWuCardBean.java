/*
 * Groups one card record's id, counts, dates, flag and image URL as plain fields, and is
 * Serializable so the record can go through Java serialization.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class LiWuCardBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ints start at 0, so a new bean with no setter calls reports id 0 and zero for all
	 * three counts.
	 */
	private int cardId;
	private int cardNum;
	/**
	 * Dates are held as text in whatever form the setter receives; nothing here parses or orders
	 * them, so comparing endDate with startDate needs parsing by the caller.
	 */
	private String endDate;
	private String flag;
	private int giftCardNum;
	private int giveCardNum;
	private String imgUrl;
	private String startDate;

	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getCardNum() {
		return cardNum;
	}

	public void setCardNum(int cardNum) {
		this.cardNum = cardNum;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public int getGiftCardNum() {
		return giftCardNum;
	}

	public void setGiftCardNum(int giftCardNum) {
		this.giftCardNum = giftCardNum;
	}

	public int getGiveCardNum() {
		return giveCardNum;
	}

	public void setGiveCardNum(int giveCardNum) {
		this.giveCardNum = giveCardNum;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
}
