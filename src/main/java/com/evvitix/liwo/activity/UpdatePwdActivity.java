/*
 * Changes the user's password. The title bar's save button runs checkData on the three fields, and
 * only when it passes does an AsyncTask send the old and new password to UserService.updatePwd. On
 * a success return code the whole session is torn down and the login screen is opened. The
 * server's message is toasted whether the change succeeded or not.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.easemob.chat.EMChatManager;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

public class UpdatePwdActivity extends BaseActivity {

    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etReNewPwd;
    private String oldPwd;
    private String newPwd;
    private String reNewPwd;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_pwd);
        mContext = this;
        findTitleBar(R.id.view_titleber);
        findView();
    }

    private void findView() {
        titleBar.setImageButtonText("保存");
        titleBar.setTitleText("修改密码");
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImageButtonOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updatePwd();
            }
        });

        etOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        etReNewPwd = (EditText) findViewById(R.id.et_renew_pwd);
    }

    /**
     * If checkData fails, its own toast is the only feedback and no request is sent. The AsyncTask
     * reads the oldPwd and newPwd fields on its worker thread, so they are set just before
     * execute.
     */
    private void updatePwd() {
        if (checkData()) {
            oldPwd = etOldPwd.getText().toString();
            newPwd = etNewPwd.getText().toString();

            new AsyncTask<Void, Void, BaseModel>() {

                @Override
                protected BaseModel doInBackground(Void... params) {
                    return UserService.updatePwd(oldPwd, newPwd);
                }

                @Override
                protected void onPostExecute(BaseModel result) {
                    // A null result shows nothing at all. A non-null result always toasts its
                    // return message, on success as well as on a server-side rejection.
                    if (result != null) {
                        if (result.getReturnCode() != null && result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
                            // Every registered activity is finished and the list is emptied, so no
                            // earlier screen stays open behind the login screen started below.
                            if (BaseApplication.getInstance().getActivities() != null) {
                                for (BaseActivity mBaseActivity : BaseApplication.getInstance().getActivities()) {
                                    mBaseActivity.finish();
                                }
                                BaseApplication.getInstance().getActivities().clear();
                            }
                            // The saved login info is written back with an empty password before
                            // the rest of the cached and stored user state is cleared.
                            LoginInfo loginInfo = getUserInfo();
                            loginInfo.password = "";
                            setUserInfo(loginInfo);

                            getImageLoader().clearMemoryCache();// 清除mem缓存
                            EMChatManager.getInstance().logout();
                            ConstData.IS_LOGIN = false;
                            // Each third-party platform that still holds a valid authorization has
                            // its account removed, so none stays authorized after the password
                            // change.
                            if (BaseApplication.platforms != null && BaseApplication.platforms.size() > 0) {
                                for (Platform plat : BaseApplication.platforms) {
                                    if (plat.isValid()) {
                                        plat.removeAccount();
                                    }
                                }
                            }
                            BaseApplication.getInstance().setUserAccount(null);// 清除缓存用户信息
                            clearUserInfo();
                            // Setting an empty alias clears this device's push alias. Passing null
                            // tags leaves the tags unchanged.
                            JPushInterface.setAliasAndTags(mContext, "", null);
                            setAnonymous(false);
                            Intent intent = new Intent(mContext, CommonLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        SystemUtil.showToast(mContext, result.getReturnMsg());
                    }
                }
            }.execute();
        }
    }

    /**
     * Runs the checks in order and stops at the first failure, each with its own toast: each field
     * must be non-blank after trimming, the new password must differ from the old one, and the
     * repeat must match the new one. The blank checks trim, but the comparisons use the untrimmed
     * text, so old "abc" and new "abc " count as different.
     */
    private boolean checkData() {
        oldPwd = etOldPwd.getText().toString();
        newPwd = etNewPwd.getText().toString();
        reNewPwd = etReNewPwd.getText().toString();
        if (oldPwd.trim().equals("")) {
            SystemUtil.showToast(mContext, "旧密码不能为空");
            return false;
        }
        if (newPwd.trim().equals("")) {
            SystemUtil.showToast(mContext, "新密码不能为空");
            return false;
        }
        if (reNewPwd.trim().equals("")) {
            SystemUtil.showToast(mContext, "重复新密码不能为空");
            return false;
        }
        if (oldPwd.equals(newPwd)) {
            SystemUtil.showToast(mContext, "旧密码和新密码不能一致");
            return false;
        }
        if (!newPwd.equals(reNewPwd)) {
            SystemUtil.showToast(mContext, "两次输入的新密码不一致");
            return false;
        }
        return true;
    }

}
