/*
 * Fills a grid of at most eight avatar cells from a HotmanModel list. Each cell is a fresh
 * AutoGridViewItem wrapping a center-cropped ImageView, loaded with the ImageLoader and round
 * options of the hosting BaseActivity. Cell 7 is kept for the icon_zan_more drawable. Cell 0 can
 * be switched to the icon_zan drawable with showZanIcon, which affects only cells built after the
 * call because it does not notify the grid.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.HotmanModel;
import com.evvitix.liwo.view.AutoGridViewItem;

import java.util.List;

public class TimeFlowZanAdapter extends BaseAdapter {

	private Context mContext;
	private List<HotmanModel> hotmanModels;
	private ImageLoader imageLoader;
	private boolean isShowZanIcon;

	public TimeFlowZanAdapter(Context mContext, List<HotmanModel> hotmanModels) {
		this.mContext = mContext;
		this.hotmanModels = hotmanModels;
		// The Context must be a BaseActivity, or this cast throws ClassCastException.
		this.imageLoader = ((BaseActivity) mContext).getImageLoader();
	}
	public void showZanIcon(boolean isShowZanIcon){
		this.isShowZanIcon = isShowZanIcon;
	}
	@Override
	public int getCount() {
		// Caps the grid at eight: 12 models give 8 cells, and model 7 is never shown because its
		// cell holds the more icon, while 5 models give 5.
		return hotmanModels.size() <= 8 ? hotmanModels.size() : 8;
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
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		ImageView imageview = new ImageView(mContext);
		imageview.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Position 7 exists only when the list holds at least eight models, so the more icon
		// appears only once the cap is reached.
		if (position == 7) {
			imageview.setImageResource(R.drawable.icon_zan_more);
		} else {
			if (position == 0) {
				if(this.isShowZanIcon){
					imageview.setImageResource(R.drawable.icon_zan);
				}else{
					String header = hotmanModels.get(position).getAvatar();
					// A null or empty avatar URL leaves the cell without an image and never
					// reaches the loader.
					if (header != null && !header.equals("")) {
						imageLoader.displayImage(header, imageview,
								((BaseActivity) mContext).getRoundOptions());
					}
				}
				
			} else {
				String header = hotmanModels.get(position).getAvatar();
				if (header != null && !header.equals("")) {
					imageLoader.displayImage(header, imageview,
							((BaseActivity) mContext).getRoundOptions());
				}
			}
		}
		gridViewItem.addView(imageview);
		return gridViewItem;
	}
}
