/*
 * Shows one page of the emoticon table as grid cells. Each cell position plus pageSize times
 * pageIndex maps to a BiaoQingData index, and cells are reused through a Holder stored in each
 * view's tag.
 */
package com.evvitix.liwo.biaoqing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvitix.liwo.R;

public class EmotionAdapter extends BaseAdapter {

	int pageSize = 30;
	int pageIndex = 0;
	LayoutInflater layoutInflater;

	public EmotionAdapter(Context mContext, int pagesize, int index) {
		layoutInflater = LayoutInflater.from(mContext);
		pageSize = pagesize;
		pageIndex = index;
	}

	/**
	 * Always pageSize, even on the last page, and getView draws the cells past the end of the
	 * table blank.
	 */
	public int getCount() {
		return pageSize;
	}

	public Object getItem(int position) {
		// The page offset is added so the item matches the icon shown in the cell.
		return BiaoQingData.getSmileyResource(pageSize * pageIndex + position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		int index = 0;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.common_emotion_item,
					null);
			holder.imgEmotion = (ImageView) convertView
					.findViewById(R.id.imgEmotion);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// With pageSize 30 and pageIndex 3, cells cover indices 90 to 119: 90 to 106 get icons and
		// 107 onward stay blank.
		index = position + pageSize * pageIndex;
		if (index < BiaoQingData.size()) {
			holder.imgEmotion.setBackgroundResource(BiaoQingData
					.getSmileyResource(pageSize * pageIndex + position));
		} else {
			// Clearing is needed because a recycled view would otherwise keep the icon from its
			// previous cell.
			holder.imgEmotion.setBackgroundDrawable(null);
		}
		return convertView;
	}

	public final class Holder {
		public ImageView imgEmotion;
	}
}
