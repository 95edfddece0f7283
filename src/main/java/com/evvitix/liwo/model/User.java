/*
 * Extends the chat library's contact class with an avatar, a nick and vType, so a contact object
 * carries these display fields alongside what the base class holds.
 */
package com.evvitix.liwo.model;

import com.easemob.chat.EMContact;

public class User extends EMContact {

	private String avatar;
	private String nick;
	private String vType;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setvType(String vType) {
		this.vType = vType;
	}
}
