/*
 * Builds the "me" tab: a header that shows either the signed-in user's profile or login and
 * register buttons, counts for the gift box and liked gifts, and a tab of the user's own posts.
 * onCreateView reads the account from BaseApplication, shows a one-time guide overlay whose
 * counter lives in SharedPreferences, binds views and starts loading the first page of posts.
 * onResume re-reads the account each time, so signing in or out elsewhere shows up here, and it
 * reloads the gift counts behind a loading dialog. Background work runs in AsyncTask subclasses
 * whose onPostExecute writes back into the fields. onDestroyView cancels those tasks before it
 * nulls the views.
 */
package com.evvitix.liwo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.CommonRegisterActivity;
import com.evvitix.liwo.activity.LiWuLikeActivity;
import com.evvitix.liwo.activity.LiWuQuanActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.activity.OrderListActivity;
import com.evvitix.liwo.activity.ScreenPwdActivity;
import com.evvitix.liwo.activity.SettingChouJiangDetailActivity;
import com.evvitix.liwo.activity.SettingFanKuiActivity;
import com.evvitix.liwo.activity.SettingSystemNewActivity;
import com.evvitix.liwo.activity.ShopCarActivity;
import com.evvitix.liwo.activity.ShowNewImagesActivity;
import com.evvitix.liwo.activity.TimeFlowDetailsNewActivity;
import com.evvitix.liwo.activity.UserInfoActivity;
import com.evvitix.liwo.adapter.UserTimeFlowGridAdapter;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.LoadingDialog;
import com.evvitix.liwo.view.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * The ValidFragment suppression allows the extra constructor that takes MainActivity. mainActivity
 * is set only by that constructor; the no-argument one leaves it null.
 */
@SuppressLint("ValidFragment")
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    protected static final String TAG = "UserCenterFragment";
    /**
     * Host activity, cast in onCreateView. It supplies the image loader, the share dialog, the
     * stored gesture password and saving of user info.
     */
    private BaseActivity baseActivity;
    /**
     * The three task references are kept only so onDestroyView can cancel whichever instance ran
     * last.
     */
    private GetUserInfoThread getUserInfoThread;
    private LoadUserGift loadUserGift;

    private LoadUserShareList loadUserShareList;
    private CommonTitleBar titleBar;
    private ImageView ivHeaderBg, ivHeaderUrl, ivGender, redLiwuXiang, ivNext, tv_liwu_image, tv_like_image, iv_v;
    private TextView tvYiJianFanKui, tvShare, tvCollect, tvShopCar, tvOrder, tvMiaoshu, tvUserName, tv_like_count, txt_user_center_xingzhou,
            tv_liwu_count, tv_liwu_name, tv_like_name, tvGender, tv_title_like, tv_title_liwu,tvLiwuquan;
    private LinearLayout ll_mylike, ll_liwuxiang,ll_user_center_liwuquan, ll_info, ll_share;
    private RelativeLayout rlHaveUser, rlNoUser, ll_liwuxiang_count;
    private Button btn_login, btn_rigster, btn_info, btn_share;

    /**
     * Both models start as empty objects and are replaced in LoadUserGift.onPostExecute. They are
     * what initlike and initliwu draw from.
     */
    private GiftModle likeGift = new GiftModle();
    private GiftModle myGift = new GiftModle();
    /**
     * Null or with uId 0 for a guest. It is reassigned from BaseApplication on each onResume and
     * after GetUserInfoThread succeeds.
     */
    private UserAccount userAccount;

    /**
     * Holds at most one entry, the avatar URL with every "small" removed, and is rebuilt by
     * initUserViews.
     */
    private List<String> headUrls = new ArrayList<String>();
    private LinearLayout ll_mylike_count;
    private View line1, line2;
    private TextView tv_share_more;
    private View viewTemp;
    /**
     * Loaded in onCreateView. The four used with setCompoundDrawables get explicit bounds, because
     * that call draws a drawable at its own bounds.
     */
    private Drawable drGirl, drMan, drNv, drNan, drRed,drQuan;
    private int colorBlack, colorLiWuBg, colorE3CF84, color888888;
    private MainActivity mainActivity;
    private GridView mGridView;
    private UserTimeFlowGridAdapter flowGridAdapter;
    /**
     * The grid adapter shares this list, so appending to it and then calling notifyDataSetChanged
     * is how new pages appear.
     */
    private List<ShareListBean> userShareListBeans = new ArrayList<ShareListBean>();
    /**
     * 1-based page number for TimeFlowService.userShareList. It is reset to 1 by the share tab
     * button and raised by the "more" view.
     */
    private int userShareIndex = 1;
    /**
     * Page size sent with each request.
     */
    private int userShareSize = 9;
    private ImageView ivNoData;
    public UserCenterFragment(){}
    public UserCenterFragment(MainActivity mainActivity){
        this.mainActivity = mainActivity;
    }

    /**
     * The order of setup matters. The colours are read before findView because findView already
     * colours the tab buttons and lines. findView must run before init and initUserViews, which
     * use the fields it fills. The drawables must be loaded before initUserViews, which sets the
     * gender badge.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center, container, false);
        baseActivity = (BaseActivity) getActivity();

        // An account with uId 0 passes this check, but the later checks need uId > 0, so it is
        // still shown as a guest.
        if (BaseApplication.getInstance().getUserAccount() != null &&
                BaseApplication.getInstance().getUserAccount().getuId() >= 0) {
            userAccount = BaseApplication.getInstance().getUserAccount();
        }
        colorBlack = getResources().getColor(R.color.black);
        colorLiWuBg = getResources().getColor(R.color.liwo_bg);
        colorE3CF84 = getResources().getColor(R.color.color_E3CF84);
        color888888 = getResources().getColor(R.color.color_888888);

        if (userAccount != null && userAccount.getuId() > 0) {
            // The guide shows only while the stored count is 0. Each signed-in creation stores
            // count + 1: the first visit reads 0, shows the overlay and stores 1; the next reads
            // 1, shows nothing and stores 2.
            int yinDaoCount = getYinDaoCount();

            // show the guide overlay only the first time
            if (yinDaoCount == 0) {
                ViewStub stub = (ViewStub) view.findViewById(R.id.viewstub);
                stub.inflate();
                // ll_container is looked up only after the stub is inflated. Tapping it hides the
                // tapped view.
                view.findViewById(R.id.ll_container).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        v.setVisibility(View.GONE);
                    }
                });
            }

            // The counter is raised on every signed-in creation and is never reset here. It is one
            // key for the whole app, not one per user.
            yinDaoCount = yinDaoCount + 1;

            setYinDaoCount(yinDaoCount);

        }


        findView(view);
        loadTitleBar(view);
        init();
        // mDialog is not declared in this class, so it comes from BaseFragment. onResume shows it
        // while the gift counts load.
        mDialog = new LoadingDialog(getActivity(), R.style.loading_dialog, null);//创建自定义样式dialog
        drGirl = getResources().getDrawable(R.drawable.bg_gender_gril);
        drMan = getResources().getDrawable(R.drawable.bg_gender_boy);
        drNv = getResources().getDrawable(R.drawable.icon_female);
        drNan = getResources().getDrawable(R.drawable.icon_male);
        // Bounds are taken from each drawable's minimum size so the icons draw at their natural
        // size beside the text.
        drNv.setBounds(0, 0, drNv.getMinimumWidth(), drNv.getMinimumHeight());
        drNan.setBounds(0, 0, drNan.getMinimumWidth(), drNan.getMinimumHeight());
        drRed = getResources().getDrawable(R.drawable.little_red_point);
        drRed.setBounds(0, 0, drRed.getMinimumWidth(), drRed.getMinimumHeight());
        drQuan = getResources().getDrawable(R.drawable.icon_quan);
        drQuan.setBounds(0, 0, drQuan.getMinimumWidth(), drQuan.getMinimumHeight());
        // The header is drawn first, then the first page of posts is requested with userShareIndex
        // 1.
        initUserViews();
        loadUserShare();
        return view;
    }

    /**
     * An AsyncTask instance can execute only once, so each page load creates a new task. The field
     * keeps the newest one so it can be cancelled.
     */
    private void loadUserShare() {
        loadUserShareList = new LoadUserShareList();
        loadUserShareList.execute();

    }

    /**
     * With a positive count and a model, it shows the sum and the gift's image and name. The sum
     * is computed before the string join because + runs left to right, so 0 + 3 + "" gives "3".
     * Otherwise it shows placeholder text, the no_gift image and "0". Each view is null-checked
     * because onDestroyView nulls these fields.
     */
    private void initliwu(int liwuCardNumber, int giftCount, GiftModle giftModle) {
        if (giftCount > 0 && giftModle != null) {
            if (tv_liwu_count != null)
                tv_liwu_count.setText(liwuCardNumber + giftCount+"");
            if (tv_liwu_image != null) {
                baseActivity.getImageLoader().displayImage(giftModle.getImgUrl(), tv_liwu_image);
            }
            if (tv_liwu_name != null) {
                tv_liwu_name.setText(giftModle.getGiftName() + "");
                tv_liwu_name.setTextColor(colorBlack);
            }
            if(redLiwuXiang != null){
                redLiwuXiang.setVisibility(View.GONE);
            }

        } else {

            if (tv_liwu_name != null) {
                tv_liwu_name.setText("你还没有礼物，赶紧去挑选吧！");
                tv_liwu_name.setTextColor(colorLiWuBg);
            }
            if (tv_liwu_image != null) {
                tv_liwu_image.setImageResource(R.drawable.no_gift);
            }
            if (tv_liwu_count != null) {
                tv_liwu_count.setText("0");
            }


        }
    }

    /**
     * Same pattern as initliwu for liked gifts. In the placeholder branch the count is still
     * written as given, so 0 shows "0".
     */
    private void initlike(int count, GiftModle giftModle) {
        if (count > 0 && giftModle != null) {
            if (tv_like_count != null)
                tv_like_count.setText(count + "");
            if (tv_like_image != null) {
                baseActivity.getImageLoader().displayImage(giftModle.getImgUrl(), tv_like_image);
            }
            if (tv_like_name != null) {
                tv_like_name.setText(giftModle.getGiftName() + "");
                tv_like_name.setTextColor(colorBlack);
            }
        } else {
            if (tv_like_name != null) {
                tv_like_name.setText("给礼物点赞，让好友知道你的喜好！");
                tv_like_name.setTextColor(colorLiWuBg);
            }
            if (tv_like_count != null) {
                tv_like_count.setText(count + "");
            }
            if (tv_like_image != null) {
                tv_like_image.setImageResource(R.drawable.no_gift);
            }
        }
    }

    /**
     * Wires the header and shortcut taps. Order list, favourites, cart and share first check
     * SystemUtil.isUserLogin and send a guest to CommonLoginActivity instead.
     */
    private void init() {
        ivHeaderBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, UserInfoActivity.class);
                startActivity(intent);
            }
        });

        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseActivity, OrderListActivity.class);
                    startActivity(intent);
                }
            }
        });

        tvYiJianFanKui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(baseActivity, SettingFanKuiActivity.class);
                startActivity(intent);
            }
        });

        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseActivity, LiWuLikeActivity.class);
                    startActivity(intent);
                }

            }
        });

        tvShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(baseActivity, ShopCarActivity.class);
                    // REORDER_TO_FRONT brings an existing ShopCarActivity in the task to the front
                    // rather than stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Falls back to 0,0 when the application has no MapModel. The double coordinates
                // are narrowed to float for showShare.
                MapModel mapModel = BaseApplication.getInstance().getMapModel();
                float Longitude = 0, Latitude = 0;
                if (mapModel != null) {
                    Longitude = (float) mapModel.getLongitude();
                    Latitude = (float) mapModel.getLatitude();
                }

                String Share_Content = "我在玩【礼喔】app，可以随时随地收到礼物惊喜，还有全球限量新潮礼物，你也一起来收礼物吧！";
                // The shared link carries the current user's uId as a query parameter.
                baseActivity.showShare(false, null, Share_Content, "",
                        "http://app.giftapp.example/?user_id=" + userAccount.getuId(),
                        "http://app.giftapp.example/images/share.jpg", Longitude, Latitude);
            }
        });

        ivHeaderUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<String>();
                // String.replace removes every occurrence of "small", so "a_small.jpg" becomes
                // "a_.jpg". The viewer gets a one-item list and starts at index 0.
                list.add(userAccount.getAvatar().replace("small", ""));
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(baseActivity, ShowNewImagesActivity.class);
                intent.putStringArrayListExtra("images", (ArrayList<String>) list);
                intent.putExtra("index", 0);
                startActivity(intent);

            }
        });

    }


    /**
     * Creates a new task each call, since AsyncTask instances run once. onResume calls it for a
     * signed-in user.
     */
    private void loadLiWuXiangData() {
        loadUserGift = new LoadUserGift();
        loadUserGift.execute();
    }


    /**
     * Switches the header between the profile block and the login/register block, based on uId >
     * 0.
     */
    private void initUserViews() {
        if (userAccount != null && userAccount.getuId() > 0) {
            ivHeaderUrl.setVisibility(View.VISIBLE);
            rlHaveUser.setVisibility(View.VISIBLE);
            rlNoUser.setVisibility(View.GONE);
            ivNext.setVisibility(View.VISIBLE);
            tvUserName.setText(userAccount.getDiminutive());
            // getSex is a Boolean. null leaves the gender badge as it was, true selects the boy
            // background and male icon, false selects the girl ones. The leading space keeps the
            // age clear of the icon.
            if (userAccount.getSex() != null) {
                if (userAccount.getSex()) {
                    tvGender.setBackgroundDrawable(drMan);

                    tvGender.setText(" " + userAccount.getAge());
                    tvGender.setCompoundDrawables(drNan, null, null, null);
                } else {
                    tvGender.setBackgroundDrawable(drGirl);
                    tvGender.setText(" " + userAccount.getAge());
                    tvGender.setCompoundDrawables(drNv, null, null, null);
                }
            }
            tvMiaoshu.setText("个人签名：" + userAccount.getSign());
            if (userAccount.getAvatar() != null && !userAccount.getAvatar().trim().equals("")) {
                baseActivity.getImageLoader().displayImage(userAccount.getAvatar(), ivHeaderUrl,
                        baseActivity.getRoundOptions());
                // Rebuilt to a single entry so repeated calls don't pile up URLs.
                if (headUrls != null) {
                    headUrls.clear();
                    String url = userAccount.getAvatar();
                    if (!url.equals("")) {
                        url = url.replace("small", "");
                    }
                    headUrls.add(url);
                }
            }
            // Only vType 1 shows the iv_v badge; every other value hides it.
            if (userAccount.getvType() == 1) {
                iv_v.setVisibility(View.VISIBLE);
            } else {
                iv_v.setVisibility(View.GONE);
            }
            txt_user_center_xingzhou.setText(userAccount.getXingzuo());
            if (userAccount.getUser_bg() != null && !userAccount.getUser_bg().trim().equals("")) {
            }
            redLiwuXiang.setVisibility(View.GONE);

        } else {
            ivHeaderUrl.setVisibility(View.GONE);
            rlHaveUser.setVisibility(View.GONE);
            rlNoUser.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.GONE);
            redLiwuXiang.setVisibility(View.GONE);
            // A guest sees both panes reset to their placeholders. The login and register buttons
            // get their listeners only in this branch.
            initliwu(0, 0, null);
            tv_like_name.setText("给礼物点赞，让好友知道你的喜好！");
            tv_like_count.setText(0 + "");
            tv_like_name.setTextColor(colorLiWuBg);
            tv_like_image.setImageResource(R.drawable.no_gift);
            btn_login.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);

                }
            });
            btn_rigster.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseActivity, CommonRegisterActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * The account is re-read on every resume, so a login or logout done in another activity is
     * shown here. Only a signed-in user triggers the dialog and the gift reload. LoadUserGift
     * nulls mDialog after dismissing it, so the dialog appears only on the first signed-in resume
     * after the view is created.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (BaseApplication.getInstance().getUserAccount() != null &&
                BaseApplication.getInstance().getUserAccount().getuId() > 0) {
            userAccount = BaseApplication.getInstance().getUserAccount();
            initUserViews();
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.show();
            }
            loadLiWuXiangData();
        } else {
            userAccount = BaseApplication.getInstance().getUserAccount();
            initUserViews();
        }
        if(baseActivity != null){
            // Assumes the host is MainActivity. A positive unread coupon count adds the red point
            // to the right of the coupon icon.
            if(((MainActivity)baseActivity).getUnreadCouponCount()>0){
                tvLiwuquan.setCompoundDrawables(drQuan, null, drRed, null);
            }else{
                tvLiwuquan.setCompoundDrawables(drQuan, null, null, null);
            }

        }

    }

    /**
     * 显示礼物券新红点
     */
    public void showLiWuQuanRed() {
        // Public so the host can turn the coupon red point on from outside. It does nothing until
        // the view and the drawables exist.
        if (tvLiwuquan != null) {
            if (drQuan != null && drRed != null) {
                tvLiwuquan.setCompoundDrawables(drQuan, null, drRed, null);
            }
        }
    }

    /**
     * 隐藏礼物券新红点
     */
    public void hideLiWuQuanRed() {
        // Keeps the coupon icon and removes only the red point.
        if (tvLiwuquan != null) {
            if (drQuan != null) {
                tvLiwuquan.setCompoundDrawables(drQuan, null, null, null);
            }
        }
    }


    /**
     * Looks up every view, attaches the post grid and sets the starting tab state. A grid tap
     * opens the post details with the share_id at that position in userShareListBeans, the same
     * list the adapter shows.
     */
    private void findView(View view) {
        ivNoData = (ImageView)view.findViewById(R.id.iv_no_data);
        viewTemp = view.findViewById(R.id.view_temp);
        tv_share_more = (TextView) view.findViewById(R.id.tv_share_more);
        tvGender = (TextView) view.findViewById(R.id.tv_user_center_gender);
        txt_user_center_xingzhou = (TextView) view.findViewById(R.id.txt_user_center_xingzhou);
        ivHeaderBg = (ImageView) view.findViewById(R.id.iv_user_center_userbg);
        ivHeaderUrl = (ImageView) view.findViewById(R.id.iv_user_center_headerImg);
        tvYiJianFanKui = (TextView) view.findViewById(R.id.txt_user_center_yijianfankui);
        tvShare = (TextView) view.findViewById(R.id.txt_user_center_share);
        tvCollect = (TextView) view.findViewById(R.id.txt_user_center_collect);
        tvShopCar = (TextView) view.findViewById(R.id.txt_user_center_shopcar);
        tvMiaoshu = (TextView) view.findViewById(R.id.txt_user_center_miaoshu);
        tvUserName = (TextView) view.findViewById(R.id.txt_user_center_user_name);
        tv_like_count = (TextView) view.findViewById(R.id.tv_like_count);
        tv_like_name = (TextView) view.findViewById(R.id.tv_like_name);
        tv_title_like = (TextView) view.findViewById(R.id.tv_title_like);
        tv_liwu_count = (TextView) view.findViewById(R.id.tv_liwu_count);
        tv_liwu_name = (TextView) view.findViewById(R.id.tv_liwu_name);
        tv_title_liwu = (TextView) view.findViewById(R.id.tv_title_liwu);
        tv_liwu_image = (ImageView) view.findViewById(R.id.tv_liwu_image);
        tv_like_image = (ImageView) view.findViewById(R.id.tv_like_image);
        ivGender = (ImageView) view.findViewById(R.id.iv_user_center_gender);
        tvOrder = (TextView) view.findViewById(R.id.txt_user_center_Order);
        ll_mylike = (LinearLayout) view.findViewById(R.id.ll_mylike);
        rlHaveUser = (RelativeLayout) view.findViewById(R.id.rl_have_user);
        rlNoUser = (RelativeLayout) view.findViewById(R.id.rl_no_user);
        ivNext = (ImageView) view.findViewById(R.id.iv_next);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_rigster = (Button) view.findViewById(R.id.btn_rigster);
        redLiwuXiang = (ImageView) view.findViewById(R.id.red_liwu_xiang);
        iv_v = (ImageView) view.findViewById(R.id.iv_v);
        tvLiwuquan = (TextView) view.findViewById(R.id.txt_user_center_liwuquan);
        ll_user_center_liwuquan = (LinearLayout) view.findViewById(R.id.ll_user_center_liwuquan);
        ll_mylike_count = (LinearLayout) view.findViewById(R.id.ll_mylike_count);

        ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
        btn_info = (Button) view.findViewById(R.id.btn_info);
        btn_share = (Button) view.findViewById(R.id.btn_share);
        mGridView = (GridView) view.findViewById(R.id.gridview);
        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        flowGridAdapter = new UserTimeFlowGridAdapter(baseActivity,userShareListBeans);
        mGridView.setAdapter(flowGridAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseActivity, TimeFlowDetailsNewActivity.class);
                intent.putExtra("share_id",userShareListBeans.get(position).getShare_id());
                startActivity(intent);
            }
        });

        // These five views are handled by this fragment's own onClick switch.
        ll_user_center_liwuquan.setOnClickListener(this);
        tvLiwuquan.setOnClickListener(this);
        btn_info.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        tv_share_more.setOnClickListener(this);

        // The info tab starts selected: its text and underline use colorE3CF84, while the share
        // tab is grey with a transparent line.
        btn_info.setTextColor(colorE3CF84);
        btn_share.setTextColor(color888888);
        line1.setBackgroundColor(colorE3CF84);
        line2.setBackgroundColor(Color.TRANSPARENT);


        // The like-count block passes type 2 and the gift-box blocks pass type 0. showScreentPwd
        // forwards the type to whichever activity it opens.
        ll_mylike_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    showScreentPwd(2);
                }
            }
        });
        ll_liwuxiang_count =  (RelativeLayout) view.findViewById(R.id.ll_liwuxiang_count);
        ll_liwuxiang_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    showScreentPwd(0);
                }
            }
        });

        ll_mylike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                } else if (likeGift != null) {
                    showScreentPwd(2);
                }else{
                    mainActivity.changeItem(0);
                }
            }
        });

        ll_liwuxiang = (LinearLayout) view.findViewById(R.id.ll_liwuxiang);
        ll_liwuxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!SystemUtil.isUserLogin()) {
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                } else {
                    showScreentPwd(0);
                }
            }
        });

    }

    //查看中奖详情
    private void startChouJiangDetail() {
        Intent intent = new Intent(baseActivity, SettingChouJiangDetailActivity.class);
        intent.putExtra("title", "100%中奖活动");
        intent.putExtra("isShowBack", true);
        intent.putExtra("url", "http://app.giftapp.example/Lottery/introduce");
        baseActivity.startActivity(intent);
    }

    /**
     * Does nothing for a null account or uId 0. The gesture password is looked up by uId as a
     * string. If one is stored, ScreenPwdActivity opens with flag 1 and the type. If none is
     * stored, a dialog offers a choice: confirm opens MyGfitsActivity directly with the type, and
     * cancel opens ScreenPwdActivity as the stored-password case does.
     */
    private void showScreentPwd(final int type) {
        if (userAccount == null || userAccount.getuId() == 0) {

        } else {
            String pwd = baseActivity.readTouchPwd(userAccount.getuId() + "");
            if (pwd != null && !pwd.equals("")) {
                Intent intent = new Intent(baseActivity,
                        ScreenPwdActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("type", type);
                startActivity(intent);
            } else {
                new MyAlertDialog(baseActivity,
                        "设置手势密码\n给礼物箱加上一层保护伞", "下次设置", "马上设置",
                        new MyAlertDialog.IDialogAction() {

                            @Override
                            public void confirm() {
                                Intent intent = new Intent(baseActivity,
                                        MyGfitsActivity.class);
                                intent.putExtra("type", type);
                                startActivity(intent);
                            }

                            @Override
                            public void cancel() {
                                Intent intent = new Intent(baseActivity,
                                        ScreenPwdActivity.class);
                                intent.putExtra("flag", 1);
                                intent.putExtra("type", type);
                                startActivity(intent);
                            }
                        }).show();
            }
        }

    }

    /**
     *
     * 标题栏控制
     */
    private void loadTitleBar(View view) {
        // Hides the back button and points the image button at SettingSystemNewActivity. The
        // background is set twice, and the later call comes last.
        titleBar = (CommonTitleBar) view.findViewById(R.id.view_titleber);
        titleBar.setImageButtonBG(R.drawable.setting_manager_1);
        titleBar.hideBackButton();
        titleBar.setImageButtonOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseActivity, SettingSystemNewActivity.class);
                startActivity(intent);
            }
        });
        titleBar.setImageButtonBG(R.drawable.title_bar_setting);
        titleBar.getImageButton().setText("设置"); // the word on the placeholder of the missing icon
        titleBar.setTitleText("我的");
    }

    /**
     * The tasks are cancelled first. A cancelled AsyncTask gets onCancelled instead of
     * onPostExecute, so none writes into the views nulled below. Clearing each gender drawable's
     * callback detaches it from the view it was drawn in.
     */
    @Override
    public void onDestroyView() {
        if (getUserInfoThread != null) {
            getUserInfoThread.cancel(true);
        }
        if (loadUserGift != null) {
            loadUserGift.cancel(true);
        }
        if (loadUserShareList != null) {
            loadUserShareList.cancel(true);
        }
        super.onDestroyView();
        if (headUrls != null) {
            headUrls.clear();
        }

        if (drGirl != null) {
            drGirl.setCallback(null);
            drGirl = null;
        }
        if (drMan != null) {
            drMan.setCallback(null);
            drMan = null;
        }
        if (drNv != null) {
            drNv.setCallback(null);
            drNv = null;
        }
        if (drNan != null) {
            drNan.setCallback(null);
            drNan = null;
        }
        titleBar = null;
        ivHeaderBg = null;
        ivHeaderUrl = null;
        tvYiJianFanKui = null;
        tvShare = null;
        tvCollect = null;
        tvShopCar = null;
        tvOrder = null;
        tvMiaoshu = null;
        tvUserName = null;
        ivGender = null;
        tv_like_count = null;
        tv_like_name = null;
        tv_title_like = null;
        tv_liwu_count = null;
        tv_liwu_name = null;
        tv_title_liwu = null;
        tv_like_image = null;
        tv_liwu_image = null;
        tvGender = null;
        txt_user_center_xingzhou = null;
        ll_mylike = null;
        ll_liwuxiang = null;
        if (ivNext != null) {
            ivNext.setImageDrawable(null);
            ivNext = null;
        }

        rlHaveUser = null;
        rlNoUser = null;
        btn_login = null;
        btn_rigster = null;
        redLiwuXiang = null;
        ll_liwuxiang_count = null;
        ll_mylike_count = null;
        viewTemp = null;

    }

    /**
     * Reads the guide counter from the private "userCenter" preferences. It returns 0 when the key
     * was never written.
     */
    public int getYinDaoCount() {
        SharedPreferences setPreferences = baseActivity.getSharedPreferences("userCenter", baseActivity.MODE_PRIVATE);
        int persionCount = setPreferences.getInt("count", 0);

        return persionCount;
    }

    /**
     * commit writes to disk on the calling thread, which is the main thread here. Its boolean
     * result is ignored.
     */
    public void setYinDaoCount(int persionCount) {
        SharedPreferences setPreferences = baseActivity.getSharedPreferences("userCenter", baseActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = setPreferences.edit();
        editor.putInt("count", persionCount);
        editor.commit();
    }

    /**
     * The share tab restarts paging and refetches on every tap, while the info tab only toggles
     * visibility and colours. "More" asks for the next page and appends it. After two "more" taps
     * userShareIndex is 3 and the list holds up to 27 posts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_share:
                // The page is reset and the list cleared before the load, so the first page
                // appends to an empty list instead of after old posts.
                userShareIndex = 1;
                if(userShareListBeans != null)
                userShareListBeans.clear();
                loadUserShare();
                ll_info.setVisibility(View.GONE);
                ll_share.setVisibility(View.VISIBLE);
                btn_info.setTextColor(color888888);
                btn_share.setTextColor(colorE3CF84);
                line1.setBackgroundColor(Color.TRANSPARENT);
                line2.setBackgroundColor(colorE3CF84);
                break;
            case R.id.btn_info:
                ll_info.setVisibility(View.VISIBLE);
                ll_share.setVisibility(View.GONE);
                btn_info.setTextColor(colorE3CF84);
                btn_share.setTextColor(color888888);
                line1.setBackgroundColor(colorE3CF84);
                line2.setBackgroundColor(Color.TRANSPARENT);
                break;
            case R.id.tv_share_more:
                userShareIndex++;
                loadUserShare();
                break;
            case R.id.ll_user_center_liwuquan:
            // The container and its text share one handler, so a tap on either opens the coupons,
            // or the login screen for a guest.
            case R.id.txt_user_center_liwuquan:
                if(!SystemUtil.isUserLogin()){
                    Intent intent = new Intent(baseActivity, CommonLoginActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(baseActivity, LiWuQuanActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Fetches the user's own profile with getOtherInfo, passing the uId as both ids plus zeros and
     * the token. On RETURN_CODE_CORRECT it replaces the application account, saves it through
     * writeUserInfo, takes it into this fragment and redraws the header.
     */
    class GetUserInfoThread extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            BaseModel result = null;
            // The guard reads the application's account, while the request is built from the
            // fragment's userAccount field.
            int uId = BaseApplication.getInstance().getUserAccount().getuId();
            if (uId != 0) {
                result = UserService.getOtherInfo(userAccount.getuId() + "", userAccount.getuId() + "", 0, 0,
                        ConstData.TOHEN);
            }
            return result;
        }

        @Override
        protected void onPostExecute(BaseModel result) {
            if (isCancelled()) {
                return;
            }
            // A null result or a null return code leaves the header unchanged.
            if (result != null && result.getReturnCode() != null) {
                if (result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
                    BaseApplication.getInstance().setUserAccount(result.getUserAccount());
                    baseActivity.writeUserInfo(BaseApplication.getInstance().getUserAccount());
                    userAccount = BaseApplication.getInstance().getUserAccount();
                    initUserViews();
                }
            }
        }
    }


    /**
     * Loads the gift-box and like counts with GoodsService.getGiftCount("0"), and only for a
     * signed-in account; otherwise the result is null.
     */
    class LoadUserGift extends AsyncTask<Void, Void, BaseModel> {

        @Override
        protected BaseModel doInBackground(Void... params) {
            if (isCancelled()) {
                return null;
            }
            BaseModel result = null;
            if (userAccount != null && userAccount.getuId() > 0) {
                result = GoodsService.getGiftCount("0");
            }

            return result;
        }

        @Override
        protected void onPostExecute(BaseModel result) {
            if (isCancelled()) {
                return;
            }
            if (result != null) {
                // The liked-gift preview is built field by field from the product model, with the
                // price narrowed to float. Without a product model the previous likeGift is kept.
                if (result.getProductModle() != null) {
                    likeGift = null;
                    likeGift = new GiftModle();
                    likeGift.setGoodsId(result.getProductModle().getProductId());
                    likeGift.setImgUrl(result.getProductModle().getProductImg());
                    likeGift.setPrice((float) result.getProductModle().getNewPrice());
                    likeGift.setGiftName(result.getProductModle().getProductName());
                }
                if (result.getGiftModle() != null) {

                    myGift = null;
                    myGift = result.getGiftModle();
                }

                // The card number is always 0 here, so the gift box shows getGiftCount alone.
                initlike(result.getLoveGoodCount(), likeGift);
                initliwu(0,result.getGiftCount(), myGift);

            } else {
                // With no result both panes fall back to their placeholders, because a count of 0
                // takes the else branches.
                initlike(0, likeGift);
                initliwu(0,0, myGift);
            }

            // Any exception from dismissing is only logged, so a failed dismiss does not stop the
            // task finishing. mDialog is nulled only when it was showing.
            try {
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                        mDialog = null;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads one page of the user's posts for the current userShareIndex and userShareSize. The
     * service's two checked exceptions are logged and give a null result, which leaves the list as
     * it was.
     */
    class LoadUserShareList extends AsyncTask<Void, Void, List<ShareListBean>> {

        @Override
        protected List<ShareListBean> doInBackground(Void... params) {
            // A guest has no account and so no posts.
            if (isCancelled() || userAccount == null) {
                return null;
            }
            List<ShareListBean> result = null;
            try {
                result = TimeFlowService.userShareList(userAccount.getuId(),userShareIndex,userShareSize);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<ShareListBean> result) {
            if (isCancelled()) {
                return;
            }
            // An empty or null page adds nothing, so the grid keeps its earlier pages.
            if(result != null && result.size() > 0){
                if(userShareListBeans != null){
                    userShareListBeans.addAll(result);
                }
                if(flowGridAdapter != null){
                    flowGridAdapter.notifyDataSetChanged();
                }
            }

            // With no posts at all, the grid and "more" are hidden and the no-data image is shown.
            if(userShareListBeans == null || userShareListBeans.size() == 0){
                ivNoData.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.GONE);
                tv_share_more.setVisibility(View.GONE);
            }else{
                // The grid is made visible again only when the no-data image was showing, which
                // covers a list that was empty and now has posts.
                if(ivNoData != null && ivNoData.getVisibility() == View.VISIBLE) {
                    ivNoData.setVisibility(View.GONE);
                    mGridView.setVisibility(View.VISIBLE);
                }
            }
            // "More" depends on the total loaded, not the last page: 9 or more posts show it, and
            // 5 hide it.
            if(userShareListBeans != null && userShareListBeans.size() >= 9){
                tv_share_more.setVisibility(View.VISIBLE);
            }else{

                tv_share_more.setVisibility(View.GONE);
            }

        }
    }
}
