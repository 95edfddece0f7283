/*
 * Shows the signed-in user's gifts in a list that supports pull-to-refresh and load-more, fetched
 * 20 at a time by a background task. The "type" argument picks the filter flag sent to the server.
 * onResume and the swipe refresh reset to page 1 and mark a refresh, while lodaMore moves to the
 * next page; the task then either rebuilds the list or appends to it. pageIndex and isOnRefresh
 * are read when the task runs, so callers set them before loadData. The row click handlers open
 * follow-up screens using positions in the same giftModles list the adapter draws.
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
import android.widget.ImageView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuCardActivity;
import com.evvitix.liwo.activity.LiWuExtractActivity;
import com.evvitix.liwo.activity.LiWuSendWho2Activity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.adapter.MyGfitsAdapter;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.LiWuCardUserListBean;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.view.LoadingDialog;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class GiftsCommentFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, MyListView.OnRefreshListener, MyGfitsAdapter.IGfitsItemClick {
    /**
     * Only the most recent task is kept here, so onDestroyView can cancel only that one.
     */
    private LoadGiftsList loadGiftsList;
    private List<GiftModle> giftModles = new ArrayList<GiftModle>();
    private MyListView mListView;
    private SwipeRefreshLayout swipeLayout;
    private MyGfitsAdapter adapter;
    /**
     * Tells onPostExecute whether to clear giftModles before adding rows (true) or to append a
     * further page (false).
     */
    private boolean isOnRefresh;
    private int user_id;
    /**
     * Taken from the "type" argument. It selects the server flag in doInBackground and is passed
     * to the adapter; 0 also enables the tab switch in onResume.
     */
    private int type;
    private BaseActivity baseActivity;
    /**
     * Pages are 1-based; page n covers rows 20(n-1)+1 to 20n.
     */
    private int pageIndex = 1;
    private MyGfitsActivity myGfitsActivity;
    private LiWuCardUserListBean liWuCardUserListBean;

    /**
     * onResume uses this activity to call changeItem(2) after a send; while it is null, that
     * switch is skipped.
     */
    public void setMyGfitsActivity(MyGfitsActivity myGfitsActivity) {
        this.myGfitsActivity = myGfitsActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without arguments, type stays 0, the "all" filter.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("type")) {
            type = bundle.getInt("type");
        }
        View view = inflater.inflate(R.layout.gifts_comment, container, false);
        // This cast throws ClassCastException if the host activity does not extend BaseActivity.
        baseActivity = ((BaseActivity) getActivity());
        mDialog = new LoadingDialog(getActivity(), R.style.loading_dialog, null);
        // With no signed-in account, user_id stays 0 and is sent as "0".
        if (BaseApplication.getInstance().getUserAccount() != null) {
            user_id = BaseApplication.getInstance().getUserAccount().getuId();
        }
        // The dialog is dismissed only by a task that finishes without being cancelled.
        if (mDialog != null) {
            mDialog.show();
        }
        findview(view);
        return view;
    }

    private void findview(View view) {
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.no_liwu));
        mListView = (MyListView) view.findViewById(R.id.listview);
        swipeLayout = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
                R.color.light_yellow, R.color.white);
        // The adapter holds the same giftModles list instance, so later changes to the list need
        // notifyDataSetChanged, and a layout request: while the pager has this page off the window,
        // the list hears no notify and would keep its old rows when the page is put back.
        adapter = new MyGfitsAdapter(baseActivity, type, giftModles);
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(this);
        adapter.setGfitsItemClick(this);
    }

    @Override
    public void clickUserHeader(int position) {
        Intent intent = new Intent(baseActivity, UserInfoForHimActivity.class);
        // The profile screen takes the id as a String, so it is concatenated onto "".
        intent.putExtra("user_id", "" + giftModles.get(position).getFromUserId());
        startActivity(intent);
    }

    @Override
    public void clickUserLayout(int position) {

    }

    @Override
    public void clickLiWuImage(int position) {
        GiftModle gift = giftModles.get(position);
        // liWuType 1 marks the gift-card row built in onPostExecute, which has no goods id, so the
        // card screen opens without extras.
        if (gift.getLiWuType() == 1) {//礼卡
            Intent intent = new Intent(baseActivity, LiWuCardActivity.class);
            startActivity(intent);
        } else {//实体
            Intent intent = new Intent(baseActivity, GiftsDetalisActivity.class);
            intent.putExtra("productId", gift.getGoodsId());
            startActivity(intent);
        }
    }

    // 提取
    @Override
    public void clickLeftBtn(int position) {
        Intent intent = new Intent(baseActivity, LiWuExtractActivity.class);
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
        // new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        GiftModle gift = giftModles.get(position);
        intent.putExtra("gift", gift);
        startActivity(intent);
    }

    // 再送出
    @Override
    public void clickRightBtn(int position) {
        Intent intent = new Intent(baseActivity, LiWuSendWho2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        GiftModle gift = giftModles.get(position);
        intent.putExtra("gift", gift);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * A new AsyncTask is needed for each load, because one instance can execute only once.
     */
    private void loadData() {
        loadGiftsList = new LoadGiftsList();
        loadGiftsList.execute();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadGiftsList != null) {
            // A cancelled task skips all work in onPostExecute, so it never touches the views that
            // are nulled below.
            loadGiftsList.cancel(true);
        }
        mListView = null;
        swipeLayout = null;
        adapter = null;
        if (giftModles != null && giftModles.size() > 0) {
            for (GiftModle modle : giftModles) {
            }
            giftModles.clear();
        }
        myGfitsActivity = null;
        liWuCardUserListBean = null;
    }

    @Override
    public void lodaMore() {
        // Appends rather than replaces; for example, after the first 20 rows this requests page 2,
        // rows 21–40.
        isOnRefresh = false;
        pageIndex++;
        loadData();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isOnRefresh = true;
        // The swipe spinner is hidden right away; the loading dialog is not shown again for
        // refreshes.
        swipeLayout.setRefreshing(false);
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is reset as soon as it is read, so one completed send switches the tab
        // once.
        if (type == 0 && ConstData.isLiWuSendOK) {
            ConstData.isLiWuSendOK = false;
            if (myGfitsActivity != null) {
                myGfitsActivity.changeItem(2);
            }
        }
        // The first load also happens here, because onCreateView starts no request.
        pageIndex = 1;
        isOnRefresh = true;
        loadData();
    }

    class LoadGiftsList extends AsyncTask<Void, Void, BaseModel> {
        @Override
        protected BaseModel doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            } else {
                String flag = "";
                // Types 0 and 3 both map to "all". Any other value leaves flag as "".
                switch (type) {
                    case 0:
                        flag = "all";
                        break;
                    case 1:
                        flag = "receive";
                        break;
                    case 2:
                        flag = "send";
                        break;
                    case 3:
                        flag = "all";
                        break;
                    default:
                        break;
                }
                // The request always asks for 20 rows of page pageIndex.
                BaseModel basemodel = GoodsService.getmygift_1_0_1(flag, user_id + "", "0", pageIndex, 20);
                return basemodel;
            }
        }

        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(BaseModel baseModle) {
            if (!isCancelled()) {
                if (baseModle != null) {
                    // A null response leaves the list and flags untouched.
                    if (isOnRefresh) {
                        giftModles.clear();
                        // The card summary becomes a synthetic first row. Unused fields are filled
                        // with empty or zero values so the adapter can draw it and clickLiWuImage
                        // can route it by liWuType 1.
                        if (baseModle.getLiWuCardUserListBean() != null) {
                            liWuCardUserListBean = null;
                            liWuCardUserListBean = baseModle.getLiWuCardUserListBean();
                            GiftModle giftModle = new GiftModle();
                            giftModle.setFromUserId(new Long(liWuCardUserListBean.getFromUserId()));
                            giftModle.setFromUserName(liWuCardUserListBean.getFromUserName());
                            giftModle.setFromUserAvatar(liWuCardUserListBean.getFromUserAvatar());
                            giftModle.setGiftName(liWuCardUserListBean.getTitle());
                            giftModle.setLastChangeTime(liWuCardUserListBean.getLastChangeTime());
                            giftModle.setLiWuType(1);
                            giftModle.setGiftBrief("");
                            giftModle.setGiftId(new Long(0));
                            giftModle.setGiftPropertiesDes("");
                            giftModle.setGoodsId(0);
                            giftModle.setImgUrl("");
                            giftModle.setOwnerId(new Long(0));
                            giftModle.setOwnerName("");
                            giftModle.setPrice(0.0F);
                            giftModle.setStatues(0);
                            giftModle.setToUserAvatar("");
                            giftModle.setToUserName("");
                            giftModles.add(giftModle);
                        }
                    }
                    // The adapter notify, onLoadEnd and the empty-image update run only when the
                    // response contains a gift list.
                    if (baseModle.getGiftModles() != null) {
                        if (baseModle != null) {
                            giftModles.addAll(baseModle.getGiftModles());
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        if (mListView != null) {
                            // Covers the pager case described at the adapter: if the page was off
                            // the window during the notify, the list still relays out.
                            mListView.requestLayout();
                            mListView.onLoadEnd();
                        }
                        // The empty-state image is shown only when no rows remain, counting the
                        // card row.
                        if (giftModles != null && giftModles.size() > 0) {
                            ivNoData.setVisibility(View.GONE);
                        } else {
                            ivNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // This runs for null responses too, so a failed request still closes the dialog.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        }

    }
}
