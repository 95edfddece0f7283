/*
 * Serializable record of one gift: ids and names, brief and property text, image URL, price, type,
 * status, goods id, sender and receiver names and avatars, owner, last change time and a select
 * flag. Owner id, owner name, status and receiver avatar have setters only, so they cannot be read
 * back through this class. Being Serializable lets a gift travel whole in an Intent or Bundle.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class GiftModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fromUserAvatar;
	/**
	 * User, owner and gift ids are long, while goodsId is an int.
	 */
	private long fromUserId;
	private String fromUserName;
	private String giftBrief;
	private long giftId;
	private String giftName;
	private String giftPropertiesDes;
	private int goodsId;
	private String imgUrl;
	/**
	 * Kept as a string; no date parsing is done here.
	 */
	private String lastChangeTime;
	private int liWuType;
	private long ownerId;
	private String ownerName;
	/**
	 * A float holds about seven significant digits, so 12345.67 is stored as 12345.669921875;
	 * round before display or arithmetic.
	 */
	private float price;
	/**
	 * False until setSelect is called; the only boolean field, with both a getter and a setter.
	 */
	private boolean select;
	/**
	 * An int status with a setter only; this class gives its values no meaning.
	 */
	private int statues;
	private String toUserAvatar;
	private String toUserName;

	public String getFromUserAvatar() {
		return fromUserAvatar;
	}

	public void setFromUserAvatar(String fromUserAvatar) {
		this.fromUserAvatar = fromUserAvatar;
	}

	public long getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(long fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getGiftBrief() {
		return giftBrief;
	}

	public void setGiftBrief(String giftBrief) {
		this.giftBrief = giftBrief;
	}

	public long getGiftId() {
		return giftId;
	}

	public void setGiftId(long giftId) {
		this.giftId = giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftPropertiesDes() {
		return giftPropertiesDes;
	}

	public void setGiftPropertiesDes(String giftPropertiesDes) {
		this.giftPropertiesDes = giftPropertiesDes;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(String lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
	}

	public int getLiWuType() {
		return liWuType;
	}

	public void setLiWuType(int liWuType) {
		this.liWuType = liWuType;
	}

	public void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public void setStatues(int statues) {
		this.statues = statues;
	}

	public void setToUserAvatar(String toUserAvatar) {
		this.toUserAvatar = toUserAvatar;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
}
