/*
 * Forwards a report request to SettingAbout. It reads id, type and user_id from the launching
 * intent and builds a report page URL from them as query parameters. It then starts SettingAbout
 * with that URL and a fixed title, and finishes itself at once.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.evvitix.liwo.R;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.IntegratedWebView;

public class TimeFlowReportActivity extends BaseActivity {

    private static final String TAG = "TimeFlowReportActivity";
    private WebView contentWebView;
    private LinearLayout rlLoad;
    private int id;
    private int type;
    private int user_id;
    IntegratedWebView wview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_flow_report);
        loadTitleBar();
        Bundle b = getIntent().getExtras();
        // When no extras were passed, id, type and user_id keep their field default of 0.
        // Bundle.getInt also returns 0 for a missing key, so in that case the URL carries
        // "id=0&type=0&user_id=0".
        if (b != null) {
            id = b.getInt("id");
            type = b.getInt("type");
            user_id = b.getInt("user_id");
            SystemUtil.log(TAG, "id==" + id + "type==" + type);
        }

        contentWebView = (WebView) this.findViewById(R.id.wv_report_info);
        rlLoad = (LinearLayout) this.findViewById(R.id.rl_load);
        String url = "http://app.social-host.example/common/Report?id=" + id + "&type=" + type + "&user_id=" + user_id;

        // The report page itself is shown by SettingAbout; this screen only forwards to it
        Intent intent = new Intent(this, SettingAbout.class);
        intent.putExtra("title", "举报");
        intent.putExtra("url", url);
        intent.putExtra("id", 0);
        startActivity(intent);
        // Finishing right after startActivity takes this screen off the back stack, so Back from
        // the report page returns to whatever launched this activity.
        finish();
    }

    private void loadTitleBar() {
        findTitleBar(R.id.view_titleber);
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.hideImageButton();
        titleBar.setTitleText("举报");
    }

}
