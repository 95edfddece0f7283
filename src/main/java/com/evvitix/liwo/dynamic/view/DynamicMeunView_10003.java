/*
 * Builds a three-button menu row in which one tall button sits beside two stacked buttons, in two
 * forms chosen by styleType 10003 or 10008. init inflates the matching layout, looks up every
 * view, and sizes the two column containers from the inherited screenWidth and margin. It then
 * maps the first three list entries to the two stacked slots and the tall slot. For each slot, the
 * entry's btnStyle (1, 2 or 3) picks which view variant is shown and which views go to the
 * inherited isShowYinYing. Click handlers then report the slot's entry to the listener.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

/**
 * 一个大的按钮 ，一个高度要加大一倍的按钮， 另一个高度不变的按钮
 * 
 */
public class DynamicMeunView_10003 extends MyBaseLinearLayout {

    /**
     * May be null; every click handler checks it when clicked and then does nothing.
     */
    IDynamicMeunView listener;

    protected List<Menus_0_Info> menus_10001_Infos;

    protected Context mContext;

    protected RelativeLayout rlLeft_1_Style_1, rlLeft_2_Style_1;

    protected LinearLayout rlRight;

    protected FrameLayout flLeft_1_Style_2, flLeft_2_Style_2;

    protected ImageView ivLeft_1, ivLeft_2, iv_meun_10003_right_bg;

    protected View yinyingLeft_1, yinyingLeft_2, yinyingRight;

    protected LinearLayout ll_container_left;

    protected TextView txtYinYingLeft_1, txtYinYingLeft_2, txtYinYingRight;
    
    protected TextView txtIconLeft_1, txtIconLeft_2, txtIconRight;
    
    protected ImageView ivIconLeft_1, ivIconLeft_2, ivIconRight;

    /**
     * Entries bound to the two stacked slots and the tall slot; the click handlers read these
     * fields when a click happens, not when the handler is attached.
     */
    Menus_0_Info menuLeft_1, menuLeft_2, menuRight;

    public DynamicMeunView_10003(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        init(10003);
    }

    public DynamicMeunView_10003(Context context) {
        super(context);
        this.mContext = context;
        init(10003);
    }

    /**
     * The list and listener are set before init because init reads them. styleType picks the
     * layout, and only 10003 and 10008 inflate one.
     */
    public DynamicMeunView_10003(Context context, List<Menus_0_Info> menus_10001_Infos, IDynamicMeunView listener,
            String backgroundUrl, String backgroundcolor, int styleType) {
        super(context);

        this.mContext = context;
        this.menus_10001_Infos = menus_10001_Infos;
        this.listener = listener;

        init(styleType);
        setMyBackGroud(backgroundUrl, backgroundcolor);
    }

    /**
     * The constructors without a list always pass 10003, so only the list constructor can select
     * 10008, and they bind no entries.
     */
    protected void init(int styleType) {

        if (styleType == 10003) {
            LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10003, this);
        } else if (styleType == 10008) {
            LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10008, this);
        }

        rlLeft_1_Style_1 = (RelativeLayout) findViewById(R.id.rl_meun_10003_left_1_style1);
        rlLeft_2_Style_1 = (RelativeLayout) findViewById(R.id.rl_meun_10003_left_2_style1);
        rlRight = (LinearLayout) findViewById(R.id.rl_meun_10003_right);

        iv_meun_10003_right_bg = (ImageView) findViewById(R.id.iv_meun_10003_right_bg);

        flLeft_1_Style_2 = (FrameLayout) findViewById(R.id.fl_meun_10003_left_1_style2);
        flLeft_2_Style_2 = (FrameLayout) findViewById(R.id.fl_meun_10003_left_2_style2);

        ivLeft_1 = (ImageView) findViewById(R.id.iv_meun_10003_left_1);
        ivLeft_2 = (ImageView) findViewById(R.id.iv_meun_10003_left_2);

        yinyingLeft_1 = findViewById(R.id.iv_meun_10003_left_yinying_1);
        yinyingLeft_2 = findViewById(R.id.iv_meun_10003_left_yinying_2);
        yinyingRight = findViewById(R.id.iv_meun_10003_right_yinying_1);

        txtYinYingLeft_1 = (TextView) findViewById(R.id.txt_meun_10003_left_yinying_1);
        txtYinYingLeft_2 = (TextView) findViewById(R.id.txt_meun_10003_left_yinying_2);
        txtYinYingRight = (TextView) findViewById(R.id.txt_meun_10003_right_yinying_1);

        ivIconLeft_1 = (ImageView) findViewById(R.id.iv_meun_10003_icon_left_1);
        ivIconLeft_2 = (ImageView) findViewById(R.id.iv_meun_10003_icon_left_2);
        ivIconRight = (ImageView) findViewById(R.id.iv_meun_10003_right);

        txtIconLeft_1 = (TextView) findViewById(R.id.txt_meun_10003_icon_left_1);
        txtIconLeft_2 = (TextView) findViewById(R.id.txt_meun_10003_icon_left_2);
        txtIconRight = (TextView) findViewById(R.id.txt_meun_10003_right_yinying_1);

        LinearLayout.LayoutParams containerlp;
        LinearLayout.LayoutParams containerlp2;
        // Each column is half the screen width less one margin, and its height is that width plus
        // two margins; e.g. screenWidth 1080 and margin 20 give 520 wide and 560 high, and two
        // columns plus the 20 gap take 1060 pixels.
        int itemWidth = screenWidth / 2 - margin;
        int totleHeight = itemWidth + margin * 2;
        ll_container_left = (LinearLayout) findViewById(R.id.ll_container_left);

        containerlp = new LinearLayout.LayoutParams(itemWidth, totleHeight);
        containerlp2 = new LinearLayout.LayoutParams(itemWidth, totleHeight);
        // Only containerlp2 carries a left margin, which forms the gap between columns; 10003
        // gives it to rlRight and 10008 gives it to ll_container_left.
        containerlp2.setMargins(margin, 0, 0, 0);
        if (styleType == 10003) {
            ll_container_left.setLayoutParams(containerlp);
            rlRight.setLayoutParams(containerlp2);
        } else if (styleType == 10008) {
            rlRight.setLayoutParams(containerlp);
            ll_container_left.setLayoutParams(containerlp2);
        }

        // With a null list or fewer than three entries, no button is bound and no click handler is
        // set; entries after the third are ignored.
        if (menus_10001_Infos != null && menus_10001_Infos.size() >= 3) {
            menuLeft_1 = menus_10001_Infos.get(0);
            menuLeft_2 = menus_10001_Infos.get(1);
            menuRight = menus_10001_Infos.get(2);

            // For 10008 the first entry moves to the tall slot and the next two fill the stacked
            // slots in order. With entries A, B, C, 10008 gives right A, left_1 B, left_2 C,
            // whereas 10003 gives left_1 A, left_2 B, right C.
            if (styleType == 10008) {
                menuLeft_1 = menus_10001_Infos.get(1);
                menuLeft_2 = menus_10001_Infos.get(2);
                menuRight = menus_10001_Infos.get(0);
            }

            //左1
            if (menuLeft_1.getBtnStyle() == 1) {
                // Style 1 shows the frame variant with its own icon and text views and hides the
                // relative variant; the text is the title and remark joined by a space and a line
                // break.
                flLeft_1_Style_2.setVisibility(View.VISIBLE);
                rlLeft_1_Style_1.setVisibility(View.GONE);

                // This writes 111 into the menu object itself, so the same entry in the caller's
                // list carries that alignment afterwards.
                menuLeft_1.setAlign(111);

                isShowYinYing(mContext, menuLeft_1.getBtnStyle(), menuLeft_1.getTitle() + " \n" + menuLeft_1.getRemark(),
                        menuLeft_1.getAlign(), txtIconLeft_1, ivIconLeft_1, menuLeft_1.getIco(), flLeft_1_Style_2,
                        menuLeft_1.getColor(), menuLeft_1.getLogo(), null);

            } else if (menuLeft_1.getBtnStyle() == 2) {
                // Style 2 shows the relative variant: no icon view is passed, ivLeft_1 takes the
                // place of the container, and yinyingLeft_1 is passed as the view marked 投影.
                flLeft_1_Style_2.setVisibility(View.GONE);
                rlLeft_1_Style_1.setVisibility(View.VISIBLE);

                isShowYinYing(mContext, menuLeft_1.getBtnStyle(), menuLeft_1.getTitle() + " \n" + menuLeft_1.getRemark(),
                        menuLeft_1.getAlign(), txtYinYingLeft_1, null, menuLeft_1.getIco(), ivLeft_1,
                        menuLeft_1.getColor(), menuLeft_1.getLogo(), yinyingLeft_1);

            } else if (menuLeft_1.getBtnStyle() == 3) {
                // Style 3 keeps only the image: the text and 投影 views are hidden, and only color
                // and logo are passed, with null or 0 for title, alignment, text view, icon view
                // and ico.
                flLeft_1_Style_2.setVisibility(View.GONE);
                ivLeft_1.setVisibility(View.VISIBLE);
                txtYinYingLeft_1.setVisibility(View.GONE);
                yinyingLeft_1.setVisibility(View.GONE);
                rlLeft_1_Style_1.setVisibility(View.VISIBLE);

                isShowYinYing(mContext, menuLeft_1.getBtnStyle(), null, 0, null, null, null, ivLeft_1,
                        menuLeft_1.getColor(), menuLeft_1.getLogo(), null);
            }
            
            //左2
            if (menuLeft_2.getBtnStyle() == 1) {
                // Same three-way handling as the first stacked slot, using the _2 views. A
                // btnStyle outside 1 to 3 matches no branch, and the slot keeps the visibilities
                // the layout gives it.
                flLeft_2_Style_2.setVisibility(View.VISIBLE);
                rlLeft_2_Style_1.setVisibility(View.GONE);

                menuLeft_2.setAlign(111);

                isShowYinYing(mContext, menuLeft_2.getBtnStyle(), menuLeft_2.getTitle() + " \n" + menuLeft_2.getRemark(),
                        menuLeft_2.getAlign(), txtIconLeft_2, ivIconLeft_2, menuLeft_2.getIco(), flLeft_2_Style_2,
                        menuLeft_2.getColor(), menuLeft_2.getLogo(), null);

            } else if (menuLeft_2.getBtnStyle() == 2) {
                flLeft_2_Style_2.setVisibility(View.GONE);
                rlLeft_2_Style_1.setVisibility(View.VISIBLE);

                isShowYinYing(mContext, menuLeft_2.getBtnStyle(), menuLeft_2.getTitle() + " \n" + menuLeft_2.getRemark(),
                        menuLeft_2.getAlign(), txtYinYingLeft_2, null, menuLeft_2.getIco(), ivLeft_2,
                        menuLeft_2.getColor(), menuLeft_2.getLogo(), yinyingLeft_2);

            } else if (menuLeft_2.getBtnStyle() == 3) {
                flLeft_2_Style_2.setVisibility(View.GONE);
                ivLeft_2.setVisibility(View.VISIBLE);
                txtYinYingLeft_2.setVisibility(View.GONE);
                yinyingLeft_2.setVisibility(View.GONE);
                rlLeft_2_Style_1.setVisibility(View.VISIBLE);

                isShowYinYing(mContext, menuLeft_2.getBtnStyle(), null, 0, null, null, null, ivLeft_2,
                        menuLeft_2.getColor(), menuLeft_2.getLogo(), null);
            }

            //右
            if (menuRight.getBtnStyle() == 1) {
                // The tall slot uses one container for every style, shows the title without the
                // remark, and always targets iv_meun_10003_right_bg; style 1 shows its icon and
                // hides the 投影 view.
                rlRight.setVisibility(View.VISIBLE);
                ivIconRight.setVisibility(View.VISIBLE);
                yinyingRight.setVisibility(View.GONE);

                isShowYinYing(mContext, menuRight.getBtnStyle(), menuRight.getTitle(), menuRight.getAlign(),
                        txtIconRight, ivIconRight, menuRight.getIco(), iv_meun_10003_right_bg, menuRight.getColor(),
                        menuRight.getLogo(), null);

            } else if (menuRight.getBtnStyle() == 2) {
                // Style 2 hides the icon and passes yinyingRight to isShowYinYing as the 投影 view.
                ivIconRight.setVisibility(View.GONE);
                rlRight.setVisibility(View.VISIBLE);

                isShowYinYing(mContext, menuRight.getBtnStyle(), menuRight.getTitle(), menuRight.getAlign(),
                        txtYinYingRight, null, menuRight.getIco(), iv_meun_10003_right_bg, menuRight.getColor(),
                        menuRight.getLogo(), yinyingRight);

            } else if (menuRight.getBtnStyle() == 3) {
                ivIconRight.setVisibility(View.GONE);
                txtYinYingRight.setVisibility(View.GONE);
                yinyingRight.setVisibility(View.GONE);
                rlRight.setVisibility(View.VISIBLE);

                isShowYinYing(mContext, menuRight.getBtnStyle(), null, 0, null, null, null, iv_meun_10003_right_bg,
                        menuRight.getColor(), menuRight.getLogo(), null);
            }

            // Both the relative and the frame container of each stacked slot get a handler, so
            // whichever variant the btnStyle made visible reports the same entry.
            rlLeft_1_Style_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.clickMeun(menuLeft_1);
                    }
                }
            });

            rlLeft_2_Style_1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.clickMeun(menuLeft_2);
                    }
                }
            });

            rlRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickMeun(menuRight);
                    }
                }
            });

            // The frame variants, shown for style 1, report the same stacked entries as the
            // relative variants above.
            flLeft_1_Style_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickMeun(menuLeft_1);
                    }
                }
            });

            flLeft_2_Style_2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickMeun(menuLeft_2);
                    }
                }
            });

        }
    }
}
