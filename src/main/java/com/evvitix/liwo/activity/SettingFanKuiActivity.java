/*
 * Loads the feedback web page into the same layout the about screen uses, with the share button
 * hidden and the back button finishing the activity.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.IntegratedWebView;

public class SettingFanKuiActivity extends BaseActivity {

    /**
     * 内嵌webview
     **/
    private IntegratedWebView wvAbout;
    private Context mContext;
    /** 加载数据view **/
    private LinearLayout rlLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        findTitleBar(R.id.view_titleber);
        titleBar.hideImageButton();
        titleBar.setTitleText(R.string.setting_fankui);
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlLoad = (LinearLayout) findViewById(R.id.rl_load);
        mContext = getApplicationContext();
        wvAbout = (IntegratedWebView) findViewById(R.id.wv_setting_about_content);
        // The user id defaults to 0 without a loaded account and is sent as a query parameter.
        int uid = 0;
        if (BaseApplication.getInstance().getUserAccount() != null) {
            uid = BaseApplication.getInstance().getUserAccount().getuId();
        }
        // The page loads through SystemUtil with the application context and the load view.
        SystemUtil.setWebviewloadUrl(mContext, wvAbout.getWb(), "http://app.giftbox.example/feedback.htm?user_id=" + uid, rlLoad);
    }
}
