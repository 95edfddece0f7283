/*
 * Shows the signed-in user's gift coupons in a pull-to-refresh, load-more list whose rows expand
 * to reveal their remark. The first cash coupon (couponType 1) found in a loaded page is taken out
 * of that page and shown in a separate header block, which can open its detail screen. onCreate
 * builds the views and starts the first load. onRefresh and lodaMore set page_index and
 * isOnRefresh, then call loadData, which replaces any running LoadLiwuQuan task. That task fetches
 * a page of 20 in the background and, on the UI thread, merges it into liWuQuanBeans, which the
 * adapter reads directly; expansion state is kept on each bean so it survives row recycling.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.model.LiWuQuanBean;
import com.evvitix.liwo.service.LiWuQuanService;
import com.evvitix.liwo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

//礼物券
public class LiWuQuanActivity extends BaseActivity implements
		 SwipeRefreshLayout.OnRefreshListener,MyListView.OnRefreshListener {
	private static final String TAG = "LiWuQuanActivity";
	private Context mContext;
	/**
	 * Page number sent to the service, starting at 1: reset to 1 on refresh, raised before each
	 * load-more and stepped back when that load returns null.
	 */
	private int page_index = 1;
	/**
	 * Icons loaded once in onCreate; each pair is chosen between by a bean's flag, with flag 0
	 * taking one image and any other flag the other.
	 */
	private Drawable drQianH, drQianN, drDiH, drDiN, drOpenN, drOpenH, drClose,
			drCloseN;
	/**
	 * Backing list shared by reference with the adapter; the load task clears and appends to this
	 * same instance, which is why notifyDataSetChanged alone refreshes the list.
	 */
	private List<LiWuQuanBean> liWuQuanBeans=new ArrayList<LiWuQuanBean>();
	private int user_id;// userId
	private LoadLiwuQuan loadLiwuQuan;
	private LiWuQuanAdater adater;
	private SwipeRefreshLayout swipeLayout; // 下拉刷新控件
	private MyListView mListView;

	/**
	 * True when the pending load came from pull-to-refresh: onPostExecute then clears the old rows
	 * before appending, and does not step page_index back on a null result.
	 */
	private boolean isOnRefresh;// 是否下拉刷新标示
	// 现金券视图
	// 左侧icon
	private ImageView xj_iv_quan_icon;
	// 右侧箭头标示
	private ImageView xj_iv_select;
	// 标题
	private TextView xj_tvTitle;
	// 显示金额
	private TextView xj_tvTime;
	private TextView xj_tv_content;
	// 详细内容
	private LinearLayout xj_ll_content;
	// 此view用于监听点击事件
	private RelativeLayout xj_rl;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.liwu_quan);
		// Without a signed-in user with a non-zero id the activity closes at once and none of the
		// fields below are set.
		if (BaseApplication.getInstance().getUserAccount() != null
				&& BaseApplication.getInstance().getUserAccount().getuId() != 0) {
			mContext = this;
			drQianH = getResources().getDrawable(R.drawable.icon_quan_qian_h);
			drQianN = getResources().getDrawable(R.drawable.icon_quan_qian_n);
			drDiH = getResources().getDrawable(R.drawable.icon_quan_di_h);
			drDiN = getResources().getDrawable(R.drawable.icon_quan_di_n);
			drOpenN = getResources().getDrawable(R.drawable.icon_quan_close_n);
			drOpenH = getResources().getDrawable(R.drawable.icon_quan_close);
			drClose = getResources().getDrawable(R.drawable.icon_quan_open);
			drCloseN = getResources().getDrawable(R.drawable.icon_quan_open_n);
			user_id = BaseApplication.getInstance().getUserAccount().getuId();
			loadTitleBar();
			xj_iv_select = (ImageView) findViewById(R.id.iv_select);
			xj_iv_quan_icon = (ImageView) findViewById(R.id.iv_quan_icon);
			xj_tvTitle = (TextView) findViewById(R.id.tv_title);
			xj_tv_content = (TextView) findViewById(R.id.tv_content);
			xj_tvTime = (TextView) findViewById(R.id.tv_time);
			xj_ll_content=(LinearLayout) findViewById(R.id.ll_content);
			xj_rl=(RelativeLayout) findViewById(R.id.rl_temp);
			
			swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
			swipeLayout.setOnRefreshListener(this);
			swipeLayout.setColorScheme(R.color.light_yellow,R.color.white, R.color.light_yellow,R.color.white);
			
			mListView = (MyListView) findViewById(R.id.listview);
			adater = new LiWuQuanAdater(liWuQuanBeans);
			mListView.setAdapter(adater);
			mListView.setOnRefreshListener(this);
			// The progress dialog stays up until the first non-cancelled result, when
			// onPostExecute dismisses it.
			if (mDialog != null) {
				mDialog.show();
			}
			loadData();
		} else {
			finish();
		}
	}

	/**
	 * True until the first non-empty page has been handled, and set again whenever a page contains
	 * a cash coupon, so onPostExecute knows to fill the header and drop that coupon from the page.
	 */
	private boolean isFirstLoad=true;
	/**
	 * Cancelling the older task first means only the newest request's result is applied; a
	 * cancelled AsyncTask gets onCancelled instead of onPostExecute, and onPostExecute also checks
	 * isCancelled.
	 */
	private void loadData() {
		if (loadLiwuQuan != null)
			loadLiwuQuan.cancel(true);
		loadLiwuQuan = new LoadLiwuQuan();
		loadLiwuQuan.execute();
	}

	// 隐藏内容
	private void hideContent(ImageView imageView, LinearLayout ll_content,
			LiWuQuanBean liWuQuanBean) {
		// Called from getView, so a recycled row matches its bean, and from MyClick when the user
		// taps.
		ll_content.setVisibility(View.GONE);
		if (liWuQuanBean.getFlag() == 0)
			imageView.setImageDrawable(drClose);
		else
			imageView.setImageDrawable(drCloseN);
	}

	// 显示内容
	private void showContent(ImageView imageView, LinearLayout ll_content,
			LiWuQuanBean liWuQuanBean) {
		// Flag 0 shows drOpenH and any other flag drOpenN, mirroring the collapsed pair in
		// hideContent.
		ll_content.setVisibility(View.VISIBLE);
		if (liWuQuanBean.getFlag() == 0)
			imageView.setImageDrawable(drOpenH);
		else
			imageView.setImageDrawable(drOpenN);
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setBackButtonClick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		titleBar.setImageButtonText("如何使用？");
		titleBar.setTitleText("我的礼物券");

		titleBar.setImageButtonOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The help button opens SettingAbout with the help page address passed in the
				// "url" extra.
				Intent intent = new Intent(mContext, SettingAbout.class);
				intent.putExtra("url", "http://app.giftapp.example/Packets/help");
				startActivity(intent);
			}
		});
	}

	/**
	 * View holder kept in the row view's tag, so getView looks up a row's child views only once,
	 * when it is inflated.
	 */
	class Item {
		ImageView iv_select;
		ImageView iv_quan_icon;
		TextView tvTitle;
		TextView tv_content;
		TextView tvTime;
		LinearLayout ll_content;
		RelativeLayout rl;
	}

	// 礼物券列表适配器
	private class LiWuQuanAdater extends BaseAdapter {
		/**
		 * Same list instance as the activity's liWuQuanBeans, so changes made by the load task
		 * show up after notifyDataSetChanged.
		 */
		private List<LiWuQuanBean> liWuQuanBeans;

		public LiWuQuanAdater(List<LiWuQuanBean> liWuQuanBeans) {
			this.liWuQuanBeans = liWuQuanBeans;
		}

		@Override
		public int getCount() {
			return liWuQuanBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return liWuQuanBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; BaseAdapter reports ids as not stable by default, so the list does
			// not rely on them.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LiWuQuanBean liWuQuanBean = liWuQuanBeans.get(position);
			Item item;
			// A new row is inflated and its child views cached; a recycled convertView brings its
			// Item back from the tag.
			if (convertView == null) {
				item = new Item();
				convertView = getLayoutInflater().inflate(
						R.layout.liwu_quan_item, null);
				item.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_select);
				item.iv_quan_icon = (ImageView) convertView
						.findViewById(R.id.iv_quan_icon);
				item.tvTitle = (TextView) convertView
						.findViewById(R.id.tv_title);
				item.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
				item.ll_content = (LinearLayout) convertView
						.findViewById(R.id.ll_content);
				item.rl = (RelativeLayout) convertView
						.findViewById(R.id.rl_temp);
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			item.tvTitle.setText(liWuQuanBean.getTitle());
			item.tvTime.setText(liWuQuanBean.getEndTimeStr());
			item.tv_content.setText(liWuQuanBean.getRemark());

			// couponType 0 takes the di icons and any other type the qian icons; flag 0 then picks
			// the H variant, e.g. couponType 1 with flag 1 shows drQianN.
			if (liWuQuanBean.getCouponType() == 0) {
				// 普通礼券
				if (liWuQuanBean.getFlag() == 0)
					item.iv_quan_icon.setImageDrawable(drDiH);
				else
					item.iv_quan_icon.setImageDrawable(drDiN);
			} else {
				// 现金礼券
				if (liWuQuanBean.getFlag() == 0)
					item.iv_quan_icon.setImageDrawable(drQianH);
				else
					item.iv_quan_icon.setImageDrawable(drQianN);
			}

			// Expansion is read from the bean, not the view, because a recycled view may still be
			// showing another bean's state.
			if (liWuQuanBean.isExpanded()) {
				showContent(item.iv_select, item.ll_content, liWuQuanBean);
			} else {
				hideContent(item.iv_select, item.ll_content, liWuQuanBean);
			}

			// Listeners are bound again on every call so a recycled row toggles the bean now at
			// this position; both the arrow and the whole row area toggle.
			item.iv_select.setOnClickListener(new MyClick(item.iv_select,
					item.ll_content, liWuQuanBean));
			item.rl.setOnClickListener(new MyClick(item.iv_select,
					item.ll_content, liWuQuanBean));
			return convertView;
		}
	}

	// 可展开组件，未启用
	private class MyExpandableAdapter implements ExpandableListAdapter {
		List<LiWuQuanBean> liWuQuanBeans;

		public MyExpandableAdapter(List<LiWuQuanBean> liWuQuanBeans) {
			this.liWuQuanBeans = liWuQuanBeans;
		}

		private TextView getSubTextView() {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(getApplicationContext());
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setPadding(36, 10, 0, 10);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextSize(20f);
			return textView;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public int getGroupCount() {
			return liWuQuanBeans.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each group has exactly one child, the bean's remark text, which getChildView shows
			// in a padded TextView.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return liWuQuanBeans.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			LiWuQuanBean liWuQuanBean = liWuQuanBeans.get(groupPosition);
			return liWuQuanBean.getRemark();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			LiWuQuanBean liWuQuanBean = liWuQuanBeans.get(groupPosition);
			View view = getLayoutInflater().inflate(R.layout.liwu_quan_item,
					null);
			ImageView iv_select = (ImageView) view
					.findViewById(R.id.iv_select);
			ImageView iv_quan_icon = (ImageView) view
					.findViewById(R.id.iv_quan_icon);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
			TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
			tvTitle.setText(liWuQuanBean.getTitle());
			tvTime.setText(liWuQuanBean.getEndTimeStr());
			if (liWuQuanBean.getCouponType() == 0) {
				// 普通礼券
				if (liWuQuanBean.getFlag() == 0)
					iv_quan_icon.setImageDrawable(drDiH);
				else
					iv_quan_icon.setImageDrawable(drDiN);
			} else {
				// 现金礼券
				if (liWuQuanBean.getFlag() == 0)
					iv_quan_icon.setImageDrawable(drQianH);
				else
					iv_quan_icon.setImageDrawable(drQianN);
			}
			// When the group is expanded the arrow is drClose whatever the flag; collapsed, flag 0
			// picks drOpenH and others drOpenN.
			if (isExpanded)
				iv_select.setImageDrawable(drClose);
			else if (liWuQuanBean.getFlag() == 0)
				iv_select.setImageDrawable(drOpenH);
			else
				iv_select.setImageDrawable(drOpenN);
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView textView = getSubTextView();
			textView.setText(getChild(groupPosition, childPosition).toString());
			return textView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {

		}

		@Override
		public void onGroupCollapsed(int groupPosition) {

		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}

	}

	class MyClick implements View.OnClickListener {

		ImageView iv_select;

		LinearLayout ll_content;
		LiWuQuanBean liWuQuanBean;

		public MyClick(ImageView iv_select, LinearLayout ll_content,
				LiWuQuanBean liWuQuanBean) {
			this.ll_content = ll_content;
			this.liWuQuanBean = liWuQuanBean;
			this.iv_select = iv_select;
		}

		@Override
		public void onClick(View v) {
			// The bean's stored state changes first, so the next getView for this bean reproduces
			// what the user just chose.
			boolean isExpanded = liWuQuanBean.isExpanded();
			if (isExpanded) {
				liWuQuanBean.setExpanded(false);
				hideContent(iv_select, ll_content, liWuQuanBean);
			} else {
				liWuQuanBean.setExpanded(true);
				showContent(iv_select, ll_content, liWuQuanBean);
			}
		}
	}

	/**
	 * Cash coupon taken out of a loaded page for the header; null until one is found, and a later
	 * page without one leaves it as it was.
	 */
	private LiWuQuanBean xianjinquan;

	// 初始化现金券UI
	private void initXianJinQuanUI() {
		// Does nothing while no cash coupon has been found; the header's time field shows the
		// coupon's money amount.
		if (xianjinquan != null) {
			xj_tvTitle.setText(xianjinquan.getTitle());
			xj_tvTime.setText(xianjinquan.getMoney());
			MyClick2 click2 = new MyClick2();
			xj_tv_content.setOnClickListener(click2);
			xj_iv_select.setOnClickListener(click2);
			xj_rl.setOnClickListener(click2);
		}
	}
	
	class MyClick2 implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (xianjinquan.getFlag() == 1 || xianjinquan.getCouponType() == 0) {
				// flag为1或普通券时不跳转
				return;
			}
			// The whole bean travels under the "liWuQuanBean" key, which the detail screen reads
			// back with getSerializable.
			Intent intent = new Intent(LiWuQuanActivity.this,
					LiWuQuanDetailActivity.class);
			intent.putExtra("liWuQuanBean", xianjinquan);
			startActivity(intent);
		}
	}

	class LoadLiwuQuan extends AsyncTask<Void, Void, List<LiWuQuanBean>> {

		@Override
		protected List<LiWuQuanBean> doInBackground(Void... params) {
			// A task cancelled before it starts returns null without a request; page size is fixed
			// at 20, and every argument is sent as a string.
			if (isCancelled())
				return null;
			else
				return LiWuQuanService.getCouponsList(user_id + "", "20", page_index
						+ "");
		}

		@Override
		protected void onPostExecute(List<LiWuQuanBean> result) {
			// All UI work is skipped once cancelled, e.g. after onDestroy or after loadData has
			// started a newer task.
			if (!isCancelled()) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// An empty or null page changes nothing on refresh, where the old rows stay; after
				// lodaMore an empty page leaves page_index advanced and a null one steps it back.
				if (result != null && result.size() > 0) {
					if (isOnRefresh) {
						liWuQuanBeans.clear();
					}
					// index counts the beans before the first couponType 1 bean; e.g. types
					// [0,0,1,0] give index 2, so that bean is removed and the other three are
					// appended.
					int index = 0;
					
						for (LiWuQuanBean liWuQuanBean : result) {
							if (liWuQuanBean.getCouponType() == 1) {
								// 现金卷
								xianjinquan = liWuQuanBean;
								isFirstLoad=true;
								break;
							}
							index++;
						}
					 
					// On the first non-empty page without a cash coupon this only clears
					// isFirstLoad and leaves the header untouched.
					if(isFirstLoad){ //现金券单独显示，不加入liWuQuanBeans
						isFirstLoad=false;
						if (xianjinquan != null) {
							initXianJinQuanUI();
							result.remove(index);
						}
					}
					// Appending after the optional clear makes a refresh replace the rows and a
					// load-more extend them.
					liWuQuanBeans.addAll(result);
					
					if(adater!=null)
						adater.notifyDataSetChanged();
				} else if (result == null && !isOnRefresh) {
					page_index--;
				}
				// Runs for every non-cancelled result, whether empty, null or full, so the list is
				// told that loading ended.
				if (mListView != null)
					mListView.onLoadEnd();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending load is cancelled so its result is not applied after the activity is gone.
		if (loadLiwuQuan != null)
			loadLiwuQuan.cancel(true);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		page_index = 1;
		isOnRefresh = true;
		// The swipe spinner is hidden straight away instead of when the data arrives.
		swipeLayout.setRefreshing(false);
		loadData();
	}

	@Override
	public void lodaMore() {
		 // 上拉加载更多
		if (loadLiwuQuan != null
				&& loadLiwuQuan.getStatus() != AsyncTask.Status.FINISHED) {
			// A load is still pending, so this request is dropped and page_index is left
			// unchanged.
			mListView.onLoadEnd();
			return;
		}
		isOnRefresh = false;
		// page_index advances before the request; if the result is null onPostExecute undoes it,
		// e.g. 3 becomes 4 and then 3 again.
		page_index++;
		loadData();
	}

}
