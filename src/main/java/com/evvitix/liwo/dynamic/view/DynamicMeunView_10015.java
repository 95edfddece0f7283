/*
 * Builds a four-slot menu: init inflates a fixed layout, gathers four background images, four
 * icons and four titles into three lists that share the same slot index, then fills each slot from
 * the first four menu entries. A click on a slot's background image passes that slot's entry to
 * the listener. Only the five-argument constructor stores the context, data and listener and calls
 * init, then applies the background through setMyBackGroud. The one- and two-argument constructors
 * inflate nothing and leave the lists empty.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.ArrayList;
import java.util.List;

public class DynamicMeunView_10015 extends MyBaseLinearLayout {
    private static final String TAG = "DynamicMeunView_10015";
    private LinearLayout container;
    private List<ImageView> bgImages = new ArrayList<ImageView>();
    private List<ImageView> iconImages = new ArrayList<ImageView>();
    private List<TextView> titleViews = new ArrayList<TextView>();

    private IDynamicMeunView listener;

    private Context mContext;
    private List<Menus_0_Info> menus_0_Infos;

    public DynamicMeunView_10015(Context context) {
        super(context);
    }

    public DynamicMeunView_10015(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 动态模板加载界面
     * 
     * @param context
     * @param menus_0_Infos
     * @param iDynamicMeunView
     * @param bgImageUrl
     *            底色图片链接地址
     * @param bgColor
     *            纯色颜色
     */
    public DynamicMeunView_10015(Context context, List<Menus_0_Info> menus_0_Infos, IDynamicMeunView iDynamicMeunView,
            String bgImageUrl, String bgColor) {
        super(context);
        // The fields are assigned before init because init reads the context, the list and, at
        // click time, the listener.
        this.mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        this.listener = iDynamicMeunView;
        init();
        setMyBackGroud(bgImageUrl, bgColor);
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10015, this);
        bgImages.add((ImageView) findViewById(R.id.iv_meun_10015_bg_1));
        bgImages.add((ImageView) findViewById(R.id.iv_meun_10015_bg_2));
        bgImages.add((ImageView) findViewById(R.id.iv_meun_10015_bg_3));
        bgImages.add((ImageView) findViewById(R.id.iv_meun_10015_bg_4));
        iconImages.add((ImageView) findViewById(R.id.iv_meun_10015_icon_1));
        iconImages.add((ImageView) findViewById(R.id.iv_meun_10015_icon_2));
        iconImages.add((ImageView) findViewById(R.id.iv_meun_10015_icon_3));
        iconImages.add((ImageView) findViewById(R.id.iv_meun_10015_icon_4));
        titleViews.add((TextView) findViewById(R.id.txt_meun_10015_1));
        titleViews.add((TextView) findViewById(R.id.txt_meun_10015_2));
        titleViews.add((TextView) findViewById(R.id.txt_meun_10015_3));
        titleViews.add((TextView) findViewById(R.id.txt_meun_10015_4));

        // subList(0, 4) would throw IndexOutOfBoundsException with fewer than four entries, so a
        // null or short list leaves all four slots as inflated, with no content and no click
        // handling.
        if (menus_0_Infos == null || menus_0_Infos.size() < 4) {
            return;
        }
        // i is the slot index shared by the three view lists: the entry taken from subList
        // position i goes into bgImages, iconImages and titleViews at the same i.
        int i = 0;
        // Only four slots exist, so entries after the fourth are not shown.
        for (final Menus_0_Info menus : menus_0_Infos.subList(0, bgImages.size())) {
            iconImages.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgImages.get(i).setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Passes the entry's style, title, icon, colour and logo together with this slot's
            // title, icon and background views; the 2 and the trailing null are passed as they
            // stand.
            isShowYinYing(mContext, menus.getBtnStyle(), menus.getTitle(),
                    2, titleViews.get(i), iconImages.get(i),
                    menus.getIco(), bgImages.get(i), menus.getColor(), menus.getLogo(), null);
            // menus is final, so each anonymous listener keeps the entry of its own slot rather
            // than the last one the loop saw.
            bgImages.get(i).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener can be null when a caller passes null, so a click then does
                    // nothing.
                    if (listener != null) {
                        listener.clickMeun(menus);
                    }
                }
            });

            i++;
        }
    }

}
