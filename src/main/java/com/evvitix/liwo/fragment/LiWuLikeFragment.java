/*
 * Shows the current user's liked (type 1) or collected (type 2) products in a paged grid.
 * onCreateView reads the arguments and user id and sets up views and adapter, but loading starts
 * in onResume, so every resume reloads page 1. loaddata picks LoadProductLike or
 * LoadProductCollect by type; both fill the same mList and share page_index, isOnRefresh and
 * isLoading. Lifting a finger at the bottom of the ScrollView requests the next page, and a swipe
 * refresh returns to page 1.
 */
package com.evvitix.liwo.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuAskActivity;
import com.evvitix.liwo.activity.LiWuClassifyActivity;
import com.evvitix.liwo.adapter.LiWuLikeAdapter;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.view.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class LiWuLikeFragment extends BaseFragment implements LiWuLikeAdapter.LiWuLikeClick,SwipeRefreshLayout.OnRefreshListener{
    private static final String TAG = "LiWuLikeFragment";
    
    private BaseActivity baseActivity;
    private GridView gridView;
    private LiWuLikeAdapter adapter;
    private LoadProductLike loadProduct;
    private LoadProductCollect loadProductCollect;
    private List<ProductModle> mList = new ArrayList<ProductModle>();
    /**
     * 1-based page read by both tasks; incremented by the touch listener and reset to 1 by
     * onResume and onRefresh.
     */
    private int page_index = 1;
    private int page_size = 20;
    private boolean isLoading = false;
    private CommonTitleBar titleBar;
    boolean isShowBack;
    boolean isShowTitlebar;// 是否显示titlebar
    /**
     * Stays 0 when there is no account or its uId is not positive; only the like task sends it.
     */
    private int user_id = 0;// 用户id
    private int type;// 1喜欢，2收藏
    private String title; //标题
    private ScrollView scrollView;
    private View view;
    private boolean isOnRefresh;
    private SwipeRefreshLayout swipeLayout;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        
        // Kept across view recreation because onDestroy does not clear it, so the same inflated
        // view is returned again.
        if (view == null) {
           view = inflater.inflate(R.layout.liwu_like, container,
                    false);
        }
        
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            if (bundle.containsKey("isShowBack")) {
                isShowBack = bundle.getBoolean("isShowBack");
            }
            if (bundle.containsKey("isShowTitlebar")) {
                isShowTitlebar = bundle.getBoolean("isShowTitlebar");
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }

        // The user id is read once per onCreateView, so a later login is seen only when the view
        // is created again.
        if (BaseApplication.getInstance().getUserAccount() != null
                && BaseApplication.getInstance().getUserAccount().getuId() > 0) {
            user_id = BaseApplication.getInstance().getUserAccount().getuId();
        }
        
       
        loadTitleBar(view);
        findview(view);
        init();
        // The dialog is dismissed by whichever task finishes; no load is started here, onResume
        // starts it.
        if(mDialog!=null){
            mDialog.show();
        }
        
        return view;
    }

    void findview(View view){
        ivNoData=(ImageView)view.findViewById(R.id.iv_no_data);
        // The empty-state image depends on type; any other type keeps the layout's own image.
        if(type==2){
            ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.no_liwu_like));
        }else if(type==1){
            ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.no_liwu));
        }
        
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);
        gridView = (GridView) view.findViewById(R.id.product_gridview);
        scrollView = (ScrollView) view.findViewById(R.id.liwu_scrollview);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Each resume replaces the list with page 1, so changes made in a detail screen show when
        // the user comes back.
        page_index=1;
        isOnRefresh = true;
        loaddata();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (baseActivity != null) {
            baseActivity.getImageLoader().clearMemoryCache();
        }
    }

    void init() {
        adapter = new LiWuLikeAdapter(baseActivity, baseActivity.getImageLoader(), mList);
        adapter.setLiWuLikeClick(this);
        adapter.setIsShowFans(false);
        gridView.setAdapter(adapter);
        
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP is checked; returning false lets the ScrollView handle the touch
                // as usual.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                default:
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ScrollView scrollView =(ScrollView)v;
                        View view = scrollView.getChildAt(0);
                        // Bottom test: with content 2000 px high, view 800 px and scrollY 1200,
                        // 2000 <= 1200 + 800 holds and the next page is loaded.
                        if (view.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            if (!isLoading) {
                                page_index++;
                                isOnRefresh = false;
                                loaddata();
                            }
                        }
                    }
                    break;
                }
                return false;
            }
        });
    }

    private void loaddata() {
        isLoading = true;
        // Any type other than 1 or 2 starts no task.
        if(type==1){
            loadProduct = new LoadProductLike();
            loadProduct.execute();
        }else if(type==2){
            loadProductCollect=new LoadProductCollect();
            loadProductCollect.execute();
        }
    }
    
    @Override
    public void clickBG(int position) {
        Intent intent = new Intent(baseActivity, GiftsDetalisActivity.class);
        int id = mList.get(position).getProductId();
        intent.putExtra("productId", id);
        baseActivity.startActivity(intent);
    }

    @Override
    public void clickButton(int position) {
        Intent intent = new Intent(baseActivity, LiWuAskActivity.class);
        // Passed whole as an extra, which needs ProductModle to be Serializable or Parcelable.
        intent.putExtra("ProductModle", mList.get(position));
        baseActivity.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Both tasks are cancelled because either may still be running; their onPostExecute then
        // skips.
        super.onDestroy();
        if (loadProduct != null) {
            loadProduct.cancel(true);
        }
        if(loadProductCollect!=null){
            loadProductCollect.cancel(true);
        }
        titleBar = null;
        adapter = null;
        gridView = null;
        loadProduct = null;
        scrollView=null;
        if (mList != null && mList.size() > 0) {
            // mList is set to null only when it had items. The cancel calls above block the latest
            // tasks' onPostExecute, and the null checks there block older ones.
            for (ProductModle list : mList) {
            }
            mList.clear();
            mList = null;
        }
    }

    @Override
    public void onRefresh() {
        page_index=1;
        isOnRefresh=true;
        // The spinner is stopped at once; the new page 1 replaces the list when it arrives.
        swipeLayout.setRefreshing(false);
        loaddata();
    }

    private void loadTitleBar(View view) {
        titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        // With isShowTitlebar false only the header background is hidden; otherwise the title
        // comes from the arguments or defaults to the fixed text.
        if (titleBar != null && !isShowTitlebar) {
            titleBar.getHead_bg().setVisibility(View.GONE);
        } else {
            if (title != null) {
                titleBar.setTitleText(title);
            } else {
                titleBar.setTitleText("礼物");
            }

            titleBar.hideImageButton();
            titleBar.setBackButtonClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a back role the click destroys the fragment and finishes the activity;
                    // otherwise it opens LiWuClassifyActivity.
                    if (isShowBack) {
                        onDestroy();
                        baseActivity.finish();
                    } else {
                        Intent intent = new Intent(baseActivity, LiWuClassifyActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
   
    /**我喜欢的商品*/
    class LoadProductLike extends AsyncTask<Void, Void, List<ProductModle>> {

        @Override
        protected List<ProductModle> doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            return GoodsService.getGoodsLikeList(user_id,
                    0, page_index, page_size);
        }

        @Override
        protected void onPostExecute(List<ProductModle> result) {
            // This task clears the list on refresh even when result is null, so a failed refresh
            // empties the grid; the collect task keeps the old items instead.
            if (!isCancelled() && mList != null && adapter != null) {
                if (isOnRefresh) {
                    mList.clear();
                }
                if (result != null) {
                    mList.addAll(result);
                }
               
                adapter.notifyDataSetChanged();

                // Reset only here, so a cancelled task leaves isLoading true.
                isLoading = false;

                if (mList != null && mList.size() > 0) {
                    ivNoData.setVisibility(View.GONE);
                } else {
                    ivNoData.setVisibility(View.VISIBLE);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }
    }

    /**收藏的商品*/
    class LoadProductCollect extends AsyncTask<Void, Void, List<ProductModle>> {
        @Override
        protected List<ProductModle> doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            // Sends no user id; only the page and page size are passed.
            return GoodsService.getGoodsCollectList(page_index, page_size);
        }

        @Override
        protected void onPostExecute(List<ProductModle> result) {
            // Unlike the like task, this one updates the list without a live adapter and skips
            // only the notify call.
            if (!isCancelled() && mList != null) {
                if (result != null) {
                    if (isOnRefresh) {
                        mList.clear();
                    }
                    mList.addAll(result);
                }
               
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // Cleared even when result is null, so a failed page does not block later scroll
                // loads.
                isLoading = false;

                if (mList != null && mList.size() > 0) {
                    ivNoData.setVisibility(View.GONE);
                } else {
                    ivNoData.setVisibility(View.VISIBLE);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }
    }
}
