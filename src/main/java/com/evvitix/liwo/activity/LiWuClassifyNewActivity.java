/*
 * Fetches the category tree and renders each top-level category as its own inflated section, with
 * a title, a remark and a grid of subcategories. init clears the container and rebuilds every
 * section from productClassifyBeans. It runs once on create, while the list is still empty, and
 * again after each load finishes. A section named exactly "分类" gets one item layout and adapter,
 * and every other section gets the second pair. Tapping a grid cell opens the gift listing for
 * that subcategory, and pull-to-refresh reloads and rebuilds everything.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.LiWuClassifyFenleiAdapter;
import com.evvitix.liwo.adapter.LiWuClassifyFenleiOtherAdapter;
import com.evvitix.liwo.model.ProductClassifyBean;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 * 
 * 
 */
public class LiWuClassifyNewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, MyListView.OnRefreshListener {
	private Context mContext;
	private SwipeRefreshLayout swipeLayout;
	private boolean isOnRefresh;
	private LoadClassifyThread loadClassifyThread;
	
	/**
	 * Holds one inflated section view for each top-level category.
	 */
	LinearLayout llFenLei;

	private int pageIndex = 1; 

	/**
	 * Reassigned for each section inside the loop; every grid keeps the adapter it was given, so
	 * afterwards this field points only to the last section's adapter.
	 */
	BaseAdapter fenleiAdapter;
	
	private List<ProductClassifyBean> productClassifyBeans = new ArrayList<ProductClassifyBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_classify_new);
		mContext = this;
		loadTitleBar();
		findView();
		init();
		loadData();
		if (mDialog != null) {
			mDialog.show();
		}
	}

	@SuppressWarnings("deprecation")
	private void init() {
		
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Removing the old sections first stops a rebuild from duplicating them, since init runs
		// after every load.
		llFenLei.removeAllViews();
		// On the first call from onCreate the list is still empty, so no section appears until the
		// load finishes.
		for (int i = 0; i < productClassifyBeans.size(); i++) {
			// Captured as final so this section's grid click listener reads this section's own
			// child list.
			final ProductClassifyBean pcf = productClassifyBeans.get(i);
			View convertView;
			// Only the exact name "分类" selects the first layout and adapter; any other name gets
			// the second pair.
			if(productClassifyBeans.get(i).getTypeName().equals("分类")){
				convertView = inflater.inflate(R.layout.liwu_classify_new_item, null);
				fenleiAdapter = new LiWuClassifyFenleiAdapter(mContext, pcf.getProductClassifyBeans());
			}else{
				convertView = inflater.inflate(R.layout.liwu_classify_new_item2, null);
				fenleiAdapter = new LiWuClassifyFenleiOtherAdapter(mContext, pcf.getProductClassifyBeans());
			}
			
			
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView remark = (TextView) convertView.findViewById(R.id.remark);
			GridView item_grid = (GridView) convertView.findViewById(R.id.item_grid);
			// A transparent selector (colour 0) removes the default highlight on grid cells.
			item_grid.setSelector(new ColorDrawable(0));
			item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, LiWuActivity.class);
					// position indexes the same child list that was given to this grid's adapter,
					// so the tapped cell maps to the matching bean.
					intent.putExtra("typeId", pcf.getProductClassifyBeans().get(position).getTypeId());
					intent.putExtra("flag", pcf.getProductClassifyBeans().get(position).getFlag());
					intent.putExtra("title", pcf.getProductClassifyBeans().get(position).getTypeName());
					startActivity(intent);
					
				}
			});
			
			
			tv_title.setText(pcf.getTypeName());
			remark.setText(pcf.getRemark());
			item_grid.setAdapter(fenleiAdapter);
			llFenLei.addView(convertView);
		}
		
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
		llFenLei = (LinearLayout) findViewById(R.id.ll_fenlei);
	}

	@Override
	public void lodaMore() {

		
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isOnRefresh = true;
		// Hides the swipe spinner at once; the reload runs without it.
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
		if (loadClassifyThread != null) {
			loadClassifyThread.cancel(true);
		}
	}
	
	class LoadClassifyThread extends AsyncTask<Void, Void, List<ProductClassifyBean>> {

		@Override
		protected List<ProductClassifyBean> doInBackground(Void... params) {
			return isCancelled() ? null : GoodsService.getProductClassify();
		}

		@Override
		protected void onPostExecute(List<ProductClassifyBean> result) {
			if (!isCancelled()) {
				// A refresh clears the list before adding the result, while a plain load appends
				// to it.
				if (isOnRefresh) {
					productClassifyBeans.clear();
				}
				if (result != null && result.size() > 0) {
					productClassifyBeans.addAll(result);
				}
				// Rebuilding all sections here lets the first load and every refresh follow the
				// same path.
				init();
				if (mDialog != null) {
					mDialog.dismiss();
				}

			}
		}
	}
	
	
	
	
}
