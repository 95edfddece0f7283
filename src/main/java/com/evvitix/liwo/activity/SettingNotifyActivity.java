/*
 * Shows five on/off switches for notification settings, each tied to one field of the
 * SettingSystem object held by BaseApplication. onCreate closes the screen at once if no such
 * object exists. Otherwise findViews passes each switch through setSlipSwitchView, which sets its
 * starting state from the object through setSwitchViewState and attaches a listener. Each flip
 * changes the object, posts the change to the server on a background AsyncTask through
 * updateUserSetting, and sets isUpdate. onDestroy hands the edited object to setSettingSystem only
 * if at least one switch was flipped.
 */
package com.evvitix.liwo.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.SettingSystem;
import com.evvitix.liwo.service.SettingService;
import com.evvitix.liwo.view.SlipSwitchView;

/**
 * 设置 --通知设置
 */
public class SettingNotifyActivity extends BaseActivity {
    protected static final String TAG = "SettingNotifyActivity";
    private SlipSwitchView isJPushView;
    private SlipSwitchView isRemindMy;
    private SlipSwitchView isRemindComment;
    private SlipSwitchView isRemindFenSi;
    private SlipSwitchView isRemindZan;

    private TextView txtMy;
    /**
     * Settings object taken from BaseApplication in onCreate. It is the source of every switch's
     * starting state, and the switch listeners write each change into it.
     */
    private SettingSystem settingSystem;

    /**
     * Set by any switch change and never cleared, so leaving the screen without touching a switch
     * skips the save in onDestroy.
     */
    private boolean isUpdate = false;
    /**
     * Account id sent with every server update; it is read in onCreate, after the views are bound.
     */
    private int user_id;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notify);
        // With no settings object there is nothing to show or edit, so the screen closes before
        // any view is bound; every later method relies on settingSystem being non-null.
        if (BaseApplication.getInstance().getSettingSystem() == null) {
            finish();
        } else {
            settingSystem = BaseApplication.getInstance().getSettingSystem();
            loadTitleBar();
            findViews();
            user_id = BaseApplication.getInstance().getUserAccount().getuId();
        }
    }

    private void findViews() {
        txtMy = (TextView) findViewById(R.id.tv_setting_notify_my);

        isJPushView = (SlipSwitchView) findViewById(R.id.system_jpush_load);
        isRemindMy = (SlipSwitchView) findViewById(R.id.system_remind_my);
        isRemindComment = (SlipSwitchView) findViewById(R.id.system_remind_comment);
        isRemindFenSi = (SlipSwitchView) findViewById(R.id.system_remind_fensi);
        isRemindZan = (SlipSwitchView) findViewById(R.id.system_remind_zan);

        // All five switches get the same setup; setSlipSwitchView and setSwitchViewState tell them
        // apart by view id.
        setSlipSwitchView(isJPushView);
        setSlipSwitchView(isRemindMy);
        setSlipSwitchView(isRemindComment);
        setSlipSwitchView(isRemindFenSi);
        setSlipSwitchView(isRemindZan);

        // The label is set in code, so it replaces whatever text the layout gives this view.
        txtMy.setText("@我的");
    }

    /**
     * Order matters here: the "on" images are set first, then setSwitchViewState sets the real
     * state and swaps in the matching images, and only then is the listener attached.
     */
    private void setSlipSwitchView(final SlipSwitchView slipSwitchView) {
        slipSwitchView.setImageResource(R.drawable.deliver_map_bg_on, R.drawable.deliver_map_bg_on,
                R.drawable.deliver_btn_slip);
        setSwitchViewState(slipSwitchView);
        slipSwitchView.setOnSwitchListener(new SlipSwitchView.OnSwitchListener() {
            @Override
            public void onSwitched(View v, boolean isSwitchOn) {
                // Swaps the track images so they follow the new state; the thumb image stays the
                // same in both cases.
                if (isSwitchOn) {
                    slipSwitchView.setImageResource(R.drawable.deliver_map_bg_on, R.drawable.deliver_map_bg_on,
                            R.drawable.deliver_btn_slip);
                } else {
                    slipSwitchView.setImageResource(R.drawable.deliver_map_bg_off, R.drawable.deliver_map_bg_off,
                            R.drawable.deliver_btn_slip);
                }
                //修改缓存和服务器数据
                switch (v.getId()){
                    case R.id.system_jpush_load:
                        if(isSwitchOn){
                            // Push is kept as a boolean in the model but is sent to the server as
                            // 1 or 0, like the other four settings.
                            settingSystem.setMessagePush(true);
                            updateUserSetting("push_all", 1);
                        }else{
                            settingSystem.setMessagePush(false);
                            updateUserSetting("push_all", 0);
                        }
                    break;
                    case R.id.system_remind_my:
                        if(isSwitchOn){
                            settingSystem.setRemind_mention(1);
                            updateUserSetting("remind_mention", 1);
                        }else{
                            settingSystem.setRemind_mention(0);
                            updateUserSetting("remind_mention", 0);
                        }
                    break;
                    case R.id.system_remind_comment:
                        if(isSwitchOn){
                            settingSystem.setRemind_comment(1);
                            updateUserSetting("remind_comment",1);
                        }else{
                            settingSystem.setRemind_comment(0);
                            updateUserSetting("remind_comment", 0);
                        }
                    break;
                    case R.id.system_remind_fensi:
                        if(isSwitchOn){
                            settingSystem.setRemind_fans(1);
                            updateUserSetting("remind_fans", 1);
                        }else{
                            settingSystem.setRemind_fans(0);
                            updateUserSetting("remind_fans", 0);
                        }
                    break;
                    case R.id.system_remind_zan:
                        if(isSwitchOn){
                            settingSystem.setRemind_favour(1);
                            updateUserSetting("remind_favour",1);
                        }else{
                            settingSystem.setRemind_favour(0);
                            updateUserSetting("remind_favour",0);
                        }
                     break;
                    default:
                        break;
                }
               
                // Set even when the id matches no case, so a switch with an unknown id still
                // causes a save in onDestroy.
                isUpdate = true;
            }
           
        });
    }
    
    /**
     * Reads the stored value for the switch's id. The four remind settings count as on only when
     * they equal exactly 1, so 0 or any other number shows as off.
     */
    private void setSwitchViewState(SlipSwitchView slipSwitchView) {
        switch (slipSwitchView.getId()) {
            case R.id.system_jpush_load:
                if (settingSystem.isMessagePush()){
                    slipSwitchView.setSwitchState(true);
                }else{
                    slipSwitchView.setSwitchState(false);
                }
                break;
            case R.id.system_remind_my:
                if(settingSystem.getRemind_mention() == 1){
                    slipSwitchView.setSwitchState(true);
                }else{
                    slipSwitchView.setSwitchState(false);
                }
                break;
            case R.id.system_remind_comment:
                if(settingSystem.getRemind_comment() == 1){
                    slipSwitchView.setSwitchState(true);
                }else{
                    slipSwitchView.setSwitchState(false);
                }
                break;
            case R.id.system_remind_fensi:
                if(settingSystem.getRemind_fans() == 1){
                    slipSwitchView.setSwitchState(true);
                }else{
                    slipSwitchView.setSwitchState(false);
                }
                break;
            case R.id.system_remind_zan:
                if(settingSystem.getRemind_favour() == 1){
                    slipSwitchView.setSwitchState(true);
                }else{
                    slipSwitchView.setSwitchState(false);
                }
                break;
            default:
                break;
        }
        // The images come from the switch's current state, so a switch with an unknown id keeps
        // the state it had and still gets images that match it.
        if (slipSwitchView.getSwitchState()) {
            slipSwitchView.setImageResource(R.drawable.deliver_map_bg_on, R.drawable.deliver_map_bg_on,
                    R.drawable.deliver_btn_slip);
        } else {
            slipSwitchView.setImageResource(R.drawable.deliver_map_bg_off, R.drawable.deliver_map_bg_off,
                    R.drawable.deliver_btn_slip);
        }
    }
    
    /**
     * Fire-and-forget: the caller has already changed the local model, and a failed request is
     * only printed, so after an error the local copy and the server can differ.
     */
    private void updateUserSetting(final String settingname,final int status) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Runs off the UI thread; settingname and status are final so the background
                    // task can capture them.
                    SettingService.updateUserSetting(user_id, settingname, status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    } 
    
    
    /**
     * Points titleBar at the layout's title view, then sets its back action, title and hidden
     * image button.
     */
    protected void loadTitleBar() {
        findTitleBar(R.id.view_titleber);
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText("设置");
        titleBar.hideImageButton();
    }

    @Override
    protected void onDestroy() {
        // Saves the edited settings only when a switch was flipped; the server was already updated
        // at each flip.
        super.onDestroy();
        if(isUpdate){
            setSettingSystem(settingSystem);
        }
    }
}
