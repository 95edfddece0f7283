/*
 * Lets the user choose who receives a gift or a gift card from four tab sources: in-app friends
 * fetched page by page through FriendService, phone contacts read from the contacts provider, Sina
 * Weibo friends listed through ShareSDK, and a WeChat share that lists nobody. Every listing
 * source fills hotmanModels, which the adapter displays, and hotmanModelsSave, the snapshot that
 * search filters and that cancel restores. Contacts and Weibo friends are first staged in
 * Sinausers by a background task or SDK callback, then a Handler message (9303 or 9304) runs the
 * matching load method on the main thread. Tapping a row opens LiWuSendLiuYanActivity with the
 * item and the recipient, or, on the Weibo tab, posts a share that mentions the friend.
 */
package com.evvitix.liwo.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.SendWhoAdapter;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.LiWuCardBean;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LiWuSendSelectWhoActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "LiWuSendSelectWhoActivity";
	private TextView btnLiwo, btnPhone, btnWeiXin, btnSina;
	private EditText etSearchContent;
	private MyListView mListView;
	private SwipeRefreshLayout swipeLayout;
	private GetFriend getFriend;
	/**
	 * Page passed to FriendService; reset to 1 by the in-app tab and by pull-to-refresh,
	 * incremented by load-more.
	 */
	private int page_index = 1;// 页码
	private int type;// 1：礼物 2：礼物卡

	/**
	 * Drives item clicks, search filtering and load-more; value 3 is set only by the WeChat
	 * button, which loads no list.
	 */
	private int typeFriend = 1;// 1:礼卧好友，2：手机好友，3：微信好友，4：新浪好友
	private Drawable drLiwoP, drLiwoN, drPhoneP, drPhoneN, drWeixinP, drWeixinN,
			drWeiboP, drWeiboN;
	private SendWhoAdapter adapter;
	/**
	 * When true, the next GetFriend result replaces the displayed rows instead of being appended
	 * to them.
	 */
	private boolean isOnRefresh;
	private TextView tv_hint;
	/**
	 * The adapter holds this same instance, so it is only cleared and refilled, never reassigned,
	 * or the list view would stop following it.
	 */
	private List<HotmanModel> hotmanModels = new ArrayList<HotmanModel>();
	/**
	 * Unfiltered rows of the current source; search filters from it and the cancel button copies
	 * it back into hotmanModels.
	 */
	private List<HotmanModel> hotmanModelsSave = new ArrayList<HotmanModel>();
	private LiWuCardBean liWuCardBean;

	private SinaWeibo weibo;

	private Context mContext;

	/**
	 * Staging list shared by the contacts task, the Weibo callback and the two load methods; it
	 * holds contacts or Weibo friends and is cleared after each load.
	 */
	private List<HotmanModel> Sinausers = new ArrayList<HotmanModel>();

	/**
	 * Staged ids joined with "&", e.g. ids a and b give "a&b".
	 */
	private String open_ids;

	private findlianxiren findlxr;

	private List<HotmanModel> mlist = new LinkedList<HotmanModel>();
	private GiftModle giftModle;

	private TextView tv_search_hint;
	private LinearLayout ll_search_content, ll_search;
	private String hint0 = "请输入礼喔好友昵称";
	private String hint1 = "请输入通讯录名字或手机号码";
	private String hint3 = "请输入新浪好友昵称";
	private int songLiwuCardNumber;

	/**
	 * Created with the activity on the main thread, so the load methods it calls can touch views
	 * and the adapter safely from here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				if (msg.what == 9303) {
					loadPhoneData();
				} else if (msg.what == 9304) {
					loadSinaData();
				}
			}
		};
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_send_how_select);
		mContext = this;
		// Extras: "type" chooses gift (1) or card (2); "giftModle" comes with a gift, "liwuka" and
		// "songLiwuCardNumber" with a card.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
			if(bundle.containsKey("giftModle")){
				giftModle = (GiftModle) bundle.getSerializable("giftModle");
			}
			if (bundle.containsKey("liwuka")) {
				liWuCardBean = (LiWuCardBean) bundle.get("liwuka");
			}
			if(bundle.containsKey("songLiwuCardNumber")){
				songLiwuCardNumber = bundle.getInt("songLiwuCardNumber");
			}
			
		}
		// getInt yields 0 when the key is absent, and type stays 0 without extras, so the screen
		// closes without building any views.
		if(type ==0){
			finish();
		}else {
			drLiwoP = getResources().getDrawable(R.drawable.icon_friend_p);
			drLiwoN = getResources().getDrawable(R.drawable.icon_friend_n);

			drPhoneP = getResources().getDrawable(R.drawable.icon_phone_p);
			drPhoneN = getResources().getDrawable(R.drawable.icon_phone_n);

			drWeixinP = getResources().getDrawable(R.drawable.icon_weixin_p);
			drWeixinN = getResources().getDrawable(R.drawable.icon_weixin_n);

			drWeiboP = getResources().getDrawable(R.drawable.icon_weibo_p);
			drWeiboN = getResources().getDrawable(R.drawable.icon_weibo_n);

			// setCompoundDrawables draws a drawable only with bounds set, so each icon gets its
			// own minimum size here before findView uses it.
			initDrawable(drLiwoP);
			initDrawable(drLiwoN);

			initDrawable(drPhoneP);
			initDrawable(drPhoneN);

			initDrawable(drWeixinP);
			initDrawable(drWeixinN);

			initDrawable(drWeiboP);
			initDrawable(drWeiboN);
			// Order matters: findView puts drLiwoP on the first tab, so drawables come first, and
			// init needs mListView from findView.
			loadTitleBar();
			findView();
			init();
		}
	}

	private void initDrawable(Drawable d) {
		d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
	}

	private void init() {
		// hotmanModels is passed by reference; later edits to it appear after
		// notifyDataSetChanged.
		adapter = new SendWhoAdapter(mContext, hotmanModels, null);
		adapter.setGuangZhuDrawable(getResources().getDrawable(
				R.drawable.icon_song_liwu));
		mListView.setAdapter(adapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index hotmanModels, which may be filtered by search; the WeChat tab
				// (3) has no case, so taps there do nothing.
				switch (typeFriend) {
				case 1:
					startLiWuSendLiuYanActivity(position, typeFriend);
					break;

				case 2:
					startLiWuSendLiuYanActivity(position, typeFriend);
					break;

				case 4:
					showSina(hotmanModels.get(position).getUser_name());
					break;
				}
			}
		});

		// The adapter's action button uses the same per-tab dispatch as a row tap; avatar taps are
		// ignored.
		adapter.setlianxirenClick(new SendWhoAdapter.LianxirenClick() {

			public void clickUserAvatar(int position) {
			}

			public void clickAttention(int position) {
				switch (typeFriend) {
				case 1:
					startLiWuSendLiuYanActivity(position, typeFriend);
					break;

				case 2:
					startLiWuSendLiuYanActivity(position, typeFriend);
					break;

				case 4:
					showSina(hotmanModels.get(position).getUser_name());
					break;
				}
			}
		});

		
		// The screen opens on the in-app tab, matching typeFriend's initial 1 and the highlighted
		// icon set in findView.
		initLiwo();
	}
	
	/**
	 * 分享至新浪微博
	 * @param username 好友的昵称
	 */
	private void showSina(String username) {
		// The listener is null, so the share result is not reported back to this screen.
		Platform.ShareParams sp = getShareParams(username);
		Platform plat = ShareSDK.getPlatform("SinaWeibo");
		plat.setPlatformActionListener(null);
		plat.share(sp);
	}

	/**
	 * The parameter type shadows the field: this.type picks gift or card extras, while the
	 * parameter picks how the recipient is sent.
	 */
	private void startLiWuSendLiuYanActivity(int position,int type) {
		Intent intent = new Intent(mContext, LiWuSendLiuYanActivity.class);
		if(this.type == 1){
			intent.putExtra("giftModle",giftModle);
		}else if(this.type == 2){
			intent.putExtra("liwuka", liWuCardBean);
			intent.putExtra("songLiwuCardNumber", songLiwuCardNumber);
		}
		if(type == 1){
			// Integer.parseInt throws NumberFormatException if the user id is not a decimal
			// number.
			intent.putExtra("oper_user_id", Integer.parseInt(hotmanModels.get(position).getUser_id()));
		}else if(type == 2){
			// A contact without an account (id null or "0") is sent by phone number with spaces
			// removed, e.g. "12 34 56" becomes "123456".
			if(hotmanModels.get(position).getUser_id() == null ||
					hotmanModels.get(position).getUser_id().equals("0")){
				String phoneNo = hotmanModels.get(position).getOpen_id().replace(" ", "");
				intent.putExtra("phoneNo", phoneNo);
			}else{
				intent.putExtra("oper_user_id",
						Integer.parseInt(hotmanModels.get(position).getUser_id()));
			}
		}
		
		startActivity(intent);
	}

	private void findView() {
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
		
		// Resets paging and flags a replace, then stops the spinner at once; the next GetFriend
		// result replaces the rows.
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			public void onRefresh() {
				page_index = 1;
				isOnRefresh= true;
				swipeLayout.setRefreshing(false);
			}
		});
		
		swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
				R.color.light_yellow, R.color.white);
		
		// Only the in-app source is paged; contacts and Weibo friends arrive in a single load.
		mListView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			public void lodaMore() {
				if (typeFriend == 1) {
					isOnRefresh = false;
					page_index++;
					loadLiwofrieds();
				}
			}

		});
		
		
		// Leaves search mode, hides the keyboard and restores the unfiltered rows from the
		// snapshot.
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ll_search.setVisibility(View.VISIBLE);
				ll_search_content.setVisibility(View.GONE);
				if(SystemUtil.isImeShow(LiWuSendSelectWhoActivity.this))
					SystemUtil.hideIme(LiWuSendSelectWhoActivity.this);
				if(hotmanModels != null){
					hotmanModels.clear();
				}
				if(hotmanModelsSave != null){
					hotmanModels.addAll(hotmanModelsSave);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		// Entering search empties the visible rows until text is typed; the snapshot stays intact.
		ll_search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ll_search.setVisibility(View.GONE);
				ll_search_content.setVisibility(View.VISIBLE);
				
				etSearchContent.requestFocus();  
		        SystemUtil.toggleIme(LiWuSendSelectWhoActivity.this); 
				if(hotmanModels != null)
					hotmanModels.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		ll_search_content.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ll_search.setVisibility(View.VISIBLE);
				ll_search_content.setVisibility(View.GONE);
				if(SystemUtil.isImeShow(LiWuSendSelectWhoActivity.this))
					SystemUtil.hideIme(LiWuSendSelectWhoActivity.this);
			}
		});
		
		
		etSearchContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text leaves the list as it is, so deleting the query
				// does not restore rows; cancel does.
				if(!s.toString().trim().equals("")){
					if(hotmanModels != null){
						hotmanModels.clear();
					}
					switch (typeFriend) {
					case 1:
						// String.contains matches a case-sensitive substring, e.g. "Li" matches
						// "Lina" but not "lina".
						boolean isContain = false;
						for(HotmanModel hotmanModel: hotmanModelsSave){
							isContain = hotmanModel.getUser_name().contains(s);
							if(isContain){
								hotmanModels.add(hotmanModel);
							}
						}
						break;
					case 2:
						// Contacts match on name or on number, and a row is added at most once
						// because of the else-if.
						for(HotmanModel hotmanModel: hotmanModelsSave){
							
							if(hotmanModel.getUser_name() != null && hotmanModel.getUser_name().contains(s)){
								hotmanModels.add(hotmanModel);
							}else if(hotmanModel.getOpen_id() != null && hotmanModel.getOpen_id().contains(s)){
								hotmanModels.add(hotmanModel);
							}
						}
						// With no match, the typed text becomes one row with only a number and no
						// user id, so tapping it sends phoneNo to startLiWuSendLiuYanActivity.
						if(hotmanModels.size() == 0){
							String phone = s.toString().trim().replace(" ", "");
							HotmanModel model = new HotmanModel();
							model.setOpen_id(phone);
							hotmanModels.add(model);
						}
						break;
					case 4:
						for(HotmanModel hotmanModel: hotmanModelsSave){
							isContain = hotmanModel.getUser_name().contains(s);
							if(isContain){
								hotmanModels.add(hotmanModel);
							}
						}
						break;
					}
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		
	}
	protected void loadTitleBar() {
		// Binds the title bar from BaseActivity; back closes this screen.
		findTitleBar(R.id.view_titleber);

		titleBar.setBackButtonClick(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		titleBar.hideImageButton();
		titleBar.setTitleText("送给TA");
	}

	private void initLiwo() {
		loadLiwofrieds();
	}

	private void initPhone() {
		findlxr = new findlianxiren();
		findlxr.execute();
	}

	/**
	 * Each listing tab shows the progress dialog, sets search hints, switches typeFriend, clears
	 * the rows and starts its loader; the loaders later dismiss the dialog through hideDialog or
	 * dismiss.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_liwo:
			if(mDialog != null){
				mDialog.show();
			}
			tv_search_hint.setText("搜索礼喔好友");
			etSearchContent.setHint(hint0);
			typeFriend = 1;
			page_index = 1;
			hotmanModels.clear();
			initLiwo();
			changeIcon(typeFriend);
			break;

		case R.id.btn_phone:
			if(mDialog != null){
				mDialog.show();
			}
			tv_search_hint.setText("搜索通讯录好友");
			etSearchContent.setHint(hint1);
			typeFriend = 2;
			hotmanModels.clear();
			initPhone();
			changeIcon(typeFriend);
			break;

		case R.id.btn_sina:
			if(mDialog != null){
				mDialog.show();
			}
			tv_search_hint.setText("搜索微博好友");
			etSearchContent.setHint(hint3);
			typeFriend = 4;
			// One SinaWeibo instance is created lazily and reused on later taps.
			if (weibo == null) {
				weibo = new SinaWeibo(mContext);
			}
			if (weibo != null) {
				if (weibo.isValid()) {
					hotmanModels.clear();
					getSinaFriend();
				} else {
					getSinaFriend();
				}
			}
			changeIcon(typeFriend);
			break;

		case R.id.btn_weixin:
			// WeChat lists no friends; it shares the generic gift message with no mention and
			// shows no dialog.
			typeFriend = 3;
			Platform.ShareParams sp = getShareParams(null);
			Platform plat = ShareSDK.getPlatform("Wechat");
			plat.setPlatformActionListener(null);
			plat.share(sp);
			changeIcon(typeFriend);
			break;
		}

	}

	/**
	 * Exactly one tab gets its pressed icon and the other three get the normal one.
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
		}

	}
	
	/**
	 * Dismisses only a showing dialog, so every completion path can call it.
	 */
	private void hideDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * Each call starts a fresh task, because an AsyncTask can be executed only once.
	 */
	private void loadLiwofrieds() {
		getFriend = new GetFriend();
		getFriend.execute();
	}

	/**
	 * Joins staged ids: ids "a" and "b" build "a&b&", and the trailing "&" is removed to give
	 * "a&b"; with nothing staged it just dismisses the dialog.
	 */
	private void loadPhoneData() {
		StringBuilder str = new StringBuilder();
		if (Sinausers != null && Sinausers.size() > 0) {
			for (HotmanModel s : Sinausers) {
				str.append(s.getOpen_id() + "&");
			}
		}
		if (str.length() <= 0) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		} else {
			open_ids = str.deleteCharAt(str.length() - 1).toString();
			new AsyncTask<Void, Void, List<HotmanModel>>() {
				@Override
				protected List<HotmanModel> doInBackground(Void... params) {
					List<HotmanModel> users = new ArrayList<HotmanModel>();
					return users;
				}

				@Override
				protected void onPostExecute(List<HotmanModel> result) {
					if (result != null) {
						// For each result, the first staged entry with the same open_id supplies
						// avatar and name only when the result avatar is empty, and always
						// supplies the description.
						for (int i = 0; i < result.size(); i++) {// 循环的是返回去的数据
							for (int j = 0; j < Sinausers.size(); j++) {// 循环的是手机号
								if (result.get(i).getOpen_id()
										.equals(Sinausers.get(j).getOpen_id())) {
									if (result.get(i).getAvatar().equals("")) {
										result.get(i).setAvatar(
												Sinausers.get(j).getAvatar());
										result.get(i).setUser_name(
												Sinausers.get(j).getUser_name());

									}
									result.get(i).setDescription(
											Sinausers.get(j).getDescription());
									break;
								}
							}
						}
						// Rows with status 2 move after all others, keeping order inside each
						// group, e.g. statuses 2,1,2,0 become 1,0,2,2.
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
						// Appended to the visible rows, while the snapshot is replaced with this
						// load only.
						hotmanModels.addAll(mlist);
						hotmanModelsSave.clear();
						hotmanModelsSave.addAll(mlist);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

					}
					if (mListView != null) {
						mListView.onLoadEnd();
					}
					hideDialog();
					if (hotmanModels != null && hotmanModels.size() > 0) {
						tv_hint.setVisibility(View.GONE);
					} else {
						tv_hint.setVisibility(View.VISIBLE);
					}
					// Clearing matters because findlianxiren appends to Sinausers; without it,
					// repeated tab taps would stage duplicates.
					if(Sinausers != null){
						Sinausers.clear();
					}
					
				}
			}.execute();
		}
	}

	// 所获取到的通讯录数据
	private List<HotmanModel> fillMaps() {
		// Runs on the findlianxiren worker thread. Rows are grouped by contact id as [name, first
		// number normalized by SystemUtil.quTelGeShi, later numbers as read]; only the first two
		// entries are used.
		List<HotmanModel> items = new ArrayList<HotmanModel>();
		// 得到ContentResolver对象
		ContentResolver cr = getContentResolver();
		// 按联系人ID归并：名字 + 号码列表
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		String contactId = null;
		String phoneNumber = null;
		String displayName = null;

		Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);

		// Each cursor row is one phone number, so a contact with two numbers yields two rows but
		// only one map entry.
		while (phone.moveToNext()) {
			contactId = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
			displayName = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			phoneNumber = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			phone.getString(phone
					.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ArrayList<String> ad = hashMap.get(contactId);
			if (ad == null) {
				ad = new ArrayList<String>();
				ad.add(displayName);

				phoneNumber = SystemUtil.quTelGeShi(phoneNumber);// 返回去整理号码后的数据

				ad.add(phoneNumber);
				hashMap.put(contactId, ad);
			} else {
				ad.add(phoneNumber);
			}
		}
		// The cursor is closed before the map is turned into models.
		phone.close();
		// One HotmanModel per contact: name and first number with spaces removed, e.g. "12 34"
		// becomes "1234"; HashMap iteration gives no fixed order.
		Iterator<Map.Entry<String, ArrayList<String>>> iter = hashMap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, ArrayList<String>> entry = iter.next();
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
	 * 初始化分享信息
	 * @param username 好友昵称
	 */
	private Platform.ShareParams getShareParams(String username) {
		// Builds the shared message; a non-empty username appends an "@" mention, e.g. "Amy" adds
		// "@Amy", otherwise the plain text is used.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle("收礼物，上礼喔");

		if (username != null && !username.equals(""))
			sp.setText("我送了一个礼物给你 @" + username + "  ");
		else
			sp.setText("我送了一个礼物给你 ");

		sp.setShareType(4);

		sp.setImagePath("http://app.giftshare.example/images/share.jpg");

		sp.setUrl("http://app.giftshare.example");

		return sp;
	}

	/**
	 * Registers the listener before listFriend so the result is delivered to it.
	 */
	public void getSinaFriend() {
		weibo.setPlatformActionListener(new PlatformActionListener() {
			public void onError(Platform weibo, int action, Throwable t) {
				t.printStackTrace();
				// Failures are only printed, and the dialog is dismissed so the screen is not left
				// blocked.
				if (action == 2) {
					System.out.println("失败");
				}
				t.toString();
				System.out.println("失败");
				System.out.println(t.getMessage());
				System.out.println(t.getCause());
				hideDialog();
			}

			// 获取新浪的好友
			public void onComplete(Platform weibo, int action,
					HashMap<String, Object> res) {
				// Only action code 2 is handled; each user map must hold avatar_large, idstr, name
				// and description, or toString throws on a missing key.
				if (action == 2) {
					List<HashMap<?, ?>> list = (List<HashMap<?, ?>>) res
							.get("users");
					HotmanModel friend;
					for (HashMap<?, ?> map : list) {
						friend = new HotmanModel();
						friend.setAvatar(map.get("avatar_large").toString());
						friend.setOpen_id(map.get("idstr").toString());
						friend.setUser_name(map.get("name").toString());
						friend.setDescription(map.get("description").toString());
						Sinausers.add(friend);
					}

					// The list goes through the Handler so loadSinaData and its view updates run
					// on the main thread.
					Message message = new Message();
					message.what = 9304;
					handler.sendMessage(message);
				}
			}

			public void onCancel(Platform platform, int action) {
			}

		});
		// The first argument is 150; no further pages are requested here.
		weibo.listFriend(150, 0, null);
	}
	//加载新浪好友信息。
	private void loadSinaData() {
		// Same flow as loadPhoneData, but spaces are removed from each id before joining, and an
		// empty stage shows a toast.
		StringBuilder str = new StringBuilder();
		if (Sinausers != null && Sinausers.size() > 0) {
			for (HotmanModel s : Sinausers) {
				str.append(s.getOpen_id().replace(" ", "") + "&");
			}
		}
		if (str.length() <= 0) {
			System.out.println("为空");
			SystemUtil.showToast(mContext, "手机上没有联系人哦");
			if (mDialog != null) {
				mDialog.dismiss();
			}

		} else {
			open_ids = str.deleteCharAt(str.length() - 1).toString();
			new AsyncTask<Void, Void, List<HotmanModel>>() {
				@Override
				protected List<HotmanModel> doInBackground(Void... params) {
					List<HotmanModel> users = new ArrayList<HotmanModel>();
					return users;
				}

				@Override
				protected void onPostExecute(List<HotmanModel> result) {
					if (result != null) {
						// Same merge rule as for contacts: avatar and name are copied only when
						// empty, description always, first match wins.
						for (int i = 0; i < result.size(); i++) {// 循环的是返回去的数据
							for (int j = 0; j < Sinausers.size(); j++) {// 循环的是新浪好友
								if (result.get(i).getOpen_id()
										.equals(Sinausers.get(j).getOpen_id())) {
									if (result.get(i).getAvatar().equals("")) {
										result.get(i).setAvatar(
												Sinausers.get(j).getAvatar());
										result.get(i)
												.setUser_name(
														Sinausers.get(j)
																.getUser_name());
									}
									result.get(i).setDescription(
											Sinausers.get(j).getDescription());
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
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}

						// Here onLoadEnd runs only when the task returned a list.
						if (mListView != null) {
							mListView.onLoadEnd();
						}
					}
					hideDialog();
					if (hotmanModels != null && hotmanModels.size() > 0) {
						tv_hint.setVisibility(View.GONE);
					} else {
						tv_hint.setVisibility(View.VISIBLE);
					}
					// Staging is cleared after every Weibo load so the next listing starts empty.
					if(Sinausers != null){
						Sinausers.clear();
					}
				}
			}.execute();
		}
	}

	/**
	 * Fetches in-app friends for the current page_index off the main thread; a cancelled task
	 * returns null and skips the UI update.
	 */
	class GetFriend extends AsyncTask<Void, Void, List<HotmanModel>> {

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			return FriendService.GetFriends(0, page_index, 100, 2);
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (!isCancelled()) {
				// An empty or null page leaves the rows unchanged; otherwise the snapshot holds
				// only this latest page, so search covers that page.
				if (result != null && result.size() > 0) {

					if (isOnRefresh) {
						hotmanModels.clear();
					}
					hotmanModels.addAll(result);
					hotmanModelsSave.clear();
					hotmanModelsSave.addAll(result);
					
				}
				// The hint is shown only when no rows remain at all, not when a later page comes
				// back empty.
				if (hotmanModels.size() == 0) {
					tv_hint.setText("还未有好友，赶快去寻找基友吧");
					tv_hint.setVisibility(View.VISIBLE);
				} else {
					tv_hint.setVisibility(View.GONE);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (mListView != null) {
					mListView.onLoadEnd();
				}
				// Runs after every finished load, so the dialog shown by the tab tap is dismissed.
				hideDialog();
			}
		}
	}

	// 读通讯录好友数据
	class findlianxiren extends AsyncTask<Void, Void, List<HotmanModel>> {

		/**
		 * Reads contacts off the main thread, since fillMaps queries the provider and may be slow.
		 */
		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			// 去手机里读取通讯录
			return fillMaps();
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (!isCancelled()) {
				if (result != null) {
					// Staged contacts are processed by loadPhoneData through the 9303 message on
					// the main thread.
					Sinausers.addAll(result);
					Message message = new Message();
					message.what = 9303;
					handler.sendMessage(message);
				}

			}
		}
	}
}
