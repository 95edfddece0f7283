/*
 * Shows a list of product categories fetched in the background and opens the gift listing for a
 * tapped category. onCreate sets up the title bar, the views and the adapter before it starts the
 * first load. The adapter is built over productClassifyBeans, and the load task changes that list
 * in place and then notifies the adapter. A pull-to-refresh starts a new load whose result
 * replaces the list instead of being appended to it. The pending load task is cancelled in
 * onDestroy.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.LiWuClassifyAdapter;
import com.evvitix.liwo.model.ProductClassifyBean;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class LiWuClassifyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyListView.OnRefreshListener {
	private Context mContext;
	private MyListView mListView;
	private LiWuClassifyAdapter adapter;
	private SwipeRefreshLayout swipeLayout;
	private boolean isOnRefresh;
	private LoadClassifyThread loadClassifyThread;

	private int pageIndex = 1; 

	/**
	 * Passed to the adapter in init; the load task clears and fills this list and then calls
	 * notifyDataSetChanged, so the list must not be reassigned.
	 */
	private List<ProductClassifyBean> productClassifyBeans = new ArrayList<ProductClassifyBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_classify);
		mContext = this;
		loadTitleBar();
		findView();
		init();
		loadData();
		// The dialog is shown after the load has started and is dismissed in onPostExecute once a
		// result arrives.
		if (mDialog != null) {
			mDialog.show();
		}
	}

	private void init() {
		
		adapter = new LiWuClassifyAdapter(mContext, productClassifyBeans);
		mListView.setAdapter(adapter);
		
		adapter.setClassifyCallback(new LiWuClassifyAdapter.ClassifyCallback() {
			
			@Override
			public void clickButton(ProductClassifyBean bean) {
				// The tapped category's id, flag and name go to the gift listing under the extras
				// "typeId", "flag" and "title".
				Intent intent = new Intent(mContext, LiWuActivity.class);
				intent.putExtra("typeId", bean.getTypeId());
				intent.putExtra("flag", bean.getFlag());
				intent.putExtra("title", bean.getTypeName());
				startActivity(intent);
			}
		});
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
		titleBar.setTitleText("分类");
	}

	private void findView() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);
		mListView = (MyListView) findViewById(R.id.listview);
	}

	@Override
	public void lodaMore() {

		
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// Marks the coming result as a replacement, so onPostExecute clears the old entries before
		// adding the new ones.
		isOnRefresh = true;
		// The swipe spinner is hidden at once, so it is not shown while the reload runs.
		swipeLayout.setRefreshing(false);
		loadData();
	}

	private void loadData() {
		loadClassifyThread = new LoadClassifyThread();
		loadClassifyThread.execute();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// onPostExecute checks isCancelled first, so cancelling here keeps it from updating the
		// views of a destroyed activity.
		if (loadClassifyThread != null) {
			loadClassifyThread.cancel(true);
		}
	}
	
	class LoadClassifyThread extends AsyncTask<Void, Void, List<ProductClassifyBean>> {

		@Override
		protected List<ProductClassifyBean> doInBackground(Void... params) {
			// Runs off the UI thread; the service call is skipped if the task was cancelled before
			// it started.
			return isCancelled() ? null : GoodsService.getProductClassify();
		}

		@Override
		protected void onPostExecute(List<ProductClassifyBean> result) {
			if (!isCancelled()) {
				// With the flag set, 5 existing categories and a result of 5 leave 5 entries;
				// without it they would add up to 10.
				if (isOnRefresh) {
					productClassifyBeans.clear();
				}
				// A null or empty result adds nothing, but the adapter is still notified and the
				// dialog is still dismissed.
				if (result != null && result.size() > 0) {
					productClassifyBeans.addAll(result);
				}
				adapter.notifyDataSetChanged();
				if (mDialog != null) {
					mDialog.dismiss();
				}

			}
		}
	}
	
	
	
	
}
