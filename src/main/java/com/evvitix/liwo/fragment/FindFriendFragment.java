/*
 * Finds the user's Sina Weibo friends or phone contacts, has the server match them against
 * registered users, and shows them in two titled groups with profile, follow and invite actions.
 * The Weibo path runs getSinaFriend, whose onComplete fills authUsers and starts LoadAuthFriends.
 * The contacts path needs a consent flag stored by showdialog and the READ_CONTACTS permission,
 * and then LoadAuthFriends reads the contacts itself. Either way, the server's answer goes through
 * showFriends into mlist, which the adapter shares. Row actions come back through the AuthClick
 * callbacks. onDestroyView cancels the tasks and sets listView to null, and every late callback
 * checks for that before touching the views.
 */
package com.evvitix.liwo.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.adapter.AuthFriendAdapter;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.service.UserService;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonTitleBar;
import com.evvitix.liwo.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 找好友的一页：type 0 新浪微博好友，type 1 手机通讯录。
 * 好友的第三方id交给服务器匹配，已注册的可以关注，没注册的可以邀请（微博@或短信）。
 */
@SuppressLint("ValidFragment")
public class FindFriendFragment extends BaseFragment implements AuthFriendAdapter.AuthClick {
	private static final String TAG = "FindFriendFragment";
	/**
	 * Used as the Weibo post text and as the SMS body, each time with the invite link appended.
	 */
	private static final String INVITE_TEXT = "我在玩【礼喔】app，可以随时随地收到礼物惊喜，还有全球限量新潮礼物，你也一起来收礼物吧！";
	private static final String INVITE_IMAGE = "http://app.giftshare.example/images/logo.jpg";
	/**
	 * Only passed to requestPermissions; the outcome is not read from a result callback but
	 * checked again in onResume.
	 */
	private static final int REQUEST_CONTACTS = 1;

	/** 邀请的人数变化时通知所在的界面 */
	public interface OnInvite {
		/**
		 * Receives the running total each time a row is invited for the first time, and only if
		 * the host activity implements this interface.
		 */
		void oninvate(int invatecount);
	}

	/** 0 新浪微博 1 手机通讯录 */
	private int type;
	private BaseActivity baseActivity;
	private LinearLayout isBangding;
	private Button bangding;
	private ListView listView;
	private AuthFriendAdapter adapter;
	/** 分组标题和好友，标题行的distance是分组名 */
	private List<HotmanModel> mlist = new ArrayList<HotmanModel>();
	/**
	 * Index 0 titles the joined group and index 1 the invite group; isGroupTitle also relies on
	 * these exact strings to recognise title rows.
	 */
	private List<String> types = new ArrayList<String>();
	/** 本地读到的联系人或微博好友 */
	private List<HotmanModel> authUsers = new ArrayList<HotmanModel>();
	private SinaWeibo weibo;
	private Dialog tongxunluDialog;
	/** 已请求读通讯录的权限，回到界面时再看结果 */
	private boolean waitingPermission;
	/**
	 * Counts rows switched to status 4 by clickInvate during this fragment's life.
	 */
	private int invateCount;
	/**
	 * Kept so that onDestroyView can cancel the running task.
	 */
	private LoadAuthFriends loadAuthFriends;
	private Addattention addAttention;

	/**
	 * With this constructor type stays 0, so the page behaves as the Weibo page, and titleBar
	 * stays unset.
	 */
	public FindFriendFragment() {
	}

	public FindFriendFragment(int type, CommonTitleBar titleBar) {
		this.type = type;
		this.titleBar = titleBar;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.findfriend, container, false);
		baseActivity = (BaseActivity) getActivity();
		mDialog = new LoadingDialog(baseActivity, R.style.loading_dialog, null);
		// The titles must be added before findview, because the adapter is given this same list.
		if (type == 0) {
			types.add("已加入礼喔的微博好友");
			types.add("邀请微博好友");
		} else {
			types.add("已加入礼喔的联系人");
			types.add("邀请通讯录好友");
		}
		findview(view);
		if (type == 0) {
			weibo = new SinaWeibo(baseActivity);
			// A stored, valid Weibo session hides the bind prompt and loads at once; otherwise
			// loading waits for the bangding button.
			if (weibo.isValid()) {
				isBangding.setVisibility(View.GONE);
				mDialog.show();
				getSinaFriend();
			}
		} else if (isContactsAllowed()) {
			loadContacts();
		}
		return view;
	}

	private void findview(View view) {
		isBangding = (LinearLayout) view.findViewById(R.id.is_bangding);
		bangding = (Button) view.findViewById(R.id.bangding);
		listView = (ListView) view.findViewById(R.id.listview_search);
		// 通讯录不用绑定
		isBangding.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		bangding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.show();
				getSinaFriend();
			}
		});
		// The adapter holds the same mlist and types objects, so showFriends only has to call
		// notifyDataSetChanged after filling mlist.
		adapter = new AuthFriendAdapter(baseActivity, types, mlist, type == 0 ? 2 : 1);
		adapter.setlianxirenClick(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickUserAvatar(position);
			}
		});
	}

	/**
	 * 每次翻到这一页时调用：通讯录页第一次要先征得同意才读通讯录
	 */
	public void showdialog() {
		// Does nothing on the Weibo page, before onCreateView has set baseActivity, or once
		// consent is stored.
		if (type != 1 || baseActivity == null || isContactsAllowed()) {
			return;
		}
		// The dialog is built once and reused each time the page is shown.
		if (tongxunluDialog == null) {
			tongxunluDialog = new Dialog(baseActivity, R.style.MyDialogStyle);
			tongxunluDialog.setContentView(R.layout.tongxunlu_dialog);
			tongxunluDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_tongxunlu_dialog);
			ImageView ivHint = (ImageView) tongxunluDialog.findViewById(R.id.iv_hint);
			ivHint.setImageResource(R.drawable.image_tongxunlu_hint);
			Button button2 = (Button) tongxunluDialog.findViewById(R.id.button2);
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tongxunluDialog.dismiss();
					// Consent is stored before loading, so later openings load straight from
					// onCreateView without the dialog.
					baseActivity.getSharedPreferences("tongxunlu", Context.MODE_PRIVATE).edit()
							.putBoolean("allowed", true).commit();
					loadContacts();
				}
			});
		}
		// Flipping back to the page while the dialog is open must not show it a second time.
		if (!tongxunluDialog.isShowing()) {
			tongxunluDialog.show();
		}
	}

	/**
	 * 点了通讯录的标签时回到列表顶部
	 */
	public void scollThisPage() {
		if (listView != null && mlist.size() > 0) {
			listView.setSelection(0);
		}
	}

	private boolean isContactsAllowed() {
		SharedPreferences sp = baseActivity.getSharedPreferences("tongxunlu", Context.MODE_PRIVATE);
		return sp.getBoolean("allowed", false);
	}

	@TargetApi(23)
	private boolean hasContactsPermission() {
		// Below API 23 the permission is granted at install time, so the runtime check is skipped.
		return Build.VERSION.SDK_INT < 23
				|| baseActivity.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 读通讯录并交给服务器匹配；没有权限时先向用户要，回到界面（onResume）时再读
	 */
	@TargetApi(23)
	private void loadContacts() {
		if (!hasContactsPermission()) {
			// onResume runs after the system permission dialog closes, and this flag tells it to
			// check and load then.
			waitingPermission = true;
			baseActivity.requestPermissions(new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_CONTACTS);
			return;
		}
		mDialog.show();
		loadAuthFriends = new LoadAuthFriends();
		loadAuthFriends.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before checking, so a later resume neither retries nor repeats the
		// toast.
		if (waitingPermission && type == 1) {
			waitingPermission = false;
			if (hasContactsPermission()) {
				loadContacts();
			} else {
				SystemUtil.showToast(baseActivity, "没有读取通讯录的权限");
			}
		}
	}

	/**
	 * 手机上每个联系人取第一个号码（去掉空格和+86等），号码是open_id
	 */
	private List<HotmanModel> readContacts() {
		List<HotmanModel> items = new ArrayList<HotmanModel>();
		// The phone query returns one row per number, so a contact with two numbers appears twice.
		// For example, contact 7 with numbers A and B keeps only A.
		List<String> contactIds = new ArrayList<String>();
		ContentResolver cr = baseActivity.getContentResolver();
		Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (phone == null) {
			return items;
		}
		while (phone.moveToNext()) {
			String contactId = phone.getString(0);
			String displayName = phone.getString(1);
			String number = phone.getString(2);
			// A contact's id is recorded only once a usable number is found, so a null or empty
			// first number lets a later number of the same contact be used.
			if (number == null || contactIds.contains(contactId)) {
				continue;
			}
			number = SystemUtil.quTelGeShi(number);
			if (number.length() == 0) {
				continue;
			}
			contactIds.add(contactId);
			HotmanModel hotmanModel = new HotmanModel();
			hotmanModel.setOpen_id(number);
			// A contact without a display name is shown by its number.
			hotmanModel.setUser_name(displayName == null ? number : displayName);
			items.add(hotmanModel);
		}
		phone.close();
		return items;
	}

	/**
	 * 微博授权并取好友列表；授权失败时留在绑定提示
	 */
	private void getSinaFriend() {
		if (weibo == null) {
			weibo = new SinaWeibo(baseActivity);
		}
		// The listener is replaced on each call, so only the newest request's callbacks are
		// handled.
		weibo.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable t) {
				t.printStackTrace();
				// ShareSDK callbacks may arrive off the UI thread, so view work goes through
				// runOnUi.
				runOnUi(new Runnable() {
					@Override
					public void run() {
						hideDialog();
						isBangding.setVisibility(View.VISIBLE);
						SystemUtil.showToast(baseActivity, "新浪微博授权失败，请稍后再试");
					}
				});
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// Callbacks for other actions are ignored.
				if (action != Platform.ACTION_GETTING_FRIEND_LIST) {
					return;
				}
				final List<HotmanModel> friends = new ArrayList<HotmanModel>();
				// Each field is read with String.valueOf, so a missing key becomes the text "null"
				// rather than null.
				List<HashMap<?, ?>> list = (List<HashMap<?, ?>>) res.get("users");
				if (list != null) {
					for (HashMap<?, ?> map : list) {
						HotmanModel friend = new HotmanModel();
						friend.setAvatar(String.valueOf(map.get("avatar_large")));
						friend.setOpen_id(String.valueOf(map.get("idstr")));
						friend.setUser_name(String.valueOf(map.get("name")));
						friend.setDescription(String.valueOf(map.get("description")));
						friends.add(friend);
					}
				}
				runOnUi(new Runnable() {
					@Override
					public void run() {
						isBangding.setVisibility(View.GONE);
						// authUsers is replaced on the UI thread before the task starts; the task
						// then works on its own copy.
						authUsers.clear();
						authUsers.addAll(friends);
						loadAuthFriends = new LoadAuthFriends();
						loadAuthFriends.execute();
					}
				});
			}

			@Override
			public void onCancel(Platform platform, int action) {
				runOnUi(new Runnable() {
					@Override
					public void run() {
						hideDialog();
					}
				});
			}
		});
		weibo.listFriend(150, 0, null);
	}

	/** 第三方回调不一定在界面线程；界面已销毁时不做 */
	private void runOnUi(Runnable r) {
		// getActivity is null after detach, and listView is null after onDestroyView; in either
		// case the runnable is dropped.
		if (getActivity() != null && listView != null) {
			getActivity().runOnUiThread(r);
		}
	}

	private void hideDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	/**
	 * 把服务器的匹配结果排成两组：已注册的在前，可邀请的（status 2）在后，每组前面一个标题行
	 */
	private void showFriends(List<HotmanModel> result) {
		// Each server row is matched to the local friend with the same open_id. The local avatar
		// and name are used only when the server sent no avatar, while the description always
		// comes from the local entry.
		for (HotmanModel hotman : result) {
			for (HotmanModel local : authUsers) {
				if (local.getOpen_id().equals(hotman.getOpen_id())) {
					if (hotman.getAvatar() == null || hotman.getAvatar().equals("")) {
						hotman.setAvatar(local.getAvatar());
						hotman.setUser_name(local.getUser_name());
					}
					hotman.setDescription(local.getDescription());
					break;
				}
			}
		}
		List<HotmanModel> isadd = new ArrayList<HotmanModel>();
		List<HotmanModel> noadd = new ArrayList<HotmanModel>();
		for (HotmanModel hotman : result) {
			// Status 2 and 4 both go to the invite group, and clickInvate sets 4, so an invited
			// friend stays in that group.
			if (hotman.getStatus() == 2 || hotman.getStatus() == 4) {
				noadd.add(hotman);
			} else {
				isadd.add(hotman);
			}
		}
		// A title row is added only for a non-empty group. For example, 3 joined and 0 to invite
		// gives [title 0, a, b, c].
		mlist.clear();
		if (isadd.size() > 0) {
			mlist.add(groupTitle(types.get(0)));
			mlist.addAll(isadd);
		}
		if (noadd.size() > 0) {
			mlist.add(groupTitle(types.get(1)));
			mlist.addAll(noadd);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * A title row is an otherwise empty model whose distance holds the group name.
	 */
	private HotmanModel groupTitle(String name) {
		HotmanModel title = new HotmanModel();
		title.setDistance(name);
		return title;
	}

	private boolean isGroupTitle(int position) {
		// Positions outside the list also count as titles, so every click callback ignores them.
		// With [title, A, B, title, C], positions 0, 3, -1 and 5 are all treated as titles.
		return position < 0 || position >= mlist.size() || types.contains(mlist.get(position).getDistance());
	}

	@Override
	public void clickUserAvatar(int position) {
		if (isGroupTitle(position)) {
			return;
		}
		String userId = mlist.get(position).getUser_id();
		// 没注册的好友没有礼喔id
		if (userId == null || userId.equals("") || userId.equals("0")) {
			return;
		}
		Intent i = new Intent(baseActivity, UserInfoForHimActivity.class);
		i.putExtra("user_id", userId);
		startActivity(i);
	}

	@Override
	public void clickAttention(int position) {
		if (isGroupTitle(position)) {
			return;
		}
		// The field keeps only the latest task, so onDestroyView can cancel only that one.
		addAttention = new Addattention();
		addAttention.execute(position);
	}

	/**
	 * 邀请没注册的好友：微博好友发一条@他的微博，通讯录好友发短信
	 */
	@Override
	public void clickInvate(int position) {
		if (isGroupTitle(position)) {
			return;
		}
		HotmanModel hotman = mlist.get(position);
		// Without an account or a positive uId, the link carries user_id 0.
		int userId = 0;
		if (BaseApplication.getInstance().getUserAccount() != null
				&& BaseApplication.getInstance().getUserAccount().getuId() > 0) {
			userId = BaseApplication.getInstance().getUserAccount().getuId();
		}
		String url = "http://app.giftshare.example/?user_id=" + userId;
		// The Weibo invite is a post that @-mentions the friend's name together with the link;
		// with a null listener, its result is not reported back here.
		if (type == 0) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle("礼喔");
			sp.setText(INVITE_TEXT + "  @" + hotman.getUser_name() + "  " + url);
			sp.setShareType(4);
			sp.setImageUrl(INVITE_IMAGE);
			sp.setUrl(url);
			Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
			plat.setPlatformActionListener(null);
			plat.share(sp);
		} else {
			// For contacts the open_id is the phone number, so it becomes the SMS recipient with
			// its spaces removed.
			Uri uri = Uri.parse("smsto:" + hotman.getOpen_id().replace(" ", ""));
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", INVITE_TEXT + url);
			startActivity(intent);
		}
		// Re-inviting a row sends the message again but changes neither the status nor the count.
		if (hotman.getStatus() != 4) {
			hotman.setStatus(4);
			invateCount++;
			adapter.notifyDataSetChanged();
			showInvateToast();
			if (getActivity() instanceof OnInvite) {
				((OnInvite) getActivity()).oninvate(invateCount);
			}
		}
	}

	private void showInvateToast() {
		Toast toast = new Toast(baseActivity);
		toast.setView(LayoutInflater.from(baseActivity).inflate(R.layout.invate_toast, null));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadAuthFriends != null) {
			// cancel(true) makes onPostExecute skip its work, and listView becoming null below
			// stops the other callbacks.
			loadAuthFriends.cancel(true);
			loadAuthFriends = null;
		}
		if (addAttention != null) {
			addAttention.cancel(true);
			addAttention = null;
		}
		if (weibo != null) {
			weibo.setPlatformActionListener(null);
		}
		if (tongxunluDialog != null && tongxunluDialog.isShowing()) {
			tongxunluDialog.dismiss();
		}
		hideDialog();
		listView = null;
	}

	/**
	 * 通讯录页先在后台读联系人；然后把open_id和名字用&连起来交给服务器匹配（1 微博 3 通讯录）
	 */
	class LoadAuthFriends extends AsyncTask<Void, Void, List<HotmanModel>> {
		private boolean empty;

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			// The contacts page reads the phone here, off the UI thread. The Weibo page copies
			// authUsers so the UI thread can replace that list meanwhile.
			List<HotmanModel> users = type == 1 ? readContacts() : new ArrayList<HotmanModel>(authUsers);
			if (users.size() == 0) {
				// The empty flag separates having no friends (a null result plus a toast) from a
				// failed server call, which is also null.
				empty = true;
				return null;
			}
			StringBuilder ids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			// Open ids and names are joined in the same order with &. For example, ids "111&222"
			// pair with names "Li&Wang".
			for (int i = 0; i < users.size(); i++) {
				if (i > 0) {
					ids.append("&");
					names.append("&");
				}
				ids.append(users.get(i).getOpen_id().replace(" ", ""));
				names.append(users.get(i).getUser_name());
			}
			if (type == 0) {
				// Before matching, the Weibo page reports the binding with the Weibo account's
				// user id.
				UserService.boundSina(weibo.getDb().getUserId(), "1");
			} else {
				// The contacts read here become authUsers, so that showFriends can fill in names
				// from them.
				authUsers = users;
			}
			return FriendService.GetAuthFriends(ids.toString(), type == 0 ? 1 : 3, names.toString());
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			// Results that arrive after cancel or onDestroyView are dropped.
			if (isCancelled() || listView == null) {
				return;
			}
			hideDialog();
			if (empty) {
				SystemUtil.showToast(baseActivity, type == 0 ? "还没有微博好友哦" : "通讯录没有联系人哦");
			} else if (result == null) {
				SystemUtil.showToast(baseActivity, "加载失败，请稍后再试");
			} else {
				SystemUtil.log(TAG, "匹配到" + result.size() + "个");
				showFriends(result);
			}
		}
	}

	/**
	 * 关注一行的用户，成功后按返回的关系刷新这一行
	 */
	class Addattention extends AsyncTask<Integer, Void, HotmanModel> {
		private int position;

		@Override
		protected HotmanModel doInBackground(Integer... params) {
			// The position is stored so that onPostExecute can update the same row index.
			position = params[0];
			return FriendService.addfriends(mlist.get(position).getUser_id());
		}

		@Override
		protected void onPostExecute(HotmanModel result) {
			if (isCancelled() || listView == null) {
				return;
			}
			if (result != null) {
				// Only the status is taken from the server's answer, which switches the row's
				// follow state.
				mlist.get(position).setStatus(result.getStatus());
				adapter.notifyDataSetChanged();
			} else {
				SystemUtil.showToast(baseActivity, "关注失败");
			}
		}
	}
}
