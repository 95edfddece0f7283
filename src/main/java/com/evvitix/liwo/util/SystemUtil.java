/*
 * Static helpers with no instance state, shared across the app. They cover toasts and logging,
 * server-address rewriting, login and package checks, network state, soft keyboard control,
 * phone-number cleanup, storage and bitmap handling, camera and gallery intents, @-mention
 * parsing, WebView loading and ListView sizing. Most wrap a single platform call and turn its
 * failure into a null, zero or empty result instead of an exception. The two mention methods share
 * one compiled pattern, so getSpan splits text at exactly the tokens getAT can return.
 */
package com.evvitix.liwo.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evvitix.liwo.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具方法
 */
public class SystemUtil {
	/** @提到的人：@到空白或冒号为止 */
	private static final Pattern AT_PATTERN = Pattern.compile("@[^\\s:：@]+");

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void log(String tag, String msg) {
		// Concatenating with an empty string turns a null msg into the text "null" before logging.
		Log.i(tag, "" + msg);
	}

	/** 用户已登录：有账号且uId不为0 */
	/**
	 * 后台地址：系统属性liwo.server（例如 http://127.0.0.1:8080）设置时，替换url的协议和主机端口，
	 * 没有设置时url不变
	 */
	public static String serverUrl(String url) {
		String root = System.getProperty("liwo.server");
		return root == null || url == null ? url : url.replaceFirst("^https?://[^/]+", root);
	}

	public static boolean isUserLogin() {
		// The null check must come first so getuId is never called on a missing account.
		return BaseApplication.getInstance().getUserAccount() != null && BaseApplication.getInstance().getUserAccount().getuId() != 0;
	}

	/** 两位小数，小数点总是'.'，送给服务器的金额也用它 */
	public static String doubleFormat2(double d) {
		// Example: 3.456 gives "3.46" and 2 gives "2.00".
		return String.format(Locale.US, "%.2f", d);
	}

	public static int getVerCode(Context c) {
		PackageInfo info = getPackageInfo(c);
		// Returns 0 when the package lookup fails; getVersionName returns an empty string in the
		// same case.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context c) {
		PackageInfo info = getPackageInfo(c);
		return info == null ? "" : info.versionName;
	}

	/**
	 * Looks up this app's own package; flags 0 asks for no extra details.
	 */
	private static PackageInfo getPackageInfo(Context c) {
		try {
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// Both version getters map this null to their defaults.
			return null;
		}
	}

	public static String getPackageName(Context c) {
		return c.getPackageName();
	}

	public static boolean isWifi(Context c) {
		NetworkInfo info = getActiveNetwork(c);
		// No active network counts as not Wi-Fi; only the type is checked, not whether it is
		// connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isConnectInternet(Context c) {
		NetworkInfo info = getActiveNetwork(c);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveNetwork(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the connectivity service is unavailable, which both callers treat as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	@SuppressLint("MissingPermission")
	public static String getIMEI(Context c) {
		try {
			// Reading the device id needs the phone-state permission; without it the
			// SecurityException is caught and null is returned.
			return ((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static boolean isImeShow(Context c) {
		// isActive without a view argument reports whether any view is active in the input method.
		return ((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
	}

	public static void hideIme(Activity a) {
		// Hiding needs a window token, so nothing happens when no view has focus.
		View focus = a.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Shows the keyboard if it is hidden and hides it if it is shown; HIDE_NOT_ALWAYS leaves it up
	 * when it was opened with SHOW_FORCED.
	 */
	public static void toggleIme(Context c) {
		((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 去电话格式：去掉空格、'-'和+86、86、17951等前缀，只留号码 */
	public static String quTelGeShi(String phone) {
		// Spaces and dashes go first so that the prefixes are recognised: "+86 139-1234-5678"
		// becomes "+8613912345678", then "13912345678". "8613912345678" (13 chars) drops "86", and
		// "1795113912345678" (16 chars) drops "17951". Only one prefix is stripped. The length
		// checks keep a plain 11-digit number that happens to start with 86 or 17951. phone must
		// not be null.
		String s = phone.replace(" ", "").replace("-", "");
		if (s.startsWith("+86")) {
			s = s.substring(3);
		} else if (s.startsWith("17951") && s.length() > 11) {
			s = s.substring(5);
		} else if (s.startsWith("86") && s.length() == 13) {
			s = s.substring(2);
		}
		return s;
	}

	public static boolean isNumeric(String s) {
		// Only ASCII digits count; null, empty, signs, decimal points and spaces all give false.
		return s != null && s.matches("[0-9]+");
	}

	/** SD卡根目录，未挂载时为null */
	public static String getSDPath() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return Environment.getExternalStorageDirectory().toString();
	}

	public static Bitmap getSDImage(String path) {
		// Decodes at full size; BitmapFactory returns null when the file is missing or not an
		// image.
		return BitmapFactory.decodeFile(path);
	}

	public static void savePic(Bitmap b, File f) {
		try {
			FileOutputStream out = new FileOutputStream(f);
			// JPEG at the highest quality drops any transparency, and FileOutputStream overwrites
			// an existing file.
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			log("SystemUtil", "savePic " + e);
		}
	}

	public static Bitmap getBitmapFromView(View v) {
		// The view must already be laid out; a zero width or height makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	public static Bitmap toBitmapRoundCorner(Bitmap b, int pixels) {
		Bitmap out = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
		// pixels is the corner radius on both axes; this rounded rectangle becomes the mask for
		// the next draw.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the destination is already drawn, so the bitmap is
		// clipped to the rounded shape; reversing the two draws would lose the mask.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(b, rect, rect, paint);
		return out;
	}

	/** 拍照，照片存到FileUtil.getHEAD_IMAGE_URI() */
	public static void getPicFromCapture(Activity a, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app is asked to write the photo to this URI rather than return it in the
		// result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getHEAD_IMAGE_URI());
		a.startActivityForResult(intent, requestCode);
	}

	/** 从相册选图并裁剪成正方形，结果存到FileUtil.getHEAD_IMAGE_URI() */
	public static void startPhotoZoom(Activity a, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// These crop extras are plain strings, not framework constants, so whether a square crop
		// happens depends on the app that handles the intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getHEAD_IMAGE_URI());
		// Asks for the result in the output URI rather than as a bitmap inside the result intent.
		intent.putExtra("return-data", false);
		a.startActivityForResult(intent, requestCode);
	}

	public static int dip2px(Context c, float dp) {
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 is 4.5 + 0.5 = 5.0,
		// which gives 5.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 文字里的@提到，带'@' */
	public static List<String> getAT(String text) {
		List<String> list = new ArrayList<String>();
		// Example: "hi @Tom:see @Amy" gives ["@Tom", "@Amy"]. Whitespace, ':', '：' or another '@'
		// ends a name, a lone '@' is skipped, and duplicates are kept in order.
		Matcher m = AT_PATTERN.matcher(text);
		while (m.find()) {
			list.add(m.group());
		}
		return list;
	}

	/** 把文字按@提到切成依次相连的几段，每个@提到单独一段 */
	public static List<String> getSpan(String text, List<String> at) {
		// Matches not in at stay inside the surrounding text. Example: "a @B c @D" with at ["@B"]
		// gives ["a ", "@B", " c @D"]. Empty pieces are skipped, and the pieces joined in order
		// rebuild text.
		List<String> list = new ArrayList<String>();
		int start = 0;
		Matcher m = AT_PATTERN.matcher(text);
		while (m.find()) {
			if (!at.contains(m.group())) {
				continue;
			}
			if (m.start() > start) {
				list.add(text.substring(start, m.start()));
			}
			list.add(m.group());
			start = m.end();
		}
		if (start < text.length()) {
			list.add(text.substring(start));
		}
		return list;
	}

	/** 喜欢数，超过999显示999+ */
	public static String getLiWuLikeNumber(int n) {
		return n > 999 ? "999+" : String.valueOf(n);
	}

	/** regex的所有匹配的第1组 */
	public static List<String> getContextByRegex(String html, String regex) {
		List<String> list = new ArrayList<String>();
		// The pattern is compiled on each call; regex needs at least one capture group or group(1)
		// throws, and a group that takes no part in a match adds null.
		Matcher m = Pattern.compile(regex).matcher(html);
		while (m.find()) {
			list.add(m.group(1));
		}
		return list;
	}

	public static String getIntentDataFilePath(Context c, Uri uri) {
		// File URIs carry the path directly; other URIs are resolved through the media DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = c.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			// Null when the query returns no cursor or no row; only the first row is read, and any
			// returned cursor is closed.
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	public static void galleryAddPic(Context c, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Asks the media scanner to index the file so gallery apps list it; path must not be null.
		intent.setData(Uri.fromFile(new File(path)));
		c.sendBroadcast(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void setWebviewloadUrl(Context c, WebView wv, String url, final View loadFailView) {
		wv.getSettings().setJavaScriptEnabled(true);
		// This client replaces any earlier one on wv, so followed links load inside this WebView.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Any load error, including errors on later pages, shows the failure view; only a
				// new call while online hides it again.
				loadFailView.setVisibility(View.VISIBLE);
			}
		});
		// Offline at call time means the URL is never requested and the failure view shows at
		// once.
		if (isConnectInternet(c)) {
			loadFailView.setVisibility(View.GONE);
			wv.loadUrl(url);
		} else {
			loadFailView.setVisibility(View.VISIBLE);
		}
	}

	public static void setWebviewData(Context c, WebView wv, String html, View loadFailView) {
		// With a null base URL, relative links in html have no site to resolve against.
		wv.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/** 按adapter各行和分隔线算出ListView的高度，设到LayoutParams并返回 */
	public static int setListViewHeight(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, and measured with spec 0
			// (UNSPECIFIED) so it reports its natural height.
			View item = adapter.getView(i, null, lv);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Dividers sit only between rows: three 40px rows with a 1px divider give 120 + 2 = 122.
		// An empty adapter gives 0 rather than a negative divider count.
		params.height = height + lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		lv.setLayoutParams(params);
		return params.height;
	}

	public static void setListViewHeightBasedOnChildren(ListView lv) {
		// Same as setListViewHeight, with the returned height ignored.
		setListViewHeight(lv);
	}
}
