/*
 * Fills a grid of HotmanModel avatars. Each cell is a fresh AutoGridViewItem holding a
 * center-cropped ImageView, loaded with the ImageLoader and round options of the hosting
 * BaseActivity. The number of cells comes from the showConut passed to the constructor, and a
 * default rule applies when it is zero.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.view.AutoGridViewItem;

import java.util.List;

public class ZanAdapter extends BaseAdapter {

	private static final String TAG = "ZanAdapter";
	private Context mContext;
	private List<HotmanModel> hotmanModels;
	private ImageLoader imageLoader;
	private boolean isShowZanIcon;
	private String showTotalCount;
	private int showConut;

	/**
	 * The Context must be a BaseActivity, because it is cast both for the image loader and for the
	 * round options used in getView.
	 */
	public ZanAdapter(Context mContext, List<HotmanModel> hotmanModels,
			int showConut) {
		this.mContext = mContext;
		this.hotmanModels = hotmanModels;
		baseActivity = (BaseActivity) mContext;
		this.imageLoader = ((BaseActivity) mContext).getImageLoader();
		this.showConut = showConut;
	}

	private BaseActivity baseActivity;

	public void showZanIcon(boolean isShowZanIcon) {
		this.isShowZanIcon = isShowZanIcon;
	}

	public void setShowTotalCount(String showTotalCount) {
		this.showTotalCount = showTotalCount;
	}

	@Override
	public int getCount() {
		// A nonzero showConut caps the count: with a limit of 5, 3 models give 3 cells and 7 give
		// 5.
		if(showConut != 0){
			return hotmanModels.size() > showConut ? showConut
					: hotmanModels.size();
		}
		// With no limit set, up to nine models are all shown, and any larger list drops to eight,
		// so 9 models give 9 cells while 10 give 8.
		return hotmanModels.size() > 9 ? 8 : hotmanModels.size();
	}

	@Override
	public Object getItem(int position) {
		return hotmanModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AutoGridViewItem gridViewItem = new AutoGridViewItem(mContext);
		gridViewItem.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		ImageView imageview = new ImageView(mContext);
		imageview.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		String header = hotmanModels.get(position).getAvatar();
		// Avatars that are null or empty leave the cell blank instead of reaching the loader.
		if (header != null && !header.equals("")) {
			imageLoader.displayImage(header, imageview,
					baseActivity.getRoundOptions());
		}
		gridViewItem.addView(imageview);
		return gridViewItem;
	}
}
