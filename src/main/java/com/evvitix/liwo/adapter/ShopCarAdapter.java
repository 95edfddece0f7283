/*
 * Binds a list of ProductModle entries to shopping-cart rows built from shopcar_items, and keeps
 * each row's child views in an Item holder stored as the row's tag so recycled rows skip the
 * lookups. Each bind sets the check image, the product picture through the activity's ImageLoader,
 * the name, the price after a "￥" sign and the count after an "x". Taps go through MyClick
 * listeners that carry the row index and forward it to the ShopClick callback registered with
 * setlianxirenClick. Until a callback is registered, taps do nothing.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.ShopCarActivity;
import com.evvitix.liwo.model.ProductModle;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {

	private Context mContext;
	private List<ProductModle> mlist;
	private LayoutInflater inflater;
	private ShopClick shopClick; 
	private ImageLoader imageLoader;
	// 接口
	public interface ShopClick {
		public void clickUserAvatar(int position);

		public void clickcheck(int position);

		public void clickoption(int position);
		
		public void delete(int position);

	}

	/**
	 * Replaces any earlier callback. Passing null turns off all tap forwarding, because every
	 * MyClick branch checks for null.
	 */
	public void setlianxirenClick(ShopClick gfitsItemClick) {
		shopClick = gfitsItemClick;
	}
	
	public ShopCarAdapter(Context mContext, List<ProductModle> mlist) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
		this.mlist = mlist;
		// The Context must be a ShopCarActivity. Any other Context makes this cast throw
		// ClassCastException, so the adapter cannot be built.
		BaseActivity base = (ShopCarActivity)mContext;
		imageLoader = base.getImageLoader();
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index rather than the ProductModle at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		// A null convertView means no recycled row exists yet, so the layout is inflated and its
		// views are looked up once. A non-null view reuses the holder saved in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shopcar_items, null);
			item = new Item();

			item.user_avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			item.product_name = (TextView) convertView.findViewById(R.id.product_name); 
			item.good_color = (TextView) convertView.findViewById(R.id.good_color);
			item.new_price = (TextView) convertView.findViewById(R.id.new_price);
			item.old_price = (TextView) convertView.findViewById(R.id.old_price);
			item.product_count = (TextView) convertView.findViewById(R.id.product_count);
			item.bianji = (TextView) convertView.findViewById(R.id.bianji);
			item.image_checked = (ImageView) convertView.findViewById(R.id.image_checked);
			item.check_ll = (LinearLayout) convertView.findViewById(R.id.check_ll);
			item.ll_bianji = (LinearLayout) convertView.findViewById(R.id.ll_bianji);
			item.ll_shop = (LinearLayout) convertView.findViewById(R.id.shop_item);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		
		// Both branches set a drawable so a recycled row never keeps the check state of the
		// product it showed before.
		if(mlist.get(position).isChecked()){
			item.image_checked.setBackgroundResource(R.drawable.image_isselect);
		}else{
			item.image_checked.setBackgroundResource(R.drawable.image_noselect);
		}

		imageLoader.displayImage(mlist.get(position).getProductImg(), item.user_avatar); //ImageLoader显示图片
		item.product_name.setText(mlist.get(position).getProductName());
		item.new_price.setText("￥"+mlist.get(position).getNewPrice());
		item.product_count.setText("x"+mlist.get(position).getProductCount());
		// New listeners are made on every bind so a recycled row reports its current position, not
		// the one it was first created for.
		item.user_avatar.setOnClickListener(new MyClick(position));
		item.bianji.setOnClickListener(new MyClick(position));
		item.image_checked.setOnClickListener(new MyClick(position));
		item.check_ll.setOnClickListener(new MyClick(position));
		item.ll_bianji.setOnClickListener(new MyClick(position));
		return convertView;
	}

	class Item {
		ImageView user_avatar,image_checked;
		TextView product_name;
		TextView good_color;
		TextView new_price;
		TextView old_price,product_count,bianji;
		LinearLayout check_ll,ll_bianji,ll_shop;
	}

	class MyClick implements OnClickListener {

		int position = 0;

		public MyClick(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// One listener class serves every tappable view and tells them apart by view id. The
			// image and its container both map to clickcheck, and the edit text and its container
			// both map to clickoption. Any other id is ignored.
			switch (v.getId()) {
			
			case R.id.user_avatar:
				if (shopClick != null) {
					shopClick.clickUserAvatar(position);
				}
				break;
				
			case R.id.image_checked:
			case R.id.check_ll:
				if (shopClick != null) {
					shopClick.clickcheck(position);
				}
				break;
				
			case R.id.bianji:
			case R.id.ll_bianji:
				if (shopClick != null) {
					shopClick.clickoption(position);
				}
				break;
				
			default:
				break;
			}
		}
		
	}

}
