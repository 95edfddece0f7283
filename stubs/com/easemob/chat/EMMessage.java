// Stand-in for Easemob chat's EMMessage: one chat message of the local store.
package com.easemob.chat;

public class EMMessage {
	/** SEND: written by the signed-in user; RECEIVE: written by the other side. */
	public enum Direct {
		SEND, RECEIVE
	}

	private final long msgTime;
	public Direct direct = Direct.RECEIVE;
	private String text;

	public EMMessage(long msgTime) {
		this.msgTime = msgTime;
	}

	/** A text message from the signed-in user, stamped now; it goes nowhere but the store. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = new EMMessage(System.currentTimeMillis());
		message.direct = Direct.SEND;
		message.text = content;
		return message;
	}

	public long getMsgTime() {
		return msgTime;
	}

	/** The text of a text message. */
	public String getText() {
		return text;
	}
}
