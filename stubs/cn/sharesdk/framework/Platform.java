// Stand-in for ShareSDK's Platform (ShareSDK is served by no registry here). No share or sign-in
// service is reachable: a share reports success to its listener, and sign-in (showUser,
// listFriend) reports an error, unless a test's own call has signed an account in on the
// platform (setSignedInAccount); no start, setting or app code does.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;

	/** The account signed in on each platform, by name; set only by a test's own call. */
	private static final HashMap<String, PlatformDb> signedIn = new HashMap<String, PlatformDb>();
	/** The platforms whose sign-in the app has completed, by name, until it removes the account. */
	private static final HashSet<String> authorized = new HashSet<String>();

	private PlatformActionListener listener;
	private static HashMap<String, Object> lastShare;

	public Platform(Context context) {
	}

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}
	}

	/**
	 * Stands for the user who has signed in on the platform name with account (null: nobody);
	 * for a test's own call only. Signing out also forgets the app's authorisation.
	 */
	public static void setSignedInAccount(String name, PlatformDb account) {
		if (account == null) {
			signedIn.remove(name);
			authorized.remove(name);
		} else {
			signedIn.put(name, account);
		}
	}

	public abstract String getName();

	/** Whether the app has an authorisation stored for this platform. */
	public boolean isValid() {
		return authorized.contains(getName());
	}

	public PlatformDb getDb() {
		return isValid() ? signedIn.get(getName()) : new PlatformDb();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disableSSO) {
	}

	public void showUser(String account) {
		PlatformDb db = signedIn.get(getName());
		if (db == null) {
			signInFails(ACTION_USER_INFOR);
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		res.put("name", db.getUserName());
		complete(ACTION_USER_INFOR, res);
	}

	public void listFriend(int count, int page, String account) {
		PlatformDb db = signedIn.get(getName());
		if (db == null) {
			signInFails(ACTION_GETTING_FRIEND_LIST);
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("users", new ArrayList<HashMap<String, Object>>(db.friends.subList(0, Math.min(count, db.friends.size()))));
		complete(ACTION_GETTING_FRIEND_LIST, res);
	}

	/** The parameters of the latest share (title, text, url, imageUrl ...), for a test to read; null before any. */
	public static HashMap<String, Object> lastShare() {
		return lastShare;
	}

	public void share(ShareParams params) {
		lastShare = params.params;
		final PlatformActionListener l = listener;
		if (l != null) {
			post(new Runnable() {
				@Override
				public void run() {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			});
		}
	}

	public void removeAccount() {
		authorized.remove(getName());
	}

	/** The sign-in of the signed-in account completes: the app is authorised from now on. */
	private void complete(final int action, final HashMap<String, Object> res) {
		authorized.add(getName());
		final PlatformActionListener l = listener;
		if (l != null) {
			post(new Runnable() {
				@Override
				public void run() {
					l.onComplete(Platform.this, action, res);
				}
			});
		}
	}

	private void signInFails(final int action) {
		final PlatformActionListener l = listener;
		if (l != null) {
			post(new Runnable() {
				@Override
				public void run() {
					l.onError(Platform.this, action, new IllegalStateException("sign-in is not available"));
				}
			});
		}
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
