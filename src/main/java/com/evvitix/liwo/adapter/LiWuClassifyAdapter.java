/*
 * Shows category groups, one row per group: a title and a FixGridLayout filled with one Button per
 * child category. Each button carries its child bean as its tag, and a tap passes that bean to the
 * ClassifyCallback. Buttons are created anew on every bind rather than reused, and rows are
 * recycled through an Item holder in the view tag.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.ProductClassifyBean;
import com.evvitix.liwo.view.FixGridLayout;

import java.util.List;

public class LiWuClassifyAdapter extends BaseAdapter {
	private BaseActivity baseActivity;
	private LayoutInflater inflater;
	private List<ProductClassifyBean> productClassifyBeans;
	private ClassifyCallback classifyCallback;

	/**
	 * The context must be a BaseActivity, and it is also the context for the buttons created in
	 * getView.
	 */
	public LiWuClassifyAdapter(Context mContext,
			List<ProductClassifyBean> productClassifyBeans) {
		this.baseActivity = (BaseActivity) mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.productClassifyBeans = productClassifyBeans;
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
		// Returns the position, not the group bean.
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
			convertView = inflater.inflate(R.layout.liwu_classify_item, null);
			item.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			item.fixGridLayout = (FixGridLayout) convertView
					.findViewById(R.id.fixGridLayout);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		item.tvTitle.setText(productClassifyBean.getTypeName());
		// The grid is emptied before filling, so a recycled row does not keep the buttons of the
		// group it showed before.
		if (productClassifyBean.getProductClassifyBeans() != null) {
			item.fixGridLayout.removeAllViews();
			for (ProductClassifyBean classifyBean : productClassifyBean
					.getProductClassifyBeans()) {
				Button button = new Button(baseActivity);
				button.setText(classifyBean.getTypeName());
				// Text size 14 is in sp, while the padding values below are raw pixels.
				button.setTextSize(14);
				button.setTag(classifyBean);
				button.setTextColor(Color.WHITE);
				button.setBackgroundResource(R.drawable.label_h);
				button.setPadding(18, 2, 18, 6);
				button.setSelected(false);
				// The bean is taken from the tapped view's tag, and the callback field is read at
				// tap time. A callback set after binding therefore still receives clicks.
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ProductClassifyBean classifyBean = (ProductClassifyBean) v
								.getTag();
						if (classifyCallback != null) {
							classifyCallback.clickButton(classifyBean);
						}
					}
				});
				item.fixGridLayout.addView(button);
			}
		} else {
			// With no child list, the grid is cleared, so a recycled row shows none of an
			// earlier group's buttons.
			item.fixGridLayout.removeAllViews();
			return convertView;
		}

		return convertView;
	}

	class Item {
		TextView tvTitle;
		FixGridLayout fixGridLayout;

	}
}
