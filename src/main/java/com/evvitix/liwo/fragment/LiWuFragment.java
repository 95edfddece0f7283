/*
 * Shows a paged grid of gift products and loads them from GoodsService on a background task.
 * onCreateView reads the optional arguments, builds the title bar, views and adapter, then starts
 * the first page behind a loading dialog. Scrolling to the last item loads the next page, and a
 * swipe refresh goes back to page 1. page_index, isOnRefresh and isLoading are shared between the
 * UI callbacks and LoadProduct, and they decide what is requested and whether the result replaces
 * or extends mList. An optional ad banner starts rotating in onResume and stops in onStop.
 */
package com.evvitix.liwo.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuClassifyNewActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.adapter.IndexAdapter;
import com.evvitix.liwo.model.Ads_0_Info;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.DynamicAdsView;
import com.evvitix.liwo.view.DynamicAdsView_10015;
import com.evvitix.liwo.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class LiWuFragment extends BaseFragment implements IndexAdapter.IndexClick, SwipeRefreshLayout.OnRefreshListener {
    protected static final String TAG = "LiWuFragment";
    
    private ImageLoader imageLoader;
    /**
     * 1-based page number read by LoadProduct when it runs; the scroll listener increments it and
     * onRefresh resets it to 1.
     */
    int page_index = 1;
    int page_size = 20;
    private BaseActivity baseActivity;
    private GridView gridView;
    private IndexAdapter adapter;
    private LoadProduct loadProduct;
    private List<ProductModle> mList = new ArrayList<ProductModle>();
    private TextView isload;
    /**
     * Set in loaddata and cleared only by a non-cancelled onPostExecute; the scroll listener asks
     * for no new page while it is true.
     */
    private boolean isLoading = false;
    private DynamicAdsView_10015 adsView;// 广告条
    private int typeId;
    private CommonTitleBar titleBar;
    private boolean isShowBack = false;
    private View view;

    private int flag;
    private String title;
    /**
     * True means the next result replaces mList (first load or refresh); false means it is
     * appended (next page).
     */
    private boolean isOnRefresh;
    private SwipeRefreshLayout swipeLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        // Inflated only when no view is held; onDestroyView clears it, so a recreated view is
        // inflated again.
        if (view == null) {
            view = inflater.inflate(R.layout.liwu2, container, false);
        }

        // Every argument is optional; a missing key leaves typeId and flag at 0, title null and
        // isShowBack false.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isShowBack")) {
                isShowBack = bundle.getBoolean("isShowBack");
            }
            if (bundle.containsKey("typeId")) {
                typeId = bundle.getInt("typeId");
            }
            if (bundle.containsKey("flag")) {
                flag = bundle.getInt("flag");
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
        }

        // The order matters: the title bar reads title and isShowBack from the arguments, init
        // needs gridView from findview, and loaddata needs the adapter built by init.
        mDialog = new LoadingDialog(getActivity(), R.style.loading_dialog, null);
        imageLoader = baseActivity.getImageLoader();
        loadTitleBar(view);
        findview(view);
        init();
        loaddata();
        // The dialog is dismissed by LoadProduct's onPostExecute once the page arrives.
        if (mDialog != null) {
            mDialog.show();
        }
        return view;
    }

    private void findview(View view) {
        ivNoData=(ImageView)view.findViewById(R.id.iv_no_data);
        ivNoData.setImageResource(R.drawable.no_liwu);
        
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,R.color.light_yellow, R.color.white);
        gridView = (GridView) view.findViewById(R.id.product_gridview);
        isload = (TextView) view.findViewById(R.id.isload);
    }

    /** 初始化广告条 **/
    private void initAds(List<Ads_0_Info> adsList) {
        // A null or empty list builds no banner, so adsView stays null and onResume/onStop skip
        // it.
        if (adsList != null && adsList.size() > 0) {
            adsView = new DynamicAdsView_10015(baseActivity,
                    R.layout.dynamic__ads_10015, ImageView.ScaleType.CENTER_CROP);
            adsView.setAdvertisementOnclik(new DynamicAdsView.AdvertisementOnclik() {

                @Override
                public void setAdvertisement(View v) {
                    // The clicked view's tag carries the ad: flag 2 opens the product detail by
                    // inforID, flag 4 opens SettingAbout with title, url and id, and any other
                    // flag does nothing.
                    final Ads_0_Info ads_10000_Info = (Ads_0_Info) v.getTag();
                    if (ads_10000_Info != null) {
                        switch (ads_10000_Info.getFlag()) {
                        case 2:// 商品信息
                            Intent intent = new Intent(baseActivity,
                                    GiftsDetalisActivity.class);
                            intent.putExtra("productId", ads_10000_Info.getInforID());
                            startActivity(intent);
                            break;
                        case 4:// 外部信息
                            Intent i = new Intent(baseActivity, SettingAbout.class);
                            i.putExtra("title", ads_10000_Info.getTitle());
                            i.putExtra("url", ads_10000_Info.getUrlSite());
                            i.putExtra("id", ads_10000_Info.getInforID());
                            // A null or blank url returns before startActivity, so such an ad
                            // click does nothing.
                            if (ads_10000_Info.getUrlSite() == null
                                    || ads_10000_Info.getUrlSite().trim().equals("")) {
                                return;
                            }
                            startActivity(i);
                            break;
                        }
                    }
                }
            });
            adsView.setOnPageChangeListener();
            adsView.notifyDataSetChanged(adsList);
            if (adsView != null) {
                adsView.ExecutorServiceStart();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner rotation that onStop halted while the fragment was hidden.
        if (adsView != null) {
            adsView.ExecutorServiceStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adsView != null) {
            adsView.ExecutorServiceStop();
        }
        if (imageLoader != null) {
            // Frees decoded images while the fragment is not visible; the grid reloads them on
            // return.
            imageLoader.clearMemoryCache();
        }
    }

    void init() {
        isOnRefresh = true;
        adapter = new IndexAdapter(baseActivity, imageLoader, mList, gridView);
        adapter.setIndexClick(this);
        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops (state 0) with the last item visible; for example 20
                // items with last visible position 19 gives 19 + 1 == 20, so page 2 is requested.
                if (scrollState == 0 && (view.getLastVisiblePosition() + 1 == view.getCount())
                        && !isLoading) {
                    page_index = page_index + 1;
                    isload.setText("加载中...");
                    isload.setVisibility(View.VISIBLE);
                    // Makes LoadProduct append the new page instead of replacing the list.
                    isOnRefresh = false;
                    loaddata();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }

        });
    }

    private void loaddata() {
        isLoading = true;
        // Tells the adapter which page is being requested before the task starts.
        adapter.setPageIndex(page_index);
        loadProduct = new LoadProduct();
        loadProduct.execute();
    }

    private void loadTitleBar(View view) {
        titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        if (title != null) {
            titleBar.setTitleText(title);
        } else {
            titleBar.setTitleImage(R.drawable.logo_2_title);
        }
        titleBar.hideImageButton();
        // Without a back role the button shows a classify icon and opens LiWuClassifyNewActivity;
        // with it, the click destroys the fragment and finishes the activity.
        if (!isShowBack) {
            titleBar.setBackButtonBG(R.drawable.icon_classify);
        }
        titleBar.setBackButtonClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowBack) {
                    onDestroy();
                    baseActivity.finish();
                } else {
                    Intent intent = new Intent(baseActivity, LiWuClassifyNewActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void clickBG(int position) {
        Intent intent = new Intent(baseActivity, GiftsDetalisActivity.class);
        intent.putExtra("productId", mList.get(position).getProductId());
        // Started from the activity with request code 2551, so the result goes to the activity's
        // onActivityResult.
        baseActivity.startActivityForResult(intent, 2551);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes the running task's onPostExecute skip all its work.
        if (loadProduct != null) {
            loadProduct.cancel(true);
        }
        titleBar = null;
        adapter = null;
        gridView = null;
        loadProduct = null;
        // The list is cleared and set to null only when it held items.
        if (mList != null && mList.size() > 0) {
            for (ProductModle list : mList) {
            }
            mList.clear();
            mList = null;
        }
        view = null;
        swipeLayout=null;
        adsView=null;
    }

    @Override
    public void onRefresh() {
        page_index =1;
        isOnRefresh = true;
        // The swipe spinner is stopped at once rather than when the data arrives.
        swipeLayout.setRefreshing(false);
        isload.setVisibility(View.GONE);
        loaddata();
    }

    class LoadProduct extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            // Runs off the UI thread and reads page_index, page_size, typeId and flag as they are
            // at that moment.
            return GoodsService.getGoodsList(page_index, page_size, typeId, flag);
        }

        @Override
        protected void onPostExecute(BaseModel result) {
            if (!isCancelled()) {
                if(result != null){
                   
                    // Footer: a refresh always hides it; an appended page that comes back empty
                    // shows the last-page text instead.
                    if (isOnRefresh) {
                        isload.setVisibility(View.GONE);
                    } else {
                        if (result.getProductModles() != null && result.getProductModles().size() != 0) {
                            isload.setVisibility(View.GONE);
                        } else {
                            isload.setText("已经是最后一页了！");
                            isload.setVisibility(View.VISIBLE);
                        }
                    }
                    
                    // A null return code leaves the list unchanged with no message; the correct
                    // code with products replaces or appends them; any other code shows the server
                    // message as a toast.
                    if (result.getReturnCode() != null) {
                        if (result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
                            if (result.getProductModles() != null && result.getProductModles().size() > 0) {
                                if (isOnRefresh) {
                                    mList.clear();
                                }
                                mList.addAll(result.getProductModles());
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else{
                            SystemUtil.showToast(baseActivity, result.getReturnMsg());
                        }
                    }
                    
                }
                
                // The empty-state image follows the list size, so it also appears after a failed
                // first load.
                if (mList != null && mList.size() > 0 ) {
                    ivNoData.setVisibility(View.GONE);
                } else {
                    ivNoData.setVisibility(View.VISIBLE);
                }
                
                isLoading = false;
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }
    }

    /**
     * Both getters hand out the live objects; after onDestroyView the adapter is null and the list
     * may be null.
     */
    public BaseAdapter getLiWuAdapter() {
        return adapter;
    }

    public List<ProductModle> getProductList() {
        return mList;
    }
}
