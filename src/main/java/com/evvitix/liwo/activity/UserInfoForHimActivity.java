/*
 * Shows another user's profile, picked by the "user_id" extra. onCreate starts three AsyncTasks:
 * one loads the profile details, one loads the gift counts, and one loads a page of the user's
 * shares. Each task updates views in onPostExecute on the main thread. The profile task fills the
 * header through init(). The gift task fills the two gift tiles and dismisses the loading dialog.
 * The share task appends pages to userShareListBeans, which the grid adapter reads directly.
 * Clicks switch between the info and share tabs, open other screens, or toggle the attention
 * state. The "isJpush" extra changes what back navigation does.
 */
package com.evvitix.liwo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.LiWuXiangGridAdapter;
import com.evvitix.liwo.adapter.UserTimeFlowGridAdapter;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@SuppressLint("NewApi")
public class UserInfoForHimActivity extends BaseActivity implements OnClickListener{
	/**
	 * Set to this in onCreate; the anonymous listeners and the tasks use it to build intents and
	 * show toasts.
	 */
	private Context mContext;
	/**
	 * The gift, attention and chat buttons in the bottom bar; init() hides or shows that bar.
	 */
	private Button btnGuanZhu,btnSongLi,btnLiaoTian;
	private PopupWindow otherPopWindow;
	/**
	 * Id of the profile being viewed, kept as a String from the extras. LoadUserShareList parses
	 * it to an int, and it is passed to every screen opened from here.
	 */
	private String himUser_id;
	/**
	 * Read from the extras; getBoolean gives false when the key is absent, which selects the plain
	 * setResult/finish back path.
	 */
	private boolean isJpush=false;
	/**
	 * Stays null until LoadHimInfo gets a correct return code, so the click handlers check it
	 * before reading avatar or name.
	 */
	private UserAccount himUser;
	private TextView tv_user_center_gender,txt_user_center_xingzhou,
	txt_user_center_lasttime,txt_user_center_juli,
	tv_guanzhut,tv_fensi, txt_user_shuoming2,txt_user_liwohao2,txt_user_job2,txt_user_hobby2,
	txt_user_address2,tv_like_count/*喜欢的数量*/,tv_like_name/*喜欢的*/,tv_title_like,
	tv_title_liwu,tv_liwu_count,tv_liwu_name,txt_user_liwonumber2,tv_share_more/*个人分享*/;
	private ImageView tv_liwu_image,tv_like_image,iv_user_center_headerImg,iv_v;
	/**
	 * Id of the signed-in account, or 0 when there is none; sent with the profile request and the
	 * report page request.
	 */
	int myUser_id;
	/**
	 * The icon drawables get explicit bounds before use, because setCompoundDrawables draws them
	 * at their bounds.
	 */
	private Drawable drNan,drNv,isguanzhu,guanzhu,drGirl,drMan;
	private LiWuXiangGridAdapter myLikeAdapter;

	private LinearLayout ll_mylike,ll_liwuxiang,bottom_title;
	private GridView mGridView;
	private LinearLayout ll_share,ll_info;
	private Button btn_info,btn_share;
	private View line1,line2;
	//喜欢的礼物
	private GiftModle likeGift = new GiftModle();
	//个人的礼物
	private GiftModle myGift = new GiftModle();
	//当前页数
	private int page_index;

	/**
	 * Task references are kept so onDestroy can cancel the ones that are still running.
	 */
	private LoadHimInfo  loadhiminfo;
	private LoadUserGift loadUserGift;
	private LoadUserShareList loadUserShareList;
	private Addattention add;
	/**
	 * Local copy of the attention state, shown by btnGuanZhu. init() sets it from is_attention and
	 * each btn_guanzhu click flips it.
	 */
	private boolean isGuanZhu;
	/**
	 * 颜色
	 */
	private int colorBlack,colorLiWuBg,colorE3CF84,color888888;
	private ImageView ivNoData;

	/**
	 * Share page number, starting at 1 and incremented before each "more" load; userShareSize is
	 * the page size sent to the service.
	 */
	private int userShareIndex=1;
	private int userShareSize=9;
	// 时间流分享列表
	private List<ShareListBean> userShareListBeans = new ArrayList<ShareListBean>();
	/**
	 * Built on the same list instance as userShareListBeans, so appending to that list and then
	 * calling notifyDataSetChanged is how new pages appear.
	 */
	private UserTimeFlowGridAdapter flowGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_for_him);
		mContext=this;
		// With no cached account, or one whose id is 0, the account is restored from storage and
		// its token is copied into ConstData.TOHEN, which LoadHimInfo sends.
		if(BaseApplication.getInstance().getUserAccount()==null || BaseApplication.getInstance().getUserAccount().getuId()==0){
			BaseApplication.getInstance().setUserAccount(readUserInfo());
			if(BaseApplication.getInstance().getUserAccount()!=null && BaseApplication.getInstance().getUserAccount().getuId()!=0){
				ConstData.TOHEN=BaseApplication.getInstance().getUserAccount().getMyToken();
			}
		}

		//颜色
		colorBlack = getResources().getColor(R.color.black);
		colorLiWuBg = getResources().getColor(R.color.liwo_bg);
		colorE3CF84 = getResources().getColor(R.color.color_E3CF84);
		color888888 = getResources().getColor(R.color.color_888888);

		Bundle budle=this.getIntent().getExtras();
		if(budle!=null){
			if(budle.containsKey("user_id")){
				himUser_id=budle.getString("user_id");
			}
			// Read even when "user_id" is missing; only the id decides whether setup continues.
			isJpush=budle.getBoolean("isJpush");
		}
		// Without an id, nothing below runs: no views are bound, no tasks start and no dialog is
		// shown, so only the inflated layout and the base class's state remain.
		if(himUser_id==null || himUser_id.equals(""))return; //判断为空，否则退出
		// myUser_id keeps its default of 0 when no account could be restored.
		if(BaseApplication.getInstance().getUserAccount()!=null){
			myUser_id=BaseApplication.getInstance().getUserAccount().getuId();
		}

		//性别等级
		drNv = getResources().getDrawable(R.drawable.icon_female);
		drNan = getResources().getDrawable(R.drawable.icon_male);
		// Only the two small icons need bounds here; drGirl and drMan are used as backgrounds,
		// which size themselves to the view.
		drNv.setBounds(0, 0, drNv.getMinimumWidth(), drNv.getMinimumHeight());
		drNan.setBounds(0, 0, drNan.getMinimumWidth(), drNan.getMinimumHeight());
		drGirl = getResources().getDrawable(R.drawable.bg_gender_gril);
		drMan = getResources().getDrawable(R.drawable.bg_gender_boy);

		// Views must be looked up before the tasks start, because every onPostExecute writes to
		// them; the popup is built afterwards because it is only used on click.
		loadTitleBar();
		findView();
		loaddata();
		loadLiWuXiangData();
		initOtherPopWindow();
		loadUserShare();//加载个人分享
		// The dialog is shown after the tasks start; LoadUserGift's callback dismisses it and sets
		// it to null.
		if(mDialog!=null){
			mDialog.show();
		}
	}
	/**
	 * Copies himUser into the header and the bottom bar; its only caller is LoadHimInfo after a
	 * correct return code.
	 */
	private void init(){
		if(himUser!=null){
			tv_user_center_gender.setVisibility(View.VISIBLE);
			// A null sex leaves the gender badge visible but unstyled. True selects the male
			// drawables and false the female ones; both show the age after a leading space.
			if(himUser.getSex()!=null){
				if(himUser.getSex()){
					tv_user_center_gender.setBackgroundDrawable(drMan);
					tv_user_center_gender.setText(" "+himUser.getAge());
					tv_user_center_gender.setCompoundDrawables(drNan, null, null, null);
				}else{
					tv_user_center_gender.setBackgroundDrawable(drGirl);
					tv_user_center_gender.setText(" "+himUser.getAge());
					tv_user_center_gender.setCompoundDrawables(drNv, null, null, null);
				}
			}
			titleBar.setTitleText(himUser.getDiminutive());
			txt_user_center_xingzhou.setText(himUser.getXingzuo());
			txt_user_center_lasttime.setText(new StringBuilder(String.valueOf(himUser.getLastVistiTime())).toString());
			// The distance field is always overwritten with blanks; the profile request sends 0.0
			// for both coordinates.
			txt_user_center_juli.setText("  ");
			txt_user_shuoming2.setText(himUser.getSign());
			// The same numeric id is written to both id fields.
			txt_user_liwohao2.setText(new StringBuilder(String.valueOf(himUser.getuId())).toString());
			txt_user_job2.setText(himUser.getBusiness());
			txt_user_hobby2.setText(himUser.getHobby());
			txt_user_address2.setText(himUser.getAlwaysPlace());
			txt_user_liwonumber2.setText(new StringBuilder(String.valueOf(himUser.getuId())).toString());
			tv_fensi.setText("粉丝  "+himUser.getFans());
			tv_guanzhut.setText("关注  "+himUser.getAttention());
			getImageLoader().displayImage(himUser.getAvatar(), iv_user_center_headerImg,getRoundOptions());

			// Only vType 1 shows the badge; every other value hides it.
			if(himUser.getvType()==1){
				iv_v.setVisibility(View.VISIBLE);
			}else{
				iv_v.setVisibility(View.GONE);
			}
			// An is_attention of -1 hides the whole bottom bar. A value of 0 shows the
			// not-followed state, and any other value shows the followed state.
			if(himUser.getIs_attention()==-1){
				bottom_title.setVisibility(View.GONE);
			}else{
				bottom_title.setVisibility(View.VISIBLE);
				/**is_attention判断是否已经关注 0未关注 1已关注*/
				if(himUser.getIs_attention()==0){
					isGuanZhu=false;
					btnGuanZhu.setCompoundDrawables(null, guanzhu, null, null);
					btnGuanZhu.setText("关注");
				}else{
					isGuanZhu=true;
					btnGuanZhu.setCompoundDrawables(null, isguanzhu, null, null);
					btnGuanZhu.setText("已关注");
				}
			}
		}
	}
	/**
	 * Binds every view field, loads the two attention drawables, attaches the share grid, and sets
	 * the starting tab state with the info tab highlighted.
	 */
	private void  findView(){
		tv_user_center_gender=(TextView) this.findViewById(R.id.tv_user_center_gender);
		txt_user_center_xingzhou=(TextView) this.findViewById(R.id.txt_user_center_xingzhou);
		txt_user_center_lasttime=(TextView) this.findViewById(R.id.txt_user_center_lasttime);
		txt_user_center_juli=(TextView) this.findViewById(R.id.txt_user_center_juli);
		tv_guanzhut=(TextView) this.findViewById(R.id.tv_guanzhu);
		tv_fensi=(TextView) this.findViewById(R.id.tv_fensi);
		txt_user_shuoming2=(TextView) this.findViewById(R.id.txt_user_shuoming2);
		txt_user_liwohao2=(TextView) this.findViewById(R.id.txt_user_liwohao2);
		txt_user_job2=(TextView) this.findViewById(R.id.txt_user_job2);
		txt_user_hobby2=(TextView) this.findViewById(R.id.txt_user_hobby2);
		txt_user_address2=(TextView) this.findViewById(R.id.txt_user_address2);
		txt_user_liwonumber2=(TextView) this.findViewById(R.id.txt_user_liwonumber2);
		iv_user_center_headerImg=(ImageView) this.findViewById(R.id.iv_user_center_headerImg);
		iv_v=(ImageView) findViewById(R.id.iv_v);

		btnSongLi=(Button) this.findViewById(R.id.btn_songli);
		btnGuanZhu=(Button) this.findViewById(R.id.btn_guanzhu);
		btnLiaoTian=(Button) this.findViewById(R.id.btn_chat);

		tv_like_count=(TextView) this.findViewById(R.id.tv_like_count);
		tv_like_name=(TextView) this.findViewById(R.id.tv_like_name);
		tv_title_like= (TextView) this.findViewById(R.id.tv_title_like);
		tv_title_like.setText("TA喜欢的");
		tv_liwu_count=(TextView) this.findViewById(R.id.tv_liwu_count);
		tv_liwu_name=(TextView) this.findViewById(R.id.tv_liwu_name);
		tv_title_liwu= (TextView) this.findViewById(R.id.tv_title_liwu);
		tv_title_liwu.setText("TA的礼物箱");
		tv_liwu_image=(ImageView) this.findViewById(R.id.tv_liwu_image);
		tv_like_image=(ImageView) this.findViewById(R.id.tv_like_image);

		isguanzhu= getResources().getDrawable(R.drawable.icon_isguanzhu);
		guanzhu=getResources().getDrawable(R.drawable.icon_guanzhu);

		ll_mylike=(LinearLayout) this.findViewById(R.id.ll_mylike);
		ll_liwuxiang=(LinearLayout) this.findViewById(R.id.ll_liwuxiang);
		isguanzhu.setBounds(0, 0, isguanzhu.getMinimumWidth(), isguanzhu.getMinimumHeight());
		bottom_title=(LinearLayout) findViewById(R.id.bottom_title);
		guanzhu.setBounds(0, 0, guanzhu.getMinimumWidth(), guanzhu.getMinimumHeight());
		//分享
		tv_share_more=(TextView) findViewById(R.id.tv_share_more);
		ll_share=(LinearLayout) findViewById(R.id.ll_share);
		ll_info=(LinearLayout) findViewById(R.id.ll_info);
		btn_info=(Button) findViewById(R.id.btn_info);
		btn_share=(Button) findViewById(R.id.btn_share);
		mGridView=(GridView) findViewById(R.id.gridview);
		ivNoData=(ImageView) findViewById(R.id.iv_no_data);
		line1=findViewById(R.id.line1);
		line2=findViewById(R.id.line2);

		// 构造适配器
		flowGridAdapter = new UserTimeFlowGridAdapter(this, userShareListBeans);
		mGridView.setAdapter(flowGridAdapter);
		// Positions map straight to list indexes because the adapter was built on
		// userShareListBeans itself.
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(mContext, TimeFlowDetailsNewActivity.class);
				intent.putExtra("share_id", userShareListBeans.get(position).getShare_id());
				startActivity(intent);
			}
		});

		btn_info.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		tv_share_more.setOnClickListener(this);
		// These starting colours match the btn_info branch of onClick; a background colour of 0
		// makes the second underline transparent.
		btn_info.setTextColor(colorE3CF84);
		btn_share.setTextColor(color888888);
		line1.setBackgroundColor(colorE3CF84);
		line2.setBackgroundColor(0);

		btnSongLi.setOnClickListener(this);
		btnGuanZhu.setOnClickListener(this);
		btnLiaoTian.setOnClickListener(this);
		iv_user_center_headerImg.setOnClickListener(this);
		ll_liwuxiang.setOnClickListener(this);
		ll_mylike.setOnClickListener(this);
	}
	/**
	 * The PopupWindow is created only on the first call, but a fresh content view is inflated and
	 * set on every call.
	 */
	private  void initOtherPopWindow(){//初始化更多
		View otherView = this.getLayoutInflater().inflate(R.layout.user_info_for_him_other_window, null);
		if(otherPopWindow==null){
			otherPopWindow=new PopupWindow(mContext);
			otherPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			otherPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// A colour value of 0 gives a fully transparent background; together with focusable
			// and outside-touchable, this lets a tap outside the popup dismiss it.
			ColorDrawable dw = new ColorDrawable(0000000000);
			otherPopWindow.setBackgroundDrawable(dw);
			otherPopWindow.setFocusable(true);
			otherPopWindow.setOutsideTouchable(true);
			otherPopWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}
		Button btnJuBao=(Button) otherView.findViewById(R.id.btn_jubao);
		btnJuBao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//举报
				Intent intent = new Intent(mContext,SettingAbout.class);
				intent.putExtra("title", "举报");
				// The report page gets both ids as query parameters; myUser_id is 0 when no
				// account is loaded.
				intent.putExtra("url", "http://app.giftapp.example/Common/report?user_id="+myUser_id+"&report_id="+himUser_id);
				startActivity(intent);
			}
		});
		otherPopWindow.setContentView(otherView);
	}

	/**
	 * 初始化礼物箱
	 * @param liwuCardNumber
	 * @param giftCount
	 */
	private void initliwu(int liwuCardNumber,int giftCount,GiftModle giftModle){
		// The count shown is giftCount plus liwuCardNumber; the only caller passes 0, so a
		// giftCount of 5 shows "5". A count of 0 or less shows the placeholder text, the no_gift
		// image and "0".
		if(giftCount>0){
			tv_liwu_count.setText(new StringBuilder(String.valueOf(giftCount+liwuCardNumber)).toString());
			getImageLoader().displayImage(giftModle.getImgUrl(), tv_liwu_image);
			tv_liwu_name.setText(new StringBuilder(String.valueOf(giftModle.getGiftName())).toString());
			tv_liwu_name.setTextColor(colorBlack);
		}else{
			tv_liwu_name.setText("TA还没有礼物，给TA送一个吧！");
			tv_liwu_name.setTextColor(colorLiWuBg);
			tv_liwu_image.setImageResource(R.drawable.no_gift);
			tv_liwu_count.setText("0");
		}
	}
	/**
	 * Same pattern as initliwu, but in the empty case the count text is the given likeCount
	 * itself, for example "0".
	 */
	private void initlike(int likeCount,GiftModle giftModle){
		if(likeCount>0){
			tv_like_count.setText(new StringBuilder(String.valueOf(likeCount)).toString());
			getImageLoader().displayImage(giftModle.getImgUrl(), tv_like_image);
			tv_like_name.setText(new StringBuilder(String.valueOf(giftModle.getGiftName())).toString());
			tv_like_name.setTextColor(colorBlack);
		}else{
			tv_like_name.setText("给礼物点赞，让好友知道你的喜好！");
			tv_like_count.setText(new StringBuilder(String.valueOf(likeCount)).toString());
			tv_like_name.setTextColor(colorLiWuBg);
			tv_like_image.setImageResource(R.drawable.no_gift);
		}
	}
	/** 加载标题栏*/
	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After a push launch, back opens MainActivity before finishing. Otherwise the
				// activity finishes with result code 2552 and an empty intent for the caller.
				if(isJpush){
					Intent intent=new Intent(mContext,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent=   new Intent();
					setResult(2552,intent);
					//和直接finish一样，只不过这里是有返回值
					finish();
				}

			}
		});
		//TitleBar 按钮
		titleBar.setImageButtonText("更多");
		// The "more" button is hidden, but its handler is still attached in case it is shown
		// later.
		titleBar.hideImageButton();
		titleBar.setImageButtonOnclick(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup's vertical offset is the title height times 1.3, truncated, plus 8.
				// For a height of 48 that is (int) 62.4 = 62, then 70.
				int y=titleBar.getViewHeight();
				y=(int) (y*1.3);
				y=y+8;
				otherPopWindow.showAtLocation(titleBar.getTitleView(), Gravity.TOP, 0, y);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// After a push launch, MainActivity is started first when ConstData.IS_APP_RUNNING is
		// false. Outside the push case, this returns the same 2552 result as the title bar's back
		// button.
		if(isJpush){
			if(ConstData.IS_APP_RUNNING){
				super.onBackPressed();	
			}else{
				Intent intent=new Intent(mContext,MainActivity.class);
				startActivity(intent);
				super.onBackPressed();	
			}
		}else{
			Intent intent=   new Intent();
			setResult(2552,intent);
			finish();
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both gift tiles open the same screen; type 0 is sent for the gift box and type 1 for the
		// liked gifts.
		case R.id.ll_liwuxiang:
			Intent intent = new Intent(mContext, HimGfitsActivity.class);
			intent.putExtra("user_id", himUser_id);
			intent.putExtra("type", 0);
			startActivity(intent);
			break;
		case R.id.ll_mylike:
			intent = new Intent(mContext, HimGfitsActivity.class);
			intent.putExtra("user_id", himUser_id);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.iv_user_center_headerImg:
			if(himUser==null){//用户详情未加载
				break;
			}
			List<String> list = new ArrayList<String>();
			// The enlarged image URL is the avatar URL with every "small" substring removed, so
			// ".../a_small.jpg" becomes ".../a_.jpg".
			list.add(himUser.getAvatar().replace("small", ""));
			intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClass(mContext, ShowNewImagesActivity.class);
			intent.putStringArrayListExtra("images", (ArrayList<String>) list);
			intent.putExtra("index", 0);
			startActivity(intent);
			break;
		// The relation extra is 2 for the attention list and 1 for the fans list.
		case R.id.tv_guanzhu://关注
			intent = new Intent(this,FansListCommentActivity.class);
			intent.putExtra("user_id", himUser_id);
			intent.putExtra("relation", 2);
			startActivity(intent);
			break;
		case R.id.tv_fensi://粉丝
			intent = new Intent(this,FansListCommentActivity.class);
			intent.putExtra("user_id", himUser_id);
			intent.putExtra("relation", 1);
			startActivity(intent);
			break;
		// Each tab branch shows its own panel, hides the other, and swaps the text colours and
		// underline colours to match.
		case R.id.btn_share:
			ll_info.setVisibility(View.GONE);			
			ll_share.setVisibility(View.VISIBLE);	
			btn_info.setTextColor(color888888);
			btn_share.setTextColor(colorE3CF84);
			line1.setBackgroundColor(0);
			line2.setBackgroundColor(colorE3CF84);
			break;
		case R.id.btn_info:
			ll_info.setVisibility(View.VISIBLE);			
			ll_share.setVisibility(View.GONE);
			btn_info.setTextColor(colorE3CF84);
			btn_share.setTextColor(color888888);
			line1.setBackgroundColor(colorE3CF84);
			line2.setBackgroundColor(0);
			break;
		// The page number goes up before the load, and the new results are appended to the
		// existing list rather than replacing it.
		case R.id.tv_share_more:
			userShareIndex++;
			loadUserShare();
			break;
		case R.id.btn_chat:
			// Chat, attention and gift all send users who are not logged in to the login screen
			// and return without doing anything else.
			if(!SystemUtil.isUserLogin()){//判断未登录
				Intent i = new Intent(mContext, CommonLoginActivity.class);
				startActivity(i);
				return;
			}
			if(himUser==null){//用户详情未加载
				break;
			}
			//聊天
			intent = new Intent(this,SixinNewActivity.class);
			intent.putExtra("user_id", himUser_id);
			intent.putExtra("user_avatar", himUser.getAvatar());
			intent.putExtra("user_name", himUser.getDiminutive());
			startActivity(intent);

			break;

		case R.id.btn_guanzhu:
			//关注
			if(!SystemUtil.isUserLogin()){//判断未登录
				Intent i = new Intent(mContext, CommonLoginActivity.class);
				startActivity(i);
				return;
			}
			// The same FriendService.addfriends request is sent in both states. The label, icon
			// and isGuanZhu flip right away, without waiting for or reading the response.
			add = new Addattention();
			add.execute();
			if(isGuanZhu){
				btnGuanZhu.setText("关注");
				btnGuanZhu.setCompoundDrawables(null, guanzhu, null, null);
				isGuanZhu=false;
			}else{
				btnGuanZhu.setText("已关注");
				btnGuanZhu.setCompoundDrawables(null, isguanzhu, null, null);
				isGuanZhu=true;
			}
			break;

		case R.id.btn_songli:
			//送礼
			if(!SystemUtil.isUserLogin()){//判断未登录
				Intent i = new Intent(mContext, CommonLoginActivity.class);
				startActivity(i);
				return;
			}
			// The avatar extra is added only once the profile has loaded; the id and flag 2 are
			// always sent.
			Intent intent2=new Intent(mContext,ScreenPwdActivity.class);
			intent2.putExtra("flag", 2);
			if(himUser!=null){
				intent2.putExtra("avatr", himUser.getAvatar());
			}
			intent2.putExtra("user_id", himUser_id);
			this.startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取用户详情
	 */
	void loaddata(){
		// A new task is created for each call, because an AsyncTask instance can run only once.
		loadhiminfo=new LoadHimInfo();
		loadhiminfo.execute();
	}
	/**
	 * 加载礼物箱
	 */
	private void  loadLiWuXiangData(){
		loadUserGift =new LoadUserGift();
		loadUserGift.execute();
	}

	@Override
	protected void onDestroy()
	{
		// Cancels the profile, gift and attention tasks with interruption; the load callbacks
		// check isCancelled so a late result does not touch the views.
		super.onDestroy();
		if(add!=null)
			add.cancel(true);
		if(loadUserGift!=null)
			loadUserGift.cancel(true);
		if(loadhiminfo!=null)
			loadhiminfo.cancel(true);

		myLikeAdapter=null;
		btnSongLi=null;
		btnGuanZhu=null;
		btnLiaoTian=null;
		otherPopWindow=null;
		himUser_id=null;
		himUser=null;
		tv_user_center_gender=null;
		txt_user_center_xingzhou=null;
		txt_user_center_juli=null;
		txt_user_center_lasttime=null;
		tv_guanzhut=null;
		tv_fensi=null;
		txt_user_shuoming2=null;
		txt_user_liwohao2=null;
		txt_user_job2=null;
		txt_user_hobby2=null;
		txt_user_address2=null;

		tv_like_count=null;
		tv_like_name=null;
		tv_title_like=null;
		tv_liwu_count=null;
		tv_liwu_name=null;
		tv_title_liwu=null;
		tv_like_image=null;
		tv_liwu_image=null;
		iv_user_center_headerImg=null;
		ll_mylike=null;
		ll_liwuxiang=null;
		// Each drawable's callback is cleared so it no longer points back at the view it was drawn
		// in.
		if(isguanzhu!=null){
			isguanzhu.setCallback(null);
			isguanzhu=null;
		}
		if(guanzhu!=null){
			guanzhu.setCallback(null);
			guanzhu=null;
		}
		if(drGirl!=null){
			drGirl.setCallback(null);
			drGirl=null;
		}
		if(drMan!=null){
			drMan.setCallback(null);
			drMan=null;
		}
		if(drNv!=null){
			drNv.setCallback(null);
			drNv=null;
		}
		if(drNan!=null){
			drNan.setCallback(null);
			drNan=null;
		}
	}



	/**
	 * 加载用户分享列表
	 */
	private void loadUserShare(){
		// The task reads userShareIndex when it runs, so the caller sets the page number before
		// calling this.
		loadUserShareList=new LoadUserShareList();
		loadUserShareList.execute();
	}
	/**获取用户详情 aysncTask*/
	class LoadHimInfo extends AsyncTask<Void,Void,BaseModel>{
		@Override
		protected BaseModel doInBackground(Void... params) {
			// Sends the viewer's id as a string, zero coordinates and the stored token along with
			// the viewed user's id.
			if(isCancelled())
				return null;
			return UserService.getOtherInfo(himUser_id, myUser_id+"", 0.0,0.0, ConstData.TOHEN);
		}
		@Override
		protected void onPostExecute(BaseModel result) {
			if(isCancelled())
				return ;
			// A null result is ignored silently. A missing or non-matching return code shows the
			// server message as a toast and leaves himUser null.
			if(result!=null){
				if(null!=result.getReturnCode()){
					if(result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)){
						himUser=result.getUserAccount();
						init();
					}else{
						SystemUtil.showToast(mContext, result.getReturnMsg());
					}
				}else{
					SystemUtil.showToast(mContext, result.getReturnMsg());
				}
			}
		}
	}
	/**礼物箱 aysncTask*/
	class LoadUserGift extends AsyncTask<Void,Void,BaseModel>{
		@Override
		protected BaseModel doInBackground(Void... params) {
			if(isCancelled())
				return null;
			// Returns null for an empty id, which the callback treats like an empty gift box.
			if(null!=himUser_id && !himUser_id.equals("")){
				return GoodsService.getGiftCount(himUser_id);
			}else{
				return null;
			}
		}
		@Override
		protected void onPostExecute(BaseModel result) {
			if(isCancelled())
				return ;
			if(result!=null){
				// The product model, when present, is copied field by field into a new likeGift; a
				// gift model replaces myGift. Missing models keep the previous or default objects.
				if(result.getProductModle()!=null){
					likeGift=null;
					likeGift= new GiftModle();
					likeGift.setGoodsId(result.getProductModle().getProductId());
					likeGift.setImgUrl(result.getProductModle().getProductImg());
					likeGift.setPrice((float) result.getProductModle().getNewPrice());
					likeGift.setGiftName(result.getProductModle().getProductName());
				}
				if(result.getGiftModle()!=null){
					myGift=null;
					myGift=result.getGiftModle();
				}
				// Both tiles are filled from the counts in the result, and the gift box gets no
				// extra card count.
				initlike(result.getLoveGoodCount(), likeGift);//初始化礼物箱
				initliwu(0, result.getGiftCount(), myGift);
			}else{
				// With no result, both tiles show their empty placeholders.
				initlike(0, likeGift);//初始化礼物箱
				initliwu(0,0, myGift);
			}
			// The dialog is dismissed and cleared here, so the gift load, not the profile load, is
			// what ends the loading state; any exception from dismiss is only printed.
			try {
				if(mDialog!=null && mDialog.isShowing() ){
					mDialog.dismiss();
					mDialog=null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	/**加关注 aysncTask*/
	class Addattention extends AsyncTask<Void,Void,HotmanModel>{
		@Override
		protected HotmanModel doInBackground(Void... params) {
			// The response is returned but onPostExecute does nothing with it.
			return FriendService.addfriends(himUser_id);
		}
		@Override
		protected void onPostExecute(HotmanModel result) {

		}
	}

	/**加载用户分享列表*/
	class LoadUserShareList extends AsyncTask<Void,Void,List<ShareListBean>>{
		@Override
		protected List<ShareListBean> doInBackground(Void... params) {
			List<ShareListBean> list =null;
			if(isCancelled())
				return list;
			// Package-name and JSON errors from the service are printed and leave list null, which
			// the callback treats as an empty page.
			try {
				list = TimeFlowService.userShareList(Integer.parseInt(himUser_id), userShareIndex, userShareSize);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return  list;
		}
		@Override
		protected void onPostExecute(List<ShareListBean>  result) {
			if(isCancelled())
				return ;
			// New items are appended only when the page is non-empty, and the adapter is told
			// about the change so the grid refreshes.
			if(result!=null && result.size() > 0){
				if(userShareListBeans!=null)
					userShareListBeans.addAll(result);
				if (flowGridAdapter!=null) {
					flowGridAdapter.notifyDataSetChanged();
				}
			}
			// An empty total list shows the no-data image and hides both the grid and the "more"
			// link.
			if(userShareListBeans==null||userShareListBeans.size()==0){
				ivNoData.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
				tv_share_more.setVisibility(View.GONE);
			}else{
				// The grid comes back only if the no-data image was showing, which happens after
				// an earlier empty load.
				if(ivNoData!= null&&ivNoData.getVisibility() == View.VISIBLE){
					ivNoData.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
				}
			}
			// The "more" link is shown when the total list size is at least 9, matching
			// userShareSize. For example, 9 after page one shows it, and 12 after pages one and
			// two still shows it.
			if(userShareListBeans!=null&&userShareListBeans.size() >= 9){
				tv_share_more.setVisibility(View.VISIBLE);
			}else{
				tv_share_more.setVisibility(View.GONE);
			}
		}
	}
}
