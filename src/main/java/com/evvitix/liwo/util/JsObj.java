/*
 * Bridge object handed to a WebView, so page JavaScript can open a product detail screen, dial a
 * number, collect image URLs from page HTML and open an image viewer. The images list is the
 * shared state: getImages and showSource replace it with data-src URLs found in HTML, and
 * showImage sends it to showClass. A page must supply images, through the constructor or one of
 * those calls, before showImage has anything to show.
 */
package com.evvitix.liwo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvitix.liwo.activity.GiftsDetalisActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The methods that a page calls carry the JavascriptInterface annotation, which pages need to
 * reach them from API level 17 on.
 */
@SuppressLint("JavascriptInterface")
public class JsObj {
	private Context context;
	private List<String> images;
	private Class<?> showClass;

	public JsObj(Context context, List<String> images, Class<?> showClass) {
		super();
		this.context = context;
		this.images = images;
		this.showClass = showClass;
	}

	public JsObj(Context context, List<String> images, Class<?> showClass,
			WebView webView) {
		super();
		this.context = context;
		this.images = images;
		this.showClass = showClass;
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void open_product(int id) {
		// Passes the id as the int extra "productId".
		Intent intent = new Intent(context, GiftsDetalisActivity.class);
		intent.putExtra("productId", id);
		context.startActivity(intent);

	}

	/** 查看图片 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void showImage(int index) {
		// Does nothing without a viewer class or images. The cast requires the list to be an
		// ArrayList at runtime, and NEW_TASK lets the start work when the context is not an
		// Activity.
		if (showClass != null && images != null && images.size() > 0) {
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(context, showClass);
			intent.putStringArrayListExtra(ConstData.KEY_IMAGES_OF_SHOW_HTML,
					(ArrayList<String>) images);
			intent.putExtra(ConstData.KEY_INDEX_OF_SHOW_HTML, index);
			context.startActivity(intent);
		}
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void showSource(String html) {
		// images is replaced only when the HTML contains the activity-name marker; otherwise the
		// previous list is kept.
		if (html.contains("id=\"activity-name\">")) {
			int start = html.indexOf("id=\"activity-name\">")
					+ "id=\"activity-name\">".length();
			int end = html.indexOf("</", start);
			String title = html.substring(start, end);
			List<String> urls = SystemUtil.getContextByRegex(html,
					ConstData.DATA_REGEX_IMAGE);
			images = urls;
		}
	}

	/** 获取html内容里的图片 */
	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void getImages(String html) {
		// Replaces the list unconditionally, even when no data-src images are found.
		List<String> urls = SystemUtil.getContextByRegex(html,
				ConstData.DATA_REGEX_IMAGE);
		images = urls;
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void tel(String tel) {
		// ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tel, null));
		context.startActivity(intent);
	}
}
