/*
 * Shows one gift-circle post, with its image, text, the users who liked it and its comments, and
 * lets the user like, comment, reply, share, copy, delete or report. onCreate takes the post
 * either as a list item, which is converted and shown at once, or as a bare share_id, and finishes
 * when neither gives a nonzero id. It then starts LoadDetails to fetch fresh details. Each
 * successful fetch replaces shareDetailsBean and redraws through showDetails, which fills the list
 * header, calls showZan and refills the comment list. The comment list and the liker grid share
 * their backing lists with their adapters, so those lists are cleared and refilled in place. A
 * broadcast from TimeFlowDeliverActivity and a successful comment delete both trigger a reload.
 */
package com.evvitix.liwo.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.TimeFlowDetailsAdapter;
import com.evvitix.liwo.adapter.TimeFlowZanAdapter;
import com.evvitix.liwo.biaoqing.SmileyParser;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.model.MapModel;
import com.evvitix.liwo.model.ShareCommentBean;
import com.evvitix.liwo.model.ShareDetailsBean;
import com.evvitix.liwo.model.ShareFavourUserBean;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.model.UserAccount;
import com.evvitix.liwo.receiver.CommentDeliverIsTrueReceiver;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.NoLineClickSpan;
import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物圈详情：图片、文字、赞过的人、评论
 * 
 * 打开时带share_id（int），或者带shareListBean（列表里的那条，先直接显示）。
 */
public class TimeFlowDetailsNewActivity extends BaseActivity implements TimeFlowDetailsAdapter.TimeFlowDetailsListener {

	private static final String TAG = "TimeFlowDetailsNewActivity";

	/** 举报礼物圈的type（举报用户是12，见TimeFlowUserActivity） */
	private static final int REPORT_TYPE_SHARE = 13;
	/** 举报评论的type */
	private static final int REPORT_TYPE_COMMENT = 14;
	/** 赞的人的头像，第8格是“更多” */
	private static final int ZAN_COLUMNS = 8;
	/**
	 * The eighth grid cell opens the full list of likers instead of a single user.
	 */
	private static final int ZAN_MORE_POSITION = 7;

	private Context mContext;
	/**
	 * 0 means no post id was given, and onCreate then closes the screen.
	 */
	private int share_id;
	/**
	 * Null until a list item is converted or the first load succeeds; share and like taps return
	 * early while it is null.
	 */
	private ShareDetailsBean shareDetailsBean;
	/**
	 * The same list object is held by detailsAdapter, so it is changed in place and never
	 * replaced.
	 */
	private List<ShareCommentBean> shareCommentBeans = new ArrayList<ShareCommentBean>();
	/**
	 * Held by zanAdapter; when there are likers, index 0 is an empty placeholder for the like icon
	 * cell.
	 */
	private List<HotmanModel> hotmanModels = new ArrayList<HotmanModel>();

	private ListView lvComment;
	private View headerView;
	private ImageView ivHeader;
	private TextView tvUserName;
	private TextView tvTime;
	private TextView tvAddress;
	private ImageView ivImg;
	private TextView tvContent;
	private GridView gvZan;
	private TextView tvCommentNoti;
	private Button btnZan;
	private Button btnComment;
	private Button btnShare;
	private Button btnMore;

	private TimeFlowDetailsAdapter detailsAdapter;
	private TimeFlowZanAdapter zanAdapter;
	private SmileyParser mParser;
	/**
	 * Created on the first comment tap and reused; its content view is replaced on each showing.
	 */
	private PopupWindow popupWindow;
	private CommentDeliverIsTrueReceiver isTrueReceiver;
	/**
	 * Holds the most recent load, so loadData can cancel it before starting another one.
	 */
	private LoadDetails loadDetails;

	/**
	 * The liked and not-liked icons for btnZan, loaded once in onCreate.
	 */
	private Drawable drawZanP;
	private Drawable drawZanN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_flow_details_new);
		mContext = this;

		// Loads the account when the application has none yet, because the like, delete and report
		// code reads the current user's id from it.
		if (BaseApplication.getInstance().getUserAccount() == null) {
			readUserInfo();
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When the list-item key is present, any "share_id" extra is ignored; a null item
			// leaves share_id at 0 and the screen closes.
			if (bundle.containsKey("shareListBean")) {
				ShareListBean shareListBean = (ShareListBean) bundle.getSerializable("shareListBean");
				if (shareListBean != null) {
					share_id = shareListBean.getShare_id();
					shareDetailsBean = toDetailsBean(shareListBean);
				}
			} else {
				share_id = bundle.getInt("share_id");
			}
		}
		if (share_id == 0) {
			SystemUtil.showToast(mContext, "这条礼物圈不存在");
			finish();
			return;
		}

		mParser = SmileyParser.getInstance(mContext);
		drawZanP = getResources().getDrawable(R.drawable.icon_time_flow_zan_p);
		drawZanN = getResources().getDrawable(R.drawable.icon_time_flow_zan_n);

		loadTitleBar();
		findView();
		registerBoradcastReceiver();

		// A converted list item is shown straight away, with no comments yet; without one, the
		// dialog covers the wait. LoadDetails dismisses the dialog in both cases.
		if (shareDetailsBean != null) {
			showDetails();
		} else if (mDialog != null) {
			mDialog.show();
		}
		// Runs in both cases, so the comments and the current counts arrive from the server.
		loadData();
	}

	private void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("详情");
		titleBar.hideImageButton();
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void findView() {
		lvComment = (ListView) findViewById(R.id.lv_time_flow_detale);
		btnZan = (Button) findViewById(R.id.btn_time_flow_detail_buttom_zan);
		btnComment = (Button) findViewById(R.id.btn_time_flow_detail_buttom_comment);
		btnShare = (Button) findViewById(R.id.btn_time_flow_detail_buttom_share);
		btnMore = (Button) findViewById(R.id.btn_time_flow_detail_buttom_more);

		// 列表头：发布人、图片、文字、赞过的人
		headerView = LayoutInflater.from(mContext).inflate(R.layout.time_flow_details_headerimg, null);
		ivHeader = (ImageView) headerView.findViewById(R.id.iv_time_flow_header);
		tvUserName = (TextView) headerView.findViewById(R.id.txt_time_flow_details_topusername);
		tvTime = (TextView) headerView.findViewById(R.id.tv_time);
		tvAddress = (TextView) headerView.findViewById(R.id.tv_time_flow_address);
		ivImg = (ImageView) headerView.findViewById(R.id.iv_time_flow_details_topimg);
		tvContent = (TextView) headerView.findViewById(R.id.tv_time_flow_content);
		gvZan = (GridView) headerView.findViewById(R.id.gv_zan);
		tvCommentNoti = (TextView) headerView.findViewById(R.id.tv_comment_noti);

		// 图片为屏幕宽的正方形
		int screenWidth = BaseApplication.getInstance().getScreenWidth();
		ViewGroup.LayoutParams params = ivImg.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(screenWidth, screenWidth);
		} else {
			params.width = screenWidth;
			params.height = screenWidth;
		}
		ivImg.setLayoutParams(params);
		ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

		gvZan.setNumColumns(ZAN_COLUMNS);
		// An empty drawable as the selector removes the press highlight on grid cells.
		gvZan.setSelector(new BitmapDrawable());
		zanAdapter = new TimeFlowZanAdapter(mContext, hotmanModels);
		// 第一格显示赞的图标
		zanAdapter.showZanIcon(true);
		gvZan.setAdapter(zanAdapter);
		gvZan.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cell 0 is the like icon placeholder and does nothing when tapped.
				if (position == 0) {
					return;
				}
				if (position == ZAN_MORE_POSITION) {
					// 他们都喜欢
					Intent intent = new Intent(mContext, ZanListActivity.class);
					intent.putExtra("uId", shareDetailsBean.getShareUserBean().getUser_id());
					intent.putExtra("share_id", share_id);
					intent.putExtra("flag", 5);
					startActivity(intent);
				} else if (position < hotmanModels.size()) {
					startUserInfo(hotmanModels.get(position).getUser_id());
				}
			}
		});

		ivHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shareDetailsBean != null && shareDetailsBean.getShareUserBean() != null) {
					// Converted to a String because startUserInfo passes the id as a string extra.
					startUserInfo(shareDetailsBean.getShareUserBean().getUser_id() + "");
				}
			}
		});

		// The header is added before setAdapter, since older platform versions reject headers
		// added after an adapter is set.
		lvComment.addHeaderView(headerView);
		detailsAdapter = new TimeFlowDetailsAdapter(mContext, shareCommentBeans, this);
		lvComment.setAdapter(detailsAdapter);
		lvComment.setSelector(new BitmapDrawable());
		lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count the header, so the first comment is at position 1 and index 0;
				// tapping the header gives -1 and is ignored.
				int index = position - lvComment.getHeaderViewsCount();
				if (index >= 0 && index < shareCommentBeans.size()) {
					showCommentMenu(shareCommentBeans.get(index));
				}
			}
		});

		btnZan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickZan();
			}
		});
		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!SystemUtil.isUserLogin()) {
					SystemUtil.showToast(mContext, "请登录");
					return;
				}
				Intent intent = new Intent(mContext, TimeFlowDeliverActivity.class);
				// 13 is TimeFlowDeliverActivity.STATUS_COMMENT, and no comment_id is passed. That
				// screen's result is not awaited here; its broadcast triggers the reload.
				intent.putExtra("status", 13);
				intent.putExtra("id", share_id);
				startActivity(intent);
			}
		});
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
		btnMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports the post itself with type 13; comments are reported from the comment
				// menu with type 14.
				report(share_id, REPORT_TYPE_SHARE);
			}
		});
	}

	/**
	 * 列表传来的那条先转成详情显示，评论等详情加载完
	 */
	private ShareDetailsBean toDetailsBean(ShareListBean bean) {
		// The comments list is set to a new empty list, so showDetails has a non-null list and
		// shows the no-comment notice until LoadDetails returns.
		ShareDetailsBean details = new ShareDetailsBean();
		details.setShare_id(bean.getShare_id());
		details.setContent(bean.getContent());
		details.setCreatetime(bean.getCreatetime());
		details.setSource(bean.getSource());
		details.setIs_favour(bean.isIs_favour());
		details.setFavour_count(bean.getFavour_count());
		details.setComment_count(bean.getComment_count());
		details.setShareUserBean(bean.getShareUserBean());
		details.setSharePhotosBeans(bean.getSharePhotosBeans());
		details.setShareLocationBean(bean.getShareLocationBean());
		details.setShareFavourUserBean(bean.getShareFavourUserBean());
		details.setShareTagBeans(bean.getShareTagBeans());
		details.setShareTagNiceBeans(bean.getShareTagNiceBeans());
		details.setShareCommentBeans(new ArrayList<ShareCommentBean>());
		return details;
	}

	/**
	 * Reads shareDetailsBean without a null check; it is called only after that field has been
	 * set.
	 */
	private void showDetails() {
		ShareDetailsBean bean = shareDetailsBean;
		// 发布人
		if (bean.getShareUserBean() != null) {
			tvUserName.setText(bean.getShareUserBean().getUser_name());
			if (bean.getShareUserBean().getAvatar() != null) {
				// A null avatar falls back to the default header image instead of a blank view.
				getImageLoader().displayImage(bean.getShareUserBean().getAvatar(), ivHeader, getRoundOptions());
			} else {
				ivHeader.setImageResource(R.drawable.time_flow_header_bg_2);
			}
		}
		tvTime.setText(bean.getCreatetime());
		// The address row is shown only when the location name is non-empty after trimming.
		if (bean.getShareLocationBean() != null && bean.getShareLocationBean().getName() != null
				&& !bean.getShareLocationBean().getName().trim().equals("")) {
			tvAddress.setVisibility(View.VISIBLE);
			tvAddress.setText(bean.getShareLocationBean().getName().trim());
		} else {
			tvAddress.setVisibility(View.GONE);
		}

		// 图片，只显示第一张
		if (bean.getSharePhotosBeans() != null && bean.getSharePhotosBeans().size() > 0) {
			ivImg.setVisibility(View.VISIBLE);
			getImageLoader().displayImage(bean.getSharePhotosBeans().get(0).getImg_url(), ivImg,
					getTransparentOptions());
		} else {
			ivImg.setVisibility(View.GONE);
		}

		// 文字：@的人可以点，其余的显示表情
		tvContent.setText("");
		String content = bean.getContent();
		if (content != null && !content.equals("")) {
			tvContent.setVisibility(View.VISIBLE);
			List<String> atlist = SystemUtil.getAT(content);
			if (atlist.size() > 0) {
				List<String> spanlist = SystemUtil.getSpan(content, atlist);
				for (int i = 0; i < spanlist.size(); i++) {
					// Pieces equal to an entry of atlist become clickable mentions; all other
					// pieces get emoji spans.
					if (atlist.contains(spanlist.get(i))) {
						tvContent.append(setSpan(spanlist.get(i)));
					} else {
						tvContent.append(mParser.addSmileySpans(spanlist.get(i)));
					}
				}
			} else {
				tvContent.setText(mParser.addSmileySpans(content));
			}
			// LinkMovementMethod is needed for the clickable spans in tvContent to receive taps.
			tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			tvContent.setVisibility(View.GONE);
		}

		showZan();

		// 评论
		shareCommentBeans.clear();
		if (bean.getShareCommentBeans() != null) {
			shareCommentBeans.addAll(bean.getShareCommentBeans());
		}
		detailsAdapter.notifyDataSetChanged();
		if (shareCommentBeans.size() == 0) {
			tvCommentNoti.setVisibility(View.VISIBLE);
			tvCommentNoti.setText("还没有人评论，快来说两句吧");
		} else {
			tvCommentNoti.setVisibility(View.GONE);
		}
		if (bean.getComment_count() > 0) {
			// Shows the comment count on the button, or the plain label when the count is 0.
			btnComment.setText(String.valueOf(bean.getComment_count()));
		} else {
			btnComment.setText("评论");
		}
	}

	/**
	 * 赞的按钮和赞过的人
	 */
	private void showZan() {
		ShareDetailsBean bean = shareDetailsBean;
		if (bean.isIs_favour()) {
			btnZan.setCompoundDrawablesWithIntrinsicBounds(drawZanP, null, null, null);
		} else {
			btnZan.setCompoundDrawablesWithIntrinsicBounds(drawZanN, null, null, null);
		}
		if (bean.getFavour_count() > 0) {
			String count = bean.getFavour_count() + "";
			// Counts over 999 are capped, so 1234 shows as "999+"; a count of 0 shows "已赞" or "赞"
			// depending on the liked flag.
			if (bean.getFavour_count() > 999) {
				count = "999+";
			}
			btnZan.setText(count);
		} else {
			if (bean.isIs_favour()) {
				btnZan.setText("已赞");
			} else {
				btnZan.setText("赞");
			}
		}

		// Rebuilt from the bean on every call, so the grid always matches the current liker list.
		hotmanModels.clear();
		if (bean.getShareFavourUserBean() != null && bean.getShareFavourUserBean().getUserAccounts() != null
				&& bean.getShareFavourUserBean().getUserAccounts().size() > 0) {
			// 第一格是赞的图标，占一个位置
			hotmanModels.add(new HotmanModel());
			for (UserAccount userAccount : bean.getShareFavourUserBean().getUserAccounts()) {
				HotmanModel hotmanModel = new HotmanModel();
				// The int user id becomes a String, the form startUserInfo and the grid model use.
				hotmanModel.setUser_id(userAccount.getuId() + "");
				hotmanModel.setAvatar(userAccount.getAvatar());
				hotmanModels.add(hotmanModel);
			}
			gvZan.setVisibility(View.VISIBLE);
		} else {
			// The grid is hidden when there are no likers, so an empty row with only the icon cell
			// never shows.
			gvZan.setVisibility(View.GONE);
		}
		zanAdapter.notifyDataSetChanged();
	}

	/**
	 * 赞或取消赞，先改界面再请求
	 */
	private void clickZan() {
		if (!SystemUtil.isUserLogin()) {
			SystemUtil.showToast(mContext, "请登录");
			return;
		}
		if (shareDetailsBean == null) {
			return;
		}
		UserAccount me = BaseApplication.getInstance().getUserAccount();
		// Read after the login check, which is what this code relies on for the account being
		// present; it is final so the background task can capture it.
		final int myUserId = me.getuId();
		// Creates any missing liker holder and list, so the code below can edit the list directly.
		if (shareDetailsBean.getShareFavourUserBean() == null) {
			shareDetailsBean.setShareFavourUserBean(new ShareFavourUserBean());
		}
		if (shareDetailsBean.getShareFavourUserBean().getUserAccounts() == null) {
			shareDetailsBean.getShareFavourUserBean().setUserAccounts(new ArrayList<UserAccount>());
		}
		List<UserAccount> userAccounts = shareDetailsBean.getShareFavourUserBean().getUserAccounts();
		if (shareDetailsBean.isIs_favour()) {
			// 取消赞，从赞过的人中去掉自己
			shareDetailsBean.setIs_favour(false);
			shareDetailsBean.setFavour_count(shareDetailsBean.getFavour_count() - 1);
			UserAccount temp = null;
			// The loop keeps the last entry with the user's id, and only that one entry is
			// removed.
			for (UserAccount userAccount : userAccounts) {
				if (userAccount.getuId() == myUserId) {
					temp = userAccount;
				}
			}
			if (temp != null) {
				userAccounts.remove(temp);
			}
		} else {
			shareDetailsBean.setIs_favour(true);
			shareDetailsBean.setFavour_count(shareDetailsBean.getFavour_count() + 1);
			UserAccount temp = new UserAccount();
			temp.setuId(myUserId);
			temp.setAvatar(me.getAvatar());
			// Added at index 0, so the user's own avatar appears first, right after the icon cell.
			userAccounts.add(0, temp);
		}
		showZan();

		new AsyncTask<Void, Void, ErrorInfo>() {
			@Override
			protected ErrorInfo doInBackground(Void... params) {
				return TimeFlowService.doFavourV4(share_id, myUserId, 1);
			}

			@Override
			protected void onPostExecute(ErrorInfo result) {
				if (result == null) {
					SystemUtil.log(TAG, "赞失败");
				}
			}
		}.execute();
	}

	private void share() {
		if (shareDetailsBean == null) {
			return;
		}
		String shareTitle = "来自礼喔的礼物圈分享";
		// Stays empty when the post has no photo; otherwise it is the first photo's URL.
		String imagePath = "";
		if (shareDetailsBean.getSharePhotosBeans() != null && shareDetailsBean.getSharePhotosBeans().size() > 0) {
			imagePath = shareDetailsBean.getSharePhotosBeans().get(0).getImg_url();
		}
		String shareContentUrl = "http://app.giftshare.example/common/share?id=" + share_id;
		// The added space turns null content into "null ", which the next check replaces with the
		// fallback text; blank content is replaced as well.
		String shareContent = shareDetailsBean.getContent() + " ";
		if (shareDetailsBean.getContent() == null || shareContent.trim().equals("")) {
			shareContent = "我使用礼喔分享了一个礼物圈...";
		}
		MapModel mapModel = BaseApplication.getInstance().getMapModel();
		float longitude = 0f;
		float latitude = 0f;
		// Without a map model, the location passed to showShare stays at 0, 0.
		if (mapModel != null) {
			longitude = (float) mapModel.getLongitude();
			latitude = (float) mapModel.getLatitude();
		}
		showShare(false, null, shareTitle, shareContent, shareContentUrl, imagePath, longitude, latitude);
	}

	private void report(int id, int type) {
		// Stays 0 when no account is loaded, and is passed on as the reporter's id.
		int uId = 0;
		if (BaseApplication.getInstance().getUserAccount() != null) {
			uId = BaseApplication.getInstance().getUserAccount().getuId();
		}
		Intent intent = new Intent(mContext, TimeFlowReportActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		intent.putExtra("user_id", uId);
		startActivity(intent);
	}

	private void startUserInfo(String user_id) {
		Intent intent = new Intent(mContext, UserInfoForHimActivity.class);
		intent.putExtra("user_id", user_id);
		startActivity(intent);
	}

	/**
	 * 点评论的头像
	 */
	@Override
	public void clickUserInfo(int i) {
		// The index comes from the adapter and is checked against the list, because a reload can
		// shrink it.
		if (i < shareCommentBeans.size() && shareCommentBeans.get(i).getShareUserBean() != null) {
			startUserInfo(shareCommentBeans.get(i).getShareUserBean().getUser_id() + "");
		}
	}

	/**
	 * 点评论：回复、删除（自己的评论或自己的礼物圈）、复制、举报
	 */
	private void showCommentMenu(final ShareCommentBean comment) {
		View contentView = getLayoutInflater().inflate(R.layout.deliver_details_popwindow, null);
		Button btnReply = (Button) contentView.findViewById(R.id.btnReply);
		Button btnDelete = (Button) contentView.findViewById(R.id.btnDelete);
		Button btnCopy = (Button) contentView.findViewById(R.id.btnCopy);
		Button btnReport = (Button) contentView.findViewById(R.id.btnReport);
		Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
		LinearLayout ll_popup = (LinearLayout) contentView.findViewById(R.id.ll_popup);

		int myUserId = 0;
		if (BaseApplication.getInstance().getUserAccount() != null) {
			myUserId = BaseApplication.getInstance().getUserAccount().getuId();
		}
		boolean canDelete = false;
		// A user id of 0 means no account, and then the delete button stays hidden. Otherwise it
		// shows for the comment's author or the post's owner.
		if (myUserId != 0) {
			if (comment.getShareUserBean() != null && comment.getShareUserBean().getUser_id() == myUserId) {
				canDelete = true;
			}
			if (shareDetailsBean != null && shareDetailsBean.getShareUserBean() != null
					&& shareDetailsBean.getShareUserBean().getUser_id() == myUserId) {
				canDelete = true;
			}
		}
		btnDelete.setVisibility(canDelete ? View.VISIBLE : View.GONE);

		btnReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each menu action dismisses the popup before acting.
				popupWindow.dismiss();
				if (!SystemUtil.isUserLogin()) {
					SystemUtil.showToast(mContext, "请登录");
					return;
				}
				Intent intent = new Intent(mContext, TimeFlowDeliverActivity.class);
				// 12 is TimeFlowDeliverActivity.STATUS_REPLY; the comment id and, when the author
				// is known, the author's name are passed along for the reply prefix.
				intent.putExtra("status", 12);
				intent.putExtra("id", share_id);
				intent.putExtra("comment_id", comment.getComment_id());
				if (comment.getShareUserBean() != null) {
					intent.putExtra("replyUserName", comment.getShareUserBean().getUser_name());
				}
				startActivity(intent);
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				deleteComment(comment);
			}
		});
		btnCopy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the raw comment text, including any emoji codes, as plain text.
				cm.setPrimaryClip(ClipData.newPlainText("comment", comment.getContent()));
				SystemUtil.showToast(mContext, "已复制");
			}
		});
		btnReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				report(comment.getComment_id(), REPORT_TYPE_COMMENT);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		contentView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pw_deliver_in));
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.pw_deliver_out));
		// Filling the screen lets a tap outside the menu panel reach the popup; the background
		// drawable is what lets outside taps and the back key dismiss it.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(mContext);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}
		popupWindow.setContentView(contentView);
		// lvComment only supplies the window token; the popup is placed at the bottom of that
		// window.
		popupWindow.showAtLocation(lvComment, Gravity.BOTTOM, 0, 0);
		popupWindow.update();
	}

	private void deleteComment(final ShareCommentBean comment) {
		if (mDialog != null) {
			mDialog.show();
		}
		new AsyncTask<Void, Void, ErrorInfo>() {
			@Override
			protected ErrorInfo doInBackground(Void... params) {
				return TimeFlowService.deleteComment(share_id, comment.getComment_id());
			}

			@Override
			protected void onPostExecute(ErrorInfo result) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Skips the toasts and reload when the screen is already closing.
				if (isFinishing()) {
					return;
				}
				if (result == null) {
					SystemUtil.showToast(mContext, "删除失败，请检查网络");
				} else if (!result.isTrue()) {
					SystemUtil.showToast(mContext, result.getErrMessage());
				} else {
					SystemUtil.showToast(mContext, "已删除");
					// A full reload refreshes the comment list and the comment count together.
					loadData();
				}
			}
		}.execute();
	}

	/**
	 * @的人，点了按昵称打开他的资料
	 */
	private SpannableString setSpan(final String str) {
		// The click span covers the whole mention piece; tapping it opens the user screen with the
		// text trimmed and "@" removed, so "@name " becomes "name".
		SpannableString span = new SpannableString(str);
		span.setSpan(new NoLineClickSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(mContext, TimeFlowUserActivity.class);
				intent.putExtra("diminutive", str.trim().replace("@", ""));
				startActivity(intent);
			}
		}, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	private void loadData() {
		if (loadDetails != null) {
			// Cancelling with AsyncTask means the old task's onPostExecute does not run, so only
			// the newest load updates the screen.
			loadDetails.cancel(true);
		}
		loadDetails = new LoadDetails();
		loadDetails.execute();
	}

	class LoadDetails extends AsyncTask<Void, Void, ShareDetailsBean> {

		@Override
		protected ShareDetailsBean doInBackground(Void... params) {
			if (isCancelled()) {
				return null;
			}
			return TimeFlowService.getShareDetails(share_id);
		}

		@Override
		protected void onPostExecute(ShareDetailsBean result) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (isCancelled()) {
				return;
			}
			// A failed load shows a toast only when nothing has been shown yet; if a list item is
			// already on screen, the failure is silent.
			if (result != null) {
				shareDetailsBean = result;
				showDetails();
			} else if (shareDetailsBean == null) {
				SystemUtil.showToast(mContext, "加载失败，请检查网络");
			}
		}
	}

	/**
	 * 评论、回复发出后重新加载
	 */
	private void registerBoradcastReceiver() {
		// Reloads only when the callback reports true; TimeFlowDeliverActivity sends the action
		// after a comment or reply succeeds.
		isTrueReceiver = new CommentDeliverIsTrueReceiver(new CommentDeliverIsTrueReceiver.DeliverInterface() {

			@Override
			public void isTrue(boolean isTrue) {
				if (isTrue) {
					loadData();
				}
			}
		});
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConstData.CITY_DELIVER_ACTION);
		registerReceiver(isTrueReceiver, myIntentFilter);
	}

	@Override
	protected void onDestroy() {
		// The receiver is still null when onCreate closed the screen early, so nothing is
		// unregistered in that case.
		if (isTrueReceiver != null) {
			unregisterReceiver(isTrueReceiver);
			isTrueReceiver = null;
		}
		if (loadDetails != null) {
			// Cancelling stops a pending load from redrawing views of a destroyed activity.
			loadDetails.cancel(true);
			loadDetails = null;
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}
}
