/*
 * Shows a paged list of users for one user id, either fans or followed users depending on the
 * relation extra. onCreate reads the extras, builds the views, then starts LoadGoodsFansList. That
 * task fetches page pageIndex on a worker thread and merges it into fanslist, the list the adapter
 * renders. Pull-to-refresh resets to page 1 and replaces the list, while the list view's load-more
 * callback advances the page and appends. Tapping a row opens that user's profile, and the
 * adapter's attention callback runs Addattention to update that row's status.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.LianxirenAdapter;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class FansListCommentActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		MyListView.OnRefreshListener, LianxirenAdapter.LianxirenClick {
	private Context mContext;
	private MyListView mListView;
	private LianxirenAdapter adapter;
	private LoadGoodsFansList loadGoodsFansList;
	/**
	 * Read in onPostExecute: true makes the finished page replace fanslist, false makes it append
	 * to it.
	 */
	private boolean isOnRefresh;
	private SwipeRefreshLayout swipeLayout;

	private Addattention attention;

	/**
	 * The adapter holds this same list, so it is changed in place and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<HotmanModel> fanslist = new ArrayList<HotmanModel>();
	private int him_id = 0;
	/**
	 * Page number starting at 1; lodaMore increments it and onRefresh resets it to 1.
	 */
	private int pageIndex = 1;
	private int relation = 0;

	class LoadGoodsFansList extends AsyncTask<Void, Void, List<HotmanModel>> {
		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			List<HotmanModel> lstr = null;
			if (isCancelled())
				return null;
			// Network call on the worker thread; it yields either null or a list, which
			// onPostExecute then merges.
			lstr = FriendService.GetFriends(him_id, pageIndex, 20, relation);
			return lstr;
		}

		@Override
		protected void onPostExecute(List<HotmanModel> lstr) {
			if (isCancelled())
				return;
			// Example: after two load-more calls pageIndex is 3 and the list holds three pages; a
			// refresh sets pageIndex back to 1 and sets isOnRefresh, so this clear leaves only the
			// new page 1.
			if (isOnRefresh) {
				fanslist.clear();
			}
			// A null result adds nothing but still refreshes the adapter and dismisses the dialog,
			// so the screen does not stay blocked behind it.
			if (lstr != null) {
				fanslist.addAll(lstr);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			if (mDialog != null)
				mDialog.dismiss();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fans_list_activity);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("user_id")) {
				// user_id arrives as a String extra and is parsed here; a non-numeric value throws
				// NumberFormatException.
				him_id = Integer.parseInt(bundle.getString("user_id"));
			}
			if (bundle.containsKey("relation")) {
				relation = bundle.getInt("relation");
			}
		}
		// Views, the adapter and the title depend on the extras (loadTitleBar reads relation), so
		// they are set up only after him_id and relation are read.
		findview();
		loadTitleBar();
		loadData();
		if (mDialog != null) {
			mDialog.show();
		}
	}

	private void loadData() {
		loadGoodsFansList = new LoadGoodsFansList();
		loadGoodsFansList.execute();
	}

	void findview() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
				R.color.light_yellow, R.color.white);

		adapter = new LianxirenAdapter(mContext, fanslist, this);
		adapter.hideGuanZhu();
		mListView = (MyListView) findViewById(R.id.fans_list);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.hideImageButton();
		// relation 2 selects the follow-list title; any other value, including the default 0,
		// selects the fans-list title.
		if (relation == 2) {
			titleBar.setTitleText("关注列表");
		} else {
			titleBar.setTitleText("粉丝列表");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts a running request, and the isCancelled checks in the task skip
		// the fetch and the merge once cancelled.
		if (loadGoodsFansList != null) {
			loadGoodsFansList.cancel(true);
		}
	}

	@Override
	public void lodaMore() {
		isOnRefresh = false;
		++pageIndex;
		loadData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isOnRefresh = true;
		// The swipe spinner is hidden at once; the new page appears whenever the task completes.
		swipeLayout.setRefreshing(false);
		loadData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(mContext, UserInfoForHimActivity.class);
		it.putExtra("user_id", fanslist.get(position).getUser_id());
		startActivity(it);
	}

	@Override
	public void clickUserAvatar(int position) {
	}

	@Override
	public void clickAttention(int position) {
		// Each click starts its own task, which keeps its own position so the returned status
		// lands on the row that was clicked.
		attention = new Addattention();
		attention.execute(position);
	}

	class Addattention extends AsyncTask<Integer, Void, HotmanModel> {
		private int position;

		@Override
		protected com.evvitix.liwo.model.HotmanModel doInBackground(
				Integer... params) {
			position = params[0];
			return FriendService
					.addfriends(fanslist.get(position).getUser_id());

		}

		@Override
		protected void onPostExecute(HotmanModel result) {

			if (result != null) {
				// Only the status is copied from the server's reply; a null reply leaves the row
				// unchanged.
				fanslist.get(position).setStatus(result.getStatus());
				adapter.notifyDataSetChanged();
			}

		}

	}
}
