/*
 * Binds a list of gifts to checkable rows that show image, name, brief and price, so the user can
 * tick gifts to send. getView reuses rows through a cached Item holder and loads images with the
 * hosting BaseActivity's image loader and options. It writes each checkbox change straight into
 * the matching GiftModle. setShowCheckBox turns the boxes on or off for rows bound after the call.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.model.GiftModle;

import java.util.List;

public class LiWuSendAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater inflater;
	private ImageLoader imageLoader;
	private BaseActivity baseActivity;
	private boolean isShowCheckBox;
	/**
	 * Selection state lives in these gift objects, not in the adapter, so the caller's own list
	 * reflects every tick.
	 */
	private List<GiftModle> giftModles;
	

	/**
	 * The context must be a BaseActivity, because the constructor casts it to reach the shared
	 * image loader and, later, its display options. Checkboxes start out visible.
	 */
	public LiWuSendAdapter(Context context,List<GiftModle> giftModles) {
		this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        isShowCheckBox = true;
        baseActivity = (BaseActivity) mContext;
        imageLoader = baseActivity.getImageLoader();
        this.giftModles = giftModles;
	}

    /**
     * Takes effect only when rows are next bound in getView; rows already on screen keep their old
     * checkbox visibility.
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }
	
	@Override
	public int getCount() {
		return giftModles.size();
	}
	
	@Override
	public Object getItem(int position) {
		return giftModles.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final GiftModle giftModle = giftModles.get(position);
        Item item;
        // A row is inflated once and its child views are cached in an Item tag, so recycled rows
        // skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.liwu_send_item, null);
            item = new Item();
            item.ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
            item.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            item.tvMiaoShu = (TextView) convertView.findViewById(R.id.tv_maioshu);
            item.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            item.checkBox = (CheckBox) convertView.findViewById(R.id.cb_liwu);
            convertView.setTag(item);
        }else {
            item = (Item) convertView.getTag();
        }
        if (isShowCheckBox) {
			item.checkBox.setVisibility(View.VISIBLE);
			// The listener is set before the box takes this gift's checked state, so a recycled row
			// shows its own gift's tick and the listener only writes back the same value.
			item.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					giftModle.setSelect(isChecked);
				}
			});
			item.checkBox.setChecked(giftModle.isSelect());
		} else {
			item.checkBox.setVisibility(View.GONE);
		}
        String imageUrl = giftModle.getImgUrl();
        // No image request is made when the gift has a null URL.
        if (imageUrl != null) {
            imageLoader.displayImage(imageUrl, item.ivImage,baseActivity.getOptions());
        }
        
        item.tvName.setText(giftModle.getGiftName());
        item.tvMiaoShu.setText(giftModle.getGiftBrief());
        // The price is prefixed with the yuan sign, so a price of 99 shows as ￥99.
        item.tvPrice.setText("￥"+giftModle.getPrice());
		return convertView;
	}

	class Item {
        ImageView ivImage;
        TextView tvName,tvMiaoShu,tvPrice;
        CheckBox checkBox;
	}
}
