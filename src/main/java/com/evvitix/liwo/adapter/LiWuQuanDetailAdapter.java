/*
 * Binds one LiWuQuanHistortyBean per row, in list order. The caller's list and inflater are held
 * as given, not copied. The image loader is fetched once from the BaseActivity in the constructor,
 * and rows are recycled through the Item holder kept in each view's tag.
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
import com.evvitix.liwo.model.LiWuQuanHistortyBean;

import java.util.List;

/**
 * 礼物券使用记录：每行显示使用者头像和手机号、使用时间、标题、消费金额和备注。
 * The context must be a BaseActivity (image loader and round options).
 */
public class LiWuQuanDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<LiWuQuanHistortyBean> beans;
	private BaseActivity baseActivity;
	private ImageLoader imageLoader;

	public LiWuQuanDetailAdapter(Context mContext, LayoutInflater inflater,
			List<LiWuQuanHistortyBean> beans) {
		super();
		this.inflater = inflater;
		this.beans = beans;
		this.baseActivity = (BaseActivity) mContext;
		this.imageLoader = baseActivity.getImageLoader();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id does not follow a bean when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiWuQuanHistortyBean bean = beans.get(position);
		Item item;
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.liwu_quan_detail_item, null);
			item.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
			item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			item.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			item.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			item.tvPrice = (TextView) convertView.findViewById(R.id.new_price);
			item.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Every field is set on each call, so a recycled row keeps nothing from its previous bean.
		imageLoader.displayImage(bean.getAvatar(), item.ivHeader,
				baseActivity.getRoundOptions());
		item.tvName.setText(bean.getMobile());
		item.tvTime.setText(bean.getPayTime());
		item.tvTitle.setText(bean.getTitle());
		// 消费金额
		item.tvPrice.setText(bean.getExpense() + "元");
		// 有订单号时显示在备注前面
		if (bean.getOrderNumber() != null && !bean.getOrderNumber().equals("")) {
			// The order number comes before the remark, separated by two spaces; e.g. order 123
			// with remark "ok" gives "订单号：123  ok".
			item.tvContent.setText("订单号：" + bean.getOrderNumber() + "  " + bean.getRemark());
		} else {
			item.tvContent.setText(bean.getRemark());
		}
		return convertView;
	}

	class Item {
		ImageView ivHeader;
		TextView tvName, tvTime, tvTitle, tvPrice, tvContent;
	}
}
