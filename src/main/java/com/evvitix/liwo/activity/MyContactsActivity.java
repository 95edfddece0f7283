/*
 * Sets the my_contacts layout and shows a fixed toast when created; onCreate does nothing more.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.HotManAdapter;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的联系人
 * 
 */
public class MyContactsActivity extends BaseActivity {
    private FrameLayout loadingLayout;
    private MyListView mListView;
    private HotManAdapter adapter;
    /**
     * Paging starts from 1.
     */
    private int pageIndex = 1;
    private List<HotmanModel> hotmans = new ArrayList<HotmanModel>();
    boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_contacts);

        // Shown each time the activity is created, using this activity as context.
        SystemUtil.showToast(this, "这个需要改");
    }

}
