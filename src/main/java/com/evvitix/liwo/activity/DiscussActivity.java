/*
 * Shows a paged, swipe-refreshable list of messages for the user. The list kind is chosen by the
 * "tag" extra, which also becomes the title. LoadUserData fetches a page from MessageCenterService
 * in the background. onPostExecute either replaces or extends the shared shareMassages list, which
 * the adapter displays. Load-more and swipe-refresh both go through loaddata, which cancels any
 * running task first. Item, comment, share and user clicks open other activities with ids taken
 * from the same list. When opened with isJpush, leaving starts MainActivity if
 * ConstData.IS_APP_RUNNING is false.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.MessageCommonAdapter;
import com.evvitix.liwo.model.ShareMessage;
import com.evvitix.liwo.service.MessageCenterService;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息详情界面
 * 
 * 
 */
public class DiscussActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, MessageCommonAdapter.MessageCommentListener {
	
	/**
	 * Page counter starting at 1. Load-more increments it and onRefresh resets it to 1; each task
	 * sends it with pageSize 20.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;
	
	private Context mContext;
	private MyListView mListView;
	private MessageCommonAdapter adapter;
	private List<ShareMessage> shareMassages;

	private LoadUserData loadUserData;
	public String tag;
	
	private SwipeRefreshLayout swipeLayout;
	
	/**
	 * When true, the next non-empty result replaces the list. When false, the result is appended.
	 */
	private boolean isOnRefresh;
	
	private boolean isJpush = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_common_listview);
		
		// The background task reads getUserAccount().getuId(), so readUserInfo is called when no
		// account is held.
		if (BaseApplication.getInstance().getUserAccount() == null) {
    		readUserInfo();
		}
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("isJpush")) {
				isJpush = bundle.getBoolean("isJpush");
			}
		}
		
		tag = getIntent().getStringExtra("tag");
		mContext = this;

		loadTitleBar();
		
		if (mDialog != null) {
			mDialog.show();
		}

		// Must exist before loaddata(), because onPostExecute adds results into this list.
		shareMassages = new ArrayList<ShareMessage>();
		loaddata();

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
				R.color.light_yellow, R.color.white);

		mListView = (MyListView) findViewById(R.id.pull_most_new_listView);
		
		adapter = new MessageCommonAdapter(mContext, shareMassages,tag,this);
		mListView.setAdapter(adapter);
		mListView.setSelector(new BitmapDrawable());
		
		mListView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void lodaMore() {
				// Load-more fetches the following page and appends it.
				isOnRefresh = false;
				pageIndex++;
				loaddata();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(mContext,UserInfoForHimActivity.class);
				intent.putExtra("user_id", "" + shareMassages.get(position).getUser_id());
				startActivity(intent);
			}
		});
	}

	/**
	 * Only one task runs at a time. A newer request cancels the old one, whose onPostExecute then
	 * returns early.
	 */
	private void loaddata() {
		if (loadUserData != null) {
			loadUserData.cancel(true);
		}
		loadUserData = new LoadUserData();
		loadUserData.execute();
	}

	protected void loadTitleBar() {
		this.findTitleBar(R.id.view_titleber);
		this.titleBar.setTitleText(tag);
		this.titleBar.hideImageButton();
		this.titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isJpush) {
					if (!ConstData.IS_APP_RUNNING) {
						Intent intent = new Intent(mContext,MainActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					finish();
				}
			}
		});
	}

	class LoadUserData extends AsyncTask<Void, Void, List<ShareMessage>> {
		@Override
		protected List<ShareMessage> doInBackground(Void... params) {
			List<ShareMessage> ret = null;
			try {
				if (isCancelled())
					return ret;

				ret = new ArrayList<ShareMessage>();
				// The tag picks the service list. An unmatched tag leaves the empty list, so
				// nothing is added.
				if ("赞".equals(tag)) {
					ret = MessageCenterService.getZan_list(
							BaseApplication.getInstance().getUserAccount()
									.getuId(), pageIndex, pageSize);
				}
				if ("评论".equals(tag)) {
					ret = MessageCenterService.getComent_list(
							BaseApplication.getInstance().getUserAccount()
									.getuId(), pageIndex, pageSize);

				}
				if ("@我的".equals(tag)) {
					ret = MessageCenterService.getAt_list(
							BaseApplication.getInstance().getUserAccount()
									.getuId(), pageIndex, pageSize);

				}
			} catch (Exception e) {
				// On an exception, ret keeps whatever it held before the failing call, for example
				// the empty list.
				e.printStackTrace();
			}
			return isCancelled() ? null : ret;
		}

		@Override
		protected void onPostExecute(List<ShareMessage> result) {
			// A cancelled task leaves the list and the dialog untouched.
			if (isCancelled()){
				return;
			}
			if (mDialog != null)
				mDialog.dismiss();
			// An empty or null page changes nothing, even after a refresh, so the old items stay
			// visible.
			if (result != null && result.size() > 0) {
				if (isOnRefresh)
					shareMassages.clear();

				shareMassages.addAll(result);
				
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onRefresh() {
		// The swipe spinner is stopped at once rather than when the data arrives.
		swipeLayout.setRefreshing(false);
		isOnRefresh = true;
		pageIndex = 1;			
		
		loaddata();
	}

	@Override
	public void clickReview(int position) {

		// Opens the reply screen for the tapped message, passing its share id, comment id and the
		// name of the user being replied to.
		Intent intent = new Intent(mContext,TimeFlowDeliverActivity.class);
		intent.putExtra("status", 12);
		intent.putExtra("id", shareMassages.get(position).getShare_id());
		intent.putExtra("comment_id", shareMassages.get(position).getComment_id());
		intent.putExtra("replyUserName", shareMassages.get(position).getUser_name());
		mContext.startActivity(intent);
	}

	@Override
	public void clickTimeFlow(int position) {
		Intent intent = new Intent(mContext,TimeFlowDetailsNewActivity.class);
		intent.putExtra("share_id", shareMassages.get(position).getShare_id());
		mContext.startActivity(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the running task before the list is cleared and set to null.
		if (loadUserData != null) {
			loadUserData.cancel(true);
			loadUserData = null;
		}
		
		mListView = null;
		adapter = null;
		if (shareMassages != null) {
			shareMassages.clear();
			shareMassages = null;
		}
		
		super.onDestroy();
	}

	@Override
	public void clickUserInfo(ShareMessage shareMessage) {
		
		Intent intent = new Intent(mContext,UserInfoForHimActivity.class);
		intent.putExtra("user_id", "" + shareMessage.getUser_id());
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// Same exit path as the title bar's back button.
		if (isJpush) {
			if (!ConstData.IS_APP_RUNNING) {
				Intent intent = new Intent(mContext,MainActivity.class);
				startActivity(intent);
			}
			finish();
		} else {
			finish();
		}
		
	}
	
}
