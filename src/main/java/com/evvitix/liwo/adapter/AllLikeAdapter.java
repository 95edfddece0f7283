/*
 * Each row shows one user who liked products: avatar, name, a "liked N gifts" count, time, and a
 * nested grid of that user's products drawn by AllLikeItemGridAdapter. Product taps in the grid
 * and avatar taps are passed to the optional AllLikeAdapterListener. The context must be a
 * BaseActivity, because it supplies the image loader and the display options. Rows are recycled
 * through the Item holder.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.model.UserLoveDynamicBean;

import java.util.List;

public class AllLikeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserLoveDynamicBean> userLoveDynamicBeans;
	private BaseActivity baseActivity;
	private ImageLoader imageLoader;
	private AllLikeAdapterListener allLikeAdapterListener;
	
	public AllLikeAdapter(Context mContext,
			List<UserLoveDynamicBean> userLoveDynamicBeans,AllLikeAdapterListener allLikeAdapterListener) {
		inflater = LayoutInflater.from(mContext);
		this.userLoveDynamicBeans = userLoveDynamicBeans;
		// The cast throws ClassCastException if the context is not a BaseActivity.
		baseActivity = (BaseActivity) mContext;
		imageLoader = baseActivity.getImageLoader();
		this.allLikeAdapterListener=allLikeAdapterListener;
	}

	@Override
	public int getCount() {
		return userLoveDynamicBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return userLoveDynamicBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		Item item = null;
		final UserLoveDynamicBean dynamicBean = userLoveDynamicBeans
				.get(position);
		if (convertView == null) {
			item = new Item();
			v = inflater.inflate(R.layout.all_like_item, null);
			item.ivAvatr = (ImageView) v.findViewById(R.id.iv_avatr);
			item.tvName = (TextView) v.findViewById(R.id.tv_name);
			item.tvDetail = (TextView) v.findViewById(R.id.tv_detail);
			item.tvTime = (TextView) v.findViewById(R.id.tv_time);
			item.mGridView = (GridView) v.findViewById(R.id.gridview);
			// An empty BitmapDrawable replaces the grid's default pressed highlight.
			item.mGridView.setSelector(new BitmapDrawable());
			v.setTag(item);
		} else {
			v = convertView;
			item = (Item) v.getTag();
		}

		item.tvName.setText(dynamicBean.getUserName());
		item.tvDetail.setText("喜欢了" + dynamicBean.getLoveCount() + "个礼物");
		item.tvTime.setText(dynamicBean.getCreateTime());
		imageLoader.displayImage(dynamicBean.getUserImgUrl(), item.ivAvatr,
				baseActivity.getRoundOptions());
		// A fresh grid adapter is built on every bind, recycled rows included, so the grid always
		// shows this row's products.
		item.mGridView.setAdapter(new AllLikeItemGridAdapter(baseActivity,
				inflater, dynamicBean.getProductModles(), imageLoader));
		item.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (allLikeAdapterListener!=null) {
					// Cell 3 (the fourth) is the "more" cell when the list has four or more
					// products, and then a null product is passed. Every other cell passes its
					// real product.
					if (position == 3 && dynamicBean.getProductModles().size() >= 4) {
						allLikeAdapterListener.clickProductImage(null, dynamicBean.getUserId());
					} else {
						// This position is the grid cell, which shadows the row position, so it
						// indexes this row's product list; the grid shows at most four cells, so
						// it runs from 0 to 3.
						allLikeAdapterListener.clickProductImage(dynamicBean.getProductModles().get(position),dynamicBean.getUserId());
					}
				}
			}
		});
		
		item.ivAvatr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (allLikeAdapterListener!=null) {
					// Avatar taps report the row position, while product taps report the user id.
					allLikeAdapterListener.clickAvatr(position);
				}
			}
		});

		return v;
	}

	class Item {
		ImageView ivAvatr;
		TextView tvName;
		TextView tvDetail;
		TextView tvTime;
		GridView mGridView;
	}
	
	/**
	 * 一些自定义的事件
	 */
	public interface AllLikeAdapterListener {
		public void clickProductImage(ProductModle productModle,int userId);
		
		/**点击头像*/
		public void clickAvatr(int position);
	}
}
