/*
 * Shows each category as a text cell. The name goes into a TextView, and the icon value is read as
 * a six-digit hex colour for the cell background. Rows are recycled through a holder in the view
 * tag.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.ProductClassifyBean;

import java.util.List;

public class LiWuClassifyFenleiOtherAdapter extends BaseAdapter {
	private BaseActivity baseActivity;
	private LayoutInflater inflater;
	private List<ProductClassifyBean> productClassifyBeans;
	private ClassifyCallback classifyCallback;
	private ImageLoader imageLoader;

	/**
	 * The context must be a BaseActivity, since it is cast to one here.
	 */
	public LiWuClassifyFenleiOtherAdapter(Context mContext,
			List<ProductClassifyBean> productClassifyBeans) {
		this.baseActivity = (BaseActivity) mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.productClassifyBeans = productClassifyBeans;
		this.baseActivity = (BaseActivity) mContext;
		this.imageLoader = baseActivity.getImageLoader();
	}

	public void setClassifyCallback(ClassifyCallback classifyCallback) {
		this.classifyCallback = classifyCallback;
	}

	public interface ClassifyCallback {
		public void clickButton(ProductClassifyBean bean);
	}

	@Override
	public int getCount() {
		return productClassifyBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the category bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		ProductClassifyBean productClassifyBean = productClassifyBeans
				.get(position);
		if (convertView == null) {
			item = new Item();
			convertView = inflater.inflate(R.layout.fenlei_other_item, null);
			item.image = (TextView) convertView.findViewById(R.id.fenlei_image);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.image.setText(productClassifyBean.getTypeName());
		// The colour is applied only for a valid six-character value. Otherwise the background
		// stays as the layout or an earlier row left it.
		setMyBackGroud(item.image, productClassifyBean.getIco());

		return convertView;
	}

	// Applies a six-digit hex colour string (RRGGBB) as the view background
	void setMyBackGroud(View v, String tagbg) {
		// A null or empty value, or any length other than 6, leaves the background unchanged. A
		// value like "#FF8000" has seven characters and is skipped.
		if (tagbg != null && !tagbg.equals("")) {
			if (tagbg.length() == 6) {
				// Each pair is parsed as base 16, e.g. "FF8000" gives red 255, green 128 and blue
				// 0, and Color.rgb makes it opaque. A non-hex character makes Integer.parseInt
				// throw NumberFormatException.
				int iRed = Integer.parseInt(tagbg.substring(0, 2), 16);
				int iGreen = Integer.parseInt(tagbg.substring(2, 4), 16);
				int iBlue = Integer.parseInt(tagbg.substring(4, 6), 16);
				int iCode = Color.rgb(iRed, iGreen, iBlue);
				v.setBackgroundColor(iCode);
			}
		}
	}

	class Item {
		TextView image;

	}
}
