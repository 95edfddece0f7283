/*
 * Feeds a grid of products. Each row shows the product image, its name, a formatted fan count and
 * a small nested grid of fans built by a ZanAdapter. Rows are recycled through a view holder kept
 * in the view tag, so every bind must set visibility and listeners again for the new product. The
 * image width is read once from the first measured image and then reused as both sides for every
 * later row. Taps on a row or its fan area go to the IndexClick callback with the row position.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.util.SystemUtil;

import java.util.List;

public class IndexAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<ProductModle> mList;
	private BaseActivity baseActivity;
	private boolean isShowFans;
	private IndexClick indexClick;
	private ZanAdapter zanAdapter;
	private static final String TAG = "IndexAdapter";
	private  int showCount = 0 ;
	private GridView mGridView;
	/**
	 * The context must be a BaseActivity, because it is cast to one here and supplies the image
	 * display options. Fans are shown by default.
	 */
	public IndexAdapter(Context mContext, ImageLoader imageLoader, List<ProductModle> mList,GridView mGridView) {
		super();
		this.mContext = mContext;
		this.baseActivity = (BaseActivity) mContext;
		inflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
		this.mList = mList;
		isShowFans = true ;
		this.mGridView = mGridView ;
	}
	
	/**
	 * Stores an offset of 20 items for each page before the given one, e.g. page 3 gives 40. Pages
	 * 1 and below leave the previous value in place.
	 */
	public void setPageIndex(int page_index){
		if(page_index >1){
			showCount = (page_index -1) *20 ;
		}
	}
	 
	/**
	 * Receives the adapter position of the tapped row.
	 */
	public interface IndexClick {
		public void clickBG(int index);
		
	}
	
	public void setIndexClick(IndexClick gfitsItemClick) {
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
		// Returns the position itself, boxed, not the ProductModle at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Width in pixels shared by every row's image. It stays 0 until an image has been measured
	 * with a positive width.
	 */
	int ivWidth ;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		ProductModle bean = mList.get(position);
		// A new row is inflated and its child views are cached in an Item set as the tag. A
		// recycled row reuses that Item, so no findViewById runs on recycle.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.liwu_index_items, null);
			item = new Item();
			item.product_bg = (ImageView) convertView.findViewById(R.id.product_bg);
			item.product_ll  = (RelativeLayout) convertView.findViewById(R.id.product_ll);
			item.product_name = (TextView) convertView.findViewById(R.id.product_name);
			item.fansview = (GridView) convertView.findViewById(R.id.fans_gridview);
			// A transparent selector removes the default highlight when a fan cell is pressed.
			item.fansview.setSelector(new ColorDrawable(0));
			item.btnFansCount = (Button) convertView.findViewById(R.id.btn_fans_count);
			item.llFans = (LinearLayout) convertView.findViewById(R.id.ll_fans);
			convertView.setTag(item);
		}else{
			item = (Item) convertView.getTag();
		} 
		 
		String imageUrl = bean.getProductImg();
		// Loading is skipped for a null URL, and the image view is then left as it was.
		if (imageUrl != null) {
			imageLoader.displayImage(imageUrl, item.product_bg,baseActivity.getOptions());
		}
		
		// Keep the product image square, using the first measured width
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) item.product_bg.getLayoutParams();
		
		// The cast above assumes the image sits in a LinearLayout. Before the first layout pass
		// getMeasuredWidth is 0, so early rows keep their XML size. Once a width such as 240 is
		// read, every later row is forced to 240 by 240.
		if(para != null){
			if(ivWidth <=0){
				ivWidth = item.product_bg.getMeasuredWidth();			
			}	
			if(ivWidth >0){
				para.width = ivWidth ;
				para.height = ivWidth ;
			}	
			
			item.product_bg.setLayoutParams(para);
		}
		
		// The formatted count is padded with one space on each side.
		item.btnFansCount.setText(" "+SystemUtil.getLiWuLikeNumber(bean.getFansCount()) +" ");
		// A new ZanAdapter is built on every bind when the fan list is non-empty. The visibility
		// set here is decided again by the isShowFans block below, which sets it in both of its
		// branches.
		if (bean.getFanslist() != null && bean.getFanslist().size()>0) {
			zanAdapter = new ZanAdapter(mContext, bean.getFanslist(), 3);
			item.fansview.setAdapter(zanAdapter);
			item.fansview.setVisibility(View.VISIBLE);
			item.btnFansCount.setVisibility(View.VISIBLE);
		}else{
			item.fansview.setVisibility(View.GONE);
			item.btnFansCount.setVisibility(View.GONE);
		}
		
		// Final visibility rule: the fan grid and count button show only when fans are enabled and
		// the fan count is above zero. For example, a count of 0 hides both even if a fan list was
		// present.
		if (isShowFans) {
			
			if(bean.getFansCount() > 0){
				item.fansview.setVisibility(View.VISIBLE);
				item.btnFansCount.setVisibility(View.VISIBLE);
			}else{
				item.fansview.setVisibility(View.GONE);
				item.btnFansCount.setVisibility(View.GONE);
			}
			
		} else {
			item.fansview.setVisibility(View.GONE);
			item.btnFansCount.setVisibility(View.GONE);
		}
		if (bean.getProductName() != null) {
			item.product_name.setText(bean.getProductName());
		}
		// Listeners are attached only if a callback exists at bind time, so a callback set later
		// reaches only rows bound after that.
		if(indexClick != null){
			item.product_ll.setOnClickListener(new MyClick(position));
			item.llFans.setOnClickListener(new MyClick(position));
		}
		return convertView;
	}
	class Item {
		ImageView product_bg;
		RelativeLayout product_ll;
		TextView product_name;
		GridView fansview;
		Button btnFansCount;
		LinearLayout llFans;
		
	}
	
	/**
	 * Carries the row position captured when the listener was created, so each tap reports the row
	 * it was bound to.
	 */
	class MyClick implements View.OnClickListener {
		int position;
		public MyClick(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The tapped view's id picks the case. product_ll, ll_fans and product_bg all lead to
			// clickBG.
			switch (v.getId()) {	
			case R.id.product_ll:
			case R.id.ll_fans:			
				if(indexClick!=null) indexClick.clickBG(position);
				break;	
			case R.id.product_bg:
				if(indexClick!=null) indexClick.clickBG(position);
				break;
			}			
		}		
	}	
}
