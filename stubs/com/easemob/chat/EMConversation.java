// Stand-in for Easemob chat's EMConversation: the messages exchanged with one user, kept locally.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	int unreadMsgCount;

	public EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	/** Adds a message; one the other side wrote counts as unread. */
	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			unreadMsgCount++;
		}
	}

	/** The messages, oldest first (the store's own list). */
	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	/** Marks every message read. */
	public void resetUnreadMsgCount() {
		unreadMsgCount = 0;
	}
}
