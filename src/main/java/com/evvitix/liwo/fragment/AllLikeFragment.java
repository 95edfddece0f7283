/*
 * Shows a paged list of love dynamics on two tabs, the user's own feed and the feed of all users,
 * loaded by background tasks from AllLikeService twenty items at a time. Tab changes,
 * pull-to-refresh and load-more set page_index and isOnRefresh before starting a task. Each task
 * hands its list to actionResult, which clears or appends to the shared userLoveDynamicBeans list
 * and updates the adapter, the loading dialog and the empty-state image. The flag field remembers
 * the current tab, so refresh and load-more query the same feed.
 */
package com.evvitix.liwo.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.HimGfitsActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.adapter.AllLikeAdapter;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.model.UserLoveDynamicBean;
import com.evvitix.liwo.service.AllLikeService;
import com.evvitix.liwo.view.LoadingDialog;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AllLikeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,com.evvitix.liwo.view.MyListView.OnRefreshListener, View.OnClickListener {
	private LinearLayout ll1;
	private LinearLayout ll2;
	private TextView tv_1;
	private TextView tv_2;
	private View line_1;
	private View line_2;
	private int colorLine;
	private MyListView mListView = null;
	private AllLikeAdapter adapter; 
	private BaseActivity baseActivity;
	private SwipeRefreshLayout swipeLayout;
	private boolean isOnRefresh;
	/**
	 * One-based page for the next request; tab switches and refreshes reset it to 1, and load-more
	 * increases it.
	 */
	private int page_index = 1;
	/**
	 * Stays 0 when no account is logged in or its id is 0, and that value is still sent to the
	 * service.
	 */
	private int myUserId = 0;//默认
	private LoadUserDynamic loadUserDynamic;
	private LoadAllDynamic loadAllDynamic;
	private List<UserLoveDynamicBean> userLoveDynamicBeans = new ArrayList<UserLoveDynamicBean>();
	private View view;
	/**
	 * Current tab: 1 for the user's feed, 2 for all users.
	 */
	private int flag = 1;
	private ImageView ivNoData;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (baseActivity==null) {
			baseActivity = (BaseActivity)getActivity();
		}
		
		// The inflated view is kept and reused if the fragment's view is created again, but
		// findView still rebinds it and starts a fresh load each time.
		if (view==null) {
			 view = inflater.inflate(R.layout.all_like_fragment, container, false);
		}
		colorLine = getResources().getColor(R.color.color_E3CF84);;
		mDialog = new LoadingDialog(getActivity(), R.style.loading_dialog, null);
		
		if (BaseApplication.getInstance().getUserAccount() != null&&BaseApplication.getInstance().getUserAccount().getuId() != 0) {
			myUserId = BaseApplication.getInstance().getUserAccount().getuId();
		}

		findView(view);
		return view;
	}

	private void findView(View rootView) {
		//没有内容的提示。
		ivNoData = (ImageView)view.findViewById(R.id.iv_no_data);
		ll1 = (LinearLayout)view.findViewById(R.id.ll_1);
		ll2 = (LinearLayout)view.findViewById(R.id.ll_2);

		tv_1 = (TextView)view.findViewById(R.id.tv_1);
		tv_2 = (TextView)view.findViewById(R.id.tv_2);

		line_1 = view.findViewById(R.id.line1);
		line_2 = view.findViewById(R.id.line2);

		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);

		rootView.findViewById(R.id.title_bar_btn_back).setOnClickListener(this);
		//刷新
		swipeLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setColorScheme(R.color.light_yellow,
				R.color.white,
				R.color.light_yellow,
				R.color.white);
		//列表。
		mListView = (MyListView)rootView.findViewById(R.id.listview);

		mListView.setOnRefreshListener(this);
		adapter = new AllLikeAdapter(baseActivity, userLoveDynamicBeans, new AllLikeAdapter.AllLikeAdapterListener() {
			@Override
			public void clickProductImage(ProductModle bean,int himUser_id) {
				// A null product makes the image open the other user's gift list, passing the user
				// id as a string and type 1; otherwise it opens that product's detail page by its
				// numeric id.
				if (bean==null) {
					Intent intent = new Intent(baseActivity,HimGfitsActivity.class);
					intent.putExtra("user_id", himUser_id+"");
					intent.putExtra("type", 1);
					startActivity(intent);
				}else {
					Intent intent = new Intent(baseActivity,GiftsDetalisActivity.class);
					int id = bean.getProductId();
					 intent.putExtra("productId", id);
					baseActivity.startActivity(intent);
				}
			}
			@Override
			public void clickAvatr(int position) {
				Intent intent = new Intent(baseActivity,UserInfoForHimActivity.class);
				// position indexes userLoveDynamicBeans, the same list the adapter shows.
				intent.putExtra("user_id", userLoveDynamicBeans.get(position).getUserId()+"");
				startActivity(intent);
			}
		});
		mListView.setAdapter(adapter);

		// Selecting the first tab also starts its first load, so the list fills as soon as the
		// view is set up.
		changeItem(1);//默认是显示用户的动态。
	}
	
	private void changeItem(int index){
		// Cancels any task still running for either tab and empties the list first, so a late
		// result from the old tab cannot mix into the new one; onPostExecute drops the results of
		// cancelled tasks.
		if (loadUserDynamic!=null) {
			loadUserDynamic.cancel(true);
		}
		if (loadAllDynamic!=null) {
			loadAllDynamic.cancel(true);
		}
		if (userLoveDynamicBeans!=null) {
			userLoveDynamicBeans.clear();
		}
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		page_index = 1;
		switch (index) {
		case 1:
			if (mDialog!=null) {
				mDialog.show();
			}
			tv_1.setTextColor(colorLine);
			tv_2.setTextColor(Color.WHITE);

			line_1.setBackgroundColor(colorLine);
			line_2.setBackgroundColor(Color.TRANSPARENT);
			flag = 1;
			loadUserDynami();
			break;
		case 2:
			if (mDialog!=null) {
				mDialog.show();
			}
			tv_1.setTextColor(Color.WHITE);
			tv_2.setTextColor(colorLine);

			line_1.setBackgroundColor(Color.TRANSPARENT);
			line_2.setBackgroundColor(colorLine);
			flag = 2;
			loadAllDynami();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The swipe spinner is hidden at once rather than when the load ends; isOnRefresh makes
		// actionResult replace the list instead of appending to it.
		swipeLayout.setRefreshing(false);
		page_index = 1;
		isOnRefresh = true;
		if (flag==1) {
			loadUserDynami();
		}else {
			loadAllDynami();
		}
	}

	@Override
	public void lodaMore() {
		// Asks for the next page of the current tab; isOnRefresh set to false makes actionResult
		// append the results.
		page_index++;
		isOnRefresh = false;
		if (flag==1) {
			loadUserDynami();
		}else {
			loadAllDynami();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_btn_back:
			baseActivity.finish();
			break;
		case R.id.ll_1:
			changeItem(1);
			break;
		case R.id.ll_2:
			changeItem(2);
			break;
		default:
			break;
		}
	}

	private void loadUserDynami(){
		loadUserDynamic = new LoadUserDynamic();
		loadUserDynamic.execute();
	}
	class LoadUserDynamic extends AsyncTask<Void, Void, List<UserLoveDynamicBean>>{
		@Override
		protected List<UserLoveDynamicBean> doInBackground(Void... params) {
			// page_index and myUserId are read when the task runs, so they hold their values at
			// that moment; a task cancelled before it starts returns null.
			return isCancelled()?null:AllLikeService.getUserDynamic(myUserId, page_index, 20);
		}

		@Override
		protected void onPostExecute(List<UserLoveDynamicBean> result) {
			if(!isCancelled()) {
				actionResult(1, result);
			}
		}
	}

	private void loadAllDynami(){
		loadAllDynamic = new LoadAllDynamic();
		loadAllDynamic.execute();
	}
	class LoadAllDynamic extends AsyncTask<Void, Void, List<UserLoveDynamicBean>>{
		@Override
		protected List<UserLoveDynamicBean> doInBackground(Void... params) {
			return isCancelled()?null:AllLikeService.getAllDynamic(myUserId, page_index, 20);
		}

		@Override
		protected void onPostExecute(List<UserLoveDynamicBean> result) {
			if(!isCancelled()) {
				actionResult(2, result);
			}
		}
	}
	private void actionResult(int flag ,List<UserLoveDynamicBean> result){
		// A null or empty result leaves the list as it is, even on a refresh: refreshing a list of
		// 20 that now returns nothing still shows those 20.
		if (result!=null&&result.size()>0) {
			if (isOnRefresh) {
				userLoveDynamicBeans.clear();
			}
			userLoveDynamicBeans.addAll(result);
			if (adapter!=null) {
				adapter.notifyDataSetChanged();
			}
		}

		if (mDialog!=null&&mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (mListView!=null) {
			mListView.onLoadEnd();
		}
		//如果头没有内容，就显示没有内容的提示图片。
		if (userLoveDynamicBeans!=null&&userLoveDynamicBeans.size()==0) {
			ivNoData.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}else if((ivNoData!=null&&ivNoData.getVisibility()==View.VISIBLE)){
			ivNoData.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling here keeps tasks that finish later from updating the views of a destroyed
		// fragment, since onPostExecute checks isCancelled.
		if(loadAllDynamic!=null){
			loadAllDynamic.cancel(true);
		}
		if (loadUserDynamic!=null) {
			loadUserDynamic.cancel(true);
		}
	}
}
