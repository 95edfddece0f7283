/*
 * Lists nearby users in pages of 30 around a location taken from the application's map model, with
 * an optional sex filter chosen from a title-bar popup and saved in the "nearby_sex" preferences.
 * onCreate reads the saved filter, starts loading page 1 and then builds the popup. A swipe
 * refresh, the filter buttons and load-more each start a new GetNearbyData task, and getNearbyData
 * holds the latest one. The task takes the page index and size as arguments and reads the
 * activity's x, y and sex when it runs. When it finishes it clears the list if isOnRefresh is set
 * and then appends the result. Tapping a row opens TimeFlowUserActivity for that user, and
 * onDestroy cancels the latest task and drops view references.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.NearbyPeopleAdapter;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.service.HotManService;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class NearbyPeopleActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    private NearbyPeopleAdapter adapter;
    private SwipeRefreshLayout swipeLayout;
    private Context mContext;
    /**
     * Longitude and latitude, read once in onCreate and left at 0 when there is no map model;
     * later loads reuse them.
     */
    private double x, y;
    private boolean isOnRefresh, isLoading = false;
    private MyListView mListView;
    private FrameLayout loadingLayout;
    /**
     * One-based page number: each load-more advances it and refresh puts it back to 1. An empty
     * page does not move it back, so after an empty page 2 the next scroll asks for page 3.
     */
    private int pageIndex = 1, pageSize = 30;
    private List<HotmanModel> hotmans = new ArrayList<HotmanModel>();
    private GetNearbyData getNearbyData;
    private PopupWindow filterPopWindow;
    private Button btnGril, btnMan, btnAll;
    /**
     * -1 shows everyone; the two filter buttons set 0 and 1, and the value is sent to the service
     * unchanged.
     */
    private int sex = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_people);
        mContext = NearbyPeopleActivity.this;
        loadTitleBar();
        findView();
        if (BaseApplication.getInstance().getMapModel() != null) {
            x = BaseApplication.getInstance().getMapModel().getLongitude();
            y = BaseApplication.getInstance().getMapModel().getLatitude();
        }
        adapter = new NearbyPeopleAdapter(this, hotmans);
        mListView.setAdapter(adapter);
        mListView.setSelector(new BitmapDrawable());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HotmanModel hotmanModel = hotmans.get(position);
                Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
                intent.putExtra("user_id", hotmanModel.getUser_id());
                intent.putExtra("diminutive", hotmanModel.getUser_name());
                // Besides id and name, the row's name is also sent as the title and its avatar as
                // the header image.
                intent.putExtra("titleName", hotmanModel.getUser_name());
                intent.putExtra("headerImg", hotmanModel.getAvatar());
                startActivity(intent);
            }

        });
        mListView.setOnRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void lodaMore() {
                // Cleared so the coming page is appended to the list, not swapped in for it.
                isOnRefresh=false;
                pageIndex = pageIndex + 1;
                
                // A fresh task is made for each load because an AsyncTask instance can run only
                // once; the field now points to this one, so onDestroy cancels only the newest.
                getNearbyData=new GetNearbyData(pageIndex, pageSize);
                getNearbyData.execute();
            }
        });
        // The saved filter is loaded before the first task starts, so page 1 already uses it.
        sex=getSex();
        getNearbyData=new GetNearbyData(pageIndex, pageSize);
        getNearbyData.execute();
        initFilterPopWindow();
    }

    private void initFilterPopWindow() {
        // The content view is inflated again and its buttons rebound on each call, while the popup
        // itself is created only once.
        View selecttyeView = getLayoutInflater().inflate(R.layout.nearby_people_filter, null);
        if (filterPopWindow == null) {
            filterPopWindow = new PopupWindow(mContext);
            filterPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            filterPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background set together with setOutsideTouchable lets a touch outside
            // the popup close it.
            ColorDrawable dw = new ColorDrawable(0);
            filterPopWindow.setBackgroundDrawable(dw);
            filterPopWindow.setFocusable(true);
            filterPopWindow.setOutsideTouchable(true);
            filterPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                }
            });
        }
        btnGril = (Button) selecttyeView.findViewById(R.id.btn_nearby_people_gril);
        btnMan = (Button) selecttyeView.findViewById(R.id.btn_nearby_people_man);
        btnAll = (Button) selecttyeView.findViewById(R.id.btn_nearby_people_all);
        btnGril.setOnClickListener(this);
        btnMan.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        filterPopWindow.setContentView(selecttyeView);
    }

    private void findView() {
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);
        mListView = (MyListView) findViewById(R.id.lv_nearby_people);
        loadingLayout=(FrameLayout) findViewById(R.id.linner_common_loading);
    }

    @Override
    public void onRefresh() {
        // The next result will clear the list even if it is empty or failed, leaving the list
        // blank in that case.
        pageIndex = 1;
        isOnRefresh=true;
        swipeLayout.setRefreshing(false);
        getNearbyData=new GetNearbyData(pageIndex, pageSize);
        getNearbyData.execute();
    }

    private void loadTitleBar() {
        titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
        titleBar.setImageButtonBG(R.drawable.icon_shaixuan);
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setImageButtonOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (filterPopWindow != null) {
                    filterPopWindow.showAsDropDown(titleBar.getImageButton());
                }

            }
        });
        titleBar.setTitleText("附近的人");
    }

    @Override
    public void onClick(View v) {
        // Each filter button sets sex before calling onRefresh, so the new task, which reads sex
        // in the background, uses the new value; the choice is then closed and saved for the next
        // visit.
        switch (v.getId()) {
        case R.id.btn_nearby_people_gril:
            sex=0;
            onRefresh();
            if(filterPopWindow!=null){
                filterPopWindow.dismiss();
            }
            saveSex(sex);
            mListView.setSelection(mListView.getTop());
            break;
        case R.id.btn_nearby_people_man:
            sex=1;
            onRefresh();
            if(filterPopWindow!=null){
                filterPopWindow.dismiss();
            }
            saveSex(sex);
            mListView.setSelection(mListView.getTop());
            break;
        case R.id.btn_nearby_people_all:
            sex=-1;
            onRefresh();
            if(filterPopWindow!=null){
                filterPopWindow.dismiss();
            }
            saveSex(sex);
            mListView.setSelection(mListView.getTop());
            break;
        default:
            break;
        }
    }

    /**
     * Copies the page index and size when it is built, so later changes to the activity's
     * pageIndex don't affect a task already running.
     */
    class GetNearbyData extends AsyncTask<Void, Void, List<HotmanModel>> {
        int pageIndex;
        int pageSize;

        public GetNearbyData(int pageIndex, int pageSize) {
            super();
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        protected List<HotmanModel> doInBackground(Void... params) {
            // A task cancelled before it runs returns null without calling the service.
            if (isCancelled())
                return null;
            isLoading = true;
            List<HotmanModel> list = null;
            // Without a logged-in account the request is sent with user id 0.
            int uid=0;
            if(BaseApplication.getInstance().getUserAccount()!=null){
                uid=BaseApplication.getInstance().getUserAccount().getuId();
            }
            try {
                list = HotManService.getMyNearbyList(uid, pageIndex, pageSize, x + "", y + "",
                        sex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        protected void onPostExecute(List<HotmanModel> result) {
            if (isCancelled())
                return;
            // A refresh starts the list again, so users of the previous sex filter don't stay
            // under a new one; an empty or failed next page leaves it unchanged.
            if (isOnRefresh){
                hotmans.clear();
            }
            if (result != null && result.size() > 0) {
                hotmans.addAll(result);
            }
            // The adapter holds hotmans by reference, so it is redrawn after each clear or append.
            adapter.notifyDataSetChanged();
            if(loadingLayout!=null&&loadingLayout.getVisibility()==View.VISIBLE){
                loadingLayout.setVisibility(View.GONE);
            }
            isLoading = false;
            if(mListView!=null){
                // Called after every result, failed or not, so the list view can take its next
                // load-more.
                mListView.onLoadEnd();
            }
        };
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        swipeLayout=null;
        mListView=null;
        loadingLayout=null;
        adapter=null;
        if(hotmans!=null){
            if(hotmans.size()>0){
                for(HotmanModel model:hotmans){
                }
                hotmans.clear();
            }
            hotmans=null;
        }
        if(getNearbyData!=null){
            // cancel(true) interrupts the latest task and, per AsyncTask, stops its onPostExecute
            // from running.
            getNearbyData.cancel(true);
        }
        filterPopWindow=null;
        btnMan=null;
        btnGril=null;
        btnAll=null;
    }
    
    /**
     * commit writes the filter at once under key "sex" in the private "nearby_sex" file that
     * getSex reads.
     */
    public void saveSex(int sex) {
        SharedPreferences preferences = getSharedPreferences("nearby_sex", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("sex", sex);
        editor.commit();
    }

     /**
      * Returns -1, meaning everyone, when no filter has ever been saved.
      */
     public int getSex(){
	    SharedPreferences settings = getSharedPreferences("nearby_sex", MODE_PRIVATE);
	    int sex=settings.getInt("sex", -1);
	    return sex;
	}
}
