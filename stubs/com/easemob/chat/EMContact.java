// Stand-in for Easemob chat's EMContact (the Easemob SDK is served by no registry here).
package com.easemob.chat;

public class EMContact {
	protected String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
