/*
 * Lets the user search for other users by keyword and follow them from the results. Every change
 * to the keyword field starts a SearchUser task. That task queries FriendService on a worker
 * thread, then either fills hotmanlist and shows the list or clears it and shows the no-data text.
 * Tapping a result opens that user's profile. The adapter's follow callback goes through
 * addmAttention, which sends the follow request and copies the returned status onto the matching
 * rows.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.HotManAdapter;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.service.FriendService;

import java.util.ArrayList;
import java.util.List;

public class FindAuthFriend extends BaseActivity implements HotManAdapter.IHotManListener {

	private EditText etKeyWord;
	private ListView mListView;

	private List<HotmanModel> hotmanlist;
	private HotManAdapter adapter;

	private SearchUser searchUser;

	private int status;

	private TextView tvNoData;

	/**
	 * The list exists before onCreate, so the adapter built in init is bound to this same instance
	 * for the activity's whole life.
	 */
	public FindAuthFriend() {
		hotmanlist = new ArrayList<HotmanModel>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friends);
		// findView must run before init, which uses mListView and etKeyWord.
		loadTitleBar();
		findView();
		init();
	}

	private void init() {
		adapter = new HotManAdapter(this, hotmanlist, this);
		// An empty drawable as the selector means pressed rows draw no highlight.
		mListView.setSelector(new BitmapDrawable());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HotmanModel hotmanModel = hotmanlist.get(position);
				Intent intent = new Intent(FindAuthFriend.this,
						UserInfoForHimActivity.class);
				intent.putExtra("user_id", hotmanModel.getUser_id());
				startActivity(intent);
			}
		});

		etKeyWord.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke starts its own task, and only the latest is kept in searchUser;
				// whichever task finishes last decides what the list shows.
				searchUser = new SearchUser();
				searchUser.execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void findView() {
		mListView = (ListView) findViewById(R.id.lv_search_friends);
		etKeyWord = (EditText) findViewById(R.id.et_search_friends);
		tvNoData = (TextView) findViewById(R.id.tv_nodata);

	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("查找好友");
		titleBar.hideImageButton();
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels only the task from the latest keystroke, before the activity itself is torn
		// down.
		if (searchUser != null) {
			searchUser.cancel(true);
		}
		super.onDestroy();
	}

	class SearchUser extends AsyncTask<Void, Void, List<HotmanModel>> {

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			List<HotmanModel> arr = null;
			// Empty text skips the request and returns null, which onPostExecute shows as no data.
			if (!etKeyWord.getText().toString().equals("")) {
				// A failed search is printed and leaves arr null, giving the same empty state as a
				// search with no matches.
				try {
					arr = FriendService.Search(etKeyWord.getText().toString()
							.trim());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A cancel that arrives during the request discards whatever it returned.
				if (isCancelled())
					arr = null;
			}
			return arr;
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (isCancelled())
				return;
			// Null and empty results are handled alike: the list is cleared and hidden and
			// tvNoData is shown.
			if (result != null && result.size() > 0) {
				hotmanlist.clear();
				hotmanlist.addAll(result);
				adapter.notifyDataSetChanged();
				if (tvNoData.getVisibility() == View.VISIBLE) {
					tvNoData.setVisibility(View.GONE);
				}
				mListView.setVisibility(View.VISIBLE);
			} else {
				hotmanlist.clear();
				adapter.notifyDataSetChanged();
				tvNoData.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void clickGuanZhu(int position) {
		// position only picks the user id; the later update finds rows by that id, not by
		// position.
		addmAttention(hotmanlist.get(position).getUser_id(), position);
	}

	/**
	 * uid is used to find the row that the status from the server is written to once the call
	 * returns.
	 */
	public void addmAttention(final String uid, final int position) {
		new AsyncTask<Void, Void, HotmanModel>() {

			@Override
			protected HotmanModel doInBackground(Void... params) {
				HotmanModel errinfo = null;
				try {
					errinfo = FriendService.addfriends(uid);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return errinfo;
			}

			@Override
			protected void onPostExecute(HotmanModel result) {
				// A null reply, including one after a caught exception, changes nothing on screen.
				if (result != null) {
					if (result != null) {

						// Every row with the same user id gets the new status, so duplicate
						// entries in the results stay consistent.
						for (HotmanModel m : hotmanlist) {
							if (TextUtils.equals(uid, m.getUser_id())) {
								m.setStatus(result.getStatus());
							}
						}
						adapter.notifyDataSetChanged();

					}
				}
			}

		}.execute();
	}
}
