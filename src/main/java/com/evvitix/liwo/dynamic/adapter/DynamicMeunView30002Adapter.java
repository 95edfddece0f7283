/*
 * Backs a list of product rows. getView inflates dynamic_menu_view_30002_items only when no
 * recycled view is given, caches its five views in an Items tag, and fills them from the
 * Menus_0_Info at that position. The product image loads through the shared ImageLoader with the
 * activity's getOptions and fades in only on the first completed load of each URI. The original
 * price is shown struck through, and the sale price is formatted by doubleTom2.
 */
package com.evvitix.liwo.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 动态内容商品Adapter
 * 
 */
public class DynamicMeunView30002Adapter extends BaseAdapter {

	protected static final String TAG = "DynamicMeunView30002Adapter";

	private List<Menus_0_Info> mlist;
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader imageLoader;

	private BaseActivity base;

	public DynamicMeunView30002Adapter(List<Menus_0_Info> list, Context context,
			ImageLoader imageLoader) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mlist = list;
		this.imageLoader = imageLoader;
		// Throws ClassCastException unless the context is a BaseActivity; base supplies the image
		// display options on every getView call.
		base = (BaseActivity) context;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		Items item = null;
		// With an empty list nothing is inflated and the method returns null.
		if (mlist.size() > 0) {
			Menus_0_Info bean = mlist.get(position);

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.dynamic_menu_view_30002_items, null);
				item = new Items();

				item.shangpin_image = (ImageView) convertView
						.findViewById(R.id.image_shangpin);
				item.shangpin_name = (TextView) convertView
						.findViewById(R.id.tv_shangpin_name);
				item.shangpin_miaoshu = (TextView) convertView
						.findViewById(R.id.tv_shangpin_miaoshu);
				item.shangpin_price = (TextView) convertView
						.findViewById(R.id.tv_shangpin_jiage);
				item.shangpin_yuanjia = (TextView) convertView
						.findViewById(R.id.tv_shangpin_yuanjia);

				convertView.setTag(item);
			} else {
				item = (Items) convertView.getTag();
			}

			// 载入图形
			imageLoader.displayImage(bean.getImgUrl(), item.shangpin_image,
					base.getOptions(), animateFirstListener);

			item.shangpin_name.setText(bean.getShopName()); // 商家名称
			item.shangpin_miaoshu.setText(bean.getName()); // 商品描述
			// The original price is plain concatenation with the yuan suffix, so it gets no
			// two-decimal formatting, unlike the sale price below.
			item.shangpin_yuanjia.setText(bean.getMaxCount() + "元"); // 商品原价
			// This is applied on every bind, including recycled rows, so the original price is
			// always struck through.
			item.shangpin_yuanjia.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			// Unlike the original price, the sale price carries no unit suffix.
			item.shangpin_price.setText(doubleTom2(bean.getSale())); // 商品售价
			view = convertView;
		}
		return view;
	}

	/**
	 * Formats with two decimal places, e.g. 12.46 gives "12.46" and 3 gives "3.00". Values below 1
	 * keep the leading zero, e.g. 0.5 gives "0.50".
	 */
	public String doubleTom2(double num) {

		// A new DecimalFormat is built on each call, so no instance is shared between threads.
		// Rounding follows its default HALF_EVEN mode, e.g. 0.125 gives "0.12".
		java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
		return df.format(num);

	}

	class Items {

		ImageView shangpin_image;
		TextView shangpin_name;
		TextView shangpin_miaoshu;
		TextView shangpin_price;
		TextView shangpin_yuanjia;

	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so faded-in URIs are remembered across all instances of this adapter for the
		 * life of the process. This list is separate from the ones in the other adapters' nested
		 * listener classes.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
