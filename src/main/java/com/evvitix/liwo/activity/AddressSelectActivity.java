/*
 * Shows the user's delivery addresses in a pull-to-refresh list, where tapping a row edits that
 * address and the button adds a new one. onCreate wires the title bar, views and adapter, then
 * loadData starts a LoadAddressList task. The task fetches the whole list off the main thread and
 * copies it into addressBeans, the list the adapter shows. Both the add button and row taps open
 * AddAddressActivity under request code 203, and onActivityResult reloads when that screen returns
 * isRefresh true. Swipe refresh and load-more both end by calling loadData.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.AddressSelectAdapter;
import com.evvitix.liwo.model.AddressBean;
import com.evvitix.liwo.service.AddressService;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择收货地址
 */
public class AddressSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		com.evvitix.liwo.view.MyListView.OnRefreshListener {
	private Button btn_address;// 添加地址
	private MyListView mListView;
	private TextView tvNoData;

	private AddressSelectAdapter adapter;
	private boolean isOnRefresh;

	private Context mContext;
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<AddressBean> addressBeans = new ArrayList<AddressBean>();

	private LoadAddressList loadAddressList;
	private int pageIndex = 1;// 当前页码

	private SwipeRefreshLayout swipeLayout;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.address_select);
		mContext = this;
		loadTitleBar();
		findView();
		init();
		loadData();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void init() {
		adapter = new AddressSelectAdapter(mContext, addressBeans);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		btn_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AddAddressActivity.class);
				// flag 1 opens AddAddressActivity for a new address, while row taps send flag 2
				// together with the chosen bean.
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 203);
			}
		});
	}

	private void findView() {
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
				R.color.light_yellow, R.color.white);

		mListView = (MyListView) findViewById(R.id.listview);
		btn_address = (Button) findViewById(R.id.btn_address);
		tvNoData = (TextView) findViewById(R.id.tv_nodata);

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
		titleBar.setTitleText("管理收货地址");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext, AddAddressActivity.class);
		intent.putExtra("addressBean", addressBeans.get(position));
		intent.putExtra("flag", 2);
		if (addressBeans == null || addressBeans.size() == 0)
			intent.putExtra("isDefault", 1);
		startActivityForResult(intent, 203);
	}

	class LoadAddressList extends AsyncTask<Void, Void, List<AddressBean>> {

		@Override
		protected List<AddressBean> doInBackground(Void... params) {
			// A task cancelled before the network call skips the call and yields null.
			return isCancelled() ? null : AddressService.getAddressList();
		}

		@Override
		protected void onPostExecute(List<AddressBean> result) {
			if (!isCancelled()) {

				// 重新加载页面数据
				if (result != null && result.size() > 0) {
					addressBeans.clear();
					addressBeans.addAll(result);
					tvNoData.setVisibility(View.GONE);
				} else {
					tvNoData.setVisibility(View.VISIBLE);
				}

				adapter.notifyDataSetChanged();

				if (mListView != null)
					mListView.onLoadEnd();

			}

		}

	}

	private void loadData() {
		loadAddressList = new LoadAddressList();
		loadAddressList.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 203:
			if (data != null) {
				if (data.hasExtra("isRefresh")) {
					if (data.getBooleanExtra("isRefresh", false)) {
						// Clearing and redrawing first empties the screen while the reload runs.
						// If the reload then comes back empty, the list stays empty and the
						// no-data label shows.
						if (addressBeans != null) {
							addressBeans.clear();
							adapter.notifyDataSetChanged();
						}
						loadData();
					}
				}
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadAddressList != null) {
			loadAddressList.cancel(true);
		}
	}

	@Override
	public void lodaMore() {
		isOnRefresh = false;
		// Each load-more raises the page by one, for example from 1 to 2, and onRefresh resets it
		// to 1.
		pageIndex++;
		loadData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isOnRefresh = true;
		// Hides the swipe spinner at once, so the end of loading shows only through
		// MyListView.onLoadEnd.
		swipeLayout.setRefreshing(false);
		loadData();
	}

}
