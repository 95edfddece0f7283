/*
 * Shows a paged list of messages fetched from MessageCenterService, with pull-to-refresh, loading
 * of the next page when the last row becomes visible, a detail screen on tap and deletion after a
 * confirm dialog on long press. page_index, hasMore and isLoading are shared by the scroll
 * listener, onRefresh and MessageDataThread, which coordinate the page requests between them.
 * Pages land in messageBeans, the same list the adapter shows, so each change to it is followed by
 * notifyDataSetChanged. onCreateView registers the refresh receiver on the activity; onDestroyView
 * cancels the running fetch and unregisters it.
 */
package com.evvitix.liwo.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MessageDetailActivity;
import com.evvitix.liwo.adapter.MessageCenterAdapter;
import com.evvitix.liwo.model.BaseModel;
import com.evvitix.liwo.model.MessageBean;
import com.evvitix.liwo.service.MessageCenterService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.LoadingDialog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：礼物消息和系统消息。点开看详情，长按删除；推送来了新消息（com.liwo.refresh）时重新加载
 */
public class MessageCenterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	protected static final String TAG = "MessageCenterFragment";
	/** MessageDetailActivity返回的结果码，也用作请求码 */
	public static final int REQUEST_DETAIL = 2885;

	private BaseActivity baseActivity;
	private ListView mListView;
	private SwipeRefreshLayout swipeLayout;
	private MessageCenterAdapter adapter;
	/**
	 * Shared with the adapter by reference; both tasks change it only in onPostExecute, on the UI
	 * thread.
	 */
	private List<MessageBean> messageBeans = new ArrayList<MessageBean>();
	/**
	 * Starts at 1; raised before a next-page fetch and lowered again if that fetch fails.
	 */
	private int page_index = 1;
	private int page_size = ConstData.PAGE_SIZE;
	/**
	 * True from loadMessageData until the fetch's onPostExecute runs, which keeps the scroll
	 * listener from starting another page.
	 */
	private boolean isLoading = false;
	/** 最后一页不满page_size时为false，不再翻页 */
	private boolean hasMore = true;
	private boolean isShowBack = false;
	private boolean isShowTitlebar = true;
	/**
	 * Set when the screen was opened from a notification; the back button uses it to decide
	 * whether to start MainActivity first.
	 */
	private boolean isJpush = false;
	/** 打开详情的那条消息 */
	private MessageBean openedBean;
	/**
	 * The last fetch started, kept so onRefresh and onDestroyView can cancel it.
	 */
	private MessageDataThread messageDataThread;

	/** 推送来了礼物消息时刷新（isrefresh为true） */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts on the same action without isrefresh set to true are ignored.
			if (intent.getBooleanExtra("isrefresh", false)) {
				onRefresh();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_center_new, container, false);
		// The hosting activity must be a BaseActivity, or this cast throws.
		baseActivity = (BaseActivity) getActivity();
		Bundle bundle = getArguments();
		// Without arguments the field defaults stand: title bar shown, no back button, not opened
		// from a notification.
		if (bundle != null) {
			isShowBack = bundle.getBoolean("isShowBack", false);
			isShowTitlebar = bundle.getBoolean("isShowTitlebar", true);
			isJpush = bundle.getBoolean("isJpush", false);
		}
		loadTitleBar(view);
		findView(view);
		// Created before init, which shows it for the first load.
		mDialog = new LoadingDialog(getActivity(), R.style.loading_dialog, null);
		init();
		// Registered on the activity, not the fragment, so onDestroyView must unregister it from
		// that same activity.
		baseActivity.registerReceiver(refreshReceiver, new IntentFilter("com.liwo.refresh"));
		return view;
	}

	private void loadTitleBar(View view) {
		findTitleBar(R.id.view_titleber, view);
		// A hidden title bar gets no text or buttons; the early return skips that setup.
		if (!isShowTitlebar) {
			titleBar.setVisibility(View.GONE);
			return;
		}
		titleBar.setTitleText("消息中心");
		titleBar.hideImageButton();
		if (isShowBack) {
			titleBar.setBackButtonClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 从通知打开且程序没在运行时，先打开首页
					if (isJpush && !ConstData.IS_APP_RUNNING) {
						startActivity(new Intent(baseActivity, MainActivity.class));
					}
					baseActivity.finish();
				}
			});
		} else {
			titleBar.hideBackButton();
		}
	}

	private void findView(View view) {
		ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
		ivNoData.setImageResource(R.drawable.no_message);
		ivNoData.setVisibility(View.GONE);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);
		mListView = (ListView) view.findViewById(R.id.lv_message_center);
	}

	private void init() {
		adapter = new MessageCenterAdapter(baseActivity, messageBeans);
		mListView.setAdapter(adapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到最后一条时加载下一页
				if (totalItemCount > 0 && hasMore && !isLoading
						&& view.getLastVisiblePosition() + 1 == totalItemCount) {
					// Fires when the last row is visible: with 20 rows loaded, last visible
					// position 19 gives 19 + 1 == 20. isLoading keeps the many onScroll calls that
					// follow from starting a second fetch for the same page.
					page_index++;
					loadMessageData();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < 0 || position >= messageBeans.size()) {
					return;
				}
				// Remembered so onActivityResult can mark this same object read when the detail
				// screen reports back.
				openedBean = messageBeans.get(position);
				Intent intent = new Intent(baseActivity, MessageDetailActivity.class);
				intent.putExtra("messageBean", openedBean);
				startActivityForResult(intent, REQUEST_DETAIL);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < 0 || position >= messageBeans.size()) {
					return false;
				}
				// Captured as final so the dialog callback deletes the message that was
				// long-pressed, whatever position it has by then.
				final MessageBean bean = messageBeans.get(position);
				new AlertDialog.Builder(baseActivity).setMessage("确定删除这条消息？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								new DeleteMessageThread(bean).execute();
							}
						}).setNegativeButton("取消", null).show();
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
		if (mDialog != null) {
			mDialog.show();
		}
		loadMessageData();
	}

	private void loadMessageData() {
		// Set before execute so the scroll listener cannot start another fetch while this one
		// runs.
		isLoading = true;
		// The task captures the page number now, so later changes to page_index do not change
		// which page it fetches.
		messageDataThread = new MessageDataThread(page_index);
		messageDataThread.execute();
	}

	@Override
	public void onRefresh() {
		// A cancelled task does not deliver its result, so an old page cannot be added after the
		// new first page.
		if (messageDataThread != null) {
			messageDataThread.cancel(true);
		}
		// Resetting hasMore lets paging run again after a failure or a short last page turned it
		// off.
		page_index = 1;
		hasMore = true;
		loadMessageData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 看过的消息在详情里已标为已读
		if (resultCode == REQUEST_DETAIL && openedBean != null) {
			// The row is updated in place rather than reloaded; any other result code leaves it
			// unchanged.
			openedBean.setStatues("READED");
			// Cleared so a later result without a new tap cannot mark the same message again.
			openedBean = null;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取一页消息：第1页替换列表，后面的页接在后面
	 */
	class MessageDataThread extends AsyncTask<Void, Void, List<MessageBean>> {
		/**
		 * The page this task fetches, fixed when the task is created.
		 */
		private int page;

		MessageDataThread(int page) {
			this.page = page;
		}

		@Override
		protected List<MessageBean> doInBackground(Void... params) {
			// Lets a task cancelled before its background work began skip the network call.
			if (isCancelled()) {
				return null;
			}
			return MessageCenterService.getMessageList(page, page_size);
		}

		@Override
		protected void onPostExecute(List<MessageBean> result) {
			if (isCancelled()) {
				return;
			}
			isLoading = false;
			if (swipeLayout != null) {
				swipeLayout.setRefreshing(false);
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result == null) {
				// 失败时停止翻页，下拉刷新后再取
				if (page > 1) {
					// Undoes the scroll listener's increment so the failed page is asked for
					// again; with hasMore false that happens only after a pull-to-refresh resets
					// paging.
					page_index--;
				}
				hasMore = false;
				SystemUtil.showToast(baseActivity, "网络异常");
			} else {
				if (page == 1) {
					// Clearing only when page 1 arrives keeps the old rows visible during a
					// refresh until the new ones are ready.
					messageBeans.clear();
				}
				messageBeans.addAll(result);
				// A full page means more may follow: if page_size were 20, a page of 20 keeps
				// paging on and a page of 7 ends it.
				hasMore = result.size() >= page_size;
				adapter.notifyDataSetChanged();
			}
			// Runs on both paths, so the empty image also shows when the first load fails and the
			// list is empty.
			ivNoData.setVisibility(messageBeans.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Deletes one message on the server and removes it from the list only when the reply's code
	 * matches ConstData.RETURN_CODE_CORRECT.
	 */
	class DeleteMessageThread extends AsyncTask<Void, Void, BaseModel> {
		private MessageBean bean;

		DeleteMessageThread(MessageBean bean) {
			this.bean = bean;
		}

		@Override
		protected void onPreExecute() {
			if (mDialog != null) {
				mDialog.show();
			}
		}

		@Override
		protected BaseModel doInBackground(Void... params) {
			try {
				// Only JSONException is caught; the null returned then reaches onPostExecute as a
				// failure, the same as a null from the service.
				return MessageCenterService.deleteMessage(bean.getMessageId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(BaseModel result) {
			// Stops if the fragment was detached while the request ran, since the toast and views
			// need the activity.
			if (getActivity() == null) {
				return;
			}
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (result == null) {
				SystemUtil.showToast(baseActivity, "网络异常");
				return;
			}
			if (ConstData.RETURN_CODE_CORRECT.equals(result.getReturnCode())) {
				messageBeans.remove(bean);
				adapter.notifyDataSetChanged();
				ivNoData.setVisibility(messageBeans.size() == 0 ? View.VISIBLE : View.GONE);
			}
			// The server's message is shown on success and on failure alike.
			SystemUtil.showToast(baseActivity, result.getReturnMsg());
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelled before the views go away so a late result does not touch them.
		if (messageDataThread != null) {
			messageDataThread.cancel(true);
		}
		// Must match the registration in onCreateView; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		baseActivity.unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}

}
