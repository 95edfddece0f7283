/*
 * Shows nearby people in a list, where each row holds an avatar, a name, a description, a distance
 * and a sex icon. Rows are reused through an Item holder kept in the view tag, and each bind sets
 * every field again. The Context must be a BaseActivity, which supplies the image loader and the
 * round avatar options.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.HotmanModel;

import java.util.List;

/**
 * 
 * 附近的人的适配器
 */
public class NearbyPeopleAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<HotmanModel> hotmanlist;
	private ImageLoader imageLoader;

	public NearbyPeopleAdapter(Context mContext, List<HotmanModel> hotmanlist) {
		this.mContext = mContext;
		this.hotmanlist = hotmanlist;
		mInflater = LayoutInflater.from(mContext);
		// The cast throws ClassCastException unless the Context is a BaseActivity.
		imageLoader = ((BaseActivity)mContext).getImageLoader();
	}

	@Override
	public int getCount() {
		return hotmanlist.size();
	}

	@Override
	public Object getItem(int position) {
		return hotmanlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		HotmanModel hotman = hotmanlist.get(position);

		// A row is inflated only when no recycled view is offered; otherwise the cached holder is
		// read back from the tag.
		if (convertView == null) {
			item = new Item();
			convertView = mInflater.inflate(R.layout.nearby_people_item, null);
			item.ivHeader = (ImageView) convertView
					.findViewById(R.id.iv_nearby_item_header);
			item.tvName = (TextView) convertView
					.findViewById(R.id.tv_nearby_item_name);
			item.ivSex = (ImageView) convertView
					.findViewById(R.id.iv_nearby_item_sex);
			item.tvJuli = (TextView) convertView
					.findViewById(R.id.tv_nearby_item_juli);
			item.tvMiaoShu = (TextView)convertView.findViewById(R.id.tv_nearby_item_miaoshu);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		//显示头像
		if(hotman.getAvatar()!=null && !"".equals(hotman.getAvatar()))
		{
			imageLoader.displayImage(hotman.getAvatar(), item.ivHeader, ((BaseActivity)mContext).getRoundOptions());
		}else {
			item.ivHeader.setImageResource(R.drawable.time_flow_header_bg_2);
		}
		
		item.tvName.setText(hotman.getUser_name()); // 名字
		item.tvMiaoShu.setText(hotman.getDescription());
		item.tvJuli.setText(hotman.getDistance());

		
		// isSex() true selects the male icon and false the female one. Both paths set an icon, so
		// a recycled row never keeps the earlier person's icon.
		if (hotman.isSex())	//男
			item.ivSex.setImageResource(R.drawable.icon_nearby_man);
		else
			item.ivSex.setImageResource(R.drawable.icon_nearby_girl);
		return convertView;
	}

	class Item {

		ImageView ivHeader;
		TextView tvName;
		ImageView ivSex;
		TextView tvJuli;
		TextView tvMiaoShu;
	}

}
