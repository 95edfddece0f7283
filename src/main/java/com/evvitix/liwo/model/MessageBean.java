/*
 * Holds one message record: sender and receiver ids, card and goods ids, text content, timestamps
 * and two type codes. It is Serializable and only stores what the setters receive, with no checks.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class MessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int cardId;
	/**
	 * content and msgContent are separate fields with separate setters; nothing here copies one
	 * into the other.
	 */
	private String content;
	private String createTime;
	/**
	 * Sender and receiver ids are ints, so a bean with neither set reports 0 for both.
	 */
	private int fromUserId;
	private int goodId;
	private String imgUrl;
	private int messageId;
	private String modTime;
	private String msgContent;
	/**
	 * msgType and type are independent int codes; setting one leaves the other unchanged.
	 */
	private int msgType;
	private String objectId;
	/**
	 * statues is text in this bean, while OderBean keeps a field of that name as an int.
	 */
	private String statues;
	private String title;
	private int toUserId;
	private int type;
	/**
	 * userCardId is kept apart from cardId, so the two can differ for the same message.
	 */
	private int userCardId;

	public int getCardId() {
		return cardId;
	}

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getGoodId() {
		return goodId;
	}

	public void setGoodId(int goodId) {
		this.goodId = goodId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getStatues() {
		return statues;
	}

	public void setStatues(String statues) {
		this.statues = statues;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserCardId() {
		return userCardId;
	}

	public void setUserCardId(int userCardId) {
		this.userCardId = userCardId;
	}
}
