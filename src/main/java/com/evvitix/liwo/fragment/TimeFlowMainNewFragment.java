/*
 * Shows a paged, pull-to-refresh feed of shared gift posts in a MyListView with three tabs, an
 * optional ad header and a first-visit gesture overlay, and starts the photo, comment, share, like
 * and follow flows from each row. onCreateView builds the view once, reads the arguments into
 * flag, label, channelId, tagType and bid, and starts LoadTimeFlowData. That task picks a
 * TimeFlowService query from flag on a background thread, then in onPostExecute either replaces
 * shareListBeans or appends to it, depending on isOnRefresh. Every reload path (tab click,
 * pull-down, broadcast, resume flag, photo menu) resets page_index to 1 and sets isOnRefresh,
 * while load-more increments page_index and clears it. Photo results chain through
 * onActivityResult by request code into ClipPhotoActivity, whose result comes back as request code
 * 12.
 */
package com.evvitix.liwo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.LianxirenActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.activity.TimeFlowDeliverActivity;
import com.evvitix.liwo.activity.TimeFlowDetailsNewActivity;
import com.evvitix.liwo.activity.TimeFlowMessageActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.adapter.TimeFlowMainAdapter;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.model.ShareBean;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.nice.ClipPhotoActivity;
import com.evvitix.liwo.receiver.CommentDeliverIsTrueReceiver;
import com.evvitix.liwo.service.HotManService;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.service.ZanService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.FileUtil;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.LoadingDialog;
import com.evvitix.liwo.view.MyListView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeFlowMainNewFragment extends BaseFragment implements TimeFlowMainAdapter.TimeFlowItemListener, SwipeRefreshLayout.OnRefreshListener, OnClickListener {

    private static final String TAG = "TimeFlowMainNewFragment";

    /**
     * Root view, inflated once in onCreateView and kept, so later onCreateView calls return it
     * without rebuilding or reloading.
     */
    private View view;
    /**
     * Host activity, cast in onCreateView. Every intent, preference read, receiver registration
     * and startActivityForResult here goes through it, so it must be set before findView and
     * registerBoradcastReceiver run.
     */
    private BaseActivity baseActivity;

    /**
     * Registered in registerBoradcastReceiver and unregistered in onDestroy; its callback reloads
     * page one.
     */
    private CommentDeliverIsTrueReceiver isTrueReceiver;

    private MyListView mListView = null;

    /**
     * Set to true when a request-code-12 result arrives while the fragment is not resumed.
     */
    private boolean tag = false;
    private TimeFlowMainAdapter adapter;
    /**
     * Backing list for the feed: cleared on refresh, appended on load-more, edited in place by
     * like and follow clicks, and set to null in onDestroy.
     */
    private List<ShareListBean> shareListBeans = new ArrayList<ShareListBean>();
    /**
     * One-based page number sent to TimeFlowService; reset to 1 by each refresh path and
     * incremented only by the list's load-more callback.
     */
    private int page_index = 1;

    /**
     * 礼物圈列表显示类型
     */
    private int flag = 0;
    /**
     * Channel id from the arguments, used only when flag is 6.
     */
    private int channelId = 0;

    /**
     * Topic keyword from the arguments; a non-blank value hides the tab row, and with flag 5 it is
     * the search keyword.
     */
    private String label = null;
    /**
     * True while LoadTimeFlowData is fetching, and cleared after its results are posted.
     */
    private boolean isLoading = false;
    /**
     * Chooses how LoadTimeFlowData merges results: true replaces shareListBeans and runs the ad
     * logic, false appends the next page.
     */
    private boolean isOnRefresh;

    /**
     * Most recently started load task; loadData overwrites it on each call, so onDestroy cancels
     * only the newest one.
     */
    private LoadTimeFlowData loadTimeFlowData = null;

    /**
     * 判断是否是从详情Activity过来
     */
    private boolean isDetailComing;
    /**
     * Title from the arguments; null or empty falls back to the default title in loadTitleBar.
     */
    private String titleName;
    /**
     * Holds the score and message from the last request-code-12 result.
     */
    ErrorInfo errorInfo;

    /**
     * Anchor view for the bottom popup menus.
     */
    private View parent;
    private Button btnCameraChild;
    private Button btnPhotoAlbumChild;
    private Button btnCancel;
    /**
     * Created lazily by the first menu shown and then reused; each show replaces its content view.
     */
    private PopupWindow popupWindow;
    private CommonTitleBar titleBar;

    private Animation bottomIn;

    private Animation bottomOut;

    private Animation topIn;
    private Animation topOut;

    private LinearLayout btn1;
    private LinearLayout btn2;
    private LinearLayout btn3;

    private View line1;
    private View line2;
    private View line3;

    /**
     * Tab colors resolved once in onCreateView: the selected tab's underline color, plus the
     * selected and normal text colors.
     */
    private int colorLine;
    private int colorTextP;
    private int colorTextN;

    private TextView tv1;
    private TextView tv2;
    private TextView tv3;

    private ImageLoader imageLoader;

    /**
     * Row holding the three tab buttons, hidden when label is set.
     */
    private LinearLayout ll_btns;

    private ImageView iv_send_share;
    private RelativeLayout rl_send_share;

    /**
     * Optional listener told after each completed load, set through setITimeFlow.
     */
    ITimeFlow timeFlow;

    int scrolledX;
    int scrolledY;

    // 下拉刷新
    private SwipeRefreshLayout swipeLayout;

    /**
     * Shown in place of the list when shareListBeans is empty after a load.
     */
    private ImageView ivNoData;

    // 广告
    private ImageView ivAds;
    /**
     * Ad header structure: llAdsContainer is the list header and wraps rlAdsContainer, which holds
     * ivAds and a close icon.
     */
    private LinearLayout llAdsContainer;
    private RelativeLayout rlAdsContainer;

    // 点赞后调用server之后的值定义一个回调
    ZanService.ZanInterface zaninter = new ZanService.ZanInterface() {
        @Override
        public void postExecute(ErrorInfo error) {
        }
    };

    /**
     * Read from the application before findView runs, so the ad height can be chosen from it.
     */
    private int screenWidth = 0;

    /**
     * First-visit gesture overlay; on later visits it is removed and set to null, so any code
     * touching it must allow null.
     */
    private RelativeLayout rlTimeFlowNofity;

    private ImageView ivSelectCity;

    // 得到拍照返回
    private final int CAMERA_WITH_DATA = 3023;
    // 得到相册返回
    private final int PHOTO_PICKED_WITH_DATA = 3021;

    /**
     * Own avatar and user id, filled only when a logged-in account with a positive id exists;
     * otherwise myUserId stays 0.
     */
    private String myUserAvart;

    private int myUserId;

    /**
     * Topic type and id from the arguments, passed with label to the tag query when flag is 5.
     */
    private int tagType;

    private int bid;

    // 注册广播
    private void registerBoradcastReceiver() {
        // The receiver forwards to TempDeliverIsTrueR, which reloads page one when a deliver
        // broadcast reports success.
        isTrueReceiver = new CommentDeliverIsTrueReceiver(new TempDeliverIsTrueR());
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.evvitix.intent.action.deliver");
        // Registered on the activity, so it must be unregistered on that same activity, which
        // onDestroy does.
        baseActivity.registerReceiver(isTrueReceiver, myIntentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both checks are needed: a missing account or a uid of 0 or less leaves myUserId at 0,
        // and clickZan uses that value when adding or removing the user's own like.
        if (BaseApplication.getInstance().getUserAccount() != null && 0 < BaseApplication.getInstance().getUserAccount().getuId()) {
            this.myUserId = BaseApplication.getInstance().getUserAccount().getuId();
            this.myUserAvart = BaseApplication.getInstance().getUserAccount().getAvatar();
        }

        this.baseActivity = (BaseActivity) getActivity();

        if (imageLoader == null) {
            imageLoader = baseActivity.getImageLoader();
        }

        // Everything below runs only on the first call; a recreated view hierarchy reuses the
        // cached view and keeps the loaded list.
        if (view == null) {

            colorLine = getResources().getColor(R.color.color_E3CF84);
            colorTextN = getResources().getColor(R.color.color_888888);
            colorTextP = getResources().getColor(R.color.gold);

            view = inflater.inflate(R.layout.time_flow_main_new, container, false);

            parent = view.findViewById(R.id.time_flow_mian_container);

            // 得到传过来的值
            Bundle bundle = getArguments();
            // Missing arguments leave flag at 0, which the next step turns into the recommend
            // flag.
            if (bundle != null) {
                titleName = bundle.getString("titleName");
                isDetailComing = bundle.getBoolean("isDetailComing");
                flag = bundle.getInt("flag");
                channelId = bundle.getInt("channel_id");
                label = bundle.getString("label");
                tagType = bundle.getInt("tagType");
                bid = bundle.getInt("bid");
            }

            // Zero means no flag was passed, so the feed defaults to recommended posts, matching
            // the changeBtnState(1) call below.
            if (flag == 0) {
                flag = ConstData.TILE_FLOW_FLAG_TUIJIAN;
            }

            bottomIn = AnimationUtils.loadAnimation(baseActivity, R.anim.timeflow_bottom_in);

            bottomOut = AnimationUtils.loadAnimation(baseActivity, R.anim.timeflow_bottom_out);

            // 获取手机屏幕的大小
            screenWidth = BaseApplication.getInstance().getScreenWidth();

            // Order matters here. findView binds mListView and adds the ad header. loadTitleBar
            // needs isDetailComing and titleName from the arguments. init sets the adapter only
            // after the header exists.
            findView(view);
            loadTitleBar(view);

            // Index 1 is the middle tab; changeBtnState maps 0, 1 and 2 to btn_1, btn_2 and btn_3.
            changeBtnState(1);

            init();

            // The first load replaces rather than appends, so it also runs the ad logic in
            // onPostExecute.
            isOnRefresh = true;

            // loadData only starts an AsyncTask, so onPostExecute runs later on the main thread,
            // after the dialog below is shown, and dismisses it there.
            loadData();

            // 发布状态后刷新的广播注册
            registerBoradcastReceiver();

            // loading出现
            mDialog = new LoadingDialog(baseActivity, R.style.loading_dialog, null);
            if (mDialog != null) {
                mDialog.show();
            }
        }

        return view;
    }

    @Override
    public void onResume() {

        // A static flag set elsewhere requests one refresh; it is cleared first so the next resume
        // does not refresh again.
        if (ConstData.isShareTimeFlow) {
            ConstData.isShareTimeFlow = false;
            onRefresh();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void init() {

        // The adapter gets this fragment as its TimeFlowItemListener, which routes row actions to
        // clickComment, clickZan, clickShare and the other callbacks below.
        adapter = new TimeFlowMainAdapter(baseActivity, shareListBeans, this, imageLoader);
        mListView.setAdapter(adapter);

        mListView.removeHeaderView(ivAds);

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startDetailsActivity(position);
            }
        });
        // Load-more callback from MyListView: it switches to append mode and requests the next
        // page; onPostExecute later calls onLoadEnd.
        mListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void lodaMore() {
                // 上拉加载更多
                isOnRefresh = false;
                page_index++;
                loadData();
            }
        });
    }

    private void loadData() {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once; the field keeps only the newest one.
        loadTimeFlowData = new LoadTimeFlowData();
        loadTimeFlowData.execute();
    }

    private void findView(View view) {

        btn1 = (LinearLayout) view.findViewById(R.id.btn_1);
        btn2 = (LinearLayout) view.findViewById(R.id.btn_2);
        btn3 = (LinearLayout) view.findViewById(R.id.btn_3);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);

        tv1 = (TextView) view.findViewById(R.id.tv_1);
        tv2 = (TextView) view.findViewById(R.id.tv_2);
        tv3 = (TextView) view.findViewById(R.id.tv_3);

        ll_btns = (LinearLayout) view.findViewById(R.id.ll_btns);
        // A topic feed has no tabs, so the tab row is hidden whenever label has non-blank text.
        if (label != null && !label.trim().equals("")) {
            ll_btns.setVisibility(View.GONE);
        }

        iv_send_share = (ImageView) view.findViewById(R.id.iv_send_share);
        rl_send_share = (RelativeLayout) view.findViewById(R.id.rl_send_share);

        iv_send_share.setOnClickListener(this);

        // 绑定下拉刷新控件
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        // setColorScheme takes color resource ids, not resolved color values.
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);

        mListView = (MyListView) view.findViewById(R.id.lv_time_flow_main);

        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);

        // Ad height in pixels comes from the screen width. For example, 480 gives 90, while 720,
        // 1080 or any other width gives 138.
        int asdHeight;
        // 动态获取广告的大小
        if (470 < screenWidth && screenWidth < 490) {
            asdHeight = 90;
        } else if (710 < screenWidth && screenWidth < 730) {
            asdHeight = 138;
        } else if (730 < screenWidth && screenWidth < 1110) {
            asdHeight = 138;
        } else {
            // 其他
            asdHeight = 138;
        }

        RelativeLayout.LayoutParams rlParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, asdHeight);
        AbsListView.LayoutParams llParam = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        llAdsContainer = new LinearLayout(baseActivity);
        rlAdsContainer = new RelativeLayout(baseActivity);

        rlAdsContainer.setLayoutParams(rlParam);
        llAdsContainer.setLayoutParams(llParam);

        ivAds = new ImageView(baseActivity);
        ivAds.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, asdHeight));
        ivAds.setScaleType(ImageView.ScaleType.FIT_XY);

        llAdsContainer.addView(rlAdsContainer);

        // Close icon pinned to the right edge and centered vertically, with a 15-pixel right
        // margin.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = 15;
        ImageView ivAdsCancel = new ImageView(baseActivity);
        ivAdsCancel.setImageResource(R.drawable.icon_time_flow_x);

        // Closing removes the whole header. onPostExecute adds it back on the next refresh that
        // returns an ad image while the list has no headers.
        ivAdsCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (llAdsContainer != null) {
                    mListView.removeHeaderView(llAdsContainer);
                }
            }
        });

        rlAdsContainer.addView(ivAds);
        rlAdsContainer.addView(ivAdsCancel, params);

        // The header is added here, before init calls setAdapter; older Android versions require
        // header views to be added before the adapter is set.
        mListView.addHeaderView(llAdsContainer);

        // 手势引导层显示和隐藏
        rlTimeFlowNofity = (RelativeLayout) view.findViewById(R.id.rl_time_flow_nofity);
        rlTimeFlowNofity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTimeFlowNofity.setVisibility(View.GONE);
            }
        });
        // 获取记录的数字
        int yinDaoCount = getYinDaoCount();

        // 首次进入之后显示
        if (yinDaoCount > 0) {
            // removeAllViews and nulling drop the overlay entirely, so later code must treat
            // rlTimeFlowNofity as possibly null.
            rlTimeFlowNofity.setVisibility(View.GONE);
            rlTimeFlowNofity.removeAllViews();
            rlTimeFlowNofity = null;
        }
        // 保存记录的数字
        yinDaoCount++;
        setYinDaoCount(yinDaoCount);
    }

    /**
     * Tab switch: highlights the tab, maps 0, 1 and 2 to the follow, recommend and newest flags,
     * and reloads from page one.
     */
    private void loadDataCurrent(int position) {
        // Any exception from showing the dialog is printed, and the tab switch goes on regardless.
        try {
            if (mDialog != null) {
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        changeBtnState(position);
        // 请求最新数据
        switch (position) {
            case 0:
                // 关注
                flag = ConstData.TILE_FLOW_FLAG_GUANZHU;
                break;
            case 1:
                // 推荐
                flag = ConstData.TILE_FLOW_FLAG_TUIJIAN;
                break;
            case 2:
                // 最新
                flag = ConstData.TILE_FLOW_FLAG_NEWS;
                break;
            // Any other index keeps the previous flag but still clears the list and reloads.
            default:
                break;
        }
        // 设置为第一页
        page_index = 1;
        isOnRefresh = true;

        // 清空数据
        shareListBeans.clear();
        adapter.notifyDataSetChanged();

        loadData();
    }

    private void changeBtnState(int position) {
        // Exactly one tab gets the underline color and the selected text color; the other two get
        // a transparent underline and normal text. Indexes outside 0 to 2 change nothing.
        switch (position) {
            case 0:
                // 关注
                line1.setBackgroundColor(colorLine);
                line2.setBackgroundColor(Color.TRANSPARENT);
                line3.setBackgroundColor(Color.TRANSPARENT);

                tv1.setTextColor(colorTextP);
                tv2.setTextColor(colorTextN);
                tv3.setTextColor(colorTextN);
                break;
            case 1:
                // 推荐
                line1.setBackgroundColor(Color.TRANSPARENT);
                line2.setBackgroundColor(colorLine);
                line3.setBackgroundColor(Color.TRANSPARENT);

                tv1.setTextColor(colorTextN);
                tv2.setTextColor(colorTextP);
                tv3.setTextColor(colorTextN);
                break;
            case 2:
                // 最新
                line1.setBackgroundColor(Color.TRANSPARENT);
                line2.setBackgroundColor(Color.TRANSPARENT);
                line3.setBackgroundColor(colorLine);

                tv1.setTextColor(colorTextN);
                tv2.setTextColor(colorTextN);
                tv3.setTextColor(colorTextP);

                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        page_index = 1;
        isOnRefresh = true;

        loadData();
    }

    // 自己主动拍照
    private void takePhoto() {
        // The camera app writes the full image to the file given as EXTRA_OUTPUT and returns no
        // path, so the path is kept in preferences for case 10 of onActivityResult to read back.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File f = null;
        try {
            f = createImageFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        } catch (IOException e) {
            // If the file path cannot be made, f stays null, so no output is set and no path is
            // saved, but the camera still launches.
            e.printStackTrace();
        }

        // 首先存下当前图片的地址
        if (f != null) {
            SharedPreferences sp = baseActivity.getSharedPreferences("photoUri", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("photoUri", f.getAbsolutePath());
            editor.commit();
        }

        // Request code 10 pairs with case 10 in onActivityResult; because the call goes through
        // baseActivity, the result is delivered to the activity.
        baseActivity.startActivityForResult(takePictureIntent, 10);
    }

    /**
     * 在相册目录下生成图片文件
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        // The name is the current time to the second plus .jpg, so two shots in the same second
        // get the same path.
        String timeStamp = format.format(new Date());
        String imageFileName = timeStamp + ".jpg";
        // Only a path under FileUtil.getAlbumDir() is built here; no file is created on disk.
        File image = new File(FileUtil.getAlbumDir(), imageFileName);
        return image;
    }

    // 点击评论的时候的回调
    @Override
    public void clickComment(int position) {
        // Logged-in users open the comment editor for this post by share id; request code 12
        // routes its result to case 12 of onActivityResult.
        if (!SystemUtil.isUserLogin()) {
            // 未登录时先去登录
            Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
            startActivity(intent);
        } else {
            // 用礼物圈Id更替礼物Id
            Intent intent = new Intent(baseActivity, TimeFlowDeliverActivity.class);
            intent.putExtra("status", 13);
            intent.putExtra("id", shareListBeans.get(position).getShare_id());
            intent.putExtra("from", 1);
            baseActivity.startActivityForResult(intent, 12);
        }
    }

    // 正常分享
    void simple(int position) {
        // 分享标题
        String shareTitle = "来自礼喔的礼物圈分享";
        // 分享图片的地址
        String imagePath = "";
        // The first photo of the post becomes the share image; a post with no photos leaves
        // imagePath empty.
        if (shareListBeans.get(position).getSharePhotosBeans() != null && 0 < shareListBeans.get(position).getSharePhotosBeans().size()) {
            imagePath = shareListBeans.get(position).getSharePhotosBeans().get(0).getImg_url();
        }
        // 分享以后跳转的网络的地址
        String shareContentUrl = "http://app.giftshare.example/common/share?id=" + shareListBeans.get(position).getShare_id();
        // 分享的内容
        String shareContent = shareListBeans.get(position).getContent() + " ";

        // Location defaults to 0, 0 when the application has no map model.
        MapModel mapModel = BaseApplication.getInstance().getMapModel();
        float longitude = 0f;
        float latitude = 0f;
        if (mapModel != null) {
            longitude = (float) mapModel.getLongitude();
            latitude = (float) mapModel.getLatitude();
        }

        // A space is appended to the content above, so a blank or empty post trims to empty here
        // and gets the default text.
        if (shareContent.trim().equals("")) {
            shareContent = "我使用礼喔分享了一个礼物圈...";
        }
        // The arguments go in the order title, text, link, image, longitude and latitude, after a
        // false flag and a null value.
        baseActivity.showShare(false, null, shareTitle, shareContent, shareContentUrl, imagePath, longitude, latitude);
    }

    // 恶搞分享
    void spoof(int position) {
        // 分享压缩的图片
        String imagePath = "";
        if (shareListBeans.get(position).getSharePhotosBeans() != null && 0 < shareListBeans.get(position).getSharePhotosBeans().size()) {
            imagePath = shareListBeans.get(position).getSharePhotosBeans().get(0).getImg_url();
        }

        SharedPreferences sp = baseActivity.getSharedPreferences("final_appid", Context.MODE_PRIVATE);
        int app_id = sp.getInt("appid", 0);
        @SuppressWarnings("unused")
        String url = "http://app.shareportal.example/common/share.aspx?app_id=" + app_id + "&id=" + shareListBeans.get(position).getShare_id();

    }

    // 进入详情页
    private void startDetailsActivity(int position) {
        // Positions at or past the list size open nothing instead of throwing.
        if (position < shareListBeans.size()) {
            Intent intent = new Intent(baseActivity, TimeFlowDetailsNewActivity.class);
            // The whole bean goes in as an intent extra, so ShareListBean must be Serializable or
            // Parcelable.
            intent.putExtra("shareListBean", shareListBeans.get(position));
            startActivity(intent);
        }
    }

    // 图片点击进入详情页面
    @Override
    public void clickImageContent(int position) {
        startDetailsActivity(position);
    }

    // 点击分享事件
    @Override
    public void clickShare(int position) {
        simple(position);
    }

    // 点击赞的时候
    @Override
    public void clickZan(int position) {
        // The like toggle is applied locally before the server call. The flag flips, favour_count
        // moves by one, the user's own account is removed from or added to the liker list, and
        // then the adapter redraws.
        if (!SystemUtil.isUserLogin()) {
            // 未登录时先去登录
            Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
            startActivity(intent);
        } else {

            // Unliking lowers the count, for example from 5 to 4.
            if (shareListBeans.get(position).is_favour) {
                // 取消赞
                shareListBeans.get(position).is_favour = false;
                shareListBeans.get(position).setFavour_count(shareListBeans.get(position).getFavour_count() - 1);

                // 从点赞用户中移除自己
                if (shareListBeans.get(position).getShareFavourUserBean() != null && shareListBeans.get(position).getShareFavourUserBean().getUserAccounts() != null && 0 < shareListBeans.get(position).getShareFavourUserBean().getUserAccounts().size()) {
                    List<UserAccount> userAccounts = shareListBeans.get(position).getShareFavourUserBean().getUserAccounts();
                    UserAccount temp = null;
                    for (UserAccount userAccount : userAccounts) {
                        if (userAccount.getuId() == myUserId) {
                            temp = userAccount;
                        }
                    }
                    if (temp != null) {
                        shareListBeans.get(position).getShareFavourUserBean().getUserAccounts().remove(temp);
                    }
                }

            } else {
                // 点赞
                shareListBeans.get(position).is_favour = true;
                shareListBeans.get(position).setFavour_count(shareListBeans.get(position).getFavour_count() + 1);

                // 把自己加入点赞用户中
                if (shareListBeans.get(position).getShareFavourUserBean() != null) {
                    // A null account list is replaced by a new list holding just this user's id
                    // and avatar.
                    if (shareListBeans.get(position).getShareFavourUserBean().getUserAccounts() == null) {
                        List<UserAccount> userAccounts = new ArrayList<UserAccount>();
                        UserAccount temp = new UserAccount();
                        temp.setuId(myUserId);
                        temp.setAvatar(myUserAvart);
                        userAccounts.add(temp);

                        shareListBeans.get(position).getShareFavourUserBean().setUserAccounts(userAccounts);

                    } else {
                        UserAccount temp = new UserAccount();
                        temp.setuId(myUserId);
                        temp.setAvatar(myUserAvart);
                        shareListBeans.get(position).getShareFavourUserBean().getUserAccounts().add(temp);
                    }
                }
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // 调用点赞的方法
            ZanService.zanService(baseActivity, shareListBeans.get(position), 1, adapter, null, zaninter);
        }
    }

    @Override
    public void clickHeaderImage(int position) {
        // Opens the author's profile; the id is sent as a string by appending an empty string to
        // it.
        ShareListBean shareListBean = shareListBeans.get(position);
        Intent intent = new Intent(baseActivity, UserInfoForHimActivity.class);
        intent.putExtra("user_id", shareListBean.getShareUserBean().getUser_id() + "");
        startActivity(intent);
    }

    /**
     * Follow clicks from rows do nothing here; the follow logic lives in addmAttention.
     */
    @Override
    public void clickGuanZhu(int position) {
    }

    // 点击更多评论事件
    @Override
    public void clickMoreComment(int position) {
        startDetailsActivity(position);
    }

    // 加载标题栏
    private void loadTitleBar(View view) {
        titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);

        // The image button opens the photo menu for logged-in users and the login screen
        // otherwise.
        titleBar.setImageButtonOnclick(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!SystemUtil.isUserLogin()) {
                    // 未登录时先去登录
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    // 弹出
                    showPopMenu();
                }
            }
        });

        // When opened from a details screen, back just closes the host activity, and the messages
        // and contacts buttons are not set up.
        if (isDetailComing) {

            titleBar.setBackButtonClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    baseActivity.finish();
                }
            });

        } else {
            // In main-feed mode the back slot becomes a messages button, and a third button opens
            // contacts; both go behind the login check.
            titleBar.setBackButtonBG(R.drawable.icon_header_tongzhi);
            titleBar.setImageButtonBG(R.drawable.icon_header_xiangji);
            // the words on the placeholders of the missing icons
            titleBar.getWidget_Button().setText("消息");
            titleBar.getImageButton().setText("拍照");

            titleBar.setImageButton3Text("联系人");
            titleBar.setImageButton3Onclick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SystemUtil.isUserLogin()) {
                        // 未登录时先去登录
                        Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseActivity, LianxirenActivity.class);
                        startActivity(intent);
                    }
                }
            });

            titleBar.setBackButtonClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SystemUtil.isUserLogin()) {
                        // 未登录时先去登录
                        Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(baseActivity, TimeFlowMessageActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }

        // A null or empty titleName falls back to the default title.
        if (titleName != null && !titleName.equals("")) {
            titleBar.setTitleText(titleName);
        } else {
            titleBar.setTitleText("礼物圈");
        }
    }

    // 弹出选则菜单
    private void showPopMenu() {
        // A fresh content view is inflated on each call, so the three button fields always point
        // at the menu currently shown.
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.deliver_photograph_popwindow, null);

        btnCameraChild = (Button) contentView.findViewById(R.id.btnCameraChild);
        btnPhotoAlbumChild = (Button) contentView.findViewById(R.id.btnPhotoAlbumChild);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);

        btnCameraChild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, and the image cache is cleared before the camera
                // starts.
                popupWindow.dismiss();
                // 直接拍照上传的时候
                if (TimeFlowMainNewFragment.this.imageLoader != null) {
                    TimeFlowMainNewFragment.this.imageLoader.clearMemoryCache();
                }
                takePhoto();

                // Clears the list and reloads page one right after the camera is started.
                freeMemoryReLoad();
            }
        });

        btnPhotoAlbumChild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // 图片
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Request code 11 pairs with case 11 in onActivityResult, which passes the picked
                // image to ClipPhotoActivity.
                baseActivity.startActivityForResult(intent, 11);

                freeMemoryReLoad();

            }

        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Both entry animations start on the content before the window is shown.
        Animation parentUp = AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_in);
        contentView.startAnimation(parentUp);
        LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_out));

        // Created once and reused; the background drawable, together with focusable and
        // outside-touchable, lets a tap outside the popup dismiss it.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(baseActivity);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        popupWindow.setContentView(contentView);
        // Shown at the bottom of the main container; width and height are match-parent, so the
        // window covers the screen.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();

    }

    // 弹出分享菜单
    private void showshareMenu(final int position) {
        // Reuses the photo-menu layout with its two buttons relabeled as direct share and spoof
        // share, and the same lazily created popupWindow.
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.deliver_photograph_popwindow, null);

        btnCameraChild = (Button) contentView.findViewById(R.id.btnCameraChild);
        btnPhotoAlbumChild = (Button) contentView.findViewById(R.id.btnPhotoAlbumChild);
        btnCancel = (Button) contentView.findViewById(R.id.btnCancel);

        btnCameraChild.setText("直接分享");
        btnPhotoAlbumChild.setText("恶搞分享");

        btnCameraChild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                simple(position);
            }

        });

        btnPhotoAlbumChild.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                spoof(position);
            }

        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        Animation parentUp = AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_in);
        contentView.startAnimation(parentUp);
        LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(baseActivity, R.anim.pw_deliver_out));

        if (popupWindow == null) {
            popupWindow = new PopupWindow(baseActivity);
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }

        popupWindow.setContentView(contentView);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();

    }

    // 获取相册或者相机返回的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.gc();
        // Request codes form a chain. Codes 10 and 11 (camera and album), 3023 and 3021, and 1
        // (crop) each lead to ClipPhotoActivity, whose result, like the comment editor's, comes
        // back as 12.
        switch (requestCode) {

            // 裁剪后的回调
            case 1: {
                // Crop result: the image at FileUtil.getHEAD_IMAGE_URI() is turned into a file
                // path and handed to ClipPhotoActivity with status 10.
                if (FileUtil.getHEAD_IMAGE_URI() != null && !FileUtil.getHEAD_IMAGE_URI().equals("")) {
                    Intent cameraIntent = new Intent(baseActivity, ClipPhotoActivity.class);
                    String localFileUrl = SystemUtil.getIntentDataFilePath(baseActivity, FileUtil.getHEAD_IMAGE_URI());
                    cameraIntent.putExtra("url", localFileUrl);
                    cameraIntent.putExtra("status", 10);
                    cameraIntent.putExtra("from", 1);
                    baseActivity.startActivityForResult(cameraIntent, 12);
                }
                break;
            }

            case 10: {// 拍照获取图片时候返回
                // -1 is the value of Activity.RESULT_OK, so a cancelled camera does nothing.
                if (resultCode == -1) {
                    // Continues only when external storage is mounted; otherwise a toast asks for
                    // an SD card.
                    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                    if (sdCardExist) {

                        // 取出图片
                        SharedPreferences sp = baseActivity.getSharedPreferences("photoUri", Context.MODE_PRIVATE);
                        // This is the path stored by takePhoto; an empty value means none was
                        // saved, and nothing follows.
                        String getFilePath = sp.getString("photoUri", "");

                        if (getFilePath != null && !getFilePath.equals("")) {
                            // The photo is added to the gallery before being opened for clipping.
                            SystemUtil.galleryAddPic(baseActivity, getFilePath);

                            Intent locaLintent = new Intent(baseActivity, ClipPhotoActivity.class);
                            String localFileUrl = getFilePath;
                            locaLintent.putExtra("url", localFileUrl);
                            locaLintent.putExtra("status", 10);
                            locaLintent.putExtra("from", 1);
                            baseActivity.startActivityForResult(locaLintent, 12);
                        }

                    } else {
                        SystemUtil.showToast(baseActivity, "对不起，请先插入SD卡");
                    }
                }
                break;
            }
            case 11:
                // 相册的回调
                if (data != null) {

                    Uri originalUri = data.getData(); // 获得图片的uri

                    String localFileUrl = SystemUtil.getIntentDataFilePath(baseActivity, originalUri);

                    Intent locaLintent = new Intent(baseActivity, ClipPhotoActivity.class);
                    locaLintent.putExtra("url", localFileUrl);
                    locaLintent.putExtra("status", 11);
                    locaLintent.putExtra("from", 1);
                    baseActivity.startActivityForResult(locaLintent, 12);
                }
                break;
            case 12: {
                // 分享界面
                String errmessage = "";
                int scope = 0;
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("ErrMessage")) {
                            if (bundle.containsKey("Score")) {
                                scope = bundle.getInt("Score");
                            }
                            errmessage = bundle.getString("ErrMessage");
                        }

                        errorInfo = new ErrorInfo();
                        errorInfo.setScore(scope);
                        errorInfo.setErrMessage(errmessage);

                        // When the result arrives while the fragment is not resumed, tag records
                        // that it happened.
                        if (!isResumed()) {
                            tag = true;
                        }
                    }
                }
                break;
            }

            /**
             * 相机返回
             */
            case CAMERA_WITH_DATA:
                // Starts the system crop action on FileUtil.getHEAD_IMAGE_URI() and writes a
                // square back to the same URI, for example 1080 by 1080 on a screen 1080 wide. Its
                // result returns as request code 1.
                if (resultCode == Activity.RESULT_OK) {
                    if (FileUtil.getHEAD_IMAGE_URI() != null && !FileUtil.getHEAD_IMAGE_URI().equals("")) {
                        int width = BaseApplication.getInstance().getScreenWidth();
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(FileUtil.getHEAD_IMAGE_URI(), "image/*");
                        intent.putExtra("crop", "true");// 可裁剪
                        // aspectX aspectY 是宽高的比例
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);

                        // outputX outputY 是裁剪图片宽高
                        intent.putExtra("outputX", width);
                        intent.putExtra("outputY", width);

                        intent.putExtra("scale", true);// 去黑边

                        intent.putExtra("output", FileUtil.getHEAD_IMAGE_URI());
                        intent.putExtra("return-data", false);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intent.putExtra("noFaceDetection", true);
                        baseActivity.startActivityForResult(intent, 1);
                    }
                }
                break;

            // 得到相册返回
            case PHOTO_PICKED_WITH_DATA: {
                // For request 3021 the image is read from FileUtil.getHEAD_IMAGE_URI(), not from
                // data, and clipped with status 11.
                if (resultCode == Activity.RESULT_OK) {
                    if (FileUtil.getHEAD_IMAGE_URI() != null && !FileUtil.getHEAD_IMAGE_URI().equals("")) {

                        Intent locaLintent = new Intent(baseActivity, ClipPhotoActivity.class);
                        String localFileUrl = SystemUtil.getIntentDataFilePath(baseActivity, FileUtil.getHEAD_IMAGE_URI());
                        locaLintent.putExtra("url", localFileUrl);
                        locaLintent.putExtra("status", 11);
                        locaLintent.putExtra("from", 1);
                        baseActivity.startActivityForResult(locaLintent, 12);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    // 关注
    public void addmAttention(final String uid, final int position) {
        // The follow state flips at once for every loaded post by the same author, matched by user
        // id; the server call below then confirms or overrides it.
        boolean isat = shareListBeans.get(position).isIs_attention();
        if (isat) {
            shareListBeans.get(position).setIs_attention(false);
            for (ShareListBean shareListBean : shareListBeans) {
                if (shareListBean.getShareUserBean().getUser_id() == shareListBeans.get(position).getShareUserBean().getUser_id()) {
                    shareListBean.setIs_attention(false);
                }
            }
        } else {
            shareListBeans.get(position).setIs_attention(true);
            for (ShareListBean shareListBean : shareListBeans) {
                if (shareListBean.getShareUserBean().getUser_id() == shareListBeans.get(position).getShareUserBean().getUser_id()) {
                    shareListBean.setIs_attention(true);
                }
            }
        }
        adapter.notifyDataSetChanged();

        new AsyncTask<Void, Void, Integer>() {
            protected Integer doInBackground(Void... params) {
                ErrorInfo errinfo = new ErrorInfo();

                try {
                    // Any exception here, including one from a missing account, returns null,
                    // which leaves the optimistic state in place.
                    errinfo = HotManService.getHotmanGuanZhu(uid, BaseApplication.getInstance().getUserAccount().getuId());
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                // The server value is parsed as an int: 0 means not following and 1 means
                // following.
                return Integer.parseInt(errinfo.getValue());
            }

            protected void onPostExecute(Integer result) {
                if (result != null) {
                    // A reply of 0 or 1 is applied to every post by that author; any other number
                    // changes no state but still redraws.
                    if (result == 0) {
                        shareListBeans.get(position).setIs_attention(false);

                        for (ShareListBean shareListBean : shareListBeans) {
                            if (shareListBean.getShareUserBean().getUser_id() == shareListBeans.get(position).getShareUserBean().getUser_id()) {
                                shareListBean.setIs_attention(false);
                            }
                        }

                    } else if (result == 1) {
                        shareListBeans.get(position).setIs_attention(true);
                        for (ShareListBean shareListBean : shareListBeans) {
                            if (shareListBean.getShareUserBean().getUser_id() == shareListBeans.get(position).getShareUserBean().getUser_id()) {
                                shareListBean.setIs_attention(true);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        }.execute();

    }

    /**
     * 释放内存以及重新加载新的数据
     */
    private void freeMemoryReLoad() {
        // 先释放掉内存
        if (shareListBeans != null && shareListBeans.size() > 0) {
            for (ShareListBean bean : shareListBeans) {
            }
            shareListBeans.clear();
            adapter.notifyDataSetChanged();
        }
        // Then reloads page one in replace mode, the same as onRefresh.
        page_index = 1;
        isOnRefresh = true;
        loadData();
    }

    @Override
    public void onDestroy() {

        // Unregisters on the same activity used in registerBoradcastReceiver.
        if (isTrueReceiver != null) {
            baseActivity.unregisterReceiver(isTrueReceiver);
        }

        if (loadTimeFlowData != null) {
            // Cancelled before the fields below are nulled; a cancelled AsyncTask gets onCancelled
            // instead of onPostExecute. Only the newest task held in loadTimeFlowData is
            // cancelled.
            loadTimeFlowData.cancel(true);
        }

        super.onDestroy();
        mListView = null;

        swipeLayout = null;

        adapter = null;

        titleName = null;

        errorInfo = null;

        if (shareListBeans != null) {
            if (shareListBeans.size() > 0) {
                for (ShareListBean bean : shareListBeans) {
                }
                shareListBeans.clear();
            }
            // shareListBeans is null from here on.
            shareListBeans = null;
        }

        popupWindow = null;
        parent = null;

        btnCameraChild = null;
        btnPhotoAlbumChild = null;
        btnCancel = null;

        titleBar = null;

        label = null;

        ivSelectCity = null;
        rlTimeFlowNofity = null;
    }

    // 首次加载页面
    public int getYinDaoCount() {
        // Returns how many times the feed view has been built, or 0 if nothing is stored yet.
        SharedPreferences sp = baseActivity.getSharedPreferences("yindao_time_flow_list", Context.MODE_PRIVATE);
        int yindaoCount = sp.getInt("count", 0);
        return yindaoCount;
    }

    // 首次进入礼物圈界面
    public void setYinDaoCount(int count) {
        // Stores the app version code alongside the count.
        SharedPreferences preferences = baseActivity.getSharedPreferences("yindao_time_flow_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("count", count);
        editor.putInt("vercode", SystemUtil.getVerCode(baseActivity));
        editor.commit();
    }

    // 加载礼物圈列表数据
    class LoadTimeFlowData extends AsyncTask<Void, Void, ShareBean> {

        @Override
        protected ShareBean doInBackground(Void... params) {
            // Cancellation is checked only once, at the start; a task cancelled later still runs
            // its query.
            if (isCancelled()) {
                return null;
            } else {

                // 本地数据
                isLoading = true;
                // Location and address default to 0, 0 and empty, and user_id defaults to 0, when
                // no map model or account exists.
                double longitude = 0;
                double latitude = 0;
                String address = "";
                if (BaseApplication.getInstance().getMapModel() != null) {
                    longitude = BaseApplication.getInstance().getMapModel().getLongitude();
                    latitude = BaseApplication.getInstance().getMapModel().getLatitude();
                    address = BaseApplication.getInstance().getMapModel().getAddress();
                }
                int user_id = 0;
                if (BaseApplication.getInstance().getUserAccount() != null) {
                    user_id = BaseApplication.getInstance().getUserAccount().getuId();
                }

                ShareBean shareBean = null;

                try {
                    // flag picks the query: 10 to 13 gives the sign list with location, 5 the
                    // topic list by label, and 6 the channel list. Any other flag leaves shareBean
                    // null.
                    if ((10 <= flag && flag <= 13)) {
                        // 传入经纬度
                        shareBean = TimeFlowService.v4_0_2_get_share_list_by_sign(user_id, flag, address, page_index, longitude, latitude);
                    } else if (flag == 5) {
                        // 5：话题圈
                        if (label != null && !label.equals("")) {
                            String keywords = null;
                            if (isDetailComing) {
                                keywords = label;
                            } else {
                                keywords = label;
                            }

                            shareBean = TimeFlowService.getShareListByTag_v4(user_id, keywords, page_index, tagType, bid);
                        }
                    } else if (flag == 6) {
                        // 频道
                        shareBean = TimeFlowService.getShareListByChannel_v4(user_id, channelId, page_index);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return shareBean;
            }
        }

        @Override
        protected void onPostExecute(final ShareBean result) {
            // 取消下拉刷新图标
            swipeLayout.setRefreshing(false);

            // The spinner above stops even for a cancelled task; everything below runs only when
            // the task was not cancelled.
            if (!isCancelled()) {

                if (result != null) {
                    // Replace mode clears the list only when a result arrived, so a null result
                    // keeps the old rows.
                    if (isOnRefresh) {
                        shareListBeans.clear();
                    }

                    if (result.getShareListBeans() != null) {
                        shareListBeans.addAll(result.getShareListBeans());
                    }

                }
                adapter.notifyDataSetChanged();

                // Ad handling runs only on refresh-mode loads, never when a page is appended.
                if (result != null && isOnRefresh) {
                    // 广告控制
                    if (result.getBig_img_url() != null && !result.getBig_img_url().equals("")) {

                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        String sp_time = sf.format(new Date());
                        SharedPreferences preferences = baseActivity.getSharedPreferences("logintime", Context.MODE_PRIVATE);
                        String date = preferences.getString("date", "");
                        if (!sp_time.toString().equals(date)) {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("date", sp_time.toString());
                            editor.commit();
                            showYindao(result);
                        }
                    }

                    // A non-empty img_url loads the banner into ivAds; tapping it opens
                    // SettingAbout with the result's jump URL and an empty title.
                    if (result.getImg_url() != null && !result.getImg_url().equals("")) {

                        if (ivAds != null) {
                            imageLoader.displayImage(result.getImg_url(), ivAds);
                            ivAds.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(baseActivity, SettingAbout.class);
                                    intent.putExtra("title", "");
                                    intent.putExtra("url", result.getJump_url());
                                    startActivity(intent);
                                }
                            });

                            // Re-adds the ad header after the close icon removed it, taking a
                            // header count of 0 to mean that case.
                            if (mListView.getHeaderViewsCount() == 0) {
                                mListView.addHeaderView(llAdsContainer);
                            }
                        }
                    } else {
                        // A result with no banner removes the ad header if one is present.
                        if (mListView.getHeaderViewsCount() > 0 && llAdsContainer != null) {
                            mListView.removeHeaderView(llAdsContainer);
                        }
                    }
                }

                // An empty list after a load is replaced by the no-data image; the list comes back
                // only when that image was visible.
                if (shareListBeans != null && shareListBeans.size() == 0) {
                    ivNoData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                } else {
                    if (ivNoData != null) {
                        if (ivNoData.getVisibility() == View.VISIBLE) {
                            ivNoData.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                isLoading = false;

                if (mListView != null) {

                    mListView.onLoadEnd();
                }

                // 做事件的监听
                if (timeFlow != null) {
                    timeFlow.loadEnd();
                }

                // Dismisses the dialog shown by onCreateView or by a tab switch.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }

            }
        }
    }

    // 显示广告
    protected void showYindao(ShareBean shareBean) {
    }

    // 回调
    private class TempDeliverIsTrueR implements CommentDeliverIsTrueReceiver.DeliverInterface {

        @Override
        public void isTrue(boolean isTrue) {
            // A false report leaves the feed unchanged; true reloads page one in replace mode.
            if (isTrue) {
                page_index = 1;
                isOnRefresh = true;

                loadData();
            }
        }

    }

    /**
     * Registers the listener whose loadEnd runs after each load that was not cancelled.
     */
    public void setITimeFlow(ITimeFlow timeFlow) {
        this.timeFlow = timeFlow;
    }

    /**
     * Callback for callers that need to know when a feed load has finished.
     */
    public interface ITimeFlow {
        void loadEnd();
    }

    @Override
    public void onClick(View v) {

        // The three tabs switch feeds by index. The send-share icon opens the same photo menu as
        // the title bar's image button, but without the login check.
        switch (v.getId()) {
            case R.id.btn_1:
                loadDataCurrent(0);
                break;
            case R.id.btn_2:
                loadDataCurrent(1);
                break;
            case R.id.btn_3:
                loadDataCurrent(2);
                break;

            case R.id.iv_send_share:
                showPopMenu();
                break;

            default:
                break;
        }

    }

}
