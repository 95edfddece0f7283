/*
 * Wraps a WebView, inflated from layout wb, together with a progress bar. InnerWebViewClient keeps
 * every link inside this view, tracks whether a page is loading, and refreshes the host's refresh,
 * back and forward buttons; after each page it runs a script that passes the first image's address
 * back through ShareImageObj into shareImage. InnerWebChromeClient drives the progress bar and the
 * title view, and hands full-screen video to the OritationChangeActivity host. It sends each
 * file-chooser callback form it defines to openFileChooser, which starts a chooser with
 * FILECHOOSER_RESULTCODE. The host must answer the stored upload callback in its result handler
 * and call onDestroy to release the WebView.
 */
package com.evvitix.liwo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvitix.liwo.R;

import java.io.File;

/**
 * 内嵌网页：布局 wb 中的 WebView 加一条进度条。负责页面标题、前进后退刷新按钮的状态、
 * 网页全屏视频（交给宿主 Activity 处理横竖屏）、网页选择文件上传以及分享用的图片。
 */
public class IntegratedWebView extends FrameLayout {

	/** 网页选择文件时启动选择器用的请求码，宿主的 onActivityResult 按此处理 */
	public static final int FILECHOOSER_RESULTCODE = 2;

	/**
	 * Used only to start the chooser; if it is not an Activity, the upload request is answered
	 * with null at once.
	 */
	private Context mContext;
	private WebView wb;
	private ProgressBar progressBar;

	private TextView titleView;
	private Button btnRefresh, btnGoBack, btnGoForward;
	/**
	 * Set true in onPageStarted and false in onPageFinished; updateButtons reads it to pick the
	 * refresh button's icon.
	 */
	private boolean isLoading;

	private OritationChangeActivity videoPlayerClient;
	/**
	 * Non-null while a video is full screen; a second full-screen request is refused while it is
	 * set.
	 */
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * The one pending upload request; the host reads it, answers it with the chosen Uri and clears
	 * it through the setter.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * A fresh path for each chooser launch, so the host can find a photo the camera wrote there.
	 */
	private String mCameraFilePath;

	/** 页面里的分享图片，页面加载完后由脚本取得 */
	private String shareImage = "";

	public IntegratedWebView(Context context) {
		super(context);
		init(context);
	}

	public IntegratedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void init(Context context) {
		mContext = context;
		// Inflating with this as the root attaches the layout's children, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(R.layout.wb, this);
		progressBar = (ProgressBar) findViewById(R.id.webview_progressbar);
		wb = (WebView) findViewById(R.id.inner_webview);

		// Needed for the javascript: URL that onPageFinished loads to run.
		wb.getSettings().setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The script in onPageFinished calls the object by this name; below API 17 it is not
			// registered, so shareImage stays empty.
			wb.addJavascriptInterface(new ShareImageObj(), "integratedWebView");
		}
		wb.setWebViewClient(new InnerWebViewClient());
		wb.setWebChromeClient(new InnerWebChromeClient());
	}

	public WebView getWb() {
		return wb;
	}

	public void loadUrl(String url) {
		wb.loadUrl(url);
	}

	/**
	 * 设置刷新、后退、前进按钮；加载中刷新按钮显示为停止，后退前进按能否后退前进启用。
	 */
	public void setGoBackAndGoForward(Button btnRefresh, Button btnGoBack, Button btnGoForward,
			boolean isLoading) {
		this.btnRefresh = btnRefresh;
		this.btnGoBack = btnGoBack;
		this.btnGoForward = btnGoForward;
		this.isLoading = isLoading;
		// Applies the state at once, using the WebView's current history.
		updateButtons();
	}

	/** 宿主 Activity，网页视频全屏时由它切换横竖屏 */
	public void setVideoPlayerClient(OritationChangeActivity videoPlayerClient) {
		this.videoPlayerClient = videoPlayerClient;
	}

	/** 页面标题显示到这个 TextView */
	public void setTitleView(TextView titleView) {
		this.titleView = titleView;
	}

	/** 分享用的图片地址，页面没有图片时为空串 */
	public String getShareImage() {
		return shareImage;
	}

	/** 拍照上传时照片保存的路径 */
	public String getmCameraFilePath() {
		return mCameraFilePath;
	}

	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}

	public void setmUploadMessage(ValueCallback<Uri> mUploadMessage) {
		this.mUploadMessage = mUploadMessage;
	}

	/** 宿主 onDestroy 时调用，释放 WebView */
	public void onDestroy() {
		if (wb != null) {
			wb.stopLoading();
			// The WebView is stopped and detached from its parent before destroy(); the nulled
			// references make later title and button updates skip their work.
			ViewGroup parent = (ViewGroup) wb.getParent();
			if (parent != null) {
				parent.removeView(wb);
			}
			wb.removeAllViews();
			wb.destroy();
		}
		titleView = null;
		btnRefresh = null;
		btnGoBack = null;
		btnGoForward = null;
		videoPlayerClient = null;
	}

	/**
	 * Each button is optional; back and forward follow the history at the moment of the call, so
	 * this runs on page start and on page finish.
	 */
	private void updateButtons() {
		if (btnRefresh != null) {
			if (isLoading) {
				btnRefresh.setBackgroundResource(R.drawable.webview_stop);
			} else {
				btnRefresh.setBackgroundResource(R.drawable.webview_refresh);
			}
		}
		if (btnGoBack != null) {
			btnGoBack.setEnabled(wb.canGoBack());
		}
		if (btnGoForward != null) {
			btnGoForward.setEnabled(wb.canGoForward());
		}
	}

	/**
	 * 启动文件选择器：相册/文件，外加拍照（照片存到 mCameraFilePath）
	 */
	private void openFileChooser(ValueCallback<Uri> uploadMsg) {
		if (mUploadMessage != null) {
			// 上一次选择还没返回，先结束它
			mUploadMessage.onReceiveValue(null);
		}
		// Only the newest request is kept.
		mUploadMessage = uploadMsg;

		Intent contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		contentIntent.addCategory(Intent.CATEGORY_OPENABLE);
		contentIntent.setType("image/*");

		File cameraDataDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera");
		// DCIM/Camera is created if missing; the file name is the current time in milliseconds
		// plus ".jpg".
		cameraDataDir.mkdirs();
		mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full photo to this path, so the host reads getmCameraFilePath when
		// the result carries no data.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));

		Intent chooser = Intent.createChooser(contentIntent, "选择文件");
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
		if (mContext instanceof Activity) {
			((Activity) mContext).startActivityForResult(chooser, FILECHOOSER_RESULTCODE);
		} else {
			// With no Activity to receive a result, the request is answered with null and dropped,
			// so the page is not left waiting.
			mUploadMessage.onReceiveValue(null);
			mUploadMessage = null;
		}
	}

	private class InnerWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Returning true after loading here keeps navigation inside this WebView instead of
			// handing it to another app.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			isLoading = true;
			updateButtons();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			isLoading = false;
			updateButtons();
			// 取页面第一张图片作为分享图片
			view.loadUrl("javascript:(function(){var imgs=document.getElementsByTagName('img');"
					+ "if(imgs.length>0){window.integratedWebView.setShareImage(imgs[0].src);}})()");
		}
	}

	private class InnerWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (progressBar != null) {
				// At 100 the bar is hidden; at 40, for example, it is shown and set to 40.
				if (newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Null titles are ignored, so the last title stays.
			if (titleView != null && title != null) {
				titleView.setText(title);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 网页视频全屏：把视频视图交给宿主，宿主按返回时退出全屏
			if (mCustomView != null) {
				// The extra view is refused by reporting it hidden at once.
				callback.onCustomViewHidden();
				return;
			}
			mCustomView = view;
			mCustomViewCallback = callback;
			if (videoPlayerClient != null) {
				// The listener routes the host's back key through onHideCustomView, so both ways
				// out share one path.
				videoPlayerClient.setOppositeOritation(view, new OnPressBackListener() {

					@Override
					public void onPressBack() {
						onHideCustomView();
					}
				});
			}
		}

		@Override
		public void onHideCustomView() {
			// Makes a repeat call a no-op, so the callback and resetOritation run once per
			// full-screen session.
			if (mCustomView == null) {
				return;
			}
			mCustomView = null;
			if (mCustomViewCallback != null) {
				mCustomViewCallback.onCustomViewHidden();
				mCustomViewCallback = null;
			}
			if (videoPlayerClient != null) {
				videoPlayerClient.resetOritation();
			}
		}

		// Android 3.0 以下
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			// This and the two overloads below carry no @Override; acceptType and capture are
			// ignored, so the chooser always offers images.
			IntegratedWebView.this.openFileChooser(uploadMsg);
		}

		// Android 3.0 - 4.0
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			IntegratedWebView.this.openFileChooser(uploadMsg);
		}

		// Android 4.1 - 4.4
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			IntegratedWebView.this.openFileChooser(uploadMsg);
		}

		// Android 5.0 以上：转成单个 Uri 的回调，宿主的 onActivityResult 不用区分版本
		@Override
		public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Adapts the single-Uri answer: null stays null, and one Uri becomes a one-element
			// array.
			IntegratedWebView.this.openFileChooser(new ValueCallback<Uri>() {

				@Override
				public void onReceiveValue(Uri value) {
					filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
				}
			});
			// True means the chooser was taken, so filePathCallback must be answered once the host
			// has the result.
			return true;
		}
	}

	/** 供页面脚本回传分享图片（须为 public，WebView 才能反射调用） */
	public class ShareImageObj {

		/**
		 * On API 17 and up, only annotated methods can be called from page script.
		 */
		@JavascriptInterface
		public void setShareImage(String url) {
			// A null address leaves the previous image.
			if (url != null) {
				shareImage = url;
			}
		}
	}

	/**
	 * 宿主 Activity 实现：网页视频全屏时切换横竖屏
	 */
	public interface OritationChangeActivity {
		/** 进入全屏，view 为视频视图，宿主按返回键时调用 onPressBack 退出全屏 */
		void setOppositeOritation(View view, OnPressBackListener onPressBackListener);

		/** 退出全屏，恢复方向 */
		void resetOritation();
	}

	/**
	 * 全屏视频时按返回键的处理
	 */
	public interface OnPressBackListener {
		void onPressBack();
	}
}
