/*
 * Searches users by keyword as the user types, lists the matches, opens a profile on tap, and
 * follows users from the list. Each text change starts a SearchUser task whose result replaces
 * hotmanlist, the list backing the adapter. HotManAdapter calls clickGuanZhu with a row position,
 * and addmAttention copies the server's returned status into that row.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.HotManAdapter;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.service.FriendService;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找礼喔好友
 * 
 */
public class SearchFriendsActivity extends BaseActivity implements
		HotManAdapter.IHotManListener {
	private ListView mListView;
	private EditText etKeyWord;
	private SearchUser searchUser;
	/**
	 * hotmanlist is changed only in onPostExecute callbacks on the main thread, then the adapter
	 * is notified.
	 */
	private List<HotmanModel> hotmanlist = new ArrayList<HotmanModel>();
	private HotManAdapter adapter;
	private View tvNoData;
	private View tvNoDataHit;
	private int status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friends);
		loadTitleBar();
		findView();
		init();
	}

	private void init() {
		adapter = new HotManAdapter(this, hotmanlist, this);
		// An empty BitmapDrawable as selector draws no highlight on pressed rows.
		mListView.setSelector(new BitmapDrawable());
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes hotmanlist directly, since the list has no header rows.
				final HotmanModel model = hotmanlist.get(position);

				Intent it = new Intent(SearchFriendsActivity.this,
						UserInfoForHimActivity.class);
				it.putExtra("user_id", model.getUser_id());
				startActivity(it);
			}
		});

		etKeyWord.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Each change starts a new task, and searchUser keeps only the latest one, which
				// onDestroy cancels.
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
		tvNoData = findViewById(R.id.tv_nodata);
		tvNoDataHit = findViewById(R.id.tv_nodata_hit);
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("查找礼喔好友");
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
		if (searchUser != null) {
			searchUser.cancel(true);
		}
		super.onDestroy();
	}

	class SearchUser extends AsyncTask<Void, Void, List<HotmanModel>> {
		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			List<HotmanModel> list = null;
			// An empty field returns null without a request, which onPostExecute treats as no
			// results.
			if(etKeyWord.getText().toString().equals("")){
				return null;
			}
			// An exception leaves list null, shown the same as an empty result.
			try {
				list = FriendService.Search(etKeyWord.getText().toString()
						.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isCancelled())
				list = null;
			return list;

		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (!isCancelled()) {
				//判断所查询的关键字是否为空，如果不为空则只显示查找到的信息
				if (result != null && result.size() > 0) {
					hotmanlist.clear();
					hotmanlist.addAll(result);
					adapter.notifyDataSetChanged();
					// 显示可获取到的数据，隐藏查询不到数据时要显示的提示
					if (tvNoData.getVisibility() == View.VISIBLE)
						tvNoData.setVisibility(View.GONE);
					if (tvNoDataHit.getVisibility() == View.VISIBLE)
						tvNoDataHit.setVisibility(View.GONE);

					mListView.setVisibility(View.VISIBLE);

				} else {// 查询不到数据则显示提示信息
					// An empty result clears the list and shows only tvNoDataHit in place of the
					// list.
					hotmanlist.clear();
					adapter.notifyDataSetChanged();
					
					tvNoDataHit.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);

				}
			}
		}

	}
	
	@Override
	public void clickGuanZhu(int position) {
		// The adapter position maps into hotmanlist to find the user id.
		addmAttention(hotmanlist.get(position).getUser_id(), position);
		
	}

	/**
	 * The position is captured at click time. A null reply, from failure or an exception, leaves
	 * the row unchanged.
	 */
	public void addmAttention(final String uid, final int position) {

		new AsyncTask<Void, Void, HotmanModel>() {

			@Override
			protected HotmanModel doInBackground(Void... arg0) {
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
				if (result != null) {
					if (result != null) {
						
						hotmanlist.get(position).setStatus(
								result.getStatus());
						
						adapter.notifyDataSetChanged();	
						
						
					}
				}
			}

		}.execute();

	}

}
