/*
 * Shows a paged, pull-to-refresh list of users for the uId extra, each row with a follow button.
 * onCreate finishes the screen when extras or uId are missing, builds the list and sets flag to 1.
 * onStart then starts one load task for the current flag: GetFriendData (getMyAttention),
 * GetMyFriendData (getMyFans) or LoadZanList. Refresh and load-more go through the same flag
 * switch. The tasks append into the shared hotmans list, and a follow tap runs addmAttention,
 * which writes the returned status into that row.
 */
package com.evvitix.liwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.HotManAdapter;
import com.evvitix.liwo.model.ErrorInfo;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.service.HotManService;
import com.evvitix.liwo.service.TimeFlowService;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 关注列表---活动点赞列表、晒晒点赞列表
 */
public class AttentionListActivity extends BaseActivity implements
		HotManAdapter.IHotManListener, SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "AttentionListActivity";

	private HotManAdapter adapter;
	private MyListView mListView;
	private Context mContext;

	// 设置添加的类别，1是关注、2是粉丝
	protected int flag = 0;
	private int activity_id = 0;
	private int share_id = 0;

	private List<HotmanModel> myfriends = new ArrayList<HotmanModel>();

	/**
	 * This is the list the adapter renders. All three load tasks and addmAttention change it, and
	 * each does so in onPostExecute on the main thread.
	 */
	private List<HotmanModel> hotmans = new ArrayList<HotmanModel>();

	private ErrorInfo errinfo;

	private int pageIndex = 1;
	/**
	 * Rows per page for GetFriendData and GetMyFriendData, while LoadZanList passes a literal 20.
	 */
	private int pageSize = 20;

	private int uId = 0;
	/**
	 * Set true by onRefresh and false by load-more. A task clears both lists before appending only
	 * when this is true and its result is non-empty.
	 */
	private boolean isOnRefresh;

	private FrameLayout loadingLayout;
	/**
	 * Makes the first load run once. Without it, returning from TimeFlowUserActivity would run
	 * onStart again and append the same page a second time.
	 */
	private boolean isLoaded;
	private SwipeRefreshLayout swipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_attention_listview);
		mContext = this;

		Bundle bundle = getIntent().getExtras();
		// With no extras or a uId of 0, the screen finishes before any view is wired. onStart then
		// starts nothing, because flag is still 0.
		if (bundle == null) {
			finish();
		} else {
			uId = bundle.getInt("uId");
			if (uId == 0) {
				finish();
			} else {
				if (bundle.containsKey("activity_id"))
					activity_id = bundle.getInt("activity_id");
				if (bundle.containsKey("share_id"))
					share_id = bundle.getInt("share_id");
				loadTitleBar();

				swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
				swipeLayout.setOnRefreshListener(this);
				swipeLayout.setColorScheme(R.color.light_yellow, R.color.white,
						R.color.light_yellow, R.color.white);

				// 加载加载动画
				loadingLayout = (FrameLayout) findViewById(R.id.linner_common_loading);

				mListView = (MyListView) findViewById(R.id.pull_most_new_listView);

				adapter = new HotManAdapter(this, hotmans, this);
				mListView.setAdapter(adapter);
				mListView.setSelector(new BitmapDrawable());
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								HotmanModel hotmanModel = hotmans.get(position);
								Intent intent = new Intent(mContext,
										TimeFlowUserActivity.class);
								intent.putExtra("user_id",
										hotmanModel.getUser_id());
								intent.putExtra("diminutive",
										hotmanModel.getUser_name());
								intent.putExtra("titleName",
										hotmanModel.getUser_name());
								intent.putExtra("headerImg",
										hotmanModel.getAvatar());
								startActivity(intent);
							}
						});

				mListView
						.setOnRefreshListener(new MyListView.OnRefreshListener() {
							@Override
							public void lodaMore() {
								isOnRefresh = false;

								// Each load-more asks for the next page, for example page 2 with
								// 20 rows after page 1. The page is fixed into GetFriendData or
								// GetMyFriendData when the task is built, but LoadZanList reads
								// pageIndex while it runs.
								pageIndex++;
								if (flag == 1) {
									getFriendData = new GetFriendData(
											pageIndex, pageSize);
									getFriendData.execute();
								} else if (flag == 2) {
									getMyFriendData = new GetMyFriendData(
											pageIndex, pageSize);
									getMyFriendData.execute();
								} else if (flag == 3 || flag == 4 || flag == 5) {
									loadZanList = new LoadZanList();
									loadZanList.execute();
								}

							}
						});

				// 默认加载关注列表
				flag = 1;
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		SystemUtil.log(TAG, "onStart");
		if (!isLoaded) {
			if (flag == 1) {
				getFriendData = new GetFriendData(pageIndex, pageSize);
				getFriendData.execute();
			} else if (flag == 2) {
				getMyFriendData = new GetMyFriendData(pageIndex, pageSize);
				getMyFriendData.execute();
			} else if (flag == 3) {
				// Flags 3 to 5 need an activity_id or share_id extra. When the needed one is 0,
				// the screen finishes and returns before isLoaded is set.
				if (activity_id == 0) {
					finish();
					return;
				} else {
					loadZanList = new LoadZanList();
					loadZanList.execute();
				}
			} else if (flag == 4) {
				if (share_id == 0) {
					finish();
					return;
				} else {
					loadZanList = new LoadZanList();
					loadZanList.execute();
				}
			} else if (flag == 5) {
				if (share_id == 0) {
					finish();
					return;
				} else {
					loadZanList = new LoadZanList();
					loadZanList.execute();
				}
			}
			// Set even when flag matched no branch, so onStart never tries the load again.
			isLoaded = true;
		}
		SystemUtil.log(TAG, "isLoaded = " + isLoaded);
	}

	protected void loadTitleBar() {
		findTitleBar(R.id.view_titleber);
		titleBar.setTitleText("关注列表");
		titleBar.hideImageButton();
		titleBar.setBackButtonClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class GetFriendData extends AsyncTask<Void, Void, List<HotmanModel>> {

		int pageIndex;
		int pageSize;

		/**
		 * The page values are copied here, so later changes to the activity's pageIndex do not
		 * reach a task that is already running.
		 */
		public GetFriendData(int pageIndex, int pageSize) {
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			List<HotmanModel> beans = null;
			// A cancelled task skips the request and returns null. Any exception from the service
			// is printed and also yields null.
			if (!isCancelled()) {
				try {
					beans = HotManService.getMyAttention(uId, pageIndex,
							pageSize, BaseApplication.getInstance()
									.getUserAccount().getuId());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return beans;
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (!isCancelled()) {
				// A null or empty page clears and appends nothing, so a refresh that returns no
				// rows keeps the old ones. The load footer and overlay are still closed
				// afterwards.
				if (result != null && result.size() > 0) {
					if (isOnRefresh) {
						hotmans.clear();
						myfriends.clear();
					}
					for (HotmanModel hotmanModel : result) {
						// hotmans gets new HotmanModel copies while the originals go to myfriends,
						// so status changes made by addmAttention reach only the copies.
						hotmanModel = new HotmanModel(
								hotmanModel.getUser_id(),
								hotmanModel.getUser_name(),
								hotmanModel.getAvatar(),
								hotmanModel.getDescription(),
								hotmanModel.getRank_img_url(),
								hotmanModel.getStatus());
						hotmans.add(hotmanModel);
					}
					myfriends.addAll(result);
					adapter.notifyDataSetChanged();
				}

				if (mListView != null)
					mListView.onLoadEnd();

				// The full-screen loading overlay is hidden after the first finished load and
				// stays hidden.
				if (loadingLayout != null
						&& loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}

			}
		}
	}

	@Override
	public void clickGuanZhu(final int position) {
		// The row is redrawn right away, and onPostExecute redraws it again once the server's
		// status arrives.
		addmAttention(hotmans.get(position).getUser_id(), position);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Written on the background thread in addmAttention and read back in onPostExecute. Every
	 * follow request in flight shares this one field.
	 */
	private Integer status;

	/**
	 * 加关注
	 * 
	 * @param uid
	 * @param position
	 */
	public void addmAttention(final String uid, final int position) {
		AsyncTask<Void, Void, Integer> addAttention = new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				errinfo = new ErrorInfo();
				try {
					// IO, XML and JSON failures return null, so the row keeps its status. On
					// success the ErrorInfo value is parsed as an integer, so "1" gives status 1.
					errinfo = HotManService.getHotmanGuanZhu(uid,
							BaseApplication.getInstance().getUserAccount()
									.getuId());
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				status = Integer.parseInt(errinfo.getValue());
				return status;
			}

			@Override
			protected void onPostExecute(Integer result) {
				if (result != null) {
					hotmans.get(position).setStatus(status);
					adapter.notifyDataSetChanged();
				}
			}

		};
		addAttention.execute();
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1 and sets isOnRefresh, so the task for the current flag
		// replaces the rows instead of appending to them.
		pageIndex = 1;
		isOnRefresh = true;
		swipeLayout.setRefreshing(false);
		if (flag == 1) {
			getFriendData = new GetFriendData(pageIndex, pageSize);
			getFriendData.execute();
		} else if (flag == 2) {
			getMyFriendData = new GetMyFriendData(pageIndex, pageSize);
			getMyFriendData.execute();
		} else if (flag == 3 || flag == 4 || flag == 5) {
			loadZanList = new LoadZanList();
			loadZanList.execute();
		}
	}

	class GetMyFriendData extends AsyncTask<Void, Void, List<HotmanModel>> {

		int pageIndex;
		int pageSize;

		public GetMyFriendData(int pageIndex, int pageSize) {
			this.pageIndex = pageIndex;
			this.pageSize = pageSize;
		}

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			List<HotmanModel> beans = null;
			if (!isCancelled()) {
				try {
					beans = HotManService.getMyFans(uId, pageIndex, pageSize,
							BaseApplication.getInstance().getUserAccount()
									.getuId());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return beans;
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (!isCancelled()) {
				if (result != null && result.size() > 0) {
					if (isOnRefresh) {
						hotmans.clear();
						myfriends.clear();
					}
					for (HotmanModel hotmanModel : result) {
						hotmanModel = new HotmanModel(
								hotmanModel.getUser_id(),
								hotmanModel.getUser_name(),
								hotmanModel.getAvatar(),
								hotmanModel.getDescription(),
								hotmanModel.getRank_img_url(),
								hotmanModel.getStatus());
						hotmans.add(hotmanModel);
					}
					myfriends.addAll(result);
					adapter.notifyDataSetChanged();
				}

				if (mListView != null)
					mListView.onLoadEnd();

				if (loadingLayout != null
						&& loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}

			}
		}
	}

	private GetFriendData getFriendData;
	private GetMyFriendData getMyFriendData;
	private LoadZanList loadZanList;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) stops each task's UI update. Only the most recently created task of each
		// kind is referenced here.
		if (getFriendData != null) {
			getFriendData.cancel(true);
		}
		if (getMyFriendData != null) {
			getMyFriendData.cancel(true);
		}
		if (loadZanList != null) {
			loadZanList.cancel(true);
		}
	}

	class LoadZanList extends AsyncTask<Void, Void, List<HotmanModel>> {

		@Override
		protected List<HotmanModel> doInBackground(Void... params) {
			List<HotmanModel> beans = null;
			if (isCancelled())
				return beans;
			try {
				// flag and pageIndex are read from the activity while the task runs. Only flag 5
				// makes a request, asking getZanList_V4_2 for share_id at page pageIndex with 20
				// rows, and flags 3 and 4 leave beans null.
				if (flag == 3) {

				} else if (flag == 4) {

				} else if (flag == 5) {
					beans = TimeFlowService.getZanList_V4_2(share_id,
							BaseApplication.getInstance().getUserAccount()
									.getuId(), pageIndex, 20);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return beans;
		}

		@Override
		protected void onPostExecute(List<HotmanModel> result) {
			if (!isCancelled()) {

				// Uses the same merge as the other tasks: clear on refresh, append copies to
				// hotmans and the originals to myfriends.
				if (result != null && result.size() > 0) {
					if (isOnRefresh) {
						hotmans.clear();
						myfriends.clear();
					}
					for (HotmanModel hotmanModel : result) {
						hotmanModel = new HotmanModel(
								hotmanModel.getUser_id(),
								hotmanModel.getUser_name(),
								hotmanModel.getAvatar(),
								hotmanModel.getDescription(),
								hotmanModel.getRank_img_url(),
								hotmanModel.getStatus());
						hotmans.add(hotmanModel);
					}
					myfriends.addAll(result);
					adapter.notifyDataSetChanged();
				}

				if (mListView != null)
					mListView.onLoadEnd();

				if (loadingLayout != null
						&& loadingLayout.getVisibility() == View.VISIBLE) {
					loadingLayout.setVisibility(View.GONE);
				}

			}

		}

	}

}
