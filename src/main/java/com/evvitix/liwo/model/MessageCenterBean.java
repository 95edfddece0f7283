/*
 * Holds a user's id, name and avatar together with a content string, its creation time, a flag and
 * a total count, all as plain fields with getters and setters.
 */
package com.evvitix.liwo.model;

public class MessageCenterBean {

	private String avatar;
	private String content;
	private String create_time;
	private int flag;
	/**
	 * total is an int that starts at 0; nothing here ties it to content.
	 */
	private int total;
	/**
	 * user_id is an int here, while HotmanModel keeps user_id as text, so copying between them
	 * needs a conversion.
	 */
	private int user_id;
	private String user_name;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
