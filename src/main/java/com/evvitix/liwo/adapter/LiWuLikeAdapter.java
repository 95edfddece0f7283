/*
 * Feeds a list of products where each row shows the product image, its name and a button whose
 * taps are reported separately from taps on the row. Rows are recycled through an Item holder in
 * the view tag. The image width is measured once and reused as both sides for every later row.
 * Taps reach the LiWuLikeClick callback with the row position.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.ProductModle;

import java.util.List;

public class LiWuLikeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<ProductModle> mList;
	private BaseActivity baseActivity;
	private boolean isShowFans;
	private LiWuLikeClick indexClick;

	private static final String TAG = "IndexAdapter";
	private int showCount = 0;

	/**
	 * The context must be a BaseActivity, since its display options are used for the product
	 * images. Fans are shown by default.
	 */
	public LiWuLikeAdapter(Context mContext, ImageLoader imageLoader,
			List<ProductModle> mList) {
		super();
		this.mContext = mContext;
		this.baseActivity = (BaseActivity) mContext;
		inflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
		this.mList = mList;
		isShowFans = true;
	}

	/**
	 * Stores 20 items for each earlier page, e.g. page 2 gives 20. Page 1 or lower keeps the old
	 * value.
	 */
	public void setPageIndex(int page_index) {
		if (page_index > 1) {
			showCount = (page_index - 1) * 20;
		}
	}

	/**
	 * clickBG is called for taps on the row and clickButton for taps on the count button, each
	 * with the row position.
	 */
	public interface LiWuLikeClick {
		public void clickBG(int index);

		public void clickButton(int index);
	}

	public void setLiWuLikeClick(LiWuLikeClick gfitsItemClick) {
		this.indexClick = gfitsItemClick;
	}

	public void setIsShowFans(boolean isShowFans) {
		this.isShowFans = isShowFans;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, boxed, not the product.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Pixel width shared by every row's image. It stays 0 until a positive measured width is read.
	 */
	int ivWidth;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		ProductModle bean = mList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.liwu_like_items, null);
			item = new Item();
			item.product_bg = (ImageView) convertView
					.findViewById(R.id.product_bg);
			item.product_ll = (RelativeLayout) convertView
					.findViewById(R.id.product_ll);
			item.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			item.btnFansCount = (Button) convertView
					.findViewById(R.id.btn_fans_count);
			item.llFans = (LinearLayout) convertView.findViewById(R.id.ll_fans);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		String imageUrl = bean.getProductImg();
		// A null URL skips loading and leaves the image view as it was.
		if (imageUrl != null) {
			imageLoader.displayImage(imageUrl, item.product_bg,
					baseActivity.getOptions());
		}

		// Keep the product image square, using the first measured width
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) item.product_bg.getLayoutParams();

		// The cast assumes the image's parent is a LinearLayout. getMeasuredWidth is 0 before
		// layout, so rows bound first keep their XML size. After a width such as 300 is read, each
		// later row becomes 300 by 300.
		if (para != null) {
			if (ivWidth <= 0) {
				ivWidth = item.product_bg.getMeasuredWidth();
			}
			if (ivWidth > 0) {
				para.width = ivWidth;
				para.height = ivWidth;
			}

			item.product_bg.setLayoutParams(para);
		}

		if (bean.getProductName() != null) {
			item.product_name.setText(bean.getProductName());
		}
		// Listeners are set only when a callback exists at bind time. The count button gets its
		// own listener so that it reports clickButton rather than clickBG.
		if (indexClick != null) {
			item.product_ll.setOnClickListener(new MyClick(position));
			item.btnFansCount.setOnClickListener(new MyClick(position));
		}
		return convertView;
	}

	class Item {
		ImageView product_bg;
		RelativeLayout product_ll;
		TextView product_name;
		Button btnFansCount;
		LinearLayout llFans;

	}

	/**
	 * Holds the position captured at bind time, so each tap reports the row the listener was
	 * created for.
	 */
	class MyClick implements View.OnClickListener {
		int position;

		public MyClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The view id routes the tap: product_ll or product_bg call clickBG, and
			// btn_fans_count calls clickButton.
			switch (v.getId()) {
			case R.id.product_ll:
			case R.id.product_bg:
				if (indexClick != null)
					indexClick.clickBG(position);
				break;
			case R.id.btn_fans_count:
				if (indexClick != null)
					indexClick.clickButton(position);
				break;
			}
		}

	}
}
