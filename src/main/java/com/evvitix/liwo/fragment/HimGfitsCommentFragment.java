/*
 * Shows another user's gift list (type 0) or liked goods (type 1) as product rows; tapping a row
 * opens that product's details. The constructor fixes type, target user_id and the server flag.
 * onCreateView builds the view once and starts the first load. Refresh and load-more set
 * page_index and isOnRefresh before starting the task that matches type. Each task's onPostExecute
 * clears or extends the productModles list shared with PayListAdapter.
 */
package com.evvitix.liwo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.adapter.PayListAdapter;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class HimGfitsCommentFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, MyListView.OnRefreshListener {
    private BaseActivity baseActivity;
    private MyListView mListView;
    private SwipeRefreshLayout swipeLayout;
    private boolean isOnRefresh;
    private PayListAdapter adapter;
    int page_index = 1;
    int type;
    String user_id;
    int myUser_id;
    List<ProductModle> productModles;
    private View view;

    /**
     * With this constructor, type stays 0 while user_id and flag stay null.
     */
    public HimGfitsCommentFragment(){}
    public HimGfitsCommentFragment(int type, String user_id) {
        this.type = type;
        this.user_id = user_id;
        // Only types 0 and 1 set flag; other values leave it null.
        if (type == 0) {
            flag = "all";
        }
        if (type == 1) {
            flag = "send";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (baseActivity == null) {
            baseActivity = (BaseActivity) getActivity();
        }
        if (BaseApplication.getInstance().getUserAccount() != null) {
            myUser_id = BaseApplication.getInstance().getUserAccount().getuId();
        }
        // The inflated view is kept, so list setup and the first load run only once per fragment
        // instance.
        if (view == null) {
            view = inflater.inflate(R.layout.him_gfits_comment_fragment,
                    container, false);
            findView();
            productModles = new ArrayList<ProductModle>();
            adapter = new PayListAdapter(baseActivity, productModles);
            mListView.setAdapter(adapter);
            mListView.setOnRefreshListener(this);
            // Other type values start no first load, but onRefresh and lodaMore fall through to
            // Loadmylike.
            if (type == 0) {
                LoadGiftsList();
            }
            if (type == 1) {
                Loadmylike();
            }
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Intent intent = new Intent(baseActivity,
                            GiftsDetalisActivity.class);
                    // The row position indexes productModles directly, matching the order the
                    // adapter draws.
                    intent.putExtra("productId",
                            productModles.get(position).getProductId());
                    baseActivity.startActivity(intent);

                }
            });

        }
        return view;
    }

    private void findView() {
        mListView = (MyListView) view.findViewById(R.id.listview);
        swipeLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
                R.color.light_yellow, R.color.white);
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is hidden at once rather than when the data arrives.
        swipeLayout.setRefreshing(false);
        isOnRefresh = true;
        page_index = 1;
        if (type == 0) {
            LoadGiftsList();
        } else {
            Loadmylike();
        }
    }

    /**
     * These hold the latest tasks, which no code in this class cancels.
     */
    LoadGiftsList loadgift;
    String flag;
    Loadmylike like;

    void LoadGiftsList() {
        loadgift = new LoadGiftsList();
        loadgift.execute();
    }

    void Loadmylike() {
        like = new Loadmylike();
        like.execute();
    }

    @Override
    public void lodaMore() {
        isOnRefresh = false;
        // Load-more keeps the existing rows; for example, page 2 requests rows 21–40.
        page_index++;
        if (type == 0) {
            LoadGiftsList();
        } else {
            Loadmylike();
        }
    }

    class LoadGiftsList extends AsyncTask<Void, Void, List<GiftModle>> {
        @Override
        protected List<GiftModle> doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            } else {
                // Sends the viewer's id (0 when signed out) and the profile owner's id, with 20
                // rows per page.
                List<GiftModle> list = GoodsService.getmygift(flag,
                        myUser_id + "", user_id, page_index, 20);
                return list;
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(List<GiftModle> giftmodellist) {
            if (!isCancelled()) {
                // Gifts clear on refresh even when the reply is empty, so an empty refresh empties
                // the list.
                if (isOnRefresh) {
                    productModles.clear();
                }
                if (giftmodellist != null && giftmodellist.size() > 0) {

                    // Only goods id, price, image and name are copied, because PayListAdapter
                    // works on ProductModle rows.
                    for (int i = 0; i < giftmodellist.size(); i++) {
                        ProductModle model = new ProductModle();
                        model.setProductId(giftmodellist.get(i).getGoodsId());
                        model.setNewPrice(giftmodellist.get(i).getPrice());
                        model.setProductImg(giftmodellist.get(i).getImgUrl());
                        model.setProductName(giftmodellist.get(i)
                                .getGiftName());
                        productModles.add(model);
                    }

                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (mListView != null) {
                    mListView.onLoadEnd();
                }
            }
        }
    }

    class Loadmylike extends AsyncTask<Void, Void, List<ProductModle>> {
        @Override
        protected List<ProductModle> doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            } else {
                // user_id must parse as an int, or parseInt throws NumberFormatException. The
                // visitor is myUser_id, 0 when no one is logged in, as for the gifts tab.
                List<ProductModle> list = GoodsService.getGoodsLikeList(myUser_id,
                        Integer.parseInt(user_id), page_index, 20);
                return list;
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(List<ProductModle> giftmodellist) {
            if (!isCancelled()) {
                // The clear happens only when new rows arrive, so an empty or failed refresh keeps
                // the old likes.
                if (giftmodellist != null && giftmodellist.size() > 0) {
                    if (isOnRefresh) {
                        productModles.clear();
                    }
                    productModles.addAll(giftmodellist);
                }
                // The notify and onLoadEnd still run on an empty reply, so the load-more state is
                // released.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (mListView != null) {
                    mListView.onLoadEnd();
                }
            }
        }
    }
}
