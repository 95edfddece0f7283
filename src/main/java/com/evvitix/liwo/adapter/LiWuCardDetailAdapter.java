/*
 * Lists card entries. Each row shows the sender's avatar loaded with round options, the sender's
 * name, a line built from the last change time, a verified mark, and an icon chosen first from the
 * card type and then from the card status. The three icon drawables are loaded once in the
 * constructor and shared by every row. Rows are recycled through an Item holder kept in the view
 * tag.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.LiWuCardUserListBean;

import java.util.List;

public class LiWuCardDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LiWuCardUserListBean> liWuCardUserListBeans;
	private BaseActivity baseActivity;
	private ImageLoader imageLoader;
	private Drawable drSong, drNoSong, drDongJie;

	/**
	 * The context must be a BaseActivity, whose image loader is reused for the avatars.
	 */
	public LiWuCardDetailAdapter(Context mContext,
			List<LiWuCardUserListBean> liWuCardUserListBeans) {
		super();
		this.inflater = LayoutInflater.from(mContext);
		this.liWuCardUserListBeans = liWuCardUserListBeans;
		this.baseActivity = (BaseActivity) mContext;
		this.imageLoader = baseActivity.getImageLoader();
		drSong = mContext.getResources().getDrawable(R.drawable.icon_song);
		drNoSong = mContext.getResources()
				.getDrawable(R.drawable.icon_no_song);
		drDongJie = mContext.getResources()
				.getDrawable(R.drawable.icon_dongjie);
	}

	@Override
	public int getCount() {
		return liWuCardUserListBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getItemId, this returns the bean itself rather than the position.
		return liWuCardUserListBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiWuCardUserListBean bean = liWuCardUserListBeans.get(position);
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.liwu_card_detail_item, null);
			item.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			item.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.tvMiaoShu = (TextView) convertView.findViewById(R.id.tv_miaoshu);
			item.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// The mark is hidden for a null, empty or "0" vType and shown for any other value.
		if(bean.getvType()==null||bean.getvType().equals("")||bean.getvType().equals("0")){
			item.iv_v.setVisibility(View.GONE);
		}else{
			item.iv_v.setVisibility(View.VISIBLE);
		}
		item.tvName.setText(bean.getFromUserName());
		// The description is the last change time followed by a fixed phrase.
		item.tvMiaoShu.setText(bean.getLastChangeTime() + "送你一张礼物卡");
		imageLoader.displayImage(bean.getFromUserAvatar(),
				item.ivHeader, baseActivity.getRoundOptions());
		// Types 0 and 1 share one icon and type 2 uses another. Any other type sets nothing,
		// leaving the icon the row last had.
		switch (bean.getCardType()) {
		case 0:
			item.ivType.setImageDrawable(drSong);
			break;
		case 1:
			item.ivType.setImageDrawable(drSong);
			break;
		case 2:
			item.ivType.setImageDrawable(drNoSong);
			break;

		default:
			break;
		}
		// Status is checked after type, so a "freeze" status replaces the type icon while "normal"
		// and "past" keep it. getStatues() is called without a null check, so it must not return
		// null.
		if (bean.getStatues().equals("normal")) {

		} else if (bean.getStatues().equals("past")) {

		} else if (bean.getStatues().equals("freeze")) {
		     item.ivType.setImageDrawable(drDongJie);
		}

		return convertView;
	}

	class Item {
		ImageView ivHeader, ivType,iv_v;
		TextView tvName, tvMiaoShu;

	}
}
