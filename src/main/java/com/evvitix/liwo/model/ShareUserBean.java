/*
 * Holds a user's avatar, int id and name with getters and setters only; ShareCommentBean holds one
 * of these, and because both are Serializable a comment can be serialized together with its user.
 */
package com.evvitix.liwo.model;

import java.io.Serializable;

public class ShareUserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String avatar;
	private int user_id;
	private String user_name;

	public String getAvatar() {
		return avatar;
	}

	public int getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
