/*
 * Extends ListView with load-more paging, driven by its own scroll listener, plus an optional
 * scroll-direction callback. A footer holding a spinner and an end-of-list label shows only once
 * the count reaches 20. When scrolling stops near the end, lodaMore is requested once, and further
 * requests are blocked until the caller calls onLoadEnd. onLoadEnd compares the count with the
 * previous one to choose between the spinner and the end label.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.util.SystemUtil;

/**
 * 自定义listview
 */
public class MyListView extends ListView implements OnScrollListener {

	private Context mContext;

	private OnRefreshListener onRefreshListener;

	private OnScrollDirectionListener onScrollDirectionListener;

	private LinearLayout footView;

	/**
	 * Set when a load added rows; onScroll then puts the spinner back as the footer's only child
	 * when it makes the spinner visible.
	 */
	private boolean isHaveData = false;

	private TextView tvNodata;

	private boolean isLoading = false;

	private CommLoadIndicatorView loadIndicatorView;

	private int direction = 0;

	private int currentPosition = 0;
	
	/**
	 * The count recorded at the last onLoadEnd, footer included; a change shows that a load added
	 * rows.
	 */
	private int cureenChildCount;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		footView = new LinearLayout(mContext);
		footView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footView.setGravity(Gravity.CENTER);
		footView.setOrientation(LinearLayout.VERTICAL);
		footView.setPadding(0, 14, 0, 14);
		footView.setBackgroundColor(Color.WHITE);

		tvNodata = new TextView(mContext);
		tvNodata.setText("已经是最后一页");
		tvNodata.setGravity(Gravity.CENTER);

		loadIndicatorView = new CommLoadIndicatorView(mContext);
		loadIndicatorView
				.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
		loadIndicatorView.setImageResource(R.drawable.send_loding);
		loadIndicatorView.stopAnim();

		footView.addView(loadIndicatorView);
		footView.addView(tvNodata);

		addFooterView(footView);
		// With 20 or fewer counted rows, as before an adapter supplies data, the footer is taken
		// off again; onScroll adds it back once the count reaches 20.
		if (getCount() <= 20) {
			removeFootView();
		}

		footView.setVisibility(View.GONE);
		tvNodata.setVisibility(View.GONE);
		loadIndicatorView.setVisibility(View.GONE);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动且已到列表末尾附近时加载更多
		if (view.getCount() >= 20 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && //
		(view.getLastVisiblePosition() == (view.getCount()) //
				|| ((view.getLastVisiblePosition() + 1) == view.getCount()) || //
		((view.getLastVisiblePosition() + 2) == view.getCount()))) {
			// The near-end test accepts a last visible position equal to count, count - 1 or count
			// - 2, so with 25 counted rows, stopping with position 23 or 24 visible qualifies.
			// isLoading turns repeated idle events into a single request until onLoadEnd clears
			// it.
			if (onRefreshListener != null && !isLoading) {
				isLoading = true;
				loadIndicatorView.startAnim();
				onRefreshListener.lodaMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (onRefreshListener != null) {
			if (totalItemCount >= 20) {
				if (getFooterViewsCount() == 0) {
					addFooterView(footView);
				}
				if ((footView).getVisibility() == View.GONE) {
					footView.setVisibility(View.VISIBLE);
				}
				if (loadIndicatorView.getVisibility() == View.GONE) {
					loadIndicatorView.setVisibility(View.VISIBLE);
					if (isHaveData) {
						footView.removeAllViews();
						footView.addView(loadIndicatorView);
					}
				}
			} else {
				if (footView.getVisibility() == View.VISIBLE) {
					footView.setVisibility(View.GONE);
				}
			}
		}
		if (onScrollDirectionListener != null) {
			// A stored position of 0 counts as unset and is reseeded. direction becomes 1 when the
			// first visible index grows and 0 when it shrinks, and the listener hears only
			// changes: going from 3 to 5 reports 1, then going from 5 to 4 reports 0.
			if (currentPosition == 0) {
				currentPosition = firstVisibleItem;
			}
			if (currentPosition != firstVisibleItem) {
				int temp = firstVisibleItem - currentPosition;

				if (temp > 0) {
					if (direction != 1) {
						direction = 1;
						onScrollDirectionListener.onScrollDirection(direction);
					}
				} else {
					if (direction != 0) {
						direction = 0;
						onScrollDirectionListener.onScrollDirection(direction);
					}
				}
				currentPosition = firstVisibleItem;
			}
		}
	}

	public void removeFootView() {
		try {
			// Removal is skipped when no footer is attached, and any exception from
			// removeFooterView is only printed.
			if (footView != null && getFooterViewsCount() > 0) {
				removeFooterView(footView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onLoadEnd() {
		isLoading = false;
		if (loadIndicatorView != null) {
			loadIndicatorView.stopAnim();
		}
		// A changed count means the load added rows, so the spinner returns. An unchanged count
		// above 20, for example 40 before and 40 now, switches to the end label. The first call,
		// with the stored count still 0, always takes the first branch.
		if (cureenChildCount == 0 || cureenChildCount != getCount()) {
			isHaveData = true;
			footView.removeAllViews();
			footView.addView(loadIndicatorView);
		} else {
			if (getCount() > 20) {
				onNoData();
			}
		}
		cureenChildCount = getCount();
	}

	public void onNoData() {
		if (getFooterViewsCount() > 0 && footView != null) {
			tvNodata.setVisibility(View.VISIBLE);
			loadIndicatorView.setVisibility(View.GONE);
			footView.removeAllViews();
			footView.addView(tvNodata);
			SystemUtil.log("MyListView", "removeFooterView");
			isHaveData = false;
		}
		invalidate();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public interface OnRefreshListener {
		public void lodaMore();
	}

	public void setScrollDirectionListener(
			OnScrollDirectionListener onScrollDirectionListener) {
		this.onScrollDirectionListener = onScrollDirectionListener;
	}

	public interface OnScrollDirectionListener {
		public void onScrollDirection(int direction);
	}

	private static final String TAG = "MyListView";
}
