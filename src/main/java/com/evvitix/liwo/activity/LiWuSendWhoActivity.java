/*
 * Lets the user choose who receives a gift (type 1) or some gift cards (type 2), either from
 * in-app friends loaded page by page or from the device's phone contacts, which can also be
 * searched. Friends come from GetFriend into hotmanModels. Contacts are read by findlianxiren into
 * Sinausers; a handler message then runs loadData, which rebuilds mlist for the contact list's
 * adapter. Choosing a row in any list opens LiWuSendLiuYanActivity with the gift or the cards and
 * their count, plus either the recipient's user id or a phone number. For cards, the plus and
 * minus buttons keep the count between one and the number of cards that can be given.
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
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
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
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.SendWhoAdapter;
import com.evvitix.liwo.adapter.SendWhoAdapter.LianxirenClick;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.LiWuCardBean;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyAlertDialog;
import com.evvitix.liwo.view.MyAlertDialog.IDialogAction;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

/**
 * 送给何人
 */
public class LiWuSendWhoActivity extends BaseActivity implements OnClickListener {
	private LinearLayout llLiwo, llPhone;
	private View lineLiwo, linePhone;
	private Button btnLiwoFriend, btnPhoneFriend;
	private ImageView iv_product_image;
	private MyListView mListViewLiwo;// 礼卧列表
	private TextView product_name;// 商品名称
	private TextView good_color;// 商品颜色
	private TextView new_price;// 新价
	private TextView old_price;// 旧价
	private TextView product_count;// 商品库存
	private TextView kesong;// 可送几张
	private TextView tv_hitLiwo, tv_hitPhone;// 提示语
	private TextView tvNumber;// 礼物卡数量
	private Button btnJia, btnJian;
	private SwipeRefreshLayout swipeLayoutLiwo;
	private MyListView mListViewPhone;// 通讯录列表
	private ListView mListViewSearch;
	private LinearLayout ll_search, ll_search_content;// 搜索
	private EditText etSearchContent;// 搜索

	private GiftModle giftModle;
	private LiWuCardBean liWuCardBean;
	private Context mContext;
	private int type;// 1表示赠送礼物，2表示赠送礼物卡，0直接关闭
	/**
	 * One-based page of friends to request; pull-to-refresh resets it to 1 and load-more adds one.
	 */
	private int page_index = 1;
	/**
	 * When true, the next GetFriend result replaces hotmanModels instead of being appended to it.
	 */
	private boolean isOnRefresh;
	private List<HotmanModel> hotmanModels = new ArrayList<HotmanModel>();
	/**
	 * Shared by reference with adapterPhoneSearch, so it is cleared and refilled in place and
	 * never reassigned.
	 */
	private List<HotmanModel> hotmanSearch = new ArrayList<HotmanModel>();

	private SendWhoAdapter adapter;
	private SendWhoAdapter adapterPhone;
	private SendWhoAdapter adapterPhoneSearch;

	/**
	 * Number of gift cards to send; the minus and plus buttons keep it between 1 and
	 * getGiveCardNum().
	 */
	private int number = 1;
	private GetFriend getFriend;

	/**
	 * Runs on the main thread, where findlianxiren posts message 9303 once contacts are read; only
	 * that code triggers loadData.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case 9303:
					loadData();
					break;
				default:
					break;
				}
			}
		};
	};

	/**
	 * Raw contacts collected by findlianxiren, which loadData merges into mlist.
	 */
	private List<HotmanModel> Sinausers = new ArrayList<HotmanModel>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.liwu_send_how);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is missing, so an intent without "type" closes the
			// screen at once.
			type = bundle.getInt("type");
			if (bundle.containsKey("gift")) {
				giftModle = (GiftModle) bundle.getSerializable("gift");
			}

			if (bundle.containsKey("liwuka")) {
				liWuCardBean = (LiWuCardBean) bundle.get("liwuka");
			}
		}
		if (type == 0) {
			finish();
		} else {
			mContext = this;
			// Views must be bound before init and the init* methods write to them; findViewPhone
			// also needs type, which is set above.
			loadTitleBar();
			findView();
			findViewLiwo();
			findViewPhone();
			init();
			initLiwo();
			initPhone();
			BaseApplication.getInstance().addLiWuSendActivitie(this);
		}
	}

	/**
	 * Shows the product header; for cards, good_color is the same view as tvNumber and starts at
	 * the current count of 1.
	 */
	private void init() {
		if (giftModle != null) {
			getImageLoader().displayImage(giftModle.getImgUrl(), iv_product_image, getOptions());
			product_name.setText(giftModle.getGiftName());
			new_price.setText("￥" + giftModle.getPrice());
			good_color.setText(giftModle.getGiftPropertiesDes());
		}

		if (liWuCardBean != null) {
			kesong.setText("（可赠送" + liWuCardBean.getGiveCardNum() + "张）");
			getImageLoader().displayImage(liWuCardBean.getImgUrl(), iv_product_image, getOptions());
			product_name.setText("礼物卡");
			new_price.setText("");
			good_color.setText(number + "");
		}

	}

	private void findViewPhone() {
		TextView tvHint = (TextView) findViewById(R.id.tv_hint);
		// For type 1 the card-count controls are hidden and tvNumber and the buttons stay unbound;
		// the +/- handlers in onClick are only wired for type 2.
		if (type == 1) {
			findViewById(R.id.ll_number_container).setVisibility(View.GONE);
		} else if (type == 2) {
			tvHint.setText("把礼物卡送给？");
			findViewById(R.id.ll_number_container).setVisibility(View.VISIBLE);
			tvNumber = (TextView) findViewById(R.id.good_color);
			btnJian = (Button) findViewById(R.id.btn_jian);
			btnJia = (Button) findViewById(R.id.btn_jia);
			btnJian.setOnClickListener(this);
			btnJia.setOnClickListener(this);
		}
		mListViewPhone = (MyListView) findViewById(R.id.listview_phone);
		tv_hitPhone = (TextView) findViewById(R.id.tv_hit_phone);

		mListViewSearch = (ListView) findViewById(R.id.listview_search);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_search_content = (LinearLayout) findViewById(R.id.ll_search_content);
		etSearchContent = (EditText) findViewById(R.id.et_search_content);
		// Tapping the search bar swaps the contact list for the search list, opens the keyboard
		// and clears earlier results.
		ll_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_search.setVisibility(View.GONE);
				mListViewPhone.setVisibility(View.GONE);
				ll_search_content.setVisibility(View.VISIBLE);
				mListViewSearch.setVisibility(View.VISIBLE);
				etSearchContent.requestFocus();
				SystemUtil.toggleIme(LiWuSendWhoActivity.this);
				if (hotmanSearch != null) {
					hotmanSearch.clear();
				}
				if (adapterPhoneSearch != null) {
					adapterPhoneSearch.notifyDataSetChanged();
				}
			}

		});
		// Tapping the search area again restores the full contact list and hides the keyboard if
		// it is open.
		ll_search_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListViewPhone.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.VISIBLE);
				ll_search_content.setVisibility(View.GONE);
				mListViewSearch.setVisibility(View.GONE);
				if (SystemUtil.isImeShow(LiWuSendWhoActivity.this)) {
					SystemUtil.hideIme(LiWuSendWhoActivity.this);
				}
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
				// Blank or all-space text does nothing, so the previous results stay on screen.
				if (!s.toString().trim().equals("")) {
					if (hotmanSearch != null) {
						hotmanSearch.clear();
					}
					// A contact is matched by case-sensitive substring on name first, then on
					// number, so each contact is added at most once.
					for (HotmanModel model : mlist) {
						if (model.getUser_name() != null && model.getUser_name().contains(s)) {
							hotmanSearch.add(model);
						} else if (model.getOpen_id() != null && model.getOpen_id().contains(s)) {
							hotmanSearch.add(model);
						}
					}

					// With no match, the typed text is offered as a bare number with spaces
					// removed; for example "123 45" becomes an entry whose open_id is "12345".
					if (hotmanSearch.size() == 0) {
						String phone = s.toString().trim().replace(" ", "");
						HotmanModel model = new HotmanModel();
						model.setOpen_id(phone);
						hotmanSearch.add(model);
					}
					if (adapterPhoneSearch != null) {
						adapterPhoneSearch.notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void findViewLiwo() {
		mListViewLiwo = (MyListView) findViewById(R.id.listview_liwo);
		swipeLayoutLiwo = (SwipeRefreshLayout) findViewById(R.id.swipe_container_liwo);
		// The spinner is hidden right away; page 1 is fetched and replaces the current friends
		// when it arrives.
		swipeLayoutLiwo.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				page_index = 1;
				isOnRefresh = true;
				swipeLayoutLiwo.setRefreshing(false);
				loadLiwofrieds();
			}
		});
		swipeLayoutLiwo.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);

		// Load-more keeps the current friends and appends the next page.
		mListViewLiwo.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void lodaMore() {
				isOnRefresh = false;
				page_index++;
				loadLiwofrieds();
			}
		});
		tv_hitLiwo = (TextView) findViewById(R.id.tv_liwo_hit);
	}

	private void initPhone() {
		// The contact read starts before the adapter exists; its result arrives through the
		// handler on the main thread, after this method has finished.
		findlxr = new findlianxiren();
		findlxr.execute();
		// adapterPhone holds mlist by reference, so loadData refreshes it by changing mlist in
		// place.
		adapterPhone = new SendWhoAdapter(mContext, mlist, null);
		mListViewPhone.setAdapter(adapterPhone);
		adapterPhone.setGuangZhuDrawable(getResources().getDrawable(R.drawable.icon_song_liwu));
		mListViewPhone.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row and tapping its send button both go to the same path, with source
				// 2 meaning mlist.
				startLiWuSendLiuYanActivity(position, 2);
			}
		});
		adapterPhone.setlianxirenClick(new LianxirenClick() {

			@Override
			public void clickUserAvatar(int position) {

			}

			@Override
			public void clickAttention(int position) {
				startLiWuSendLiuYanActivity(position, 2);
			}
		});

		// The search list opens the next screen through the search variant, which checks the
		// number before sending.
		adapterPhoneSearch = new SendWhoAdapter(mContext, hotmanSearch, null);
		mListViewSearch.setAdapter(adapterPhoneSearch);
		adapterPhoneSearch.setGuangZhuDrawable(getResources().getDrawable(R.drawable.icon_song_liwu));
		mListViewSearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startLiWuSendLiuYanActivityBySearch(position, 2);
			}
		});
		adapterPhoneSearch.setlianxirenClick(new LianxirenClick() {

			@Override
			public void clickUserAvatar(int position) {

			}

			@Override
			public void clickAttention(int position) {
				startLiWuSendLiuYanActivityBySearch(position, 2);
			}
		});
	}

	private void initLiwo() {
		// The first page is requested before the adapter is set; GetFriend's onPostExecute runs on
		// the main thread afterwards and calls notifyDataSetChanged.
		loadLiwofrieds();
		adapter = new SendWhoAdapter(mContext, hotmanModels, null);
		adapter.setGuangZhuDrawable(getResources().getDrawable(R.drawable.icon_song_liwu));
		mListViewLiwo.setAdapter(adapter);
		mListViewLiwo.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startLiWuSendLiuYanActivity(position, 1);
			}
		});

		adapter.setlianxirenClick(new LianxirenClick() {

			@Override
			public void clickUserAvatar(int position) {

			}

			@Override
			public void clickAttention(int position) {
				startLiWuSendLiuYanActivity(position, 1);
			}
		});
	}

	/**
	 * The parameter type shadows the field: this.type chooses what is sent (gift, or cards with
	 * their count), while the parameter chooses which list position indexes, 1 for hotmanModels
	 * and 2 for mlist.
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
			// user_id must be a decimal integer string, otherwise parseInt throws
			// NumberFormatException.
			intent.putExtra("oper_user_id", Integer.parseInt(hotmanModels.get(position).getUser_id()));
		} else if (type == 2) {
			// A user_id of "0" marks a contact without an account, so the phone number with spaces
			// removed is sent instead of a user id.
			if (!mlist.get(position).getUser_id().equals("0")) {
				intent.putExtra("oper_user_id", Integer.parseInt(mlist.get(position).getUser_id()));
			} else {
				String phoneNo = mlist.get(position).getOpen_id().replace(" ", "");
				intent.putExtra("phoneNo", phoneNo);
			}
		}
		startActivity(intent);
	}

	/**
	 * Same as startLiWuSendLiuYanActivity but indexes hotmanSearch for source 2, and checks a
	 * phone number before using it.
	 */
	private void startLiWuSendLiuYanActivityBySearch(int position, int type) {
		Intent intent = new Intent(mContext, LiWuSendLiuYanActivity.class);
		if (this.type == 1) {
			intent.putExtra("giftModle", giftModle);
		} else if (this.type == 2) {
			intent.putExtra("liwuka", liWuCardBean);
			intent.putExtra("songLiwuCardNumber", number);
		}
		if (type == 1) {
			intent.putExtra("oper_user_id", Integer.parseInt(hotmanModels.get(position).getUser_id()));
		} else if (type == 2) {
			if (hotmanSearch.get(position).getUser_id().equals("0")) {
				String phoneNo = hotmanSearch.get(position).getOpen_id().replace(" ", "");
				intent.putExtra("phoneNo", phoneNo);
				// The number must be exactly 11 characters and numeric; for example "12345" only
				// shows the error toast and nothing is started.
				if (phoneNo.length() != 11) {
					SystemUtil.showToast(mContext, "手机号码有误，请检查");
					return;
				}
				if (!SystemUtil.isNumeric(phoneNo)) {
					SystemUtil.showToast(mContext, "手机号码有误，请检查");
					return;
				}

				// The number counts as known when some contact in mlist has the same open_id.
				boolean isOnPhoneNO = false;
				for (HotmanModel hotmanModel : mlist) {
					if (hotmanModel.getOpen_id().equals(phoneNo)) {
						isOnPhoneNO = true;
						break;
					}
				}

				// A valid number not in the contacts needs confirmation first. Confirming starts
				// the next screen with the gift or cards and the phone number.
				if (!isOnPhoneNO) {
					new MyAlertDialog(mContext, "该号码【" + phoneNo + "】不存在通讯录中，是否赠送？", "送的就是TA", "算了换一个", new IDialogAction() {

						@Override
						public void confirm() {
							Intent intent = new Intent(mContext, LiWuSendLiuYanActivity.class);
							if (LiWuSendWhoActivity.this.type == 1) {
								intent.putExtra("giftModle", giftModle);
							} else if (LiWuSendWhoActivity.this.type == 2) {
								intent.putExtra("liwuka", liWuCardBean);
								intent.putExtra("songLiwuCardNumber", number);
							}
							intent.putExtra("phoneNo", phoneNo);
							startActivity(intent);
						}

						@Override
						public void cancel() {

						}
					}).show();
					return;
				}

				// A known contact's number goes straight to the next screen, without the dialog.
				intent.putExtra("phoneNo", phoneNo);
			} else {
				intent.putExtra("oper_user_id", Integer.parseInt(hotmanSearch.get(position).getUser_id()));
			}

		}
		startActivity(intent);
	}

	private void findView() {
		lineLiwo = findViewById(R.id.v_liwo_friend);
		linePhone = findViewById(R.id.v_phone_friend);
		linePhone.setVisibility(View.GONE);
		iv_product_image = (ImageView) findViewById(R.id.iv_product_image);
		product_name = (TextView) findViewById(R.id.product_name);
		good_color = (TextView) findViewById(R.id.good_color);
		new_price = (TextView) findViewById(R.id.new_price);
		old_price = (TextView) findViewById(R.id.old_price);
		product_count = (TextView) findViewById(R.id.product_count);
		kesong = (TextView) findViewById(R.id.tv_kesong);
		btnLiwoFriend = (Button) findViewById(R.id.btn_liwo_friend);
		btnPhoneFriend = (Button) findViewById(R.id.btn_phone_friend);
		btnLiwoFriend.setOnClickListener(this);
		btnPhoneFriend.setOnClickListener(this);
		llLiwo = (LinearLayout) findViewById(R.id.ll_liwo_friend);
		llPhone = (LinearLayout) findViewById(R.id.ll_phone_friend);
	}

	/**
	 * 加载标题栏
	 */
	protected void loadTitleBar() {
		// Binds the shared title bar; its back button closes this screen.
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.hideImageButton();
		titleBar.setTitleText("送给TA");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * A new task is created each call, because an AsyncTask instance can be executed only once.
	 */
	private void loadLiwofrieds() {
		getFriend = new GetFriend();
		getFriend.execute();
	}

	@Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case R.id.btn_liwo_friend:
			llLiwo.setVisibility(View.VISIBLE);
			llPhone.setVisibility(View.GONE);
			lineLiwo.setVisibility(View.VISIBLE);
			linePhone.setVisibility(View.GONE);
			break;
		// Switches to the contacts tab and shows the notice only when the stored count is 0; the
		// count is then increased and saved, so the notice appears once per install.
		case R.id.btn_phone_friend:
			llLiwo.setVisibility(View.GONE);
			llPhone.setVisibility(View.VISIBLE);
			lineLiwo.setVisibility(View.GONE);
			linePhone.setVisibility(View.VISIBLE);
			int count = getYinDaoCount();
			if (count == 0) {
				Dialog dialog = new AlertDialog.Builder(mContext).setTitle("提示").setMessage("您真是好人！礼物会送达云端，48小时无人认领会回到礼物箱哦，赶快提醒好友上【礼喔】领取吧！").setPositiveButton("知道了", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				dialog.show();
			}
			count++;
			setYinDaoCount(count);
			break;
		case R.id.btn_jian:
			if (liWuCardBean != null) {
				// The count cannot go below 1; at 1 the minus button only shows a toast.
				if (number <= 1) {
					SystemUtil.showToast(mContext, "减不了了~");
					return;
				}
				number--;
				tvNumber.setText(number + "");
			}
			break;
		case R.id.btn_jia:
			if (liWuCardBean != null) {
				// The count cannot go above the cards available; for example with 3 available and
				// number at 3, plus only shows a toast.
				if (number >= liWuCardBean.getGiveCardNum()) {
					SystemUtil.showToast(mContext, "没有卡了哦~");
					return;
				}
				number++;
				tvNumber.setText(number + "");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Loads one page of friends in the background and merges it into hotmanModels on the main
	 * thread.
	 */
	class GetFriend extends AsyncTask<Void, Void, List<HotmanModel>> {

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			// Requests the page given by page_index as it is when the task runs.
			return FriendService.GetFriends(0, page_index, 100, 2);
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {

			if (!isCancelled()) {
				// A null or empty page leaves the current list as it is, so a load-more past the
				// last page changes nothing.
				if (result != null && result.size() > 0) {
					if (isOnRefresh) {
						hotmanModels.clear();
					}
					hotmanModels.addAll(result);
				}
				// The empty hint depends on the whole list, not only the last page.
				if (hotmanModels.size() == 0) {
					tv_hitLiwo.setText("还未有好友，赶快去寻找基友吧");
					tv_hitLiwo.setVisibility(View.VISIBLE);
				} else {
					tv_hitLiwo.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Does nothing beyond dismissing mDialog when no contacts were read; otherwise it joins their
	 * open_ids with "&" and then runs a task that rebuilds mlist.
	 */
	private void loadData() {
		StringBuilder str = new StringBuilder();
		if (Sinausers != null && Sinausers.size() > 0) {
			for (HotmanModel s : Sinausers) {
				str.append(s.getOpen_id() + "&");
			}
		}
		if (str.length() > 0) {
			// Removes the trailing "&" left by the loop; for two numbers "a&b&" becomes "a&b".
			open_ids = str.deleteCharAt(str.length() - 1).toString();
		} else {
			if (mDialog != null) {
				mDialog.dismiss();
			}

			return;
		}
		new AsyncTask<Void, Void, List<HotmanModel>>() {

			@Override
			protected List<HotmanModel> doInBackground(Void... params) {
				List<HotmanModel> users = new ArrayList<HotmanModel>();
				return users;
			}

			@Override
			protected void onPostExecute(List<HotmanModel> result) {
				if (result != null) {
					for (int i = 0; i < result.size(); i++) {

						// Pairs each result with the contact that has the same open_id; the
						// contact's avatar and name are copied only when the result has an empty
						// avatar, while its description is always copied.
						for (int j = 0; j < Sinausers.size(); j++) {
							if (result.get(i).getOpen_id().equals(Sinausers.get(j).getOpen_id())) {
								if (result.get(i).getAvatar().equals("")) {
									result.get(i).setAvatar(Sinausers.get(j).getAvatar());
									result.get(i).setUser_name(Sinausers.get(j).getUser_name());
								}
								result.get(i).setDescription(Sinausers.get(j).getDescription());
								break;
							}
						}

					}

					// Entries with status 2 are moved after all the others, and each group keeps
					// its own order.
					List<HotmanModel> isadd = new ArrayList<HotmanModel>();
					List<HotmanModel> noadd = new ArrayList<HotmanModel>();
					for (HotmanModel hotman : result) {
						if (hotman.getStatus() == 2) {
							noadd.add(hotman);
						} else {
							isadd.add(hotman);
						}
					}
					// mlist is cleared and refilled in place because adapterPhone and every
					// position lookup refer to this same list.
					mlist.clear();
					if (isadd.size() > 0) {
						for (HotmanModel hotman : isadd) {
							mlist.add(hotman);
						}
					}

					for (HotmanModel hotman : noadd) {
						mlist.add(hotman);
					}

					if (adapterPhone != null) {
						adapterPhone.notifyDataSetChanged();
					}

				}
				if (mDialog != null) {
					mDialog.dismiss();
				}

				// The contacts hint is shown exactly when mlist is empty after the rebuild.
				if (mlist != null && mlist.size() > 0) {
					tv_hitPhone.setVisibility(View.GONE);
				} else {
					tv_hitPhone.setVisibility(View.VISIBLE);
				}
			}

		}.execute();
	}

	/**
	 * Reads every phone row from the contacts provider and returns one entry per contact, holding
	 * its name and first number.
	 */
	private List<HotmanModel> fillMaps() {

		List<HotmanModel> items = new ArrayList<HotmanModel>();
		ContentResolver cr = this.getContentResolver();
		HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
		Cursor phone = cr.query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.NUMBER }, null, null, null);

		while (phone.moveToNext()) {
			String contactId = phone.getString(phone.getColumnIndex(Phone.CONTACT_ID));
			String displayName = phone.getString(phone.getColumnIndex(Phone.DISPLAY_NAME));
			String number = phone.getString(phone.getColumnIndex(Phone.NUMBER));

			// Rows are grouped by contact id: the first row stores the name at index 0 and its
			// number at index 1, and later rows only append more numbers.
			ArrayList<String> ad = hashMap.get(contactId);
			if (ad == null) {
				ad = new ArrayList<String>();
				ad.add(displayName);
				ad.add(number);
				SystemUtil.quTelGeShi(number);
				hashMap.put(contactId, ad);
			} else {
				ad.add(number);
			}
		}

		// The cursor is closed after the last row; everything needed is already copied into
		// hashMap.
		phone.close();

		// Order of the result follows HashMap iteration, not the order of the contacts.
		Iterator<Entry<String, ArrayList<String>>> iter = hashMap.entrySet().iterator();

		while (iter.hasNext()) {
			Entry<String, ArrayList<String>> entry = iter.next();
			@SuppressWarnings("unchecked")
			ArrayList<String> tmpList = entry.getValue();

			// Only the first number seen for each contact is used; further numbers are ignored.
			String tmpStr = tmpList.get(1);

			HashMap<String, String> tmpMap = new HashMap<String, String>();
			tmpMap.put("name", tmpList.get(0));
			tmpMap.put("phone", tmpStr);
			HotmanModel hotmanModel = new HotmanModel();
			// Spaces are removed so the number can be compared with the open_id built from the
			// search text.
			tmpStr = tmpStr.replace(" ", "");
			hotmanModel.setOpen_id(tmpStr);
			hotmanModel.setUser_name(tmpList.get(0));
			items.add(hotmanModel);
		}

		return items;
	}

	findlianxiren findlxr = null;

	/**
	 * Reads contacts in the background; on success it stores them in Sinausers and posts message
	 * 9303 so loadData runs on the main thread.
	 */
	class findlianxiren extends AsyncTask<Void, Void, List<HotmanModel>> {

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			List<HotmanModel> astc = fillMaps();
			return astc;
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			// Nothing is posted once the task is cancelled, so a screen closed during the read
			// never starts loadData.
			if (!isCancelled() && result != null) {
				Sinausers.addAll(result);
				Message message = new Message();
				message.what = 9303;
				handler.sendMessage(message);
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (findlxr != null) {
			// Cancelling marks the contact task as cancelled, so its onPostExecute will not touch
			// this screen.
			findlxr.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Contact list shown in the contacts tab; its positions are the ones passed to
	 * startLiWuSendLiuYanActivity with source 2.
	 */
	private List<HotmanModel> mlist = new LinkedList<HotmanModel>();

	private String open_ids;

	/**
	 * Reads how many times the contacts tab was opened from a private preferences file; 0 when
	 * never stored.
	 */
	public int getYinDaoCount() {
		SharedPreferences spf = getSharedPreferences("liwu_send_on_reigster", MODE_PRIVATE);
		int count = spf.getInt("count", 0);
		return count;
	}

	public void setYinDaoCount(int count) {
		SharedPreferences spf = getSharedPreferences("liwu_send_on_reigster", MODE_PRIVATE);
		Editor editor = spf.edit();
		editor.putInt("count", count);
		// commit writes synchronously on the calling thread, so the new count is stored before the
		// click handler returns.
		editor.commit();
	}
}
