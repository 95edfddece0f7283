// Stand-in for Easemob chat's EMMessage: one chat message of the local store.
package com.easemob.chat;

public class EMMessage {
	private final long msgTime;

	public EMMessage(long msgTime) {
		this.msgTime = msgTime;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
