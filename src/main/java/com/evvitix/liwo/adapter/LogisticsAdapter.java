/*
 * Lists orders as rows showing time, order number, a status label and a logistics button, and each
 * row holds its own stack of product views. getView reuses a cached Item holder whose fixed
 * settings are applied once at inflation. initProductView then rebuilds the product stack for the
 * order, with thin separator lines between products. The right button reports its row through
 * OrderClick to IOrderClick, while a tap on a product opens its detail screen directly.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.model.LogisticsBean;
import com.evvitix.liwo.model.ProductModle;

import java.util.ArrayList;
import java.util.List;

public class LogisticsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private IOrderClick orderClick;
    private List<LogisticsBean> oderBeans;
    private ImageLoader imageLoader;
    private BaseActivity baseActivity;
    /**
     * Separator color, read once from resources in the constructor.
     */
    private int color;
    /**
     * A single LayoutParams instance, full width and 1 pixel high, shared by every separator line
     * the adapter creates.
     */
    LinearLayout.LayoutParams lineParams ;
    
	public LogisticsAdapter(Context context, List<LogisticsBean> oderBeans) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.oderBeans = oderBeans;
        baseActivity = (BaseActivity) mContext;
        imageLoader = baseActivity.getImageLoader();
        color= context.getResources().getColor(R.color.liwo_line);
        lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
    }

    /**
     * Delegates to the two-argument constructor first, so the inflater, loader and separator
     * settings exist before the callback is stored.
     */
    public LogisticsAdapter(Context context, List<LogisticsBean> oderBeans,IOrderClick orderClick) {
    	this(context, oderBeans);
        this.orderClick = orderClick;
    }

    public void setOrderClick(IOrderClick orderClick) {
        this.orderClick = orderClick;
    }

    @Override
    public int getCount() {
        return oderBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return oderBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LogisticsBean oderBean = oderBeans.get(position);
        Item item;
        if (convertView == null) {
            // Settings that never vary by order are applied only when the row is inflated: the
            // price block and the middle and left buttons are hidden, and the right button is
            // labelled for viewing logistics. Recycled rows keep these settings.
            convertView = inflater.inflate(R.layout.order_items, null);
            item = new Item();
            item.btnRight = (Button) convertView.findViewById(R.id.btn_right);
            item.btnLeft = (Button) convertView.findViewById(R.id.btn_left);
            item.btnMiddle = (Button) convertView.findViewById(R.id.btn_middle);
            item.order_option = (TextView) convertView.findViewById(R.id.order_option);
            item.order_time = (TextView) convertView.findViewById(R.id.order_time);
            item.tv_orderid = (TextView) convertView.findViewById(R.id.tv_orderid);
            item.price_count = (TextView) convertView.findViewById(R.id.price_count);
            item.all_count = (TextView) convertView.findViewById(R.id.all_count);
            item.ll_order_item_product = (LinearLayout) convertView.findViewById(R.id.ll_order_item_product);
            item.line3 = convertView.findViewById(R.id.view_line3);
            item.ll_price_container = (LinearLayout) convertView.findViewById(R.id.ll_price_container);
            item.ll_price_container.setVisibility(View.GONE);
            item.rlContainer = (LinearLayout) convertView.findViewById(R.id.rl_container);
            item.rlContainer.setVisibility(View.VISIBLE);
            item.btnMiddle.setVisibility(View.GONE);
            item.btnLeft.setVisibility(View.GONE);
            item.btnRight.setText("查看物流");
            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        item.order_time.setText(oderBean.getCreateTime());
        if (oderBean.getProductModles() != null) {
        	// Products are rebuilt on every bind, because a recycled row still holds the previous
        	// order's products.
        	initProductView(item.ll_order_item_product, oderBean.getProductModles());
		}
        
        item.tv_orderid.setText("礼啵订单号："+oderBean.getOrderNumber());
       	// Statuses 0, 1 and 2 map to awaiting shipment, shipped and received; any other value,
       	// negatives included, shows completed.
       	switch (oderBean.getStatues()) {
		
		case 0:
			item.order_option.setText("待发货");
			break;
		case 1:
			item.order_option.setText("已发货");
			break;
		case 2:
			item.order_option.setText("已收货");
			break;
			
		default:
			item.order_option.setText("完成");
			break;
		}
        // A new listener on each bind ties the right button to this row's current position.
        item.btnRight.setOnClickListener(new OrderClick(position));
        
        
        return convertView;
    }

    class Item {
        Button btnRight, btnLeft, btnMiddle;
        TextView order_option, order_time,tv_orderid,price_count;
        LinearLayout ll_price_container;
        TextView all_count;
        LinearLayout ll_order_item_product;
		public LinearLayout rlContainer;
   
        View line3;
    }
    /**
     * Maps the tapped view's id to the matching callback; no call is made while orderClick is
     * null.
     */
    class OrderClick implements View.OnClickListener{
        int position;

        public OrderClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_right:
                if (orderClick != null) {
                    orderClick.clickRight(position);
                }
                break;
            case R.id.btn_left:
                if (orderClick != null) {
                    orderClick.clickLeft(position);
                }
                break;
            default:
                break;
            }
        }
    }
    
	/**
	 * Opens the gift detail screen for one product, passing its productId as the "productId"
	 * extra, and the hosting activity starts it.
	 */
	class MyClick implements android.view.View.OnClickListener {
		ProductModle productModle;

		public MyClick(ProductModle productModle) {
			this.productModle = productModle;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(baseActivity,GiftsDetalisActivity.class);
            intent.putExtra("productId", productModle.getProductId());
            baseActivity.startActivity(intent);
		}
	
	}
    
    /**
     * 响应点击事件的接口
     */
    public interface IOrderClick {
        /**
         * Receives the position of the order whose right button was tapped.
         */
        public void clickRight(int position);

        public void clickLeft(int position);
        
        public void clickProductImage(int position);
    }
    
    /**
     * Product row views from the most recent initProductView call; this one list is shared across
     * all orders, not kept per row.
     */
    List<View> views  = new ArrayList<View>();
	private void initProductView(LinearLayout ll_order_item_product,List<ProductModle> productModles) {
		// Clearing first stops a recycled container from stacking the previous order's products
		// under the new ones.
		ll_order_item_product.removeAllViews();
		views.clear();
		int i = 0;
		for (ProductModle productModle : productModles) {
			View tempView = inflater.inflate(R.layout.order_items_product, null);
			ImageView user_avatar = (ImageView) tempView.findViewById(R.id.user_avatar);
			TextView product_name = (TextView) tempView.findViewById(R.id.product_name);
			TextView good_color = (TextView) tempView.findViewById(R.id.good_color);
			TextView new_price = (TextView) tempView.findViewById(R.id.new_price);
			TextView old_price = (TextView) tempView.findViewById(R.id.old_price);
			TextView product_count = (TextView) tempView.findViewById(R.id.product_count);
			tempView.setOnClickListener(new MyClick(productModle));
			String imageUrl =productModle.getProductImg();
			if (imageUrl != null) {
				imageLoader.displayImage(imageUrl, user_avatar,baseActivity.getOptions());
			}
			
			product_name.setText(productModle.getProductName());
		
			ll_order_item_product.addView(tempView);
			i++;
			
			// i counts the products added so far, so a separator follows every product except the
			// last; with 3 products, lines go after the first and second.
			if (i<productModles.size()) {
				View line = new View(mContext);
				line.setLayoutParams(lineParams);
				line.setBackgroundColor(color);
				ll_order_item_product.addView(line);
			}
			// Every inflated row is added here on each bind, so the list holds only the rows from
			// the latest bind.
			views.add(tempView);
		}
	}
	
	/**
	 * Empties the product-row list and sets views to null; a null or empty list is left as it is.
	 */
	public void clearViews(){
		if (views != null && views.size()>0) {
			for(View view : views) {
				view = null;
			}
			views.clear();
			views = null;
		}
	}
}
