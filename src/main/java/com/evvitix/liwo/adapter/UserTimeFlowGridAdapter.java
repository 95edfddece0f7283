/*
 * Shows each ShareListBean image as a square, center-cropped cell one third of the screen wide,
 * loaded through the ImageLoader and default display options of the hosting BaseActivity.
 */
package com.evvitix.liwo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.ShareListBean;

import java.util.List;

public class UserTimeFlowGridAdapter extends BaseAdapter{

	private BaseActivity baseActivity;
	private ImageLoader imageLoader;
	private int width;
	private List<ShareListBean> shareListBeans;

	public UserTimeFlowGridAdapter(BaseActivity baseActivity,
			List<ShareListBean> shareListBeans) {
		this.baseActivity = baseActivity;
		// Computed once at construction: a 1080-pixel-wide screen gives 360-pixel cells, and
		// integer division drops any remainder.
		width = BaseApplication.getInstance().getScreenWidth()/ 3;
		this.shareListBeans = shareListBeans;
		imageLoader = baseActivity.getImageLoader();
	}

	@Override
	public int getCount() {
		return shareListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return shareListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call builds a new ImageView and ignores convertView, so nothing from a previous
		// cell carries over.
		ImageView imageView = new ImageView(baseActivity);
		imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setPadding(0, 0, 0, 0);
		String url = shareListBeans.get(position).getImg_src();
		imageLoader.displayImage(url, imageView,
				baseActivity.getOptions());
		return imageView;
	}

}
