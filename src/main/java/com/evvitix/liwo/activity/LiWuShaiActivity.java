/*
 * Shows a web page from the launch extras, with a title-bar button that shares a gift-box link.
 * When offline, only the load layout is shown. With a url extra, the page URL gets the user id and
 * token, is URL-encoded and wrapped in a jump URL with id, IMEI, client type and user id, and
 * JsObj is exposed to its scripts. Without a url extra, the about page for the app version is
 * loaded instead. The back key and the back, forward and refresh buttons walk the web view's
 * history.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.JsObj;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.IntegratedWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LiWuShaiActivity extends BaseActivity implements View.OnClickListener,
IntegratedWebView.OritationChangeActivity {
	private String title = null;
	private String url = null;
	private IntegratedWebView wvAbout;
	private LinearLayout rlLoad;
	private int id;
	private static final int FILECHOOSER_RESULTCODE = 2;
	private Button btnGoBack, btnGoforWard, btnRefresh;
	private boolean isLoading;
	private boolean isJpush=false;
	private boolean isShowBack=false;
	private int shareId=0;
	private int typeId=0;
	/**
	 * Set only when online, a url extra is present and an account exists; otherwise the share link
	 * carries user_id=0.
	 */
	int uId=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("title")) {
				title = bundle.getString("title");
			}
			if (bundle.containsKey("url")) {
				url = bundle.getString("url");
			}
			if (bundle.containsKey("id")) {
				id = bundle.getInt("id");

			}
			if (bundle.containsKey("isJpush")) {
				isJpush = bundle.getBoolean("isJpush");
			}
			if (bundle.containsKey("isShowBack")) {
				isShowBack = bundle.getBoolean("isShowBack");
			}
			if (bundle.containsKey("shareId")) {
				shareId = bundle.getInt("shareId");
			}
			if (bundle.containsKey("typeId")) {
				typeId = bundle.getInt("typeId");
			}
		}
		findTitleBar(R.id.view_titleber);
		titleBar.hideImageButton();
		if (title != null) {
			titleBar.setTitleText(title);
		} else {
			titleBar.setTitleText("关于应用");
		}
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LiWuShaiActivity.this.finish();
			}
		});
		titleBar.setImageButtonText("晒出去");
		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MapModel mapModel = BaseApplication.getInstance()
						.getMapModel();
				// Coordinates stay 0 when BaseApplication has no map model.
				float longitude=0;
				float latitude= 0;
				if (mapModel != null) {
					longitude=(float) mapModel.getLongitude();
					latitude =(float) mapModel.getLatitude();
				} 
				
				String Share_Title="晒晒礼物箱，刷刷存在感！没别的，有钱任性！分享自我的礼喔…";
				// The link uses uId and typeId as they are at click time, not at screen creation.
				showShare(false, null, Share_Title, "收礼物，上礼喔。", "http://app.giftshare.example/wish/mine?user_id="+uId+"&gift_type="+typeId,
						"http://app.giftshare.example/images/logo.jpg", longitude, latitude);
			}
		});
		rlLoad = (LinearLayout) findViewById(R.id.rl_load);
		btnGoBack = (Button) findViewById(R.id.btnGoBack);
		btnGoforWard = (Button) findViewById(R.id.btnGoforWard);
		btnRefresh = (Button) findViewById(R.id.btnRefresh);
		wvAbout = (IntegratedWebView) findViewById(R.id.wv_setting_about_content);
		btnGoBack.setOnClickListener(this);
		btnGoforWard.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		wvAbout.setVideoPlayerClient(this);
		wvAbout.setGoBackAndGoForward(btnRefresh,
				btnGoBack, btnGoforWard, isLoading);

		// Offline at start means no page is loaded at all; the buttons later only toggle the load
		// layout.
		if (!SystemUtil.isConnectInternet(this)) {
			rlLoad.setVisibility(View.VISIBLE);
		} else {

			if (url != null && !url.equals("")) {
				String imei = ((TelephonyManager) this
						.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
				if(BaseApplication.getInstance().getUserAccount()!=null){
				 uId=BaseApplication.getInstance().getUserAccount().getuId();
				}
				if(url.contains("?")){
					url=url+"&user_id="+uId+"&token="+ConstData.TOHEN;
				}else{
					url=url+"?user_id="+uId+"&token="+ConstData.TOHEN;
				}
				try {
					// Encoding the whole URL keeps its own ? and & from being read as parameters
					// of the jump URL below; if encoding throws, the unencoded URL is used.
					url = URLEncoder.encode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url="http://app.giftshare.example/jump?url="+url+"&id="+id+"&imei="+imei+"&client_type=1"+"&user_id="+uId;
				JsObj jsObj = new JsObj(this,null,null);
				// Page scripts reach JsObj through the global name "android".
				wvAbout.getWb().addJavascriptInterface(jsObj, "android");
				wvAbout.loadUrl(url);
			} else {
				// Fallback when no url extra is given: the about page, tagged with the installed
				// version name.
				SystemUtil
						.setWebviewloadUrl(
								this,
								wvAbout.getWb(),
								"http://app.giftshare.example/about?type=1&version="
										+ SystemUtil
												.getVersionName(this),
								rlLoad);
			}
		}
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the back key's ACTION_DOWN is handled and consumed; every other key goes to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				
				if (wvAbout.getWb().canGoBack()) {
					wvAbout.getWb().goBack();
				} else if (isJpush) {
				if (!ConstData.IS_APP_RUNNING) {

					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
				this.finish();
				} else
					this.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		// Every button click checks connectivity first; offline it only shows the load layout and
		// ignores the button.
		if (!SystemUtil.isConnectInternet(this)) {
			rlLoad.setVisibility(View.VISIBLE);
		} else {
			rlLoad.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.btnGoBack:
				if (wvAbout.getWb().canGoBack()) {
					wvAbout.getWb().goBack();
				}
				break;
			case R.id.btnGoforWard:

				if (wvAbout.getWb().canGoForward()) {
					wvAbout.getWb().goForward();
				}
				break;
			case R.id.btnRefresh:
				// Toggles: while loading it stops and shows the refresh icon, otherwise it reloads
				// and shows the stop icon.
				if (isLoading) {
					btnRefresh.setBackgroundResource(R.drawable.webview_refresh);
					wvAbout.getWb().stopLoading();
				} else {
					btnRefresh.setBackgroundResource(R.drawable.webview_stop);
					wvAbout.getWb().reload();
				}
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {

		// The web view is torn down before the superclass's onDestroy.
		wvAbout.onDestroy();
		this.finish();
		super.onDestroy();
	}

	/**
	 * Both orientation callbacks are empty, so requests from the web view to switch or restore
	 * orientation have no effect here.
	 */
	@Override
	public void setOppositeOritation(View mCustomView,
			IntegratedWebView.OnPressBackListener onPressBack) {
	}

	@Override
	public void resetOritation() {
	}

}
