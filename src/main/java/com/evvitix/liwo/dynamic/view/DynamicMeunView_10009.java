/*
 * Builds a vertical list of picture-and-title cells from menu entries, three cells per group, and
 * opens an activity when a cell is tapped. The list constructor is the working entry: it stores
 * the context and list, then either runs init or hides the view. init inflates a header layout and
 * then one group layout per three entries, filling cells in list order; itemClick turns a tapped
 * entry into an Intent by its flag. The context is cast to BaseActivity, whose image loader and
 * display options draw every picture.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.LiWuActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

/**
 * 精选图文：每三项一组，依次用 dynamic_left_item 和 dynamic_right_item 交替排列，
 * 每项一张图加一行描述。没有监听器传入，点击在这里处理。
 */
public class DynamicMeunView_10009 extends MyBaseLinearLayout {
    private static final String TAG = "DynamicMeunView_10009";

    /**
     * Set only by the list constructor; the two other constructors leave it and the list null and
     * never run init.
     */
    private Context mContext;
    private List<Menus_0_Info> menus_0_Infos;
    /**
     * The same object as mContext, cast once in init and then used for every image load.
     */
    private BaseActivity baseActivity;

    /**
     * Creates an empty view: no list is stored and init does not run.
     */
    public DynamicMeunView_10009(Context context) {
        super(context);
    }

    public DynamicMeunView_10009(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The context must be a BaseActivity. A null or empty list hides the whole view.
     */
    public DynamicMeunView_10009(Context context, List<Menus_0_Info> menus_0_Infos) {
        super(context);
        this.mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        if (menus_0_Infos != null && menus_0_Infos.size() > 0) {
            init();
        } else {
            setVisibility(View.GONE);
        }
    }

    private void init() {
        // Throws ClassCastException if the view was built with a context that is not a
        // BaseActivity.
        baseActivity = (BaseActivity) mContext;
        setOrientation(VERTICAL);
        // Inflating with this as root attaches the header at once, so it sits above every group
        // added later.
        LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10009, this);

        // 每组三项；偶数组大图在左，奇数组大图在右。最后一组不足三项时空位隐藏。
        int groupCount = (menus_0_Infos.size() + 2) / 3;
        // Rounds up: 7 entries give (7 + 2) / 3 = 3 groups, the last holding one entry and two
        // hidden cells; 6 entries give exactly 2 groups.
        for (int g = 0; g < groupCount; g++) {
            int layoutId = g % 2 == 0 ? R.layout.dynamic_left_item : R.layout.dynamic_right_item;
            // Inflated with this as parent but not attached, so layout params come from this view
            // and the group is added once, after its cells are filled.
            View group = LayoutInflater.from(mContext).inflate(layoutId, this, false);

            // Both group layouts must define all three cell, image and text ids; a missing id
            // leaves a null here that fails when that cell is used.
            RelativeLayout[] cells = new RelativeLayout[] {
                    (RelativeLayout) group.findViewById(R.id.rl_left1),
                    (RelativeLayout) group.findViewById(R.id.rl_left2),
                    (RelativeLayout) group.findViewById(R.id.rl_left3) };
            ImageView[] images = new ImageView[] {
                    (ImageView) group.findViewById(R.id.essenceImg1),
                    (ImageView) group.findViewById(R.id.essenceImg2),
                    (ImageView) group.findViewById(R.id.essenceImg3) };
            TextView[] texts = new TextView[] {
                    (TextView) group.findViewById(R.id.tv_describe1),
                    (TextView) group.findViewById(R.id.tv_describe2),
                    (TextView) group.findViewById(R.id.tv_describe3) };

            // Cell i of group g shows entry g * 3 + i, so entries keep their list order: entry 4
            // lands in group 1, cell 1.
            for (int i = 0; i < 3; i++) {
                int index = g * 3 + i;
                if (index >= menus_0_Infos.size()) {
                    // INVISIBLE rather than GONE, so the empty cell keeps its space and the filled
                    // cells stay where the layout puts them.
                    cells[i].setVisibility(View.INVISIBLE);
                    continue;
                }
                // Final so the click listener below can capture this entry.
                final Menus_0_Info menu = menus_0_Infos.get(index);
                // 图片优先用 ImgUrl，没有时用 Logo
                String imgUrl = menu.getImgUrl();
                if (imgUrl == null || imgUrl.equals("")) {
                    imgUrl = menu.getLogo();
                }
                // When both URLs are null or empty no load starts and the image view shows
                // whatever its layout gives it.
                if (imgUrl != null && !imgUrl.equals("")) {
                    baseActivity.getImageLoader().displayImage(imgUrl, images[i], baseActivity.getOptions());
                }
                texts[i].setText(menu.getTitle());
                // Only filled cells get a listener, so tapping a hidden cell does nothing.
                cells[i].setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemClick(menu);
                    }
                });
            }
            addView(group);
        }
    }

    /**
     * Same routing as DynamicIndexFragment's menu clicks: flag 21 opens the article page (needs a
     * URL), 2 and 42 open the gift list with list flag 0 or 1; other flags do nothing.
     */
    private void itemClick(Menus_0_Info menu) {
        // Stays null for flag 21 without a usable URL and for any unknown flag, and then nothing
        // is started.
        Intent intent = null;
        switch (menu.getFlag()) {
        case 21: {
            // 单个文章
            if (menu.getUrlSite() != null && !menu.getUrlSite().trim().equals("")) {
                // A URL made only of spaces counts as missing because it is trimmed before the
                // check.
                intent = new Intent(mContext, SettingAbout.class);
                intent.putExtra("title", menu.getTitle());
                intent.putExtra("url", menu.getUrlSite());
                intent.putExtra("id", menu.getTypeID());
            }
            break;
        }
        case 2: {
            // 产品
            intent = new Intent(mContext, LiWuActivity.class);
            intent.putExtra("typeId", menu.getTypeID());
            // The list flag, 0 here and 1 for case 42, is the only difference between the two
            // gift-list cases.
            intent.putExtra("flag", 0);
            intent.putExtra("title", menu.getTitle());
            break;
        }
        case 42: {
            // 礼券
            intent = new Intent(mContext, LiWuActivity.class);
            intent.putExtra("typeId", menu.getTypeID());
            intent.putExtra("flag", 1);
            intent.putExtra("title", menu.getTitle());
            break;
        }
        default:
            break;
        }
        if (intent != null) {
            // Started from the view's context, which init has already required to be an activity.
            mContext.startActivity(intent);
        }
    }
}
