/*
 * Shows a paged list of one user's share posts, chosen by the intent extras "type" and "user_id",
 * and closes at once when the extras are absent, type is -1 or user_id is negative. onCreate sets
 * up the title bar, views and adapter in that order, then loads page 1 as a refresh. A swipe
 * refresh resets page_index to 1 and sets isOnRefresh so that a non-empty result replaces the
 * list. Scrolling to the end clears isOnRefresh so the result is appended. Both paths go through
 * loadUserShareData, which reads page_index in the background and isOnRefresh when the result
 * arrives; the adapter draws shareListBeans, which is changed in place.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.TimeFlowMainAdapter;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.ShareUserListBean;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.service.TimeFlowerUtil;
import com.evvitix.liwo.service.ZanService;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class MyTimeFlowActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeLayout;
    private boolean isOnRefresh;
    private MyListView mListView;
    private FrameLayout loadingLayout;
    private Context mContext;
    private View parent;
    private TimeFlowMainAdapter adapter;

    /**
     * One-based page number sent to the service; load-more advances it and onRefresh puts it back
     * to 1.
     */
    private int page_index = 1;
    /**
     * -1 means unset; loadTitleBar gives titles for 0 and 1 only.
     */
    private int type = -1;
    private int user_id = -1;
    /**
     * The adapter is given this same list object, so it must be cleared and filled in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    private List<ShareListBean> shareListBeans = new ArrayList<ShareListBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_flow_my);
        mContext = this;
        parent = findViewById(R.id.time_flow_my);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            // Bundle.getInt yields 0 for an absent key, so only an explicit -1 closes the screen
            // here.
            type = bundle.getInt("type");
            if (type == -1) {
                finish();
            } else {
                user_id = bundle.getInt("user_id");
                if (user_id < 0) {
                    finish();
                } else {
                    // loadTitleBar needs type already set, and findView must run before init
                    // because init hands the adapter to mListView; isOnRefresh is true so the
                    // first result fills the list as a fresh page.
                    loadTitleBar();
                    findView();
                    init();
                    isOnRefresh = true;
                    loadUserShareData();
                }
            }
        }
    }

    private void init() {
        adapter = new TimeFlowMainAdapter(mContext, shareListBeans, new TimeFlowMainAdapter.TimeFlowItemListener() {

            @Override
            public void clickZan(int position) {
                // The tapped item and the adapter are both passed, so the service can act on that
                // row and redraw the list.
                ZanService.zanService(mContext, shareListBeans.get(position), 1, adapter, null, null);
            }

            @Override
            public void clickShare(int position) {
                // The helper gets the whole list plus the position, along with the root view found
                // in onCreate.
                TimeFlowerUtil util = new TimeFlowerUtil((BaseActivity) mContext, shareListBeans, position, parent);
                util.showshareMenu();
            }

            @Override
            public void clickImageContent(int position) {
            }

            @Override
            public void clickHeaderImage(int position) {
                ShareListBean shareListBean = shareListBeans.get(position);
                Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
                // Appending "" turns the id and name into String extras.
                intent.putExtra("user_id", shareListBean.getShareUserBean().getUser_id() + "");
                intent.putExtra("diminutive", shareListBean.getShareUserBean().getUser_name() + "");
                startActivity(intent);
            }

            @Override
            public void clickComment(int position) {
                Intent intent = new Intent(mContext, TimeFlowDeliverActivity.class);
                intent.putExtra("status", 13);
                // The share id of the tapped row is sent with the fixed status value.
                intent.putExtra("id", shareListBeans.get(position).getShare_id());
                startActivity(intent);
            }

            @Override
            public void clickGuanZhu(int position) {
            }

            @Override
            public void clickMoreComment(int position) {
            }
        }, getImageLoader());
        adapter.hideGuanZhu();
        mListView.setAdapter(adapter);
        // A BitmapDrawable with no bitmap draws nothing, so pressed rows show no selector
        // highlight.
        mListView.setSelector(new BitmapDrawable());
    }

    private void findView() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);
        loadingLayout = (FrameLayout) findViewById(R.id.linner_common_loading);
        mListView = (MyListView) findViewById(R.id.lv_time_flow_my);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startDetailsActivity(position);
            }

        });

        mListView.setOnRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void lodaMore() {
                // The page is advanced before the request, and it is rolled back if the
                // request fails or returns nothing.
                page_index = page_index + 1;
                isOnRefresh = false;
                loadUserShareData();
            }
        });
    }

    private void startDetailsActivity(int position) {
        // Positions at or past the data size return early; in-range positions also do nothing more
        // here.
        if (position >= shareListBeans.size()) {
            return;
        }
    }

    private void loadUserShareData() {
        // The visitor's id is read on the UI thread when the load starts, not inside the
        // background task.
        final int visit_user_id = BaseApplication.getInstance().getUserAccount().getuId();
        new AsyncTask<Void, Void, ShareUserListBean>() {
            protected ShareUserListBean doInBackground(Void... params) {
                // Longitude and latitude stay 0 when the application has no map model and are sent
                // as strings, e.g. "0.0".
                double x = 0;
                double y = 0;
                if (BaseApplication.getInstance().getMapModel() != null) {
                    x = BaseApplication.getInstance().getMapModel().getLongitude();
                    y = BaseApplication.getInstance().getMapModel().getLatitude();
                }
                ShareUserListBean bean = null;
                try {
                    // Pages hold 20 items; any exception is printed and leaves bean null, which
                    // onPostExecute treats like an empty page.
                    bean = TimeFlowService.getUserShareList(user_id, visit_user_id, type, page_index, 20, x + "",
                            y + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bean;
            }

            protected void onPostExecute(ShareUserListBean result) {
                if (result != null && result.getShareListBeans() != null) {
                    // An empty page clears nothing, so a refresh that returns no items keeps the
                    // old list on screen.
                    if (result.getShareListBeans().size() != 0) {
                        if (isOnRefresh) {
                            shareListBeans.clear();
                        }

                        shareListBeans.addAll(result.getShareListBeans());
                    }
                }
                // Only a load-more is rolled back; for example, page_index goes from 2 to 3 before
                // the request, and a null or empty answer sets it back to 2 so the next scroll
                // asks for page 3 again.
                if (!isOnRefresh && (result == null || result.getShareListBeans() == null
                        || result.getShareListBeans().size() == 0)) {
                    page_index = page_index - 1;
                }
                adapter.notifyDataSetChanged();
                if (mListView != null) {
                    // onLoadEnd runs on every result, failed or not, so the list view can start
                    // its next load-more.
                    mListView.onLoadEnd();
                }
                // The full-screen loading overlay is hidden after the first result of any kind and
                // stays hidden.
                if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                    loadingLayout.setVisibility(View.GONE);
                }
            };
        }.execute();
    }

    private void loadTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
        titleBar.hideImageButton();
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Other type values leave the title text as the layout sets it.
        switch (type) {
        case 0:
            titleBar.setTitleText("时光流");
            break;
        case 1:
            titleBar.setTitleText("赞过时光流");
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh() {
        page_index = 1;
        isOnRefresh = true;
        // The swipe spinner is stopped at once, before the new page arrives.
        swipeLayout.setRefreshing(false);
        loadUserShareData();
    }

}
