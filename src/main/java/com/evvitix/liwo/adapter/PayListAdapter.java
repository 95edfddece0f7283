/*
 * Shows a list of products as rows with image, name, ￥ price and quantity, keeping child views in
 * an Item holder stored as each row's tag. The context must be a BaseActivity, which provides the
 * image loader and display options. A PayClick callback can be stored through setlianxirenClick,
 * and MyClick forwards avatar taps to it by position.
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
import com.evvitix.liwo.model.ProductModle;
import com.evvitix.liwo.util.SystemUtil;

import java.util.List;

public class PayListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ProductModle> mList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private BaseActivity baseActivity;

    static public interface PayClick {
        void clickUserAvatar(int position);

    }

    /**
     * Null until setlianxirenClick is called; MyClick checks for null before using it.
     */
    private PayClick payClick;

    public void setlianxirenClick(PayClick gfitsItemClick) {
        this.payClick = gfitsItemClick;
    }

    public PayListAdapter(Context mContext, List<ProductModle> productModles) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        mList = productModles;
        baseActivity = (BaseActivity) mContext;
        imageLoader = baseActivity.getImageLoader();

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the product.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_items, null);
            item = new Item();
            item.iv_product_image = (ImageView) convertView.findViewById(R.id.iv_product_image);
            item.product_name = (TextView) convertView.findViewById(R.id.product_name);
            item.good_color = (TextView) convertView.findViewById(R.id.good_color);
            item.new_price = (TextView) convertView.findViewById(R.id.new_price);
            item.old_price = (TextView) convertView.findViewById(R.id.old_price);
            item.product_count = (TextView) convertView.findViewById(R.id.product_count);


            convertView.setTag(item);
        } else {
            item = (Item) convertView.getTag();
        }
        item.new_price.setText("￥" + SystemUtil.doubleFormat2(mList.get(position).getNewPrice()));
        item.product_name.setText(mList.get(position).getProductName());
        // A quantity of 0 blanks the count text, which also clears what a recycled row showed; 3
        // shows as "x3".
        if (mList.get(position).getProductCount() != 0) {
            item.product_count.setText("x" + mList.get(position).getProductCount());
        } else {
            item.product_count.setText("");
        }

        String imageUrl = mList.get(position).getProductImg();
        // A null image URL skips loading.
        if (imageUrl != null) {
            imageLoader.displayImage(imageUrl, item.iv_product_image,
                    baseActivity.getOptions());
        }

        return convertView;
    }

    /**
     * getView looks up good_color and old_price but never writes them, so they keep the layout's
     * content.
     */
    class Item {
        TextView good_color;
        ImageView iv_product_image;
        TextView product_name;
        TextView new_price;
        TextView old_price;
        TextView product_count;
    }

    class MyClick implements
            View.OnClickListener {
        int position;

        public MyClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only a view with id user_avatar triggers the callback; any other id is ignored.
            switch (v.getId()) {
                case R.id.user_avatar:
                    if (payClick != null)
                        payClick.clickUserAvatar(position);
                    break;
                default:
                    break;
            }
        }
    }
}
