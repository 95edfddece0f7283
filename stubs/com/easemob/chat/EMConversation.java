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

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
	}
}
