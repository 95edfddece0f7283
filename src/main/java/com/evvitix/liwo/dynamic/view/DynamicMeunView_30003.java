/*
 * Builds an activity list under a fixed title by inflating one row per menu entry into ll_huodong.
 * Each row shows the shop name, the entry name, an image loaded through the activity's image
 * loader, the distance from the user and the join count. The user's position comes from
 * BaseApplication's map model, and DistanceUtil measures the distance to the entry's coordinates.
 * Each row keeps its entry as its tag, and a row click passes the row to itemclick, which reads
 * the entry back. The two-argument constructor always calls init, while the three-argument one
 * requires a non-empty list whose first entry has a nonzero AID.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.text.DecimalFormat;
import java.util.List;

public class DynamicMeunView_30003 extends MyBaseLinearLayout {
    private static final String TAG = "DynamicMeunView_30003";

    private Context mContext;
    private List<Menus_0_Info> menus_0_Infos;
    private TextView tv_dynamic_tittle;
    private BaseActivity baseActivity;
    /**
     * Overwritten on every loop pass, so after init it holds the last entry; rows rely on their
     * tag, not this field, to know their entry.
     */
    private Menus_0_Info menus_0_Info;

    public DynamicMeunView_30003(Context context, List<Menus_0_Info> menus_0_Infos) {
        super(context);
        this.mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        // No guard here: a null list makes the loop in init throw, and an empty list leaves only
        // the title.
        init();
    }

    public DynamicMeunView_30003(Context context) {
        super(context);
    }

    public DynamicMeunView_30003(Context context, List<Menus_0_Info> menus_0_Infos, String bgImageUrl) {
        super(context);
        this.mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        if (menus_0_Infos.size() > 0 && menus_0_Infos.get(0).AID != 0) {
            init();
        }
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_30003, this);
        baseActivity = (BaseActivity) mContext;
        // Stays null when the application has no map model, and in that case no distance is
        // computed.
        LatLng mypoint = null;
        tv_dynamic_tittle = (TextView) findViewById(R.id.tv_dynamic_tittle);
        tv_dynamic_tittle.setText("精彩活动");

        LinearLayout ll_huodong = (LinearLayout) findViewById(R.id.ll_huodong);
        double x;
        double y;
        // LatLng takes latitude first, so y holds the latitude and x the longitude.
        if (BaseApplication.getInstance().getMapModel() != null) {
            x = BaseApplication.getInstance().getMapModel().getLongitude();
            y = BaseApplication.getInstance().getMapModel().getLatitude();
            mypoint = new LatLng(y, x);
        }
        for (int i = 0; i < menus_0_Infos.size(); i++) {
            // Inflating with a null parent leaves the row root's layout_ attributes unapplied, so
            // addView gives the row LinearLayout's default parameters.
            View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_menu_view_30003_items, null);
            menus_0_Info = menus_0_Infos.get(i);
            Items holder = new Items();
            holder.huodong_image = (ImageView) view.findViewById(R.id.image_huodong);
            holder.huodong_name = (TextView) view.findViewById(R.id.tv_huodong_name);
            holder.huodong_miaoshu = (TextView) view.findViewById(R.id.tv_huodong_miaoshu);
            holder.huodong_juli = (TextView) view.findViewById(R.id.tv_huodong_weizhi);
            holder.huodong_renshu = (TextView) view.findViewById(R.id.tv_huodong_renshu);
            holder.huodong_name.setText(menus_0_Info.getShopName());
            holder.huodong_miaoshu.setText(menus_0_Info.getName());
            holder.textView1 = (TextView) view.findViewById(R.id.textView1);
            baseActivity.getImageLoader().displayImage(menus_0_Info.getImgUrl(), holder.huodong_image);

            if (BaseApplication.getInstance().getMapModel() != null) {
                // As with mypoint, the entry's Y is used as latitude and its X as longitude.
                LatLng otherpoint = new LatLng(menus_0_Info.getY(), menus_0_Info.getX());
                // The cast keeps whole metres and drops the fraction.
                Long jingque = (long) DistanceUtil.getDistance(mypoint, otherpoint);
                String juli;
                // Examples: 850 gives "850m"; 12345 gives 12 > 10, so "12km"; 10500 gives 10,
                // which is not > 10, so DecimalFormat gives "10.5km"; 3456 gives "3.5km".
                if (jingque < 1000) {
                    juli = jingque + "m";
                } else if (jingque / 1000 > 10) {
                    juli = (int) (jingque / 1000) + "km";
                } else {
                    DecimalFormat dc = new DecimalFormat("0.0");
                    juli = dc.format(jingque / 1000.0) + "km";
                }
                holder.huodong_juli.setText(juli);
            } else {
                holder.huodong_juli.setText("未知");
            }

            holder.huodong_renshu.setText(menus_0_Info.getJoinCount() + "");
            // A zero count hides both the number and its label, textView1.
            if (menus_0_Info.getJoinCount() == 0) {
                holder.huodong_renshu.setVisibility(View.GONE);
                holder.textView1.setVisibility(View.GONE);
            } else {
                holder.huodong_renshu.setVisibility(View.VISIBLE);
                holder.textView1.setVisibility(View.VISIBLE);
            }
            // The tag carries the entry to the click handler, since the shared field no longer
            // points at it once the loop ends.
            view.setTag(menus_0_Info);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemclick(v);
                }
            });
            ll_huodong.addView(view);
        }

        findViewById(R.id.title_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Reads back the entry that init attached to the clicked row as its tag.
     */
    void itemclick(View v) {
        Menus_0_Info menu = (Menus_0_Info) v.getTag();
    }

    /**
     * Holds one row's child views while that row is filled; each holder is used only within its
     * own loop pass.
     */
    class Items {
        ImageView huodong_image;
        TextView huodong_name;
        TextView huodong_miaoshu;
        TextView huodong_juli;
        TextView huodong_renshu;
        TextView textView1;
    }
}
