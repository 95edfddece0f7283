/*
 * Settings menu screen: binds eight text rows and a logout button and gives each one a click
 * action. Rows that need an account send a user who is not logged in to CommonLoginActivity
 * instead of the target screen. The notification row first loads the user's settings in the
 * background, stores them with setSettingSystem and then opens SettingNotifyActivity. Logout is
 * shown only to a logged-in user. After confirmation it ends the chat session, removes third-party
 * authorizations, clears the account and cached user info, finishes tracked activities and starts
 * MainActivity again. findView must run before init, because init sets listeners on the fields
 * that findView assigns.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.easemob.chat.EMChatManager;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.SettingSystem;
import com.evvitix.liwo.service.SettingService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyAlertDialog;

import java.util.List;

/**
 * 设置
 */
public class SettingSystemNewActivity extends BaseActivity {
    private static final String TAG = "SettingSystemNewActivity";
    /**
     * The activity itself, set in onCreate before any listener can run; used for intents, toasts
     * and the logout dialog.
     */
    private Context mContext;

    private TextView rlImageClear, tvAddress, tvMessage, tvUpdatePwd, tvBlackList, tvHelp,
            tvBangDing, tvAbout;
    private TextView btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_system_new);
        mContext = this;
        // Must come before findView, which sets up titleBar.
        findTitleBar(R.id.view_titleber);
        findView();
        init();
    }

    private void init() {
        rlImageClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memory cache is cleared on the UI thread, the disk cache in the background
                // task; the toast follows in onPostExecute.
                getImageLoader().clearMemoryCache();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Clearing the disk cache touches files, so it runs on the background
                        // thread; the toast only appears after it returns.
                        getImageLoader().clearDiskCache();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        SystemUtil.showToast(mContext, "清除成功");
                    }

                }.execute();
            }
        });

        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login gate: a logged-out user goes to the login screen instead of the target
                // screen. The password and binding rows use the same pattern.
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(mContext, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, AddressSelectActivity.class);
                    startActivity(intent);
                }
            }
        });

        tvMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(mContext, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    // The user's settings are loaded in the background and kept for the screen.
                    new AsyncTask<Void, Void, SettingSystem>() {
                        @Override
                        protected SettingSystem doInBackground(Void... params) {
                            try {
                                // Fetches settings for the current account; any exception is
                                // printed and turns into a null result.
                                return SettingService.getUserSetting(BaseApplication.getInstance().getUserAccount().getuId());
                            } catch (Exception e) {
                                e.printStackTrace();
                                return null;
                            }
                        }

                        @Override
                        protected void onPostExecute(SettingSystem result) {
                            // The result is stored and the notification screen opened even when it
                            // is null after a failed fetch; SettingNotifyActivity finishes at once
                            // if the application holds no settings.
                            setSettingSystem(result);
                            Intent intent = new Intent(mContext, SettingNotifyActivity.class);
                            startActivity(intent);
                        }
                    }.execute();
                }
            }
        });

        tvUpdatePwd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(mContext, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, UpdatePwdActivity.class);
                    startActivity(intent);
                }
            }
        });

        tvBlackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvBangDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(mContext, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SettingSystemNewActivity.this,
                            SinaBundle.class);
                    startActivity(intent);
                }
            }
        });

        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // About is the only row with an action that opens its screen without checking
                // login.
                Intent intent = new Intent(mContext, SettingAbout.class);
                startActivity(intent);
            }
        });
        // Decided once, when the screen is created: a logged-out user never gets the button or its
        // listener.
        if (!SystemUtil.isUserLogin()) {
            btnLogout.setVisibility(View.GONE);
        } else {
            btnLogout.setVisibility(View.VISIBLE);
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MyAlertDialog(mContext,"是否退出？", new MyAlertDialog.IDialogAction() {
                        @Override
                        public void confirm() {
                            // Logout steps, run only after the user confirms: clear image memory,
                            // log out of chat, clear the login flag, then remove platform
                            // authorizations.
                            getImageLoader().clearMemoryCache();
                            EMChatManager.getInstance().logout();

                            ConstData.IS_LOGIN = false;

                            // 移除授权
                            if (BaseApplication.platforms != null && BaseApplication.platforms.size() > 0) {
                                for (Platform temp : BaseApplication.platforms) {
                                    if(temp.isValid()){
                                        temp.removeAccount();
                                    }
                                }
                            }
                            // The account is set to null before clearUserInfo runs, so that step
                            // runs with no current account.
                            BaseApplication.getInstance().setUserAccount(null);
                            // 清除缓存
                            clearUserInfo();

                            JPushInterface.setAliasAndTags(mContext, "", null);
                            setAnonymous(false);
                            // Finishes every tracked activity, skipping null entries, then empties
                            // the list, so the back stack does not keep screens from the old
                            // session.
                            List<BaseActivity> activities = BaseApplication.getInstance()
                                    .getActivities();
                            if (activities != null) {
                                for (BaseActivity temp : activities) {
                                    if (temp != null) {
                                        temp.finish();
                                    }
                                }
                                activities.clear();
                            }

                            // MainActivity is started as the new entry point, and this screen is
                            // finished as well in case it was not in the tracked list.
                            Intent intent = new Intent(mContext, MainActivity.class);
                            startActivity(intent);
                            finish();

                            System.gc();
                        }
                        @Override
                        public void cancel() {
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Besides binding the row views, this configures the title bar, so findTitleBar must run
     * first.
     */
    private void findView() {
        titleBar.hideImageButton();
        titleBar.setTitleText("设置");
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The clear-cache row is held as a TextView even though its field name suggests a layout;
        // the cast must match the layout's view type or it fails at runtime.
        rlImageClear = (TextView) findViewById(R.id.tv_clearmenoy);
        tvAddress = (TextView) findViewById(R.id.tv_address_manage);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvUpdatePwd = (TextView) findViewById(R.id.tv_update_pwd);
        tvBlackList = (TextView) findViewById(R.id.tv_blacklist);
        tvHelp = (TextView) findViewById(R.id.tv_help);
        tvBangDing = (TextView) findViewById(R.id.tv_bangding);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        btnLogout = (TextView) findViewById(R.id.btn_user_center_logout);
    }

}
