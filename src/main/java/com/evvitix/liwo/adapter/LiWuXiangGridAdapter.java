/*
 * Feeds a grid of gift thumbnails, one cell per GiftModle, where each cell shows only the gift's
 * image, center-cropped, with the activity's small rounded options. The list either comes from the
 * caller or starts empty, and the hosting context must be a BaseActivity for its image loader.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.GiftModle;

import java.util.ArrayList;
import java.util.List;

public class LiWuXiangGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private BaseActivity baseActivity;
	List<GiftModle> giftModles;
	
	public LiWuXiangGridAdapter(Context context,List<GiftModle> giftModles) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		baseActivity = (BaseActivity) mContext;
		imageLoader = baseActivity.getImageLoader();
		this.giftModles = giftModles;
	}
	
	/**
	 * Starts with an empty list of its own, so the grid shows zero cells.
	 */
	public LiWuXiangGridAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		baseActivity = (BaseActivity) mContext;
		imageLoader = baseActivity.getImageLoader();
		giftModles = new ArrayList<GiftModle>();
	}

	@Override
	public int getCount() {
		return giftModles.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the gift at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is ignored, so no holder is needed
		// but no view is reused.
		convertView = inflater.inflate(R.layout.li_wu_xiang_grid_view_item, null);
		ImageView image_content = (ImageView) convertView.findViewById(R.id.iv_liwuxiang);
		String imageUrl = giftModles.get(position).getImgUrl();
		image_content.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The URL is passed as it is, and the activity's small-round options shape the thumbnail.
		imageLoader.displayImage(imageUrl, image_content, baseActivity.getSmallRoundOptions());
		return convertView;
	}
}
