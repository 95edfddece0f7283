/*
 * Shows one image per category. Each row holds a single ImageView whose picture the activity's
 * shared image loader fetches from the category's icon value. Rows are recycled through a holder
 * stored in the view tag.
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
import com.evvitix.liwo.model.ProductClassifyBean;

import java.util.List;

public class LiWuClassifyFenleiAdapter extends BaseAdapter {
	private BaseActivity baseActivity;
	private LayoutInflater inflater;
	private List<ProductClassifyBean> productClassifyBeans;
	private ClassifyCallback classifyCallback;
	private ImageLoader imageLoader;

	/**
	 * The context must be a BaseActivity, which supplies the image loader.
	 */
	public LiWuClassifyFenleiAdapter(Context mContext,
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
			convertView = inflater.inflate(R.layout.fenlei_item, null);
			item.image = (ImageView) convertView.findViewById(R.id.fenlei_image);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// No display options are passed, so the loader's defaults apply. The load runs on every
		// bind, so a recycled row is pointed at its new icon.
		imageLoader.displayImage(productClassifyBean.getIco(), item.image);

		return convertView;
	}

	class Item {
		ImageView image;

	}
}
