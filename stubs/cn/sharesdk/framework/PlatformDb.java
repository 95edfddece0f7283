// Stand-in for ShareSDK's PlatformDb: the stored authorisation, which here is always empty.
package cn.sharesdk.framework;

public class PlatformDb {

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserGender() {
		return null;
	}

	public void removeAccount() {
	}
}
