/*
 * Lists the signed-in user's gift orders (type 1) or logistics entries (type 2) in a paged list
 * with pull-to-refresh and load-more, and handles the actions on each row. onCreateView reads the
 * type, builds the matching adapter in init, shows a loading dialog and calls loadData. loadData
 * starts the AsyncTask for that type, which fetches 20 rows for pageIndex and merges them into the
 * shared list; the list is cleared first when isOnRefresh is set. Paying, cancelling, a static
 * flag in ConstData, or a successful order state after a WeChat payment all reload the list from
 * page 1. onDestroyView cancels any running tasks.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.LiWuExtractActivity;
import com.evvitix.liwo.activity.LiWuSendWho2Activity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.adapter.LogisticsAdapter;
import com.evvitix.liwo.adapter.OederAdapter;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.LogisticsBean;
import com.evvitix.liwo.model.OderBean;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.service.OrderService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.LoadingDialog;
import com.evvitix.liwo.view.MyAlertDialog;
import com.evvitix.liwo.view.MyListView;
import com.evvitix.liwo.view.PayDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class OrderCommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyListView.OnRefreshListener {
    /**
     * 1 selects gift orders and 2 selects logistics; any other value gets no adapter, and loadData
     * then fetches nothing.
     */
    private int type;


    private SwipeRefreshLayout swipeLayout;
    private MyListView mListView;
    /**
     * The fragment only clears and appends to these lists and never reassigns them. The click
     * handlers index them with the row position the adapter reports.
     */
    private List<OderBean> oderBeans = new ArrayList<OderBean>();
    private List<LogisticsBean> logisticsBeans = new ArrayList<LogisticsBean>();
    private BaseAdapter adapter;
    private BaseActivity baseActivity;

    /**
     * 1-based page number sent with a fixed page size of 20; a refresh resets it to 1 and
     * load-more adds 1.
     */
    private int pageIndex = 1;
    private LoadOrderList loadOrderList;
    private LoadLogisticsList loadLogisticsList;
    /**
     * When true, the next non-empty result replaces the list; when false, it is appended.
     */
    private boolean isOnRefresh;
    private CancelOrder cancelOrder;

    private PayDialog payDialog;

    private IWXAPI weixinApi;
    /**
     * Set only when the account exists and its id is non-zero, which is also the only case in
     * which the list is set up.
     */
    private int uesrId;
    /**
     * Number of the order last sent to a payment path; onResume reads it to query the order state
     * after a WeChat payment.
     */
    private String clickOrderNumber;
    private LoadOrderState loadOrderState;

    /**
     * Set when a WeChat payment starts so that the next onResume checks that order's state once.
     */
    private boolean isWeiXinPay = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.lianxiren_comment, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
        }

        // Without a signed-in account with a non-zero id, the inflated view is returned bare: no
        // adapter, no loading dialog, no data.
        if (BaseApplication.getInstance().getUserAccount() != null) {
            if (BaseApplication.getInstance().getUserAccount().getuId() != 0) {
                uesrId = BaseApplication.getInstance().getUserAccount().getuId();

                baseActivity = (BaseActivity) getActivity();
                // The app is registered with the WeChat API here, before any payment can be sent
                // through weixinApi.
                weixinApi = WXAPIFactory.createWXAPI(baseActivity, "YOUR_WEIXIN_APP_ID");
                weixinApi.registerApp("YOUR_WEIXIN_APP_ID");

                mDialog = new LoadingDialog(getActivity(), R.style.loading_dialog, null);

                // findView must run before init, because init uses ivNoData and mListView.
                findView(view);
                init(type);
                if (mDialog != null) {
                    mDialog.show();
                }
                loadData();


                // payEnd with type 1 reloads from the first page; other result codes leave the
                // list unchanged.
                baseActivity.setPayCallBack(new BaseActivity.PayCallBack() {
                    @Override
                    public void payEnd(int type) {
                        if (type == 1) {
                            pageIndex = 1;
                            isOnRefresh = true;
                            loadData();
                        }

                    }
                });

            }
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shared static flag; it is cleared before the reload so the reload runs only once per
        // time it is set.
        if (ConstData.isLiWuSendOrLingQu) {
            ConstData.isLiWuSendOrLingQu = false;
            pageIndex = 1;
            isOnRefresh = true;
            loadData();
        }

        // isWeiXinPay is reset only when an order number is known, so the state query runs at most
        // once per WeChat payment started.
        if (isWeiXinPay) {
            if (clickOrderNumber != null) {
                loadOrderState = new LoadOrderState(clickOrderNumber);
                loadOrderState.execute();
                isWeiXinPay = false;
            }

        }


    }

    private void init(int type) {
        //礼物订单
        if (type == 1) {
            ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.no_order));
            adapter = new OederAdapter(baseActivity, oderBeans);
            ((OederAdapter) adapter).setOrderClick(new OederAdapter.IOrderClick() {
                @Override
                public void clickProductImage(int position) {


                }

                @Override
                public void clickLeft(int position) {
                    OderBean oderBean = oderBeans.get(position);
                    //等待收货 则跳转到提货界面
                    if (oderBean.getStatues() == 100) {
                        Intent intent = new Intent(baseActivity, MyGfitsActivity.class);
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    }
                }


                @Override
                public void clickRight(int position) {
                    // Rows with a zero order id are ignored. Status 1 with a non-zero price opens
                    // the payment dialog, and status 100 leads to picking up the gift.
                    final OderBean oderBean = oderBeans.get(position);

                    if (oderBean.getOrderId() != 0) {
                        if (oderBean.getStatues() == 1) {
                            if (oderBean.getTotalPrice() != 0) {
                                //支付
                                payDialog = new PayDialog(baseActivity, new PayDialog.IPayDialog() {
                                    @Override
                                    public void weiXinPay() {
                                        // Records the order before paying so that onResume can
                                        // query its state when the user returns from WeChat.
                                        clickOrderNumber = oderBean.getOrderNumber();
                                        baseActivity.sendWeiXinPay(oderBean.getOrderNumber(), oderBean.getTotalPrice(), uesrId, weixinApi);
                                        isWeiXinPay = true;
                                    }

                                    @Override
                                    public void aliPay() {
                                        clickOrderNumber = oderBean.getOrderNumber();
                                        // This path passes the total through
                                        // SystemUtil.doubleFormat2, while the WeChat path passes
                                        // the raw price and the user id.
                                        baseActivity.pay(oderBean.getOrderNumber(), SystemUtil.doubleFormat2(oderBean.getTotalPrice()));
                                    }
                                });

                                if (payDialog != null) {
                                    payDialog.show();
                                }
                            }
                        } else if (oderBean.getStatues() == 100) {
                            //等待收货状态
                            //判断是否有多件礼物
                            List<ProductModle> productModles = oderBean.getProductModles();
                            // Example: two products, or one product with a count of 3, give true
                            // and open the gift list; one product with a count of 1 gives false
                            // and opens the pickup screen for it.
                            boolean isMuch = false;
                            if (productModles.size() > 1) {
                                isMuch = true;
                            } else {
                                for (ProductModle modle : productModles) {
                                    if (modle.getProductCount() > 1) {
                                        isMuch = true;
                                    }
                                }
                            }
                            //领取
                            if (isMuch) {
                                //多件礼物直接跳转
                                Intent intent = new Intent(baseActivity, MyGfitsActivity.class);
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            } else {

                                //给GiftModle传值
                                ProductModle productModle = productModles.get(0);
                                GiftModle modle = new GiftModle();
                                modle.setGiftId(new Long(oderBean.getGiftId()));
                                modle.setGiftPropertiesDes("");
                                modle.setImgUrl(productModle.getProductImg());
                                modle.setPrice((float) productModle.getNewPrice());
                                modle.setGiftName(productModle.getProductName());

                                Intent intent = new Intent(baseActivity, LiWuExtractActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("gift", modle);
                                startActivity(intent);
                            }
                        }
                    }


                }

                @Override
                public void clickMiddle(int position) {
                    //赠送 传递过去面值信息

                    final OderBean oderBean = oderBeans.get(position);

                    // Status 100 sends the gift to someone else (extra type 1); every other status
                    // offers to cancel the order.
                    if (oderBean.getStatues() == 100) {
                        List<ProductModle> productModles = oderBean.getProductModles();
                        // Only the first product is used, even if the order holds more than one.
                        ProductModle productModle = productModles.get(0);
                        //给GiftModle传值
                        GiftModle modle = new GiftModle();
                        modle.setGiftId(new Long(oderBean.getGiftId()));
                        modle.setGiftPropertiesDes("");
                        modle.setImgUrl(productModle.getProductImg());
                        modle.setPrice((float) productModle.getNewPrice());
                        modle.setGiftName(productModle.getProductName());

                        Intent intent = new Intent(baseActivity, LiWuSendWho2Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        intent.putExtra("gift", modle);
                        intent.putExtra("type", 1);
                        startActivity(intent);

                    } else {
                        //取消订单 弹出dialog
                        MyAlertDialog myAlertDialog = new MyAlertDialog(baseActivity, "确定取消订单吗？", new MyAlertDialog.IDialogAction() {
                            @Override
                            public void confirm() {
                                // A new task is created on each confirm, because an AsyncTask can
                                // be executed only once.
                                cancelOrder = new CancelOrder();
                                cancelOrder.execute(oderBean.getOrderNumber());
                            }

                            @Override
                            public void cancel() {

                            }
                        });

                        myAlertDialog.show();
                    }



                }

            });
        } else if (type == 2) {
            ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.no_wuliu));
            adapter = new LogisticsAdapter(baseActivity, logisticsBeans, new LogisticsAdapter.IOrderClick() {
                @Override
                public void clickProductImage(int position) {

                }

                @Override
                public void clickRight(int position) {

                    // Opens SettingAbout with a web page for the row's gift id and the back button
                    // shown.
                    Intent intent = new Intent(baseActivity, SettingAbout.class);
                    intent.putExtra("url", "http://app.giftshop.example/UC/LogistOrder?gift_id=" + logisticsBeans.get(position).getGiftId());
                    intent.putExtra("isShowBack", true);
                    startActivity(intent);

                }

                @Override
                public void clickLeft(int position) {

                }
            });
        }

        // setDividerHeight is in pixels, so the rows sit 20 px apart.
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(20);
        mListView.setOnRefreshListener(this);
    }

    private void findView(View view) {
        mListView = (MyListView) view.findViewById(R.id.listview);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // Four colours alternate in the swipe progress indicator.
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);

        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isOnRefresh = true;
        // The swipe indicator is stopped at once rather than when the load finishes; the loading
        // dialog is not shown on refresh.
        swipeLayout.setRefreshing(false);
        loadData();
    }

    @Override
    public void lodaMore() {
        // Appends the next page; isOnRefresh is cleared first so the result is added instead of
        // replacing the list.
        isOnRefresh = false;
        pageIndex += 1;
        loadData();
    }

    /**
     * Each call starts a new task on the current pageIndex and isOnRefresh, so callers set those
     * two fields first.
     */
    private void loadData() {
        if (type == 1) {
            loadOrderList = new LoadOrderList();
            loadOrderList.execute();
        } else if (type == 2) {
            loadLogisticsList = new LoadLogisticsList();
            loadLogisticsList.execute();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each task is cancelled with interruption, and every onPostExecute also checks
        // isCancelled, so no result reaches the views after they are gone.
        if (loadOrderList != null) {
            loadOrderList.cancel(true);
        }

        if (loadLogisticsList != null) {
            loadLogisticsList.cancel(true);
        }

        if (cancelOrder != null) {
            cancelOrder.cancel(true);
        }

        if (loadOrderState != null) {
            loadOrderState.cancel(true);
        }
        // The cast follows type because init created an OederAdapter for 1 and a LogisticsAdapter
        // for 2.
        if (adapter != null) {
            if (type == 1) {
                ((OederAdapter) adapter).clearViews();
            } else if (type == 2) {
                ((LogisticsAdapter) adapter).clearViews();
            }
        }
    }

    class CancelOrder extends AsyncTask<String, Void, BaseModel> {
        @Override
        protected BaseModel doInBackground(String... params) {
            if (!isCancelled()) {
                // A null or empty order number returns null, and onPostExecute then does nothing.
                if (params[0] != null && !params[0].equals("")) {

                    return GoodsService.closeOrder(params[0]);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            if (!isCancelled()) {
                if (baseModel != null) {
                    // Only the success code reloads page 1, but the server's return message is
                    // shown as a toast for any non-null result.
                    if (baseModel.getReturnCode() != null && baseModel.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
                        //成功
                        pageIndex = 1;
                        isOnRefresh = true;

                        loadData();
                    }
                    SystemUtil.showToast(baseActivity, baseModel.getReturnMsg());
                }
            }
        }
    }

    class LoadLogisticsList extends AsyncTask<Void, Void, List<LogisticsBean>> {

        @Override
        protected List<LogisticsBean> doInBackground(Void... params) {
            if (!isCancelled()) {
                return GoodsService.getLogisticsList(pageIndex, 20);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<LogisticsBean> logisticsBeans2) {
            if (!isCancelled()) {
                // A null or empty page leaves the list as it was, so a load-more past the last
                // page keeps the current rows. The list view's load state and the dialog are still
                // reset below.
                if (logisticsBeans2 != null && logisticsBeans2.size() > 0) {
                    if (isOnRefresh) {
                        logisticsBeans.clear();
                    }
                    logisticsBeans.addAll(logisticsBeans2);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (mListView != null) {
                    mListView.onLoadEnd();
                }
                // Hides the no-data image once the list has any rows.
                if (logisticsBeans != null && logisticsBeans.size() > 0) {
                    ivNoData.setVisibility(View.GONE);
                }

                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        }
    }

    class LoadOrderList extends AsyncTask<Void, Void, List<OderBean>> {

        @Override
        protected List<OderBean> doInBackground(Void... params) {
            if (!isCancelled()) {
                return GoodsService.getOrderList(pageIndex, 20);
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<OderBean> oderBeans2) {
            if (!isCancelled()) {
                if (oderBeans2 != null && oderBeans2.size() > 0) {
                    if (isOnRefresh) {
                        oderBeans.clear();
                    }
                    oderBeans.addAll(oderBeans2);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (mListView != null) {
                    mListView.onLoadEnd();
                }
                // The image is shown again when the order list ends up empty, for example after a
                // refresh that returns nothing on a list that was already empty.
                if (oderBeans != null && oderBeans.size() > 0) {
                    ivNoData.setVisibility(View.GONE);
                } else {
                    ivNoData.setVisibility(View.VISIBLE);
                }

                // The dialog is shown once in onCreateView and dismissed after every order load,
                // including later refreshes.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }

        }
    }

    // Queries the state of an order after a WeChat payment and reloads the list on success
    class LoadOrderState extends AsyncTask<Void, Void, BaseModel> {
        /**
         * Fixed at construction, so a later payment that changes clickOrderNumber does not change
         * which order this task queries.
         */
        private String orderNumber;

        public LoadOrderState(String orderNumber) {
            this.orderNumber = orderNumber;
        }

        @Override
        protected BaseModel doInBackground(Void... params) {
            if (!isCancelled()) {
                return OrderService.getOrderByOrderNumber(orderNumber);
            }
            return null;
        }

        @Override
        protected void onPostExecute(BaseModel baseModel) {
            if (!isCancelled()) {
                // Any state other than "success", including "fail" and a null state, leaves the
                // list unchanged.
                if (baseModel != null && baseModel.getOrderStatues() != null) {
                    if (baseModel.getOrderStatues().equals("success")) {


                        pageIndex = 1;
                        isOnRefresh = true;

                        loadData();

                    } else if (baseModel.getOrderStatues().equals("fail")) {

                    }

                }
            }
        }
    }
}
