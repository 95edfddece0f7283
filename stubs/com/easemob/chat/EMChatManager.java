// Stand-in for Easemob chat's EMChatManager: a local store of conversations; nothing leaves the
// machine.
package com.easemob.chat;

import java.util.Hashtable;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with this user, made empty if there was none. */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public boolean deleteConversation(String username) {
		return conversations.remove(username) != null;
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.unreadMsgCount;
		}
		return count;
	}

	/** Forgets the conversations of the user who logs out. */
	public void logout() {
		conversations.clear();
	}
}
