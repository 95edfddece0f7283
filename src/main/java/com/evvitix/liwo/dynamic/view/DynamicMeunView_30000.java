/*
 * Shows menu entries in a grid backed by DynamicMeunView30000Adapter and the hosting activity's
 * image loader, four columns for this class. init is protected and takes the layout and column
 * count so that subclasses can reuse it, and findView is an empty hook called after it. The
 * context must be a BaseActivity, because init casts it. A tap on grid position 7 opens
 * LiWuClassifyNewActivity. A tap elsewhere opens LiWuActivity with the entry's type id, a flag
 * derived from the entry's flag, and its title, or opens nothing when the flag has no mapping.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.LiWuActivity;
import com.evvitix.liwo.activity.LiWuClassifyNewActivity;
import com.evvitix.liwo.dynamic.adapter.DynamicMeunView30000Adapter;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

public class DynamicMeunView_30000 extends MyBaseLinearLayout {
    private static final String TAG = "DynamicMeunView_30000";

    protected Context mContext;
    protected List<Menus_0_Info> menus_0_Infos;
    protected DynamicMeunView30000Adapter adapter;
    private BaseActivity baseActivity;

    public DynamicMeunView_30000(Context context) {
        super(context);
    }

    public DynamicMeunView_30000(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicMeunView_30000(Context context, List<Menus_0_Info> menus_0_Infos) {
        super(context);
        mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        init(R.layout.dynamic_meun_view_30000, 4);
        findView();
    }

    protected void init(int layoutId, int colum) {
        LayoutInflater.from(mContext).inflate(layoutId, this);
        // This cast throws ClassCastException if the view is created with a context that is not a
        // BaseActivity.
        baseActivity = (BaseActivity) mContext;

        GridView gridview = (GridView) findViewById(R.id.gv_dynamic_meun_view_30000);
        gridview.setNumColumns(colum);
        // A BitmapDrawable with no bitmap draws nothing, so tapped cells show no selection
        // highlight.
        gridview.setSelector(new BitmapDrawable());
        // With a null or empty list no adapter is set, and the whole view is removed from layout
        // with GONE.
        if (menus_0_Infos != null && menus_0_Infos.size() > 0) {
            adapter = new DynamicMeunView30000Adapter(mContext, menus_0_Infos, baseActivity.getImageLoader());
            gridview.setAdapter(adapter);
        } else {
            setVisibility(View.GONE);
        }

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Menus_0_Info menuInfo = menus_0_Infos.get(position);
                // The test is by position, not by entry content, so whatever entry sits at index 7
                // opens the category screen.
                if (position == 7) {
                    // 位置7（第八项）是全部分类
                    Intent intent = new Intent(baseActivity, LiWuClassifyNewActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, LiWuActivity.class);
                    intent.putExtra("typeId", menuInfo.getTypeID());
                    // Example: entry flag 2 sends extra flag 0 and flag 42 sends 1; any other
                    // value sets intent to null, so the check below starts nothing.
                    switch (menuInfo.getFlag()) {
                    case 2: {
                        // 产品
                        intent.putExtra("flag", 0);
                        break;
                    }
                    case 42: {
                        // 礼券
                        intent.putExtra("flag", 1);
                        break;
                    }
                    default: {
                        intent = null;
                        break;
                    }
                    }
                    if (intent != null) {
                        intent.putExtra("title", menuInfo.getTitle());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }

    protected void findView() {
    }

}
