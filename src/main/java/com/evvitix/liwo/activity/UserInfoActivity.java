/*
 * Shows the current user's own profile from the account cached in BaseApplication, and closes at
 * once if there is none or its uId is 0. Each onResume redraws from that cache and starts a fresh
 * LoadMyInfo task, which fetches the profile by the user's own uId. On success, LoadMyInfo saves
 * the result, stores it back as the cached account and redraws. The title bar's edit button opens
 * UserInfoEditActivity, and tapping the avatar opens it in ShowNewImagesActivity. onDestroy
 * cancels the task and drops its view and drawable references.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {

    private TextView tvGender;
    private TextView tvXingzhou;
    private TextView tvShouMing;
    private TextView tvLiWoNum;
    private TextView tvJob;
    private TextView tvHobby;
    private TextView tvAddress;
    private TextView tv_guanzhu;
    private TextView tv_fensi;
    private TextView txt_user_center_lasttime;
    private TextView txt_user_liwonumber2;
    private ImageView ivHeader;
    /**
     * Points at the same object as the application's cached account, and is replaced after each
     * successful reload.
     */
    private UserAccount userAccount;
    /**
     * drNv (female icon) and drNan (male icon) are drawn beside the age text. drGirl and drMan are
     * the matching badge backgrounds.
     */
    private Drawable drNv;
    private Drawable drNan;
    private Drawable drMan;
    private Drawable drGirl;
    private LoadMyInfo loadMyInfo;
    private ImageView iv_v;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_for_my);
        mContext = this;
        // Calling finish() from onCreate makes Android skip onStart and onResume and go straight
        // to onDestroy, so initUserInfoView never runs against unbound views.
        if (BaseApplication.getInstance().getUserAccount() == null
                || BaseApplication.getInstance().getUserAccount().getuId() == 0) {
            finish();
        } else {
            userAccount = BaseApplication.getInstance().getUserAccount();
            loadTitleBar();
            findView();
            init();
        }
    }

    /**
     * setBounds is required because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
     * draws with the drawable's existing bounds. Without them the gender icons would have zero
     * size.
     */
    private void init() {
        if (userAccount != null) {
            drNv = getResources().getDrawable(R.drawable.icon_female);
            drNan = getResources().getDrawable(R.drawable.icon_male);
            drNv.setBounds(0, 0, drNv.getMinimumWidth(), drNv.getMinimumHeight());
            drNan.setBounds(0, 0, drNan.getMinimumWidth(), drNan.getMinimumHeight());
            drGirl = getResources().getDrawable(R.drawable.bg_gender_gril);
            drMan = getResources().getDrawable(R.drawable.bg_gender_boy);
            initUserInfoView();
        }
    }

    private void initUserInfoView() {
        if (userAccount != null) {
            tvGender.setVisibility(View.VISIBLE);
            // With a null sex the badge is still made visible but keeps its previous text and
            // background. True selects the male drawables and false the female ones. Both show the
            // age after a leading space, so an age of 25 shows " 25".
            if (userAccount.getSex() != null) {
                if (userAccount.getSex()) {// 男
                    tvGender.setBackgroundDrawable(drMan);
                    tvGender.setText(" " + userAccount.getAge());
                    tvGender.setCompoundDrawables(drNan, null, null, null);
                } else {
                    tvGender.setBackgroundDrawable(drGirl);
                    tvGender.setText(" " + userAccount.getAge());
                    tvGender.setCompoundDrawables(drNv, null, null, null);
                }
            }
            titleBar.setTitleText(userAccount.getDiminutive());
            // The last visit time is filled in but kept hidden.
            txt_user_center_lasttime.setText(userAccount.getLastVistiTime() + "");
            txt_user_center_lasttime.setVisibility(View.GONE);
            tvXingzhou.setText(userAccount.getXingzuo());
            tvShouMing.setText(userAccount.getSign());
            // The uId is shown in both tvLiWoNum and txt_user_liwonumber2. Appending "" makes it a
            // String, because setText with a bare int would be read as a string resource id.
            tvLiWoNum.setText(userAccount.getuId() + "");
            tvJob.setText(userAccount.getBusiness());
            tvHobby.setText(userAccount.getHobby());
            tvAddress.setText(userAccount.getAlwaysPlace());
            txt_user_liwonumber2.setText(userAccount.getuId() + "");
            tv_fensi.setText("粉丝  " + userAccount.getFans());
            tv_guanzhu.setText("关注  " + userAccount.getAttention());
            // The avatar is loaded only when non-blank. Otherwise ivHeader keeps whatever it
            // already showed.
            if (userAccount.getAvatar() != null && !userAccount.getAvatar().trim().equals("")) {
                getImageLoader().displayImage(userAccount.getAvatar(), ivHeader, getRoundOptions());
            }
            // A vType of 1 shows the badge, and any other value hides it.
            if (userAccount.getvType() == 1) {
                iv_v.setVisibility(View.VISIBLE);
            } else {
                iv_v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The screen first redraws from the cached account, which the edit screen may have changed,
     * and then refreshes from the server. A cancelled earlier task drops its result in
     * onPostExecute, so only the newest response is applied.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initUserInfoView();
        if (loadMyInfo != null) {
            loadMyInfo.cancel(true);
        }
        loadMyInfo = new LoadMyInfo();
        loadMyInfo.execute();
    }

    class LoadMyInfo extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... params) {
            // This check runs only before the request. A cancel that arrives during the network
            // call is caught by the isCancelled test in onPostExecute instead.
            if (isCancelled()) {
                return null;
            }

            // Passes the user's own uId as both id arguments, zero coordinates and the stored
            // ConstData.TOHEN value.
            return UserService.getOtherInfo(userAccount.getuId() + "", userAccount.getuId() + "", 0.0, 0.0,
                    ConstData.TOHEN);
        }

        @Override
        protected void onPostExecute(BaseModel result) {

            if (!isCancelled()) {
                if (result != null) {// 请求没有失败
                    if (result.getReturnCode() != null && result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {// 获取用户信息成功
                        // The new profile is persisted, then made the application's cached
                        // account. userAccount is re-read so that this activity and the
                        // application share the same object.
                        writeUserInfo(result.getUserAccount());
                        BaseApplication.getInstance().setUserAccount(result.getUserAccount());
                        userAccount = BaseApplication.getInstance().getUserAccount();
                        initUserInfoView();
                    }

                }
            }
        }

    }

    private void findView() {

        tvGender = (TextView) findViewById(R.id.tv_user_center_gender);
        tvXingzhou = (TextView) findViewById(R.id.txt_user_center_xingzhou);
        tvShouMing = (TextView) findViewById(R.id.txt_user_shuoming2);
        tvLiWoNum = (TextView) findViewById(R.id.txt_user_liwohao2);
        tvJob = (TextView) findViewById(R.id.txt_user_job2);
        tvHobby = (TextView) findViewById(R.id.txt_user_hobby2);
        tvAddress = (TextView) findViewById(R.id.txt_user_address2);
        ivHeader = (ImageView) findViewById(R.id.iv_user_center_headerImg);
        txt_user_liwonumber2 = (TextView) findViewById(R.id.txt_user_liwonumber2);
        iv_v = (ImageView) findViewById(R.id.iv_v);

        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no account or no avatar URL, the tap does nothing.
                if (userAccount == null || userAccount.getAvatar() == null) {
                    return;
                }
                // The image viewer takes a list and a start index; here it gets a one-entry list
                // opened at index 0. String.replace removes every occurrence of "small" in the
                // URL, not only a suffix.
                List<String> list = new ArrayList<String>();
                // Drop the "small" marker to open the full-size avatar
                list.add(userAccount.getAvatar().replace("small", ""));
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, ShowNewImagesActivity.class);
                intent.putStringArrayListExtra("images", (ArrayList<String>) list);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

        txt_user_center_lasttime = (TextView) findViewById(R.id.txt_user_center_lasttime);
        tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
        tv_fensi = (TextView) findViewById(R.id.tv_fensi);
    }

    /**
     * Falls back to a fixed title when no account is set. initUserInfoView later overwrites the
     * title with the nickname.
     */
    protected void loadTitleBar() {

        findTitleBar(R.id.view_titleber);
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImageButtonText("编辑");
        titleBar.setImageButtonOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserInfoEditActivity.class);
                startActivity(intent);
            }
        });
        if (userAccount != null) {
            titleBar.setTitleText(userAccount.getDiminutive());
        } else {
            titleBar.setTitleText("我的资料");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling makes a still-pending LoadMyInfo skip its onPostExecute work, so it never
        // touches this destroyed screen.
        if (loadMyInfo != null) {
            loadMyInfo.cancel(true);
        }

        tvGender = null;
        tvXingzhou = null;
        tvShouMing = null;
        tvLiWoNum = null;
        tvJob = null;
        tvHobby = null;
        tvAddress = null;
        tv_guanzhu = null;
        tv_fensi = null;
        // Clearing each drawable's callback detaches it from the view it was set on. That way the
        // drawable no longer holds a reference back into this activity's views.
        if (drGirl != null) {
            drGirl.setCallback(null);
            drGirl = null;
        }
        if (drMan != null) {
            drMan.setCallback(null);
            drMan = null;
        }
        if (drNv != null) {
            drNv.setCallback(null);
            drNv = null;
        }
        if (drNan != null) {
            drNan.setCallback(null);
            drNan = null;
        }
    }

}
