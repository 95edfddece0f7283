/*
 * Shows the first three menu entries side by side, each as an image with its shop name beneath it.
 * Each image is a square whose side is one third of the screen width after a margin chosen by
 * screen width, and each name is as wide as its image. The data constructor calls init only when
 * the list is non-empty and its first entry's AID is nonzero. init casts the context to
 * BaseActivity. Images and names are filled only when at least three entries exist, but the sizes
 * are applied either way.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.dynamic.adapter.DynamicMeunView30000Adapter;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

public class DynamicMeunView_30004 extends MyBaseLinearLayout {
    private static final String TAG = "DynamicMeunView_30004";
    protected Context mContext;
    protected List<Menus_0_Info> menus_0_Infos;
    protected DynamicMeunView30000Adapter adapter;
    private BaseActivity baseActivity;
    RelativeLayout ll_xinpin;
    ImageView left_image;
    ImageView center_image;
    ImageView right_image;
    TextView tv_dynamic_tittle;
    TextView left_text;
    TextView center_text;
    TextView right_text;

    public DynamicMeunView_30004(Context context) {
        super(context);
    }

    public DynamicMeunView_30004(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicMeunView_30004(Context context, List<Menus_0_Info> menus_0_Infos) {
        super(context);
        mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        if (menus_0_Infos.size() > 0 && menus_0_Infos.get(0).AID != 0) {
            init();
        }
    }

    protected void init() {
        LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_30004, this);
        baseActivity = (BaseActivity) mContext;
        ll_xinpin = (RelativeLayout) findViewById(R.id.ll_xinpin);
        // Screens outside the three ranges take the same 80 dp margin scaled by the display
        // density. Example: 720 px gives (720-160)/3 = 186.
        float width = 0;
        // Screen width in pixels, taken from BaseApplication.
        int tru = BaseApplication.getInstance().getScreenWidth();
        // Bounds are exclusive, and the division is integer division because tru is an int.
        // Example: 480 gives (480-120)/3 = 120, and 481 gives 361/3 = 120, not 120.33.
        if (470 < tru && tru < 490) {
            width = (tru - 120) / 3;
        } else if (710 < tru && tru < 730) {
            width = (tru - 160) / 3;
        } else if (730 < tru && tru < 1110) {
            width = (tru - 240) / 3;
        } else {
            // Float arithmetic here, because density is a float. Example: 1440 px at density 3.5
            // gives (1440-280)/3 = 386.67, which setlayoutparams truncates to 386.
            width = (tru - 80 * mContext.getResources().getDisplayMetrics().density) / 3;
        }

        left_image = (ImageView) findViewById(R.id.left_image);
        center_image = (ImageView) findViewById(R.id.center_image);
        right_image = (ImageView) findViewById(R.id.right_image);
        tv_dynamic_tittle = (TextView) findViewById(R.id.tv_dynamic_tittle);
        left_text = (TextView) findViewById(R.id.left_text);
        center_text = (TextView) findViewById(R.id.center_text);
        right_text = (TextView) findViewById(R.id.right_text);
        // With only one or two entries the images and names stay empty, though the sizes below are
        // still applied.
        if (menus_0_Infos.size() >= 3) {
            baseActivity.getImageLoader().displayImage(menus_0_Infos.get(0).getImgUrl(), left_image);
            baseActivity.getImageLoader().displayImage(menus_0_Infos.get(1).getImgUrl(), center_image);
            baseActivity.getImageLoader().displayImage(menus_0_Infos.get(2).getImgUrl(), right_image);

            left_text.setText(menus_0_Infos.get(0).getShopName());
            center_text.setText(menus_0_Infos.get(1).getShopName());
            right_text.setText(menus_0_Infos.get(2).getShopName());
            left_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            center_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            right_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        setlayoutparams(width, width, left_image);
        setlayoutparams(width, width, center_image);
        setlayoutparams(width, width, right_image);

        // A height of -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so each name grows to fit its
        // text while its width matches the image.
        setlayoutparams(width, -2, left_text);
        setlayoutparams(width, -2, center_text);
        setlayoutparams(width, -2, right_text);

        tv_dynamic_tittle.setText("热门品牌");
        findViewById(R.id.title_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    void setlayoutparams(float width, float height, View view) {
        // The cast requires each view's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams pamas = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // The int cast drops any fraction, so sizes round down.
        pamas.width = (int) width;
        pamas.height = (int) height;
        // Setting the params again applies the new size and requests a fresh layout.
        view.setLayoutParams(pamas);

    }
}
