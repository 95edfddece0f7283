/*
 * Describes one card entry together with the user it came from, as plain fields with getters and
 * setters. Unlike LiWuCardBean it is not Serializable, so Java serialization of it throws
 * NotSerializableException.
 */
package com.evvitix.liwo.model;

public class LiWuCardUserListBean {

	private int cardId;
	private int cardType;
	private String fromUserAvatar;
	/**
	 * fromUserId is an int, while other beans here keep user ids as text or long, so moving an id
	 * between them needs a conversion.
	 */
	private int fromUserId;
	private String fromUserName;
	private String lastChangeTime;
	/**
	 * statues is a String here, although LogisticsBean and OderBean keep a field of the same name
	 * as an int.
	 */
	private String statues;
	private String title;
	private String vType;

	public void setCardId(int cardId) {
		this.cardId = cardId;
	}

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public String getFromUserAvatar() {
		return fromUserAvatar;
	}

	public void setFromUserAvatar(String fromUserAvatar) {
		this.fromUserAvatar = fromUserAvatar;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(String lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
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

	public String getvType() {
		return vType;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}
}
