// Stand-in for ShareSDK's PlatformDb: the account that a platform's sign-in stored (empty unless a
// test has signed an account in on the stand-in, see Platform.setSignedInAccount).
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlatformDb {
	private final String userId;
	private final String userName;
	private final String userIcon;
	private final String userGender;
	/** The account's friends as the platform lists them: avatar_large, idstr, name, description. */
	final List<HashMap<String, Object>> friends = new ArrayList<HashMap<String, Object>>();

	public PlatformDb() {
		this(null, null, null, null);
	}

	public PlatformDb(String userId, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}

	/** Adds a friend of this account, as the platform's friend list gives it. */
	public PlatformDb addFriend(String id, String name, String avatar, String description) {
		HashMap<String, Object> friend = new HashMap<String, Object>();
		friend.put("idstr", id);
		friend.put("name", name);
		friend.put("avatar_large", avatar);
		friend.put("description", description);
		friends.add(friend);
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}

	/**
	 * Does nothing here, unlike ShareSDK, which clears the stored sign-in.
	 */
	public void removeAccount() {
	}
}
