/*
 * Shows menu entries as a list under a fixed title: init inflates the layout, binds
 * DynamicMeunView30002Adapter with the hosting activity's image loader, then passes the ListView
 * to SystemUtil.setListViewHeight. Both data constructors call init only when the list is
 * non-empty and its first entry's AID is nonzero. Otherwise the view stays empty, with no child
 * views. The context must be a BaseActivity, because init casts it.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.dynamic.adapter.DynamicMeunView30002Adapter;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;
import com.evvitix.liwo.util.SystemUtil;

import java.util.List;

public class DynamicMeunView_30002 extends MyBaseLinearLayout {
    private static final String TAG = "DynamicMeunView_30002";

    private Context mContext;
    private List<Menus_0_Info> menus_0_Infos;
    private ListView listview;
    DynamicMeunView30002Adapter adapter;
    private BaseActivity baseActivity;
    private TextView tv_dynamic_tittle;

    public DynamicMeunView_30002(Context context, List<Menus_0_Info> menus_0_Infos) {
        super(context);
        this.mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        // The list must not be null, because size() is called on it directly; a first entry with
        // AID 0 makes the whole view stay empty.
        if (menus_0_Infos.size() > 0 && menus_0_Infos.get(0).AID != 0) {
            init();
        }
    }

    /**
     * This constructor sets no fields and inflates nothing, so the view has no content.
     */
    public DynamicMeunView_30002(Context context) {
        super(context);
    }

    public DynamicMeunView_30002(Context context, List<Menus_0_Info> menus_0_Infos, String bgImageUrl) {
        super(context);
        this.mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        if (menus_0_Infos.size() > 0 && menus_0_Infos.get(0).AID != 0) {
            init();
        }
    }

    private void init() {
        // Throws ClassCastException if the context is not a BaseActivity.
        baseActivity = (BaseActivity) mContext;
        LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_30002, this);

        tv_dynamic_tittle = (TextView) findViewById(R.id.tv_dynamic_tittle);
        tv_dynamic_tittle.setText("人气新品");
        listview = (ListView) findViewById(R.id.shangpin_listview);
        adapter = new DynamicMeunView30002Adapter(menus_0_Infos, mContext, baseActivity.getImageLoader());
        listview.setAdapter(adapter);
        // Runs after setAdapter, so the helper receives the ListView with this adapter already
        // attached.
        SystemUtil.setListViewHeight(listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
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

}
