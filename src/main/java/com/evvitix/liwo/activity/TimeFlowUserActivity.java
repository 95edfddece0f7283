/*
 * Shows another user's profile page: the header counts, the follow state and a list of that user's
 * shares. onCreate reads the target from the launching intent, as a numeric user_id passed as a
 * string, a diminutive, or both. init then fetches the account on a background task, and loaduser
 * fills the header. Only after that does loaduser start the share-list task, because that task
 * needs user_id, which a diminutive-only launch learns from the account. Share results are
 * appended to shareListBeansLiu, the list the adapter renders, and the ListView height is set by
 * hand to fit them. A broadcast with the deliver action clears and reloads that list, and
 * onDestroy unregisters the receiver and cancels pending tasks.
 */
package com.evvitix.liwo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.TimeFlowMainAdapter;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.ShareUserListBean;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.receiver.CommentDeliverIsTrueReceiver;
import com.evvitix.liwo.receiver.CommentDeliverIsTrueReceiver.DeliverInterface;
import com.evvitix.liwo.service.HotManService;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.service.TimeFlowerUtil;
import com.evvitix.liwo.service.ZanService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.ScrollViewExtend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 时光人物
 */
@SuppressLint("ResourceAsColor") public class TimeFlowUserActivity extends BaseActivity {
	protected static final String TAG = "TimeFlowUserActivity";
	private Context mContext;
	private ListView mListViewLiu;
	private FrameLayout loadingLayout;
	private TextView tvUserName;
	private TextView txtTimeFlowNumber;
	private TextView txtFollowNumber;
	private TextView txtFenSiNumber;
	private TextView txtCollectNumber;
	private ImageView ivHeaderBg;//背景
	private ImageView ivHeaderUrl;//头像
	private GetUserShareList getUserShareList;
	private GetUserInfoByUId getUserInfoByUId;
	private GetUserInfoByDiminutive getUserInfoByDiminutive;
	private TextView tvNoDataLiu;
	private ScrollViewExtend mScrollViewExtend;
	private UserAccount userAccount;
	private CommentDeliverIsTrueReceiver isTrueReceiver;
	private ImageView ivGender;
	private TextView txtSummary;

	private Button myAttention;
	private LinearLayout llTimeflowNumber;
	private LinearLayout llFollowNumbe;
	private LinearLayout llFenSiNumber;
	private LinearLayout llZanNumber;
	private Button btnSiXin;
	
	/**
	 * Written on the follow task's background thread and returned from it. It holds the last
	 * follow state parsed from the server reply, or -1 when the reply value was empty.
	 */
	private Integer status;
	/**
	 * Pattern handed to Tip.Vibrate before most tap actions on this page.
	 */
	long[] zhendongTime = new long[] { 0, 20 };
	private TipHelper Tip = new TipHelper();
	private Button jubao;
	private RelativeLayout rlTimeFlowNofity;

	/**
	 * liuAdapter holds this same list, so rows change only when it is mutated and the adapter is
	 * notified.
	 */
	private List<ShareListBean> shareListBeansLiu = new ArrayList<ShareListBean>();
	private TimeFlowMainAdapter liuAdapter;
	/**
	 * Never changed in this class, so every share-list request, including the reload after a
	 * broadcast, asks for page 1.
	 */
	private int liu_page_index = 1;
	/**
	 * -1 marks an unknown id. loaduser replaces it with the fetched account's id when the page was
	 * opened by diminutive alone.
	 */
	private int user_id = -1;;
	private String diminutive;
	/**
	 * Set when the page is opened from a push message; it decides whether going back first starts
	 * MainActivity.
	 */
	private boolean isJpush = false;
	/**
	 * Keeps only the first non-empty share-list result; later results are not stored here.
	 */
	private ShareUserListBean shareUserListBean;
	/**
	 * Holds at most one entry, the avatar address handed to the image viewer. It stays empty when
	 * the account has no avatar.
	 */
	List<String>headUrls = new ArrayList<String>();
	private View parent;
	private boolean isFirstLoadLiu;

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		// The receiver is kept in a field so onDestroy can unregister it; it forwards each
		// delivery result to TempDeliverIsTrueR.
		isTrueReceiver = new CommentDeliverIsTrueReceiver(new TempDeliverIsTrueR());
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.evvitix.intent.action.deliver");
		registerReceiver(isTrueReceiver, myIntentFilter);
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_flow_user);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if(bundle.containsKey("user_id")){
				// The id must arrive as a String extra, as clickHeaderImage sends it with
				// getUser_id()+"". For example, "42" is parsed to 42.
				user_id = Integer.parseInt(bundle.getString("user_id"));
			}
			if(bundle.containsKey("diminutive")){
				diminutive = bundle.getString("diminutive");
			}
			if(bundle.containsKey("isJpush")){
				isJpush = bundle.getBoolean("isJpush");
			}
		}
		// Neither an id nor a name says whose profile to show, so the activity is finished.
		if(user_id == -1 && diminutive == null){
			finish();
		}
		// readUserInfo runs only when the application holds no account for the viewer.
		if(BaseApplication.getInstance().getUserAccount()==null){
			readUserInfo();
		}
		// This root view is later given to TimeFlowerUtil when the share menu opens.
		parent = findViewById(R.id.timeflow_user);
		// Both lookup tasks are built here, but init executes at most one. An AsyncTask instance
		// can run only once, and onDestroy cancels whichever exists.
		getUserInfoByDiminutive = new GetUserInfoByDiminutive();
		getUserInfoByUId = new GetUserInfoByUId();
		loadTitleBar();

		// findView must run before init, which reads these views and registers listeners on them.
		findView();
		init();
		isFirstLoadLiu = true;
		showLiuListView();
		registerBoradcastReceiver();
	}
	
	/**
	 * 根据UserName，diminutive,获取用户信息
	 */
	private void loadDataByDiminutive() {
		getUserInfoByDiminutive.execute();
	}
	
	private void loadDataByUId() {
		getUserInfoByUId.execute();
	}
	
	/**
	 * Looks the account up by name with id 0. A non-null result reaches loaduser on the UI thread.
	 */
	class GetUserInfoByDiminutive extends AsyncTask<Void, Void, UserAccount>{
		@Override protected UserAccount doInBackground(Void... params) {
			if(isCancelled()){
				return null;
			}else{
				return TimeFlowService.getUserInfo(0, diminutive);
			}
		}
		@Override protected void onPostExecute(UserAccount result) {
			if(!isCancelled()){
				if(result != null){
					userAccount = result;
					loaduser();
				}
			}
		}
	}
	
	/**
	 * Same lookup keyed by user_id with no name. A null result means loaduser is never called, so
	 * the header stays empty and no share page is requested.
	 */
	class GetUserInfoByUId extends AsyncTask<Void, Void, UserAccount>{
		@Override protected UserAccount doInBackground(Void... params) {
			if(isCancelled()){
				return null;
			}else{
				return TimeFlowService.getUserInfo(user_id, null);
			}
		}
		@Override protected void onPostExecute(UserAccount result) {
			if(!isCancelled()){
				if(result != null){
					userAccount = result;
					loaduser();
				}
			}
		}
		
	}
	/**
	 * Fills the header from userAccount and then requests the first share page. It runs after
	 * either lookup task returns a non-null account.
	 */
	private void loaduser() {
		if(userAccount != null){
			// When the page is opened by diminutive only, user_id is still -1 here. Taking the
			// fetched id lets the share-list request and the count click handlers target this
			// user.
			if(user_id < 0){
				user_id = userAccount.getuId();
			}
			
			// An id of 0 or less is read as a failed lookup: the server message is shown and the
			// follow button is hidden.
			if(userAccount.getuId()>0){

				tvUserName.setText(userAccount.getDiminutive());
				txtTimeFlowNumber.setText(userAccount.getShare()+"");
				txtFollowNumber.setText(userAccount.getAttention()+"");
				txtFenSiNumber.setText(userAccount.getFans()+"");
				txtCollectNumber.setText(userAccount.getFavour()+"");
				// Sets the follow button label from the account's own status before any tap.
				yanzheng(userAccount.getStatus());
	
				// A blank or whitespace-only signature hides the summary line instead of showing
				// empty text.
				if(userAccount.getSign() == null || userAccount.getSign().trim().equals("")){
					txtSummary.setVisibility(View.GONE);
				}else{
					txtSummary.setText(userAccount.getSign());
					txtSummary.setVisibility(View.VISIBLE);
				}
				if(userAccount.getAvatar() != null && !userAccount.getAvatar().trim().equals("")){
					((BaseActivity)mContext).getImageLoader().displayImage(userAccount.getAvatar(), ivHeaderUrl, ((BaseActivity)mContext).getRoundOptions());
					if(headUrls != null){
						headUrls.clear();
						String url = userAccount.getAvatar();
						if(!url.equals("")){
							// Every "small" substring is dropped, so for example "a_small.jpg"
							// becomes "a_.jpg". The header image itself keeps the original
							// address.
							url = url.replace("small", "");
						}
						headUrls.add(url);
					}
				}
			}else{
				SystemUtil.showToast(mContext, userAccount.getErrormsg());
				myAttention.setVisibility(View.GONE);
			}
		}else{
			ivGender.setVisibility(View.GONE);
		}
		// Runs even when the lookup reported an error, using whatever user_id holds at that point.
		loadUserShareData(0,liu_page_index);
	}
	/**
	 * The lookup is asynchronous, so the views that loaduser fills are still empty when this
	 * method returns.
	 */
	private void init() {
		// A positive id takes precedence over the name when both extras are given.
		if(user_id > 0){
			loadDataByUId();
		}else if(diminutive != null && !diminutive.trim().equals("")){
			loadDataByDiminutive();
		}
		// The loading overlay is hidden at once, not when data arrives.
		loadingLayout.setVisibility(View.GONE);
		// The adapter is created over the still-empty shareListBeansLiu. Rows appear as
		// GetUserShareList appends to that same list.
		newAdapter();
		mListViewLiu.setAdapter(liuAdapter);

		mListViewLiu.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
			
		});
		
		setListViewProperty(mListViewLiu);
		
		myAttention.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// Logged-out users are sent to login. A logged-in tap sends nothing until the
				// account has been fetched.
				if(!SystemUtil.isUserLogin()){
					startLogin();
				}else if(userAccount != null){
					Tip.Vibrate((Activity)mContext, zhendongTime, false);
					new AsyncTask<Void, Void, Integer>(){
						
						@Override protected Integer doInBackground(Void... params) {
							
							// If the request throws, there is no status and the button stays as it is.
							ErrorInfo errinfo=new ErrorInfo();
							try {
								// Sends the viewed user's id as a string and the viewer's id as an
								// int. The reply value is parsed into the status that yanzheng
								// maps to a label.
								errinfo= HotManService.getHotmanGuanZhu(userAccount.getuId()+"", BaseApplication.getInstance().getUserAccount().getuId());
							} catch (IOException e) {
								e.printStackTrace();
								return null;
							} catch (XmlPullParserException e) {
								e.printStackTrace();
								return null;
							} catch (JSONException e) {
								e.printStackTrace();
								return null;
							}
							// An empty value becomes -1, which onPostExecute reports as an attempt
							// to follow oneself. Otherwise a value such as "3" becomes 3 and
							// relabels the button.
							if(!errinfo.getValue().equals("")){
							  status=Integer.parseInt(errinfo.getValue());
							}else{
							  status=-1;
							}
							return status;
						}
						
						@Override protected void onPostExecute(Integer result) {
							if(result == null){
								return;
							}
							if(result == -1){
								SystemUtil.showToast(mContext, "亲，你不能关注自己哦");
							}else{
								yanzheng(result);
							}
							
						}
						
					}.execute();
				}
			}
		});
		llTimeflowNumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!SystemUtil.isUserLogin()){
					startLogin();
				}else{
					Tip.Vibrate((Activity)mContext, zhendongTime, false);
					Intent intent = new Intent(mContext, MyTimeFlowActivity.class);
					intent.putExtra("type", 0);
					// Passes this profile's user_id, which is still -1 if tapped before a
					// name-only lookup returns.
					intent.putExtra("user_id", user_id);
					startActivity(intent);
				}
			}
		});
		llFollowNumbe.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!SystemUtil.isUserLogin()){
					startLogin();
				}else{
					// When the viewer's id equals the profile's id, a toast is shown instead of
					// opening the attention list.
					if(BaseApplication.getInstance().getUserAccount().getuId()==user_id){
						SystemUtil.showToast(mContext, "不能关注自己哦");
					}else{						
					Tip.Vibrate((Activity)mContext, zhendongTime, false);
					Intent intent = new Intent(mContext,AttentionListActivity.class);
					intent.putExtra("uId", user_id);
					startActivity(intent);
					}
				}
			}
		});
		llFenSiNumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!SystemUtil.isUserLogin()){
					startLogin();
				}
			}
		});
		llZanNumber.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!SystemUtil.isUserLogin()){
					startLogin();
				}
			}
		});
		btnSiXin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!SystemUtil.isUserLogin()){
					startLogin();
				}else{
					Tip.Vibrate((Activity)mContext, zhendongTime, false);
					// The message screen needs the fetched account's id and name, so taps before
					// the lookup returns only vibrate.
					if(userAccount != null){
						Intent intent = new Intent(mContext, SixinNewActivity.class);
						intent.putExtra("user_id", userAccount.getuId());
						intent.putExtra("user_name", userAccount.getDiminutive());
						startActivity(intent);
					}
				}
			}
		});
		jubao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A logged-out viewer is reported as 0, and the report page opens only once the
				// account is loaded.
				int uId = 0;
				if(BaseApplication.getInstance().getUserAccount()!=null){
					uId = BaseApplication.getInstance().getUserAccount().getuId();
				}
				if(userAccount != null){
					// The address carries the app id, the reported user's id, type 12, the
					// viewer's id and a token. It is passed with a title to SettingAbout.
					String url = "http://app.report-host.example/common/report.aspx?app_id="+ConstData.APP_ID+"&id="+userAccount.getuId()+"&type=12&user_id="+uId+"&token="+ConstData.TOHEN;
					Intent intent = new Intent(mContext, SettingAbout.class);
					intent.putExtra("title", "举报页面");
					intent.putExtra("url", url);
					if (url == null || url.trim().equals("")) {
						intent = null;
					}
					startActivity(intent);
				}
			}
		});
		ivHeaderUrl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Tip.Vibrate((Activity)mContext, zhendongTime, false);
				// headUrls is empty unless loaduser saw a non-blank avatar, so tapping a header
				// with no avatar only vibrates.
				if (headUrls != null && headUrls.size() > 0) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//移动到新的栈
					intent.setClass(mContext, ShowNewImagesActivity.class);
					intent.putStringArrayListExtra("images", (ArrayList<String>)headUrls);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
			}
		});
		// Resets the outer scroll position to the top once the views are wired.
		mScrollViewExtend.smoothScrollTo(0, 0);
	}
	
	private void setListViewProperty(ListView listView){
		// A BitmapDrawable with no bitmap draws nothing, so pressed rows show no highlight.
		Drawable transparent = new BitmapDrawable();
		listView.setSelector(transparent);
		SystemUtil.setListViewHeightBasedOnChildren(listView);
	}
	
	private void findView() {
		tvUserName = (TextView) findViewById(R.id.txt_user_center_user_name);
		txtTimeFlowNumber = (TextView) findViewById(R.id.txt_user_center_timeflow_number);
		txtFollowNumber = (TextView) findViewById(R.id.txt_user_center_follow_number);
		txtFenSiNumber = (TextView) findViewById(R.id.txt_user_center_fensi_number);
		txtCollectNumber = (TextView) findViewById(R.id.txt_user_center_zan_number);
		ivHeaderBg = (ImageView) findViewById(R.id.iv_user_center_userbg);
		ivHeaderUrl = (ImageView) findViewById(R.id.iv_user_center_headerImg);
		loadingLayout = (FrameLayout) findViewById(R.id.linner_common_loading);
		mListViewLiu = (ListView) findViewById(R.id.lv_time_flow_user_liu);
		mScrollViewExtend = (ScrollViewExtend) findViewById(R.id.scrollview);
		tvNoDataLiu = (TextView)findViewById(R.id.txt_time_flow_user_nodata_liu);
		ivGender = (ImageView)findViewById(R.id.iv_user_center_gender);
		txtSummary = (TextView)findViewById(R.id.txt_user_center_user_summary);
		myAttention = (Button) findViewById(R.id.btn_add_guanzhu);
		llTimeflowNumber = (LinearLayout) findViewById(R.id.ll_user_center_timeflow_number);
		llFollowNumbe = (LinearLayout) findViewById(R.id.ll_user_center_follow_number);
		llFenSiNumber = (LinearLayout) findViewById(R.id.ll_user_center_fensi_number);
		llZanNumber = (LinearLayout) findViewById(R.id.ll_user_center_zan_number);
		btnSiXin = (Button) findViewById(R.id.btn_send_sixin);
		jubao = (Button) findViewById(R.id.btn_jubao);
		
		rlTimeFlowNofity = (RelativeLayout)findViewById(R.id.rl_time_flow_nofity);
		
		//初始化信息提示
		rlTimeFlowNofity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rlTimeFlowNofity.setVisibility(View.GONE);
			}
		});
		
		// The tip overlay stays visible only while the stored count is 0, on the first visit. On
		// later visits it is hidden and emptied, and the field is dropped.
		int yinDaoCount = getYinDaoCount();
		if (yinDaoCount > 0) {
			rlTimeFlowNofity.setVisibility(View.GONE);
			rlTimeFlowNofity.removeAllViews();
			rlTimeFlowNofity = null;
		}
		// The count rises on every visit, for example 0 to 1 on the first, so the next visit reads
		// 1 and hides the tip.
		yinDaoCount++;
		setYinDaoCount(yinDaoCount);
	}
	
	private void loadUserShareData(int type, int page_index){
		// A new task is built per call because an AsyncTask instance executes only once. The field
		// keeps only the latest task, which is the one onDestroy cancels.
		getUserShareList = new GetUserShareList(type,page_index);
		getUserShareList.execute();
	}
	
	private void showLiuListView(){
		mListViewLiu.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Fetches one page of the viewed user's shares. Type 0 is the only type this class requests
	 * and the only type onPostExecute appends.
	 */
	class GetUserShareList extends AsyncTask<Void, Void, ShareUserListBean>{
		int share_type;
		int share_page_index;
		public GetUserShareList(int type, int page_index){
			share_type = type;
			share_page_index = page_index;
		}
		@Override protected ShareUserListBean doInBackground(Void... params) {
			if(isCancelled()){
				return null;
			}else{
				double x = 0;
				double y = 0;
				// Without a map model, the position is sent as "0.0" and "0.0".
				if(BaseApplication.getInstance().getMapModel() != null){
					x = BaseApplication.getInstance().getMapModel().getLongitude();
					y = BaseApplication.getInstance().getMapModel().getLatitude();
				}
				// The visitor is 0 when no one is logged in, as for the page's other requests.
				int visit_user_id = 0;
				if(BaseApplication.getInstance().getUserAccount() != null){
					visit_user_id = BaseApplication.getInstance().getUserAccount().getuId();
				}
				try {
					return TimeFlowService.getUserShareList(user_id, visit_user_id, share_type, share_page_index, 3, x+"", y+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		}
		@Override protected void onPostExecute(ShareUserListBean result) {
			if(!isCancelled()){
				// Only a non-empty page is appended, so an empty or failed page never clears rows
				// already shown.
				if(result != null && result.getShareListBeans() != null && result.getShareListBeans().size() != 0){
					
					if(shareUserListBean == null){
						shareUserListBean = result;
					}
					if(share_type == 0){
						shareListBeansLiu.addAll(result.getShareListBeans());
						liuAdapter.notifyDataSetChanged();
						if(mListViewLiu != null){
							// The height returned by SystemUtil.setListViewHeight gets 30 px added
							// per row. For example, 900 for 5 rows becomes 1050, and the list is
							// resized to that.
							int listViewHeight = SystemUtil.setListViewHeight(mListViewLiu);
							int padding = mListViewLiu.getCount()*30;//每项额外加 30 的高度
							listViewHeight = listViewHeight  + padding;
							LayoutParams params = mListViewLiu.getLayoutParams();
							params.height = listViewHeight;
							mListViewLiu.setLayoutParams(params);
							if(shareListBeansLiu.size() > 0 && tvNoDataLiu != null){
								tvNoDataLiu.setVisibility(View.GONE);
							}
						}
					}
					 
				}else{
					// The server message appears only when nothing has been loaded yet and a
					// result object came back.
					if(share_type == 0 && shareListBeansLiu.size() == 0 && tvNoDataLiu != null && result != null){
						tvNoDataLiu.setText(result.getMsg());
						tvNoDataLiu.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
	}
	private void loadTitleBar() {
		titleBar = (CommonTitleBar) findViewById(R.id.view_titleber);
		titleBar.setBackButtonClick(new OnClickListener() {
			@Override public void onClick(View v) {
				Tip.Vibrate((Activity)mContext, zhendongTime, false);
				if(isJpush){
					// From a push with the app not running, MainActivity is started before
					// finishing, so finishing leaves the main screen behind instead of closing the
					// app.
					if (!ConstData.IS_APP_RUNNING) {
						Intent intent = new Intent(mContext, MainActivity.class);
						startActivity(intent);
					} 
					finish();
				}else {
					finish();
				}
			}
		});
		titleBar.setTitleText("个人资料");
		titleBar.showBackButton();
		titleBar.hideImageButton();
	}

	/**
	 * Same rule as the title bar's back arrow.
	 */
	@Override public void onBackPressed() {
		if(isJpush){
			if (!ConstData.IS_APP_RUNNING) {
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
			} 
			finish();
		}else {
			finish();
		}
	}

	protected void onResume() {
		super.onResume();
		// Redraws the rows from current bean state whenever the page comes back to the front.
		if (liuAdapter != null) {
			liuAdapter.notifyDataSetChanged();
		}
	};
	
	//LIU的适配器
		private void newAdapter() {
			// Each callback indexes shareListBeansLiu by row position, so positions must match the
			// list the adapter was given.
			liuAdapter = new TimeFlowMainAdapter(mContext, shareListBeansLiu, new TimeFlowMainAdapter.TimeFlowItemListener() {
				
				@Override public void clickZan(int position) {
					// The favour flag is flipped and redrawn before ZanService is called, so the
					// row changes immediately.
					if(shareListBeansLiu.get(position).is_favour){
						shareListBeansLiu.get(position).is_favour = false;
					}else{
						shareListBeansLiu.get(position).is_favour = true;
					}
					liuAdapter.notifyDataSetChanged();
					ZanService.zanService(mContext, shareListBeansLiu.get(position), 1,liuAdapter,null,null);
				}

				@Override
				public void clickShare(int position) {
					TimeFlowerUtil tfu = new TimeFlowerUtil((BaseActivity)mContext, shareListBeansLiu, position, parent);
					tfu.showshareMenu();
				}

				@Override public void clickGuanZhu(int position) {
				}
				
				@Override public void clickMoreComment(int position) {
					if (! SystemUtil.isUserLogin()) {
						Intent intent = new Intent(mContext, CommonLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("isMainComing",true);
						startActivity(intent);
					}else{
						startDetailsActivity(position);
					}
				}

				@Override public void clickComment(int position) {
					Intent intent = new Intent(mContext,TimeFlowDeliverActivity.class);
					intent.putExtra("status", 13);//分享状态
					intent.putExtra("id", shareListBeansLiu.get(position).getShare_id());//分享ID
					startActivity(intent);
				}

				@Override public void clickImageContent(int position) {
					if (! SystemUtil.isUserLogin()) {
						Intent intent = new Intent(mContext, CommonLoginActivity.class);
						intent.putExtra("isMainComing",true);
						intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
					}else{
						startDetailsActivity(position);
					}
				}

				@Override public void clickHeaderImage(int position) {
					ShareListBean shareList = shareListBeansLiu.get(position);
					Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
					// Opens a new instance of this screen for the author of the tapped share.
					intent.putExtra("user_id", shareList.getShareUserBean().getUser_id()+"");
					intent.putExtra("diminutive", shareList.getShareUserBean().getUser_name()+"");
					startActivity(intent);
				}
			}, getImageLoader());
			// Row follow buttons are hidden, in line with the empty clickGuanZhu.
			liuAdapter.hideGuanZhu();
		}

	private void startDetailsActivity(int position) {
		if(position >= shareListBeansLiu.size()){
			return;
		}
	}
	
	/**
	 * Maps a follow state to the button label. 1 and 3 have fixed labels, 0 picks one by the
	 * viewed user's sex, and any other value, such as -1, leaves the text unchanged.
	 */
	private void yanzheng(Integer result) {
		if(result != null){
			if(result == 1){
				myAttention.setText(R.string.is_add);
			}else if(result == 3){
				myAttention.setText(R.string.huxiang_add);
			}else if(result == 0 && userAccount != null){
				if(userAccount.getSex()){
					myAttention.setText(R.string.no_add_man);
				}else{
					myAttention.setText(R.string.no_add_women);
				}
			}
		}
	}
	@Override protected void onDestroy() {
		if(isTrueReceiver != null){
			// Pairs with the registration made in onCreate.
			unregisterReceiver(isTrueReceiver);
		}
		if(getUserInfoByDiminutive != null){
			// cancel(true) may interrupt a request that is still running.
			getUserInfoByDiminutive.cancel(true);
		}
		if(getUserInfoByUId != null){
			getUserInfoByUId.cancel(true);
		}
		if(getUserShareList != null){
			getUserShareList.cancel(true);
		}
		mListViewLiu = null;
		loadingLayout = null;

		tvUserName = null;
		tvNoDataLiu = null;

		mScrollViewExtend = null;
		super.onDestroy();
	}
	public int getYinDaoCount() {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = getSharedPreferences("yindao_time_flow_user_sixin", 0);
		int count = settings.getInt("count", 0);
		return count;
	}

	public void setYinDaoCount(int count) {
		SharedPreferences settings = getSharedPreferences("yindao_time_flow_user_sixin", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("count", count);
		int versionNumber = SystemUtil.getVerCode(mContext);
		// The app version code is saved beside the count; nothing in this class reads it back.
		editor.putInt("vercode", versionNumber);
		editor.commit();
	}
	
	private void startLogin(){
		Intent intent = new Intent(mContext, CommonLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("isMainComing",true);
		startActivity(intent);
	}
	private class TempDeliverIsTrueR implements DeliverInterface{
		@Override public void isTrue(boolean b) {
			// A true delivery empties the list and refetches page liu_page_index; false is
			// ignored.
			if(b){
				shareListBeansLiu.clear();
				loadUserShareData(0,liu_page_index);
				showLiuListView();
			}
		}
	}
}
