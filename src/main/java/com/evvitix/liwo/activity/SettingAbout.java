/*
 * Shows a web page inside the app: either a page whose address comes in the launching intent, or
 * the default about page. The screen has back, forward and refresh buttons and a share button in
 * the title bar. onCreate reads the intent extras into fields, wires up the title bar and buttons,
 * then builds the final address; share later reuses that address and the page title.
 * onActivityResult finishes file uploads that the embedded web view starts, and onKeyDown steps
 * through web history before leaving. Subclasses call onCreate first, then override share or
 * adjust the title.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.JsObj;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.IntegratedWebView;
import com.evvitix.liwo.web.WebService;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 关于
 */
public class SettingAbout extends BaseActivity implements View.OnClickListener,
        IntegratedWebView.OritationChangeActivity {

    private static final String TAG = "SettingAbout";
    private String title = null;
    private String url = null;
    private boolean isJpush = false;
    private boolean isShowBack = false;
    /** 内嵌webview **/
    private IntegratedWebView wvAbout;
    /** 加载数据view **/
    private LinearLayout rlLoad;
    /**
     * Chooses the refresh button's action in onClick: true stops loading, false reloads.
     */
    private boolean isLoading;
    private Button btnGoBack;
    private Button btnGoforWard;
    private Button btnRefresh;
    private int id;
    private int shareId = 0;
    protected CommonTitleBar titleBar;
    /**
     * Device identifier from TelephonyManager, filled in onCreate and appended to both the loaded
     * address and the shared link.
     */
    private String imei = null;
    /** 分享 logo */
    protected String logo = "";
    /**
     * Request code whose reply onActivityResult hands to the web view's pending upload callback.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                // With no pending upload callback the chooser reply has no receiver, so it is
                // dropped.
                if (null == wvAbout.getmUploadMessage()) {
                    break;
                }
                // A cancelled or failed pick gives null, which is still delivered below so the
                // page's upload request gets an answer.
                Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
                // RESULT_OK with no intent is treated as a camera capture: the photo is read from
                // the file path the web view recorded, and the media scanner is told about the
                // file.
                if (result == null && intent == null && resultCode == RESULT_OK) {
                    File temp = new File(wvAbout.getmCameraFilePath());
                    if (temp.exists()) {
                        result = Uri.fromFile(temp);
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    }
                }
                wvAbout.getmUploadMessage().onReceiveValue(result);
                // Clearing the callback after one delivery keeps the next chooser reply from going
                // to an already answered callback.
                wvAbout.setmUploadMessage(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        if (BaseApplication.getInstance().getUserAccount() == null) {
            readUserInfo();
        }
        // Each extra is optional; a missing key leaves the field at its default (null, 0 or
        // false).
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
            if (bundle.containsKey("logo")) {
                logo = bundle.getString("logo");
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
        titleBar.hideImageButton();
        titleBar.setTitleText("");
        // The title bar's back button finishes at once, unlike the hardware back key, which walks
        // web history first in onKeyDown.
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //显示右上角分享按钮
        titleBar.showImageButton();
        titleBar.setImageButtonOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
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
        wvAbout.setTitleView(titleBar.getTitleView());
        wvAbout.setGoBackAndGoForward(btnRefresh, btnGoBack, btnGoforWard, isLoading);
        // When offline, only the load view is shown and no page is requested.
        if (!SystemUtil.isConnectInternet(SettingAbout.this)) {
            rlLoad.setVisibility(View.VISIBLE);
        }
        else {
            // 加载网页
            if (url != null && !url.equals("")) {
                int uId = 0;
                if (BaseApplication.getInstance().getUserAccount() != null) {
                    uId = BaseApplication.getInstance().getUserAccount().getuId();
                }
                // User id and token are appended with & when the address already has a query
                // string, otherwise with ?: a.htm with user id 7 becomes a.htm?user_id=7&token=…;
                // without an account the id is 0.
                if (url.contains("?")) {
                    url += "&user_id=" + uId + "&token=" + ConstData.TOHEN;
                }
                else {
                    url += "?user_id=" + uId + "&token=" + ConstData.TOHEN;
                }
                try {
                    // The whole address, including its own ? and &, is URL-encoded so it travels
                    // as the single url parameter of the jump address, e.g. a.htm?user_id=7
                    // becomes a.htm%3Fuser_id%3D7.
                    url = URLEncoder.encode(url, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url = "http://app.giftbox.example/jump?url=" + url + "&id=" + id + "&imei=" + imei + "&client_type=1&user_id=" + uId;
                JsObj jsObj = new JsObj(SettingAbout.this, null, null);
                // The JavaScript bridge is registered under the name android before the first
                // load, so the page can reach it from the start.
                wvAbout.getWb().addJavascriptInterface(jsObj, "android");
                wvAbout.loadUrl(url);
            }
            else {
                // Without a passed address, the about page is loaded, tagged with the app's
                // version name, through SystemUtil together with the load view.
                url = "http://app.giftbox.example/about?type=1&version=" + SystemUtil.getVersionName(SettingAbout.this);
                SystemUtil.setWebviewloadUrl(SettingAbout.this, wvAbout.getWb(), url, rlLoad);
            }
        }
    }

    /** 分享 */
    protected void share() {
        //标题
        String shareTitle = titleBar.getTitleView().getText().toString();
        
        //内容
        String shareUrl = url + "&imei=" + imei + "&client_type=1&fromuliwo=android";
        String Share_Content = "我在玩【礼喔】app，可以随时随地收到礼物惊喜，还有全球限量新潮礼物，你也一起来收礼物吧！";

        // Logo precedence: a logo passed in the extras, else the share image the loaded page
        // offers (errors ignored), else the fixed app logo.
        if (logo.length() == 0) {
            try {
                logo = this.wvAbout.getShareImage();
            }
            catch (Exception e) {
            }
        }
        if (logo.length() == 0) {
            logo = "http://app.giftbox.example/images/logo.jpg";
        }
        showShare(false, null, shareTitle, Share_Content, shareUrl, logo, 0, 0);
        
        //用户来源url
        String temp = null;
        // The shared link is encoded to fit as the url parameter of the report address; if
        // encoding fails, temp stays null.
        try {
            temp = URLEncoder.encode(shareUrl, "UTF-8");
        }
        catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String fromUrl = "http://203.0.113.10:8080/gifts/user/common/share?user_id=10000&imei=&version=&url=" + temp;
        //获取用户来源
        new AsyncTask<Void, Void, BaseModel>() {

            // The report is a GET run off the main thread; its BaseModel result is discarded in
            // onPostExecute, so it has no effect on sharing.
            @Override
            protected BaseModel doInBackground(Void... params) {
                SystemUtil.log(TAG, "开始调用");
                BaseModel model = WebService.executeHttpGet(fromUrl);
                SystemUtil.log(TAG, "结束调用");
                return model;
            }

            @Override
            protected void onPostExecute(BaseModel result) {
                
            }
            
        }.execute();
    }

    /** 点击后退键返回 **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's ACTION_DOWN is handled and consumed by returning true; other keys
        // get default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through web history first. If there is none and the screen was opened
            // from a push while the app wasn't running, MainActivity is started before finishing.
            if (wvAbout.getWb().canGoBack()) {
                wvAbout.getWb().goBack();
            }
            else if (isJpush) {
                if (!ConstData.IS_APP_RUNNING) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }
            else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Each button rechecks connectivity first: offline it only shows the load view and ignores
        // the press; online it hides that view and acts.
        if (!SystemUtil.isConnectInternet(SettingAbout.this)) {
            rlLoad.setVisibility(View.VISIBLE);
        }
        else {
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
                    // The refresh button doubles as stop: while loading it stops and shows the
                    // refresh icon, otherwise it reloads and shows the stop icon.
                    if (isLoading) {
                        btnRefresh.setBackgroundResource(R.drawable.webview_refresh);
                        wvAbout.getWb().stopLoading();
                    }
                    else {
                        btnRefresh.setBackgroundResource(R.drawable.webview_stop);
                        wvAbout.getWb().reload();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The web view's video player orientation requests are accepted and ignored.
     */
    @Override
    public void setOppositeOritation(View view, IntegratedWebView.OnPressBackListener pressBackListener) {
    }

    @Override
    public void resetOritation() {
    }
    
    @Override
    protected void onDestroy() {
        // The web view is torn down through its own onDestroy before the activity's.
        this.wvAbout.onDestroy();
        this.finish();
        super.onDestroy();
    }
}
