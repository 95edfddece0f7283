/*
 * Shows a placeholder screen for a tab when no user is signed in. onCreateView reads the
 * "position" argument to choose a title and a registration hint. It then inflates the layout, and
 * findView and loadTitleBar put the hint and title on screen and wire the login and register
 * buttons. Both setup steps read the title and hint fields, so the argument switch has to run
 * before them.
 */
package com.evvitix.liwo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.CommonRegisterActivity;
import com.evvitix.liwo.view.CommonTitleBar;

@SuppressLint("ValidFragment")
public class NoLoginFragment extends BaseFragment {
    /**
     * View references that findView assigns; they are used only inside onCreateView's setup.
     */
    private Button btnLogin, btnRegister;
    private TextView tvHint;
    /**
     * Both stay null when there are no arguments, no "position" key, or a position outside 1 to 3,
     * and are then passed to the views as they are.
     */
    private String hint;
    private String title = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.no_login, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("position")) {
                int position = bundle.getInt("position");
                // Positions 1, 2 and 3 each set their own title and hint; any other value leaves
                // both fields untouched.
                switch (position) {
                    case 1:
                        title = "联系人";
                        hint = "想收到更多礼物吗？\n赶快邀请好友吧！点击注册";
                        break;
                    case 2:
                        title = "消息";
                        hint = "想与好友亲密对话吗？\n点击注册，还能视频喔！";
                        break;
                    case 3:
                        title = "我的";
                        hint = "想更多人了解你吗？\n点击注册，完善个人资料";
                        break;

                }
            }
        }

        // Runs after the switch because findView and loadTitleBar push the chosen hint and title
        // into the views.
        findView(view);
        loadTitleBar(view);

        return view;
    }

    private void findView(View view) {

        tvHint = (TextView) view.findViewById(R.id.tv_hint);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        btnRegister = (Button) view.findViewById(R.id.btn_register);

        tvHint.setText(hint);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CommonLoginActivity.class);
                // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing login activity in the task to
                // the top instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(getActivity(), CommonRegisterActivity.class);
                startActivity(intent2);
            }
        });
    }

    private void loadTitleBar(View view) {
        // titleBar is an inherited field; the back and image buttons are hidden and only the tab
        // title is shown.
        titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        titleBar.hideImageButton();
        titleBar.hideBackButton();
        titleBar.setTitleText(title);
    }


}
