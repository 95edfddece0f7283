package com.evvitix.liwo.dynamic.view;

import android.content.Context;

import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

/**
 * Same behaviour as DynamicMeunView_10003; only the type differs, so a template id of 10008 can
 * map to its own class while sharing the layout passed in.
 */
public class DynamicMeunView_10008 extends DynamicMeunView_10003 {

    /**
     * 动态模板加载界面
     * @param context
     * @param menus_0_Infos
     * @param iDynamicMeunView
     * @param bgImageUrl 底色图片链接地址
     * @param bgColor 纯色颜色
     * @param layoutId
     */
    public DynamicMeunView_10008(Context context, List<Menus_0_Info> menus_0_Infos, IDynamicMeunView iDynamicMeunView,
            String bgImageUrl, String bgColor, int layoutId) {
        // The layout id is passed straight through, so the caller picks the XML for this template.
        super(context, menus_0_Infos, iDynamicMeunView, bgImageUrl, bgColor, layoutId);
    }
}
