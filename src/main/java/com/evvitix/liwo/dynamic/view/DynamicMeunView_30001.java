/*
 * Reuses the grid menu of DynamicMeunView_30000 with the same layout but three columns instead of
 * four.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

public class DynamicMeunView_30001 extends DynamicMeunView_30000 {
    private static final String TAG = "DynamicMeunView_30001";

    public DynamicMeunView_30001(Context context) {
        super(context);
    }

    public DynamicMeunView_30001(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicMeunView_30001(Context context, List<Menus_0_Info> menus_0_Infos) {
        // The one-argument super constructor inflates nothing, so the init call below builds the
        // view only once.
        super(context);
        mContext = context;
        this.menus_0_Infos = menus_0_Infos;
        init(R.layout.dynamic_meun_view_30000, 3); // 修改列数
        findView();
    }

}
