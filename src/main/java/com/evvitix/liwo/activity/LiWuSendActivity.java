/*
 * Shows the signed-in user's gifts as a paged list, lets the user pick exactly one, and opens
 * LiWuSendLiuYanActivity with that gift, avatr and the recipient id. Each load runs in a
 * LoadGiftsList task. The task reads pageIndex and isOnRefresh, which onRefresh and lodaMore set
 * just before they start it. Results are added in place to giftModles, the same list the adapter
 * displays. The activity registers itself with the application's send-flow list so later screens
 * can finish it, and it finishes itself when a returned Intent carries isSuccess true.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.LiWuSendAdapter;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.service.GoodsService;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 *选择礼物送礼 
 */
public class LiWuSendActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MyListView.OnRefreshListener{

	private static final String TAG = LiWuSendActivity.class.getSimpleName();
	private Context mContext;
	
	private TextView tvHit;
	private SwipeRefreshLayout swipeLayout;
	private MyListView mListView;
	private LiWuSendAdapter adapter;
	private Button btnNext;
	private LinearLayout llContainer;
	
	/**
	 * Passed on unchanged to the next screen.
	 */
	private String avatr;
	/**
	 * Stays 0 when no account is signed in; it is sent as the owner id of the gift query.
	 */
	int myUser_id;
	/**
	 * Must hold a numeric string by the time Next is pressed, because it is parsed to an int for
	 * the next screen.
	 */
	String himUser_id;
	/**
	 * One-based page sent to the server: onRefresh resets it to 1 and lodaMore increments it.
	 */
	private int pageIndex = 1;
	/**
	 * When true, onPostExecute clears the list before appending the page, so a refresh replaces
	 * the content instead of extending it.
	 */
	private boolean isOnRefresh;
	
	/**
	 * The adapter holds this same instance, so it is only mutated in place and then followed by
	 * notifyDataSetChanged.
	 */
	List<GiftModle> giftModles = new ArrayList<GiftModle>();
	LoadGiftsList loadGiftsList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liwu_send);
		
		mContext = this;
		
		Bundle bundle = getIntent().getExtras();
		
		if(bundle != null){
			if(bundle.containsKey("user_id")) himUser_id = bundle.getString("user_id");
			if(bundle.containsKey("avatr")) avatr = bundle.getString("avatr");
		}
		
		// With no account, myUser_id keeps its default of 0.
		if(BaseApplication.getInstance().getUserAccount() != null)myUser_id = BaseApplication.getInstance().getUserAccount().getuId();
		
		loadTitleBar();
		findView();
		
		// Must come after findView, which assigns mListView.
		adapter = new LiWuSendAdapter(mContext, giftModles);
		mListView.setAdapter(adapter);
		
		loadData();
		// The list stays hidden until a load yields at least one gift.
		showNoLiWuView();
		// Dismissed by LoadGiftsList.onPostExecute.
		if(mDialog != null)mDialog.show();
		
		BaseApplication.getInstance().addLiWuSendActivitie(this);
	}
	
	private void findView(){
		
		tvHit = (TextView) findViewById(R.id.tv_hit);
		
		ivNoData = (ImageView)findViewById(R.id.iv_no_data);
		ivNoData.setImageDrawable(getResources().getDrawable(R.drawable.no_liwu));
		
		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(R.color.light_yellow, R.color.white, R.color.light_yellow, R.color.white);
        
        mListView = (MyListView)findViewById(R.id.listview);
        
        btnNext = (Button)findViewById(R.id.btn_next);
        llContainer = (LinearLayout)findViewById(R.id.ll_container);
        
        btnNext.setOnClickListener(this);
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
		titleBar.setTitleText("选择礼物");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Counts the selected gifts and keeps the last one. For example, two selected gives
			// j=2, so a toast is shown and nothing is opened.
			int j=0;
			GiftModle giftModle = null;
			for(GiftModle gift:giftModles){
				if(gift.isSelect()){
					j++;
					giftModle = gift;
				}
			}
			if(j > 1){
				SystemUtil.showToast(mContext, "只能送一份礼物，亲");
				return;
			}
			if(giftModle != null){
				Intent intent = new Intent(mContext,LiWuSendLiuYanActivity.class);
				intent.putExtra("giftModle", giftModle);
				intent.putExtra("avatr", avatr);
				intent.putExtra("oper_user_id",Integer.parseInt(himUser_id));
				startActivity(intent);
			}else {
				SystemUtil.showToast(mContext, "请选择一份礼物");
			}
			break;

		default:
			break;
		}
	}
	
	private void showNoLiWuView(){
		llContainer.setVisibility(View.GONE);
		tvHit.setVisibility(View.GONE);
		ivNoData.setVisibility(View.VISIBLE);
	}
	
	private void showLiWuView(){
		llContainer.setVisibility(View.VISIBLE);
		tvHit.setVisibility(View.VISIBLE);
		ivNoData.setVisibility(View.GONE);
	}
	
	private void loadData(){
		loadGiftsList = new LoadGiftsList();
		loadGiftsList.execute();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Fires only when the returned Intent explicitly carries isSuccess true.
		if(data != null && data.getBooleanExtra("isSuccess", false)){
			SystemUtil.showToast(mContext, "赠送成功");
			finish();
		}
	}
	
	@Override
	public void lodaMore() {
		isOnRefresh = false;
		pageIndex ++;
		loadData();
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		isOnRefresh = true;
		// Stops the swipe spinner at once, so the spinner does not reflect the load in progress.
		swipeLayout.setRefreshing(false);
		loadData();
	}

	/**
	 * Loads one page of gifts off the UI thread and merges it into giftModles on the UI thread.
	 */
	class LoadGiftsList extends AsyncTask<Void, Void, List<GiftModle>>{

		@Override
		protected List<GiftModle> doInBackground(Void... f_url) {
			if(isCancelled())return null;
			String flag = "all";
			// Requests page pageIndex with 20 items, using flag "all" and a fixed "0" argument.
			List<GiftModle> list = GoodsService.getmygift(flag, myUser_id+"", "0", pageIndex, 20);
			return list;
		}

		protected void onPostExecute(List<GiftModle> result) {
			if(isCancelled())return;
			// A null or empty page leaves the list untouched. A refresh that returns nothing
			// therefore keeps the old items.
			if(result != null && result.size() > 0){
				if(isOnRefresh)giftModles.clear();
				giftModles.addAll(result);
			}
			adapter.notifyDataSetChanged();
			// Only switches to the list view; it never switches back to the empty view.
			if(giftModles.size() != 0)showLiWuView();
			if(mDialog != null)mDialog.dismiss();
		}
	}
}
