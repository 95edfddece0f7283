/*
 * Builds a one-row menu of two side-by-side buttons from the first two entries of a menu list,
 * inflating a fixed layout into this view. Each constructor stores its arguments and then calls
 * init. init looks up the views and hands each entry's style, title, alignment, icon, color and
 * logo, together with that side's views, to the inherited isShowYinYing. It then attaches click
 * handlers that pass the tapped entry to the listener.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

/**
 * 两个按钮一行显示，左右显示，
 */
public class DynamicMeunView_10002 extends MyBaseLinearLayout {

    /**
     * May be null; each click handler checks it at click time and does nothing when it is absent.
     */
    IDynamicMeunView listener;

    private List<Menus_0_Info> menus_10001_Infos;

    private Context mContext;

    /**
     * 投影
     */
    private View ivYinYing1, ivYinYing2;

    private TextView txtLeft, txtRight;

    private ImageView ivLeft, ivRight;


    private RelativeLayout llLeft, llRight;

    public DynamicMeunView_10002(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        init();
    }

    public DynamicMeunView_10002(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * The list and listener are assigned before init because init reads them to bind the buttons;
     * setMyBackGroud runs only after init has inflated the layout.
     */
    public DynamicMeunView_10002(Context context, List<Menus_0_Info> menus_10001_Infos, IDynamicMeunView listener,
            String backgroundUrl, String backgroundcolor) {
        super(context);

        this.mContext = context;
        this.menus_10001_Infos = menus_10001_Infos;
        this.listener = listener;

        init();
        setMyBackGroud(backgroundUrl, backgroundcolor);
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10002, this);

        llLeft = (RelativeLayout) findViewById(R.id.ll_meun_10002_left);
        llRight = (RelativeLayout) findViewById(R.id.ll_meun_10002_right);

        ivYinYing1 = findViewById(R.id.iv_meun_10002_yinying_1);
        ivYinYing2 = findViewById(R.id.iv_meun_10002_yinying_2);
        txtLeft = (TextView) findViewById(R.id.txt_meun_10002_left);
        txtRight = (TextView) findViewById(R.id.txt_meun_10002_right);
        ivLeft = (ImageView) findViewById(R.id.iv_meun_10002_left);
        ivRight = (ImageView) findViewById(R.id.iv_meun_10002_right);

        // With a null list or fewer than two entries, nothing is bound and no click handler is
        // set, so the buttons stay as the layout inflates them; entries after the second are
        // ignored.
        if (menus_10001_Infos != null && menus_10001_Infos.size() >= 2) {
            Menus_0_Info menuLeft = menus_10001_Infos.get(0);
            Menus_0_Info menuRight = menus_10001_Infos.get(1);

            isShowYinYing(mContext, menuLeft.getBtnStyle(), menuLeft.getTitle(), menuLeft.getAlign(), txtLeft, ivLeft,
                    menuLeft.getIco(), llLeft, menuLeft.getColor(), menuLeft.getLogo(), ivYinYing1);

            isShowYinYing(mContext, menuRight.getBtnStyle(), menuRight.getTitle(), menuRight.getAlign(), txtRight,
                    ivRight, menuRight.getIco(), llRight, menuRight.getColor(), menuRight.getLogo(), ivYinYing2);

            // Final copies let the anonymous click handlers capture the two entries.
            final Menus_0_Info menuLeft2 = menuLeft;
            llLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.clickMeun(menuLeft2);
                    }
                }
            });

            final Menus_0_Info menuRight2 = menuRight;
            llRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickMeun(menuRight2);
                    }
                }
            });

        }
    }
}
