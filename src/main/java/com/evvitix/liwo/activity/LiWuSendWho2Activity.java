/*
 * Lets the user pick who receives a gift or a gift card, then hands the send to the message
 * screen, an SMS, or a WeChat or Weibo share. Intent extras set type and the item. Four tabs set
 * typeFriend, which decides how the list is loaded, how search filters it and what a row tap does.
 * App friends come straight from FriendService. Phone contacts and Weibo users are first staged in
 * Sinausers, then matched against the server after a Handler message. The ordered result goes to
 * hotmanModels, the rows shown, and to hotmanModelsSave, the search source. A share link that
 * LoadShareConten fetches once gates every SMS and social share.
 */
package com.evvitix.liwo.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.SendWhoAdapter;
import com.evvitix.liwo.adapter.SendWhoAdapter.LianxirenClick;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.LiWuCardBean;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LiWuSendWho2Activity extends BaseActivity implements OnClickListener {
	protected static final String TAG = "LiWuSendWho2Activity";
	private Context mContext;
	private GiftModle giftModle;
	private LiWuCardBean liWuCardBean;
	private ImageView iv_product_image;
	private TextView product_name;
	private TextView good_color,kesong;
	private TextView new_price;
	private TextView old_price;
	private TextView product_count;
	private Drawable drLiwoP, drLiwoN, drPhoneP, drPhoneN, drWeixinP, drWeixinN, drWeiboP, drWeiboN;
	/**
	 * Rows currently shown. The same list object is given to the adapter, so code edits it in
	 * place and then calls notifyDataSetChanged rather than replacing it.
	 */
	private List<HotmanModel> hotmanModels = new ArrayList<HotmanModel>();;
	private int type;// 0-直接关闭，1-礼物，2-礼物卡
	/**
	 * Gift-card count to send. The jia and jian buttons keep it between 1 and getGiveCardNum(),
	 * and it is passed on as songLiwuCardNumber.
	 */
	private int number = 1;
	/**
	 * One-based page of app friends. lodaMore increments it, and the refresh listener and the
	 * app-friend tab reset it to 1.
	 */
	private int page_index = 1;
	private Button btnJian, btnJia;
	private TextView tvNumber;
	private TextView btnLiwo;
	private TextView btnPhone;
	private TextView btnWeiXin;
	private TextView btnSina;
	private TextView tv_search_hint;
	private MyListView mListView;
	private SwipeRefreshLayout swipeLayout;
	private SendWhoAdapter adapter;
	private TextView tv_hint;
	private GetFriend getFriend;
	private findlianxiren findlxr;
	private int typeFriend = 1;// 1-礼物好友，2-手机通讯录好友 3-微信 4-微博
	/**
	 * Full result of the latest load for the current tab. Search filters from it, and cancelling a
	 * search copies it back into hotmanModels.
	 */
	private List<HotmanModel> hotmanModelsSave = new ArrayList<HotmanModel>();
	private SinaWeibo weibo;
	/**
	 * Staging list of raw contacts or Weibo users waiting to be matched with the server. Both
	 * loaders clear it after matching, because findlianxiren and getSinaFriend append to it.
	 */
	private List<HotmanModel> Sinausers = new ArrayList<HotmanModel>();// 新浪好友&通讯录
	/**
	 * Joined as id&id&... by the loaders and read by their background tasks, which is why it is a
	 * field rather than a local.
	 */
	private String open_ids;
	private LinearLayout ll_search, ll_search_content;// 搜索栏&搜索内容
	private EditText etSearchContent;
	private String open_names;
	/**
	 * Server matches reordered so that entries whose status is not 2 come before those whose
	 * status is 2.
	 */
	private List<HotmanModel> mlist = new LinkedList<HotmanModel>();// 我有账号的新浪好友&我有账号的通讯录好友
	private String hint0 = "请输入礼喔好友昵称";// 第0个输入提示语
	private String hint1 = "请输入通讯录名字或手机号码";// 第1个输入提示语
	private String hint3 = "请输入新浪好友昵称";// 第3个输入提示语
	/**
	 * When true, the next GetFriend result replaces the shown rows instead of being appended to
	 * them.
	 */
	private boolean isOnRefresh;
	private String hint4;
	/**
	 * Default SMS and share text. LoadShareConten replaces it, and shareUrl, when the server
	 * answers with the success code.
	 */
	private String shareContent = "我在礼喔为您挑选了礼物，希望您喜欢！请打开网页领取";
	private String shareUrl = null;
	/**
	 * Counts taps on the title bar's image button to choose which toast to show. That button is
	 * hidden in loadTitleBar.
	 */
	int hitcount=0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				if (msg.what == 9303) {
					loadPhoneData();
				} else if (msg.what == 9304) {
					loadSinaData();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.liwu_send_how_2);
		// Type 1 needs the "gift" extra and type 2 needs "liwuka". Either may be absent, so later
		// code checks giftModle and liWuCardBean for null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
			if (bundle.containsKey("gift"))
				giftModle = (GiftModle) bundle.getSerializable("gift");
			if (bundle.containsKey("liwuka"))
				liWuCardBean = (LiWuCardBean) bundle.get("liwuka");
		}
		// Type 0 closes the screen straight away, and nothing else is initialised. A type other
		// than 1 or 2 carries on but leaves hint4 null.
		if(type==0){
			finish();
		}else{
			if(type==1){
				hint4="送给未注册礼喔的好友，对方在48小时内未收取，礼物将自动退回到您的礼物箱";
			}else if(type==2){
				hint4="送给未注册礼喔的好友，对方在48小时内未收取，礼物卡将自动退回到您的礼物箱";
			}
			drLiwoP = getResources().getDrawable(R.drawable.icon_friend_p);
			drLiwoN = getResources().getDrawable(R.drawable.icon_friend_n);
			drPhoneP = getResources().getDrawable(R.drawable.icon_phone_p);
			drPhoneN = getResources().getDrawable(R.drawable.icon_phone_n);
			drWeixinP = getResources().getDrawable(R.drawable.icon_weixin_p);
			drWeixinN = getResources().getDrawable(R.drawable.icon_weixin_n);
			drWeiboP = getResources().getDrawable(R.drawable.icon_weibo_p);
			drWeiboN = getResources().getDrawable(R.drawable.icon_weibo_n);
			// setCompoundDrawables draws a drawable at its own bounds, so each icon needs bounds
			// set once here before changeIcon can show it.
			initDrawable(drLiwoP);
			initDrawable(drLiwoN);
			initDrawable(drPhoneP);
			initDrawable(drPhoneN);
			initDrawable(drWeixinP);
			initDrawable(drWeixinN);
			initDrawable(drWeiboP);
			initDrawable(drWeiboN);
			mContext = this;
			// findView must run before init, because init writes into the views that findView
			// looks up.
			loadTitleBar();
			findView();
			init();
			BaseApplication.getInstance().addLiWuSendActivitie(this);
			// The share link is requested only for a gift with a non-zero goods id. For gift cards
			// shareUrl stays null, so SMS and social sends do nothing for them.
			if(giftModle!=null&&giftModle.getGoodsId()!=0)
				new LoadShareConten().execute();
		}
	}

	/**
	 * Sets the bounds to the drawable's minimum size. For example, a 48x48 icon gets bounds
	 * 0,0,48,48.
	 */
	private void initDrawable(Drawable d) {
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
	}

	/**
	 * Fills the product header from whichever of the gift and the gift card was passed; if both
	 * were passed, the card's values are written last. It then wires the list, with row taps and
	 * the adapter's attention button sharing the same per-tab rules, and loads the first page of
	 * app friends.
	 */
	private void init() {
		if (giftModle != null) {
			getImageLoader().displayImage(giftModle.getImgUrl(), iv_product_image, getOptions());
			product_name.setText(giftModle.getGiftName());
			new_price.setText("￥" + giftModle.getPrice());
			good_color.setText(giftModle.getGiftPropertiesDes());
		}
		if (liWuCardBean != null) {
			kesong.setText("（可赠送"+liWuCardBean.getGiveCardNum()+"张）");
			getImageLoader().displayImage(liWuCardBean.getImgUrl(), iv_product_image, getOptions());
			product_name.setText("礼物卡");
			new_price.setText("");
			tvNumber.setText(number + "");
		}

		adapter = new SendWhoAdapter(mContext, hotmanModels, (LianxirenClick) null);
		adapter.setGuangZhuDrawable(getResources().getDrawable(R.drawable.icon_song_liwu));
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tab 3 has no case because the WeChat tab clears the list and shows no rows. The
				// Weibo case does nothing until the share link has loaded.
				switch (typeFriend) {
				case 1:
					startLiWuSendLiuYanActivity(position, typeFriend);
					break;
				case 2:
					startLiWuSendLiuYanActivity(position, typeFriend);
					break;
				case 4:
					if(shareUrl!=null)
					showSina(hotmanModels.get(position).getUser_name());
					break;
				default:
					break;
				}
			}
		});
		adapter.setlianxirenClick(new LianxirenClick() {
			@Override
			public void clickUserAvatar(int position) {
			}

			@Override
			public void clickAttention(int position) {
				switch (typeFriend) {
				case 1:
					startLiWuSendLiuYanActivity(position, typeFriend);
					break;
				case 2:
					startLiWuSendLiuYanActivity(position, typeFriend);
					break;
				case 4:
					if(shareUrl!=null)
					showSina(hotmanModels.get(position).getUser_name());
					break;
				}
			}
		});
		initLiwo();
	}

	private void showSina(String username) {
		ShareParams sp = getShareParams(username);
		Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
		plat.setPlatformActionListener(null); // 设置分享事件回调
		// 执行图文分享
		plat.share(sp);
	}

	/**
	 * The parameter type is the tab and shadows the field type, which is the item kind. The field
	 * picks the payload (the gift, or the card plus its count), and the parameter picks the
	 * recipient.
	 */
	private void startLiWuSendLiuYanActivity(int position, int type) {
		Intent intent = new Intent(mContext, LiWuSendLiuYanActivity.class);
		if (this.type == 1) {
			intent.putExtra("giftModle", giftModle);
		} else if (this.type == 2) {
			intent.putExtra("liwuka", liWuCardBean);
			intent.putExtra("songLiwuCardNumber", number);
		}
		if (type == 1) {
			// 礼物好友，直接进入
			intent.putExtra("oper_user_id", Integer.parseInt(hotmanModels.get(position).getUser_id()));
			intent.putExtra("avatr", hotmanModels.get(position).getAvatar());
		} else if (type == 2) {
			// A user id that is null or "0" is treated as no account, so the contact is invited by
			// SMS instead. This is also the case for the row that search builds from typed digits,
			// which has only an open_id.
			if (hotmanModels.get(position).getUser_id() == null || hotmanModels.get(position).getUser_id().equals("0")) {
				// open_id holds the phone number on this tab. Spaces are removed, so "123 456"
				// becomes "123456".
				String phoneNo = hotmanModels.get(position).getOpen_id().replace(" ", "");
				// Nulling intent stops the final startActivity from opening the message screen
				// once the SMS route is chosen.
				intent = null;
				// Without a share link there is nothing to send, so the tap is ignored.
				if(shareUrl==null){
					return;
				}
				String sms_content = shareContent + shareUrl;
				// The smsto URI with an sms_body extra opens an SMS composer addressed to the
				// number, with the share text and link filled in.
				Uri uri = Uri.parse("smsto://" + phoneNo);
				Intent ii = new Intent(Intent.ACTION_SENDTO, uri);
				ii.putExtra("sms_body", sms_content);
				startActivity(ii);
			} else {
				intent.putExtra("oper_user_id", Integer.parseInt(hotmanModels.get(position).getUser_id()));
				intent.putExtra("avatr", hotmanModels.get(position).getAvatar());
			}

		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Looks up the views and sets what is visible according to type. Only type 2 shows the count
	 * controls and wires jia and jian. The search bar toggles between a collapsed bar and an input
	 * field, and the input filters the list.
	 */
	private void findView() {
		iv_product_image = (ImageView) findViewById(R.id.iv_product_image);
		product_name = (TextView) findViewById(R.id.product_name);
		good_color = (TextView) findViewById(R.id.good_color2);
		new_price = (TextView) findViewById(R.id.new_price);
		old_price = (TextView) findViewById(R.id.old_price);
		product_count = (TextView) findViewById(R.id.product_count);
		kesong=(TextView) findViewById(R.id.tv_kesong);
		// The count label is the view with id good_color, while the field good_color holds the
		// view with id good_color2.
		tvNumber = (TextView) findViewById(R.id.good_color);
		btnJian = (Button) findViewById(R.id.btn_jian);
		btnJia = (Button) findViewById(R.id.btn_jia);
		if (type == 1) {
			good_color.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_zhang).setVisibility(View.GONE);
			btnJian.setVisibility(View.GONE);
			btnJia.setVisibility(View.GONE);
			tvNumber.setVisibility(View.GONE);
		} else if (type == 2) {
			good_color.setVisibility(View.GONE);
			findViewById(R.id.tv_zhang).setVisibility(View.GONE);
			btnJian.setVisibility(View.VISIBLE);
			btnJia.setVisibility(View.VISIBLE);
			tvNumber.setVisibility(View.VISIBLE);
			btnJian.setOnClickListener(this);
			btnJia.setOnClickListener(this);
		}
		btnLiwo = (TextView) findViewById(R.id.btn_liwo);
		btnPhone = (TextView) findViewById(R.id.btn_phone);
		btnWeiXin = (TextView) findViewById(R.id.btn_weixin);
		btnSina = (TextView) findViewById(R.id.btn_sina);
		btnLiwo.setOnClickListener(this);
		btnPhone.setOnClickListener(this);
		btnWeiXin.setOnClickListener(this);
		btnSina.setOnClickListener(this);
		tv_search_hint = (TextView) findViewById(R.id.tv_search_hint);
		tv_search_hint.setText("搜索礼喔好友");
		btnLiwo.setCompoundDrawables(null, drLiwoP, null, null);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search_content = (LinearLayout) findViewById(R.id.ll_search_content);
		etSearchContent = (EditText) findViewById(R.id.et_search_content);
		etSearchContent.setHint(hint0);
		mListView = (MyListView) findViewById(R.id.listview_liwo);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_liwo);
		// Only resets paging and stops the spinner; it starts no load here.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page_index = 1;
				isOnRefresh = true;
				swipeLayout.setRefreshing(false);
			}
		});
		swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);
		// On the app-friend tab, advances the page, marks the result to be appended and fetches it.
		mListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			public void lodaMore() {
				if (typeFriend == 1) {
					isOnRefresh = false;
					page_index++;
					loadLiwofrieds();
				}
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapses search, hides the keyboard if it is showing, and restores the full
				// list from hotmanModelsSave.
				ll_search.setVisibility(View.VISIBLE);
				ll_search_content.setVisibility(View.GONE);
				if (SystemUtil.isImeShow(LiWuSendWho2Activity.this)) {
					SystemUtil.hideIme(LiWuSendWho2Activity.this);
				}
				searchCallBackReData();
			}
		});
		ll_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening search clears the shown rows, so only matches appear once the user
				// types.
				ll_search.setVisibility(View.GONE);
				ll_search_content.setVisibility(View.VISIBLE);
				etSearchContent.requestFocus();
				SystemUtil.toggleIme(LiWuSendWho2Activity.this);
				if (hotmanModels != null)
					hotmanModels.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		});
		ll_search_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_search.setVisibility(View.VISIBLE);
				ll_search_content.setVisibility(View.GONE);
				if (SystemUtil.isImeShow(LiWuSendWho2Activity.this)) {
					SystemUtil.hideIme(LiWuSendWho2Activity.this);
				}
				searchCallBackReData();
			}
		});

		etSearchContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only input leaves the list as it is. Otherwise the rows are
				// rebuilt from hotmanModelsSave with a case-sensitive contains match.
				if (!s.toString().trim().equals("")) {
					if (hotmanModels != null)
						hotmanModels.clear();
					switch (typeFriend) {
					case 1:
						for (HotmanModel hotmanModel : hotmanModelsSave) {
							if (hotmanModel.getUser_name().contains(s)) {
								hotmanModels.add(hotmanModel);
							}
						}
						break;
					case 2:
						for (HotmanModel hotmanModel : hotmanModelsSave) {
							// Contacts match on either name or number. For example, typing "13"
							// keeps every contact whose name or number contains "13".
							if (hotmanModel.getUser_name() != null && hotmanModel.getUser_name().contains(s)) {
								hotmanModels.add(hotmanModel);
							} else if (hotmanModel.getOpen_id() != null && hotmanModel.getOpen_id().contains(s)) {
								hotmanModels.add(hotmanModel);
							}
						}
						// 没有匹配的联系人时，把输入内容当作手机号
						if (hotmanModels.size() == 0) {
							String phone = s.toString().trim().replace(" ", "");
							HotmanModel model = new HotmanModel();
							model.setOpen_id(phone);
							hotmanModels.add(model);
						}
						break;
					case 4:
						for (HotmanModel hotmanModel : hotmanModelsSave) {
							if (hotmanModel.getUser_name().contains(s)) {
								hotmanModels.add(hotmanModel);
							}
						}
						break;
					default:
						break;
					}
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Undoes a search by copying hotmanModelsSave back into the shown list and refreshing the
	 * adapter.
	 */
	private void searchCallBackReData() {
		if (hotmanModels != null) {
			hotmanModels.clear();
		}
		if (hotmanModelsSave != null) {
			hotmanModels.addAll(hotmanModelsSave);
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	private void initLiwo() {
		loadLiwofrieds();
	}

	private void initPhone() {
		findlxr = new findlianxiren();
		findlxr.execute();
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setImageButtonText("说明");
		titleBar.hideImageButton();
		titleBar.setTitleText("送给TA");
		titleBar.setImageButtonOnclick(new View.OnClickListener() {
			public void onClick(View v) {
				// hitcount picks the toast: the first three taps each get their own message, and
				// every later tap repeats the fourth.
				if(hitcount==0){
					SystemUtil.showToast(mContext, "点两下就会打开");
					hitcount++;
				}else if(hitcount==1){
					SystemUtil.showToast(mContext, "再点一下试试");
					hitcount++;
				}else if(hitcount==2){
					SystemUtil.showToast(mContext, "这你也信...");
					hitcount++;
				}else if(hitcount>2){
					SystemUtil.showToast(mContext, "别点了好吗？");
					hitcount++;
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Read once per click. The phone, Weibo and WeChat tabs share this persisted counter, so
		// whichever of them is used first shows the hint dialog and later ones skip it.
		int yinDaoCount = getYinDaoCount();
		switch (v.getId()) {
		case R.id.btn_liwo:
			// Switching tabs shows the loading dialog and clears the rows. Each tab's load or
			// match result later fills the list and hides the dialog.
			if (mDialog != null)
				mDialog.show();
			tv_search_hint.setText("搜索礼喔好友");
			etSearchContent.setHint(hint0);
			typeFriend = 1;
			page_index = 1;
			if (hotmanModels != null)
				hotmanModels.clear();
			initLiwo();
			changeIcon(1);
			break;
		case R.id.btn_phone:
			if (mDialog != null)
				mDialog.show();
			tv_search_hint.setText("搜索通讯录好友");
			etSearchContent.setHint(hint1);
			typeFriend = 2;
			if (hotmanModels != null)
				hotmanModels.clear();
			initPhone();
			changeIcon(2);
			// The hint dialog comes up while the contacts are still loading, and showYinDao bumps
			// the shared counter itself.
			showYinDao();
			break;
		case R.id.btn_sina:
			// Gift cards cannot go to Weibo friends. This path returns before the hint counter is
			// touched.
			if(this.type==2){
				SystemUtil.showToast(mContext, "礼物卡不支持赠送微博好友");
				break;
			}
			if (yinDaoCount == 0) {
				// On first use the Weibo friend request waits until the user confirms the hint.
				// After that it starts immediately.
				Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(hint4).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mDialog != null)
							mDialog.show();
						if (hotmanModels != null)
							hotmanModels.clear();
						tv_search_hint.setText("搜索微博好友");
						etSearchContent.setHint(hint3);
						typeFriend = 4;
						// The SinaWeibo platform object is created once and reused. getSinaFriend
						// then sets its listener and requests the friend list.
						if (weibo == null) {
							weibo = new SinaWeibo(mContext);
						}
						if (weibo != null) {
							if (weibo.isValid()) {
								getSinaFriend();
							} else {
								getSinaFriend();
							}
						}
						changeIcon(4);
					}
				}).create();
				dialog.show();
			} else {
				if (mDialog != null)
					mDialog.show();
				if (hotmanModels != null)
					hotmanModels.clear();
				tv_search_hint.setText("搜索微博好友");
				etSearchContent.setHint(hint3);
				typeFriend = 4;
				if (weibo == null) {
					weibo = new SinaWeibo(mContext);
				}
				if (weibo != null) {
					if (weibo.isValid()) {
						getSinaFriend();
					} else {
						getSinaFriend();
					}
				}
				changeIcon(4);
			}
			// Bumped whichever branch ran, so the dialog is not shown again on any later tab use.
			yinDaoCount++;
			setYinDaoCount(yinDaoCount);
			break;
		case R.id.btn_weixin:
			if(this.type==2){
				SystemUtil.showToast(mContext, "礼物卡不支持赠送微信好友");
				break;
			}
			if (yinDaoCount == 0) {
				Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(hint4).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						typeFriend = 3;
						if (hotmanModels != null)
							hotmanModels.clear();
						// WeChat needs the share link. Without it only typeFriend changes and the
						// list is cleared, and the icon does not switch.
						if(shareUrl!=null){
							shareWeiXin();
							changeIcon(3);
						}
					}
				}).create();
				dialog.show();
			} else {
				typeFriend = 3;
				if (hotmanModels != null)
					hotmanModels.clear();
				// Breaking here skips the counter bump below, so the count does not grow while the
				// link is missing.
				if(shareUrl==null){
					break;
				}
				shareWeiXin();
				changeIcon(3);
			}
			yinDaoCount++;
			setYinDaoCount(yinDaoCount);
			break;
		case R.id.btn_jian:
			if(liWuCardBean!=null){
				// The count cannot go below 1. For example, at 1 a tap shows a toast and leaves
				// number at 1.
				if(number<=1){
					SystemUtil.showToast(mContext, "减不了了~");
					break;
				}
				number--;
				tvNumber.setText(number + "");
			}
			break;
		case R.id.btn_jia:
			if(liWuCardBean!=null){
				// The upper bound is the card's giveable count. For example, with getGiveCardNum()
				// of 3, tapping at 3 shows a toast and number stays 3.
				if(number>=liWuCardBean.getGiveCardNum()){
					SystemUtil.showToast(mContext, "没有卡了呦~");
					break;
				}
				number++;
				tvNumber.setText(number + "");
			}
			break;
		}
	}

	private void shareWeiXin() {
		Platform.ShareParams sp = getShareParams(null);
		Platform plat = ShareSDK.getPlatform("Wechat");
		plat.setPlatformActionListener(null); // 设置分享事件回调
		// 执行图文分享
		plat.share(sp);
	}

	/**
	 * Callers reach this only after the share link has loaded, and that request runs only for a
	 * gift. So giftModle is set when its name is read for the title.
	 */
	private ShareParams getShareParams(String username) {
		ShareParams sp = new Platform.ShareParams();
		sp.setTitle(giftModle.getGiftName());
		// With a name, the text is shareContent plus two spaces, @name, two spaces and the link.
		// Without one it is shareContent alone.
		if (username != null && !username.equals("")) {
			sp.setText(shareContent + "  @" + username + "  " + shareUrl);
		} else {
			sp.setText(shareContent);
		}
		sp.setShareType(4);
		// Falls back to a fixed logo image when the gift has no image URL.
		if (giftModle != null && giftModle.getImgUrl() != null){
			sp.setImageUrl(giftModle.getImgUrl());
		}else{
			sp.setImageUrl("http://app.gift-share.example/images/logo.jpg");
		}
		sp.setUrl(shareUrl);
		return sp;
	}

	/**
	 * Shows the hint dialog only on the first use of any of the three outside-contact tabs, then
	 * counts this use.
	 */
	private void showYinDao() {
		int yinDaoCount = getYinDaoCount();
		if (yinDaoCount == 0) {
			Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage(hint4).setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).create();
			dialog.show();
		}
		yinDaoCount++;
		setYinDaoCount(yinDaoCount);
	}

	/**
	 * Highlights tab 1 to 4 and dims the other three. Any other value leaves all the icons
	 * unchanged.
	 */
	private void changeIcon(int position) {
		switch (position) {
		case 1:
			btnLiwo.setCompoundDrawables(null, drLiwoP, null, null);
			btnPhone.setCompoundDrawables(null, drPhoneN, null, null);
			btnWeiXin.setCompoundDrawables(null, drWeixinN, null, null);
			btnSina.setCompoundDrawables(null, drWeiboN, null, null);
			break;
		case 2:
			btnLiwo.setCompoundDrawables(null, drLiwoN, null, null);
			btnPhone.setCompoundDrawables(null, drPhoneP, null, null);
			btnWeiXin.setCompoundDrawables(null, drWeixinN, null, null);
			btnSina.setCompoundDrawables(null, drWeiboN, null, null);
			break;
		case 3:
			btnLiwo.setCompoundDrawables(null, drLiwoN, null, null);
			btnPhone.setCompoundDrawables(null, drPhoneN, null, null);
			btnWeiXin.setCompoundDrawables(null, drWeixinP, null, null);
			btnSina.setCompoundDrawables(null, drWeiboN, null, null);
			break;
		case 4:
			btnLiwo.setCompoundDrawables(null, drLiwoN, null, null);
			btnPhone.setCompoundDrawables(null, drPhoneN, null, null);
			btnWeiXin.setCompoundDrawables(null, drWeixinN, null, null);
			btnSina.setCompoundDrawables(null, drWeiboP, null, null);
			break;
		default:
			break;
		}
	}

	/**
	 * Dismisses the loading dialog only if it is showing. Every loader calls this when it
	 * finishes.
	 */
	private void hideDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * A new task is needed for each load, because an AsyncTask instance can be executed only once.
	 * The field keeps the latest one so onDestroy can cancel it.
	 */
	private void loadLiwofrieds() {
		getFriend = new GetFriend();
		getFriend.execute();
	}

	/**
	 * Matches the staged phone contacts with the server. Their numbers are sent &-joined, for
	 * example "111&222" with the names as "a&b" after the trailing '&' is removed.
	 */
	private void loadPhoneData() {
		StringBuilder str = new StringBuilder();
		StringBuilder str_name = new StringBuilder();
		if (Sinausers != null && Sinausers.size() > 0) {
			String s;
			for (HotmanModel m : Sinausers) {
				s = m.getOpen_id();
				str.append(s + "&");
				str_name.append(m.getUser_name() + "&");
			}
		}
		// With no contacts it only hides the dialog. The list stays empty and tv_hint is not
		// updated.
		if (str.length() <= 0) {
			if (mDialog != null)
				mDialog.dismiss();
		} else {
			open_ids = str.deleteCharAt(str.length() - 1).toString();
			open_names = str_name.deleteCharAt(str_name.length() - 1).toString();
			new AsyncTask<Void, Void, List<HotmanModel>>() {
				@Override
				protected List<HotmanModel> doInBackground(Void... params) {
					List<HotmanModel> users = new ArrayList<HotmanModel>();
					users = FriendService.GetAuthFriends(open_ids, 3, open_names);
					return users;
				}

				@Override
				protected void onPostExecute(List<HotmanModel> result) {
					// onDestroy nulls tv_hint, so a null here means the activity is gone and the
					// result is dropped.
					if (tv_hint == null) {
						return;
					}
					if (result != null) {
						// For each server match, the first local entry with the same open_id fills
						// in the avatar, vType and name when the server avatar is empty. The local
						// description is always copied over.
						for (int i = 0; i < result.size(); i++) {
							for (int j = 0; j < Sinausers.size(); j++) {
								if (result.get(i).getOpen_id().equals(Sinausers.get(j).getOpen_id())) {
									if (result.get(i).getAvatar().equals("")) {
										result.get(i).setAvatar(Sinausers.get(j).getAvatar());
										result.get(i).setvType(Sinausers.get(j).getvType());
										result.get(i).setUser_name(Sinausers.get(j).getUser_name());
									}
									result.get(i).setDescription(Sinausers.get(j).getDescription());
									break;
								}
							}
						}
						List<HotmanModel> isadd = new ArrayList<HotmanModel>();
						List<HotmanModel> noadd = new ArrayList<HotmanModel>();
						// Stable split by status. For example, statuses [2,1,2,0] come out as the
						// entries with status 1 and 0, then the two with status 2, each group in
						// its original order.
						for (HotmanModel hotman : result) {
							if (hotman.getStatus() == 2) {
								noadd.add(hotman);
							} else {
								isadd.add(hotman);
							}
						}
						mlist.clear();
						if (isadd.size() > 0) {
							for (HotmanModel hotman : isadd) {
								mlist.add(hotman);
							}
						}
						for (HotmanModel hotman : noadd) {
							mlist.add(hotman);
						}
						// Appends to the rows, which the tab click cleared. The search source is
						// replaced so that it matches.
						hotmanModels.addAll(mlist);
						hotmanModelsSave.clear();
						hotmanModelsSave.addAll(mlist);
						if(adapter!=null)
							adapter.notifyDataSetChanged();
					}
					if(mListView!=null)
						mListView.onLoadEnd();
					hideDialog();

					if (hotmanModels != null && hotmanModels.size() > 0) {
						tv_hint.setVisibility(View.GONE);
						} 
					else {
							tv_hint.setText("通讯录没有联系人哦");
							tv_hint.setVisibility(View.VISIBLE);
					}
					// Clears the staging list so the next contacts load does not resend earlier
					// entries.
					if (Sinausers != null) {
						Sinausers.clear();
					}
				}
			}.execute();
		}
	}

	/**
	 * Reads every phone row from the contacts provider and groups the rows by contact id. Each
	 * contact becomes one model whose name is the display name and whose open_id is its first
	 * number as formatted by SystemUtil.quTelGeShi, with spaces removed.
	 */
	private List<HotmanModel> fillMaps() {
		List<HotmanModel> items = new ArrayList<HotmanModel>();
		ContentResolver cr = getContentResolver();

		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		while (phone.moveToNext()) {
			String contactId = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			String displayName = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String PhoneNumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			String d1 = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			// 查找是否在hashMap中里已经已存在该联系人
			ArrayList<String> ad = hashMap.get(contactId);
			// The first row for a contact stores the name and the formatted number. Later rows
			// append unformatted numbers that the loop below never reads.
			if (ad == null) {
				ad = new ArrayList<String>();
				ad.add(displayName);
				PhoneNumber = SystemUtil.quTelGeShi(PhoneNumber);
				ad.add(PhoneNumber);
				hashMap.put(contactId, ad);
			} else {
				ad.add(d1);
			}
		}
		phone.close();

		// HashMap iteration order is unspecified, so contacts do not come back in provider order.
		Iterator<Map.Entry<String, ArrayList<String>>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = iter.next();
			String key = entry.getKey();
			ArrayList<String> val = entry.getValue();
			ArrayList<String> tmpList = val;
			String tmpStr = tmpList.get(1);
			HashMap<String, String> tmpMap = new HashMap<String, String>();
			tmpMap.put("name", tmpList.get(0));
			tmpMap.put("phone", tmpStr);
			HotmanModel hotmanModel = new HotmanModel();
			tmpStr = tmpStr.replace(" ", "");
			hotmanModel.setOpen_id(tmpStr);
			hotmanModel.setUser_name(tmpList.get(0));
			items.add(hotmanModel);
		}
		return items;
	}

	/**
	 * Asks Weibo for the user's friends. On success each user's avatar_large, idstr, name and
	 * description become a staged model, and message 9304 moves matching onto the Handler's
	 * thread.
	 */
	public void getSinaFriend() {
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform weibo, int action, Throwable t) {
				t.printStackTrace();
				if (action == 2) {
					System.out.println("失败");
				}
				t.toString();
				System.out.println("失败");
				System.out.println(t.getMessage());
				System.out.println(t.getCause());
				hideDialog();
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Platform weibo, int action, HashMap<String, Object> res) {
				// Only action 2 results are parsed; any other completed action is ignored.
				if (action == 2) {
					List<HashMap<?, ?>> list = (List<HashMap<?, ?>>) res.get("users");
					for (HashMap<?, ?> map : list) {
						HotmanModel friend = new HotmanModel();
						friend.setAvatar(map.get("avatar_large").toString());
						friend.setOpen_id(map.get("idstr").toString());
						friend.setUser_name(map.get("name").toString());
						friend.setDescription(map.get("description").toString());
						Sinausers.add(friend);
					}
					Message message = new Message();
					message.what = 9304;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onCancel(Platform weibo, int action) {
			}
		});

		weibo.listFriend(150, 0, null);

	}

	/**
	 * Same matching flow as loadPhoneData, for staged Weibo users. It strips spaces from each id
	 * before joining and passes 1 instead of 3 to GetAuthFriends.
	 */
	private void loadSinaData() {
		StringBuilder str = new StringBuilder();
		StringBuilder str_name = new StringBuilder();
		if (Sinausers != null && Sinausers.size() > 0) {
			String s;
			for (HotmanModel m : Sinausers) {
				s = m.getOpen_id().replace(" ", "");
				str.append(s + "&");
				str_name.append(m.getUser_name() + "&");
			}
		}
		// With no staged users it shows a toast and hides the dialog without touching the list.
		if (str.length() <= 0) {
			System.out.println("为空");
			SystemUtil.showToast(mContext, "手机上没有联系人哦");
			if (mDialog != null)
				mDialog.dismiss();
		} else {
			open_ids = str.deleteCharAt(str.length() - 1).toString();
			open_names = str_name.deleteCharAt(str_name.length() - 1).toString();
			new AsyncTask<Void, Void, List<HotmanModel>>() {
				@Override
				protected List<HotmanModel> doInBackground(Void... params) {
					List<HotmanModel> users = new ArrayList<HotmanModel>();
					users = FriendService.GetAuthFriends(open_ids, 1, open_names);
					return users;
				}

				@Override
				protected void onPostExecute(List<HotmanModel> result) {
					if (tv_hint == null) {
						return;
					}
					if (result != null) {
						for (int i = 0; i < result.size(); i++) {
							for (int j = 0; j < Sinausers.size(); j++) {
								if (result.get(i).getOpen_id().equals(Sinausers.get(j).getOpen_id())) {
									if (result.get(i).getAvatar().equals("")) {
										result.get(i).setAvatar(Sinausers.get(j).getAvatar());
										result.get(i).setvType(Sinausers.get(j).getvType());
										result.get(i).setUser_name(Sinausers.get(j).getUser_name());
									}
									result.get(i).setDescription(Sinausers.get(j).getDescription());
									break;
								}
							}
						}
						List<HotmanModel> isadd = new ArrayList<HotmanModel>();
						List<HotmanModel> noadd = new ArrayList<HotmanModel>();
						for (HotmanModel hotman : result) {
							if (hotman.getStatus() == 2) {
								noadd.add(hotman);
							} else {
								isadd.add(hotman);
							}
						}
						mlist.clear();
						if (isadd.size() > 0) {
							for (HotmanModel hotman : isadd) {
								mlist.add(hotman);
							}
						}
						for (HotmanModel hotman : noadd) {
							mlist.add(hotman);
						}
						hotmanModels.addAll(mlist);
						hotmanModelsSave.clear();
						hotmanModelsSave.addAll(mlist);

						if (adapter != null)
							adapter.notifyDataSetChanged();
						// Unlike loadPhoneData, onLoadEnd is reached only when the server returned
						// a list.
						if(mListView!=null)
							mListView.onLoadEnd();
					}
					hideDialog();
					if (hotmanModels != null && hotmanModels.size() > 0) {
						tv_hint.setVisibility(View.GONE);
					} else {
						tv_hint.setVisibility(View.VISIBLE);
					}
					if (Sinausers != null) {
						Sinausers.clear();
					}
				}
			}.execute();
		}
	}

	/**
	 * Loads one page of up to 100 app friends for page_index. Results append unless isOnRefresh is
	 * set, and the search source is replaced with just this page, so search covers only the latest
	 * page.
	 */
	class GetFriend extends AsyncTask<Void, Void, List<HotmanModel>> {
		@Override
		protected List<HotmanModel> doInBackground(Void... arg0) {
			if (isCancelled()) {
				return null;
			}
			return FriendService.GetFriends(0, page_index, 100, 2);
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (isCancelled()) {
				return;
			}
			// An empty or null page leaves the rows as they are, but tv_hint still reflects
			// whatever is shown.
			if (result != null && result.size() > 0) {
				if (isOnRefresh)
					hotmanModels.clear();
				hotmanModels.addAll(result);
				hotmanModelsSave.clear();
				hotmanModelsSave.addAll(result);
			}
			if (hotmanModels.size() == 0) {
				tv_hint.setText("还未有好友，赶快去寻找基友吧");
				tv_hint.setVisibility(View.VISIBLE);
			} else {
				tv_hint.setVisibility(View.GONE);
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
			if(mListView!=null)
				mListView.onLoadEnd();
			hideDialog();
		}
	}

	/**
	 * Asks the server for the gift's share link and text. Only a return code equal to
	 * ConstData.RETURN_CODE_CORRECT updates them; on any other result both keep their current
	 * values.
	 */
	class LoadShareConten extends AsyncTask<Void, Void, BaseModel> {
		@Override
		protected BaseModel doInBackground(Void... arg0) {
			if (isCancelled()) {
				return null;
			}
			if(giftModle==null)
				return null;
			return GoodsService.shareGift(giftModle.getGiftId() + "");
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			if (isCancelled()) {
				return;
			}
			if (result != null&&result.getReturnCode()!=null&&result.getReturnCode().equals(ConstData.RETURN_CODE_CORRECT)) {
				shareUrl=result.getEncryptionStr();
				shareContent=result.getContent();
			}
		}
	}

	/**
	 * Reads contacts off the main thread, stages them in Sinausers, then posts 9303 so that
	 * loadPhoneData runs on the Handler's thread.
	 */
	class findlianxiren extends AsyncTask<Void, Void, List<HotmanModel>> {
		@Override
		protected List<HotmanModel> doInBackground(Void... arg0) {
			if (isCancelled()) {
				return null;
			}
			return fillMaps();
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (isCancelled()) {
				return;
			}
			if (result != null) {
				Sinausers.addAll(result);
				Message message = new Message();
				message.what = 9303;
				handler.sendMessage(message);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the friend and contacts tasks. The views and lists are nulled below, which the
		// tv_hint checks in the match callbacks depend on.
		if (getFriend != null)
			getFriend.cancel(true);
		if (findlxr != null)
			findlxr.cancel(true);
		if (drLiwoP != null) {
			drLiwoP.setCallback(null);
			drLiwoP = null;
		}
		if (drLiwoN != null) {
			drLiwoN.setCallback(null);
			drLiwoN = null;
		}
		if (drPhoneP != null) {
			drPhoneP.setCallback(null);
			drPhoneP = null;
		}
		if (drPhoneN != null) {
			drPhoneN.setCallback(null);
			drPhoneN = null;
		}
		if (drWeixinP != null) {
			drWeixinP.setCallback(null);
			drWeixinP = null;
		}
		if (drWeixinN != null) {
			drWeixinN.setCallback(null);
			drWeixinN = null;
		}
		if (drWeiboP != null) {
			drWeiboP.setCallback(null);
			drWeiboP = null;
		}
		if (drWeiboN != null) {
			drWeiboN.setCallback(null);
			drWeiboN = null;
		}
		if (iv_product_image != null) {
			iv_product_image.setImageDrawable(null);
		}
		iv_product_image = null;
		giftModle = null;
		liWuCardBean = null;
		product_name = null;
		good_color = null;
		new_price = null;
		old_price = null;
		product_count = null;
		kesong=null;
		if (hotmanModels != null && hotmanModels.size() > 0) {
			for (HotmanModel model : hotmanModels) {
			}
			hotmanModels.clear();
		}
		if (hotmanModelsSave != null && hotmanModelsSave.size() > 0) {
			for (HotmanModel model : hotmanModelsSave) {
			}
			hotmanModelsSave.clear();
		}
		if (Sinausers != null && Sinausers.size() > 0) {
			for (HotmanModel model : Sinausers) {
			}
			Sinausers.clear();
		}

		if (mlist != null && mlist.size() > 0) {
			for (HotmanModel model : mlist) {
			}
			mlist.clear();
		}

		btnJian = null;
		btnJia = null;
		tvNumber = null;
		btnLiwo = null;
		btnPhone = null;
		btnWeiXin = null;
		btnSina = null;
		tv_search_hint = null;
		mListView = null;
		swipeLayout = null;
		adapter = null;
		tv_hint = null;
		open_ids = null;
		ll_search = null;
		ll_search_content = null;
		etSearchContent = null;
		hint0 = null;
		hint1 = null;
		hint3 = null;
	}

	/**
	 * Persisted count of outside-contact tab uses, stored under "count" in the
	 * "liwu_send_on_reigster" preferences. It is 0 until first written.
	 */
	public int getYinDaoCount() {
		SharedPreferences sharedPreferences = getSharedPreferences("liwu_send_on_reigster", Context.MODE_PRIVATE);
		int count = sharedPreferences.getInt("count", 0);
		return count;
	}

	public void setYinDaoCount(int count) {
		SharedPreferences preferences = getSharedPreferences("liwu_send_on_reigster", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("count", count);
		// commit writes synchronously, so the next getYinDaoCount already sees the new value.
		editor.commit();
	}
}
