/*
 * Holds another user's avatar, name, id and vType as plain text fields; userId is a String here,
 * unlike the int ids in several other beans.
 */
package com.evvitix.liwo.model;

public class OtherUserModel {

	private String avatar;
	private String name;
	private String userId;
	private String vType;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getvType() {
		return vType;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}
}
