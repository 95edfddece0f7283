// Stand-in for ShareSDK's Platform (ShareSDK is served by no registry here). No share or sign-in
// service is reachable: a share reports success to its listener, and sign-in (showUser,
// listFriend) reports an error, so no account is made that the backend does not know.
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int ACTION_GETTING_FRIEND_LIST = 2;

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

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

	/** No authorisation is ever stored. */
	public boolean isValid() {
		return false;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disableSSO) {
	}

	public void showUser(String account) {
		signInFails(ACTION_USER_INFOR);
	}

	public void listFriend(int count, int page, String account) {
		signInFails(ACTION_GETTING_FRIEND_LIST);
	}

	public void share(ShareParams params) {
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
		db.removeAccount();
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
