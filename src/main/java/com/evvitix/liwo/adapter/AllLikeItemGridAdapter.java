/*
 * Fills a grid of at most four cells from a user's product list. The first three cells show the
 * product image and an "N人喜欢" fan count. A fourth cell, when there is one, shows a fixed "more"
 * drawable with an empty title. Cells are square, sized from the screen width.
 */
package com.evvitix.liwo.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.ProductModle;

import java.util.List;

public class AllLikeItemGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ProductModle> productModles;
	private BaseActivity baseActivity;
	private ImageLoader imageLoader;
	/** 显示更多*/
	private Drawable drMore;
	/**ImageView的宽度*/
	private int width;
	
	public AllLikeItemGridAdapter(BaseActivity baseActivity,LayoutInflater inflater,
			List<ProductModle> productModles,ImageLoader imageLoader) {
		this.inflater = inflater;
		this.productModles = productModles;
		this.baseActivity=baseActivity;
		this.imageLoader=imageLoader;
		// Example: on a 1080-pixel screen, 1080/4*3 = 810, and 810/2 = 405 on the next line, so
		// each image is 405×405; integer division truncates at each step.
		width=BaseApplication.getInstance().getScreenWidth()/4*3;
		width=width/2;
		drMore=baseActivity.getResources().getDrawable(R.drawable.look_more);
	}

	@Override
	public int getCount() {
		// Caps the count at four; with three or fewer products every cell is a product.
		return productModles.size()<4?productModles.size():4;
	}

	@Override
	public Object getItem(int position) {
		return productModles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		Item item = null;
		final ProductModle productModle = productModles.get(position);
		if (convertView == null) {
			item = new Item();
			v = inflater.inflate(R.layout.all_like_item_item, null);
			item.ivImage=(ImageView) v.findViewById(R.id.iv_image);
			item.tvTitle=(TextView) v.findViewById(R.id.tv_title);
			v.setTag(item);
		} else {
			v = convertView;
			item = (Item) v.getTag();
		}
		
		// Set on every bind, so new and recycled cells both get the same square size.
		item.ivImage.setLayoutParams(new LinearLayout.LayoutParams(width,width));
		if(position<3){
			item.tvTitle.setText(productModle.getFansCount()+"人喜欢");
			imageLoader.displayImage(productModle.getProductImg(), item.ivImage, baseActivity.getOptions());
		}
		else{
			// The fourth cell ignores its product; this matches AllLikeAdapter passing a null
			// product for that cell.
			item.ivImage.setImageDrawable(drMore);
			item.tvTitle.setText("");
		}
		
		
		return v;
	}

	class Item {
		ImageView ivImage;
		TextView tvTitle;
	}
}
