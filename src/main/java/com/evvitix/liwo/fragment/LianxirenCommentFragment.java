/*
 * Shows one contact category as a paged, pull-to-refresh list, filling a shared list from a
 * background task and opening a user's profile when an item is tapped. Arguments with "type" must
 * be set before onCreateView, because the relation sent to FriendService.GetFriends and the
 * empty-state image are both derived from it. mlist, page_index and isOnRefresh are shared between
 * the refresh and load-more callbacks and GetFriend: every reload resets page_index to 1 and sets
 * isOnRefresh, which makes GetFriend replace the list instead of appending. Addattention sends a
 * request for one row and marks that row in place when the request succeeds.
 */
package com.evvitix.liwo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.adapter.LianxirenAdapter;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.service.FriendService;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class LianxirenCommentFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, LianxirenAdapter.LianxirenClick,
		LianxirenFragment.onupdate, MyListView.OnRefreshListener {
	private static final String TAG = "LianxirenCommentFragment";
	private LianxirenAdapter adapter;
	private List<HotmanModel> mlist = new ArrayList<HotmanModel>();
	private SwipeRefreshLayout swipeLayout;
	private MyListView mListView;
	/**
	 * When true, GetFriend clears mlist before adding the fetched page; when false, the page is
	 * appended after the rows already shown.
	 */
	private boolean isOnRefresh;
	/**
	 * One-based page number sent to GetFriends with a page size of 20. For example, after one
	 * load-more it is 2, so rows 21 to 40 are requested and appended.
	 */
	private int page_index = 1;
	// 1 粉丝 2 关注 3 好友
	private int relation;
	private int type;
	private BaseActivity baseActivity;
	/**
	 * Parent pager fragment; list item taps start the profile through its activity, so taps do
	 * nothing while it is unset.
	 */
	private LianxirenFragment base;

	public void setLianxirenFragment(LianxirenFragment base) {
		this.base = base;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle b = getArguments();
		// Without a "type" argument, relation stays 0: the default no_friend image is kept and 0
		// is passed to GetFriends.
		if (b != null && b.containsKey("type")) {
			type = b.getInt("type");
			// 0 好友 1 关注 2 粉丝
			if (type == 0) {
				relation = 3;
			}
			if (type == 1) {
				relation = 2;
			}
			if (type == 2) {
				relation = 1;
			}
		}
		View view = inflater.inflate(R.layout.lianxiren_comment, container,
				false);
		baseActivity = (BaseActivity) getActivity();
		findview(view);
		loadfrieds();
		return view;
	}

	/**
	 * Each call replaces the getFriend field, so onDestroyView can cancel only the most recent
	 * task; earlier tasks still deliver their results.
	 */
	private void loadfrieds() {
		getFriend = new GetFriend();
		getFriend.execute();
	}

	void findview(View view) {
		ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
		// The adapter is given mlist itself, so adding rows to mlist and then calling
		// notifyDataSetChanged is enough to update the list.
		adapter = new LianxirenAdapter(baseActivity, mlist, this);
		int res = R.drawable.no_friend;
		if (relation == 1) {
			res = R.drawable.no_fensi;
		}
		if (relation == 2) {
			res = R.drawable.no_guanzhu;
		}
		if (relation == 3) {
			res = R.drawable.no_friend;
		}
		if (res != 0) {
			ivNoData.setImageDrawable(getResources().getDrawable(res));
		}
		swipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow,
				R.color.white, R.color.light_yellow,
				R.color.white);
		mListView = (MyListView) view.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(baseActivity, UserInfoForHimActivity.class);
				i.putExtra("user_id", mlist.get(position).getUser_id());
				if (base != null) {
					// Started from the parent's activity with request code 1, so the result goes
					// to that activity, not to this fragment.
					base.getActivity().startActivityForResult(i, 1);
				}
			}
		});

	}

	@Override
	public void onRefresh() {
		page_index = 1;
		isOnRefresh = true;
		loadfrieds();
	}

	@Override
	public void clickUserAvatar(int position) {
		Intent i = new Intent(baseActivity, UserInfoForHimActivity.class);
		i.putExtra("user_id", mlist.get(position).getUser_id());
		// On Android a negative request code means no result is returned, so this behaves like a
		// plain startActivity.
		startActivityForResult(i, -1);
	}

	private Addattention addAttention;

	@Override
	public void clickAttention(int position) {
		addAttention = new Addattention();
		addAttention.execute(position);
	}

	@Override
	public void lodaMore() {
		SystemUtil.log(TAG, "加载more");
		isOnRefresh = false;
		// Example: page_index goes from 1 to 2 and isOnRefresh is false, so page 2 is appended
		// below page 1.
		page_index++;
		loadfrieds();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SystemUtil.showToast(baseActivity, "到了联系人");
		isOnRefresh = true;
		page_index = 1;
		loadfrieds();
	}

	@Override
	public void isupdate() {
		isOnRefresh = true;
		page_index = 1;
		loadfrieds();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can run before onCreateView. The null checks in GetFriend.onPostExecute let the
		// result arrive while the views are still null.
		if (isVisibleToUser) {
			isOnRefresh = true;
			page_index = 1;
			loadfrieds();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isOnRefresh = true;
		page_index = 1;
		loadfrieds();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (getFriend != null) {
			// With cancel(true), onPostExecute sees isCancelled() and leaves the list and views
			// untouched.
			getFriend.cancel(true);
		}
		if (mlist != null) {
			for (HotmanModel hotmanModel : mlist) {
			}
			mlist.clear();
			// Tasks that finish after this point check mlist for null before using it.
			mlist = null;
		}
		mListView = null;
		swipeLayout = null;
		adapter = null;
		addAttention = null;
	}

	private boolean isload = false;

	class Addattention extends AsyncTask<Integer, Void, HotmanModel> {
		private int position;

		@Override
		protected HotmanModel doInBackground(Integer... params) {
			if (!isload) {
				// Stored in a field so that onPostExecute updates the same row the request was
				// made for.
				position = params[0];
				HotmanModel model = FriendService.addfriends(mlist.get(position)
						.getUser_id());
				return model;
			}
			return null;
		}

		@Override
		protected void onPostExecute(HotmanModel result) {
			if (result != null && mlist != null) {
				mlist.get(position).setStatus(3);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private GetFriend getFriend;

	class GetFriend extends AsyncTask<Void, Void, List<HotmanModel>> {

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			if (!isCancelled() && !isload) {
				// Arguments are 0, the current page, a page size of 20 and the relation.
				// page_index is read when the task runs, not when it is created.
				return FriendService.GetFriends(0, page_index, 20, relation);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (!isCancelled()) {
				if (swipeLayout != null) {
					// Stops the refresh spinner even when the fetch returned null.
					swipeLayout.setRefreshing(false);
				}
				if (result != null) {
					if (isOnRefresh) {
						if (mlist != null) {
							mlist.clear();
						}
					}
					if (mlist != null) {
						mlist.addAll(result);
					}
					if (mListView != null) {
						// Ends the list's load-more state only when a page actually arrived.
						mListView.onLoadEnd();
					}
				}
				isload = false;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// The empty-state image is shown whenever the list is null or empty after a
				// result, including after a failed fetch.
				if (mlist != null && mlist.size() > 0) {
					if (ivNoData != null) {
						ivNoData.setVisibility(View.GONE);
					}
				} else {
					if (ivNoData != null) {
						ivNoData.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
