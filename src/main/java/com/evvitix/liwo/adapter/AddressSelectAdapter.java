/*
 * Lists delivery addresses as rows that show the contact, phone and address. Recycled rows are
 * reused through the Item holder kept in each view's tag, and the default address gets a red
 * "[默认]" prefix.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.model.AddressBean;

import java.util.List;

public class AddressSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private List<AddressBean> addressBeans;
	public AddressSelectAdapter(Context context, List<AddressBean> addBeans) {
		mContext=context;
		inflater=LayoutInflater.from(mContext);
		addressBeans=addBeans;
	}

	@Override
	public int getCount() {
		return addressBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return addressBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		Item item = null;
		final AddressBean addressBean = addressBeans.get(position);
		// A new row is inflated and its three text views are looked up once; a recycled row takes
		// them from its tag instead.
		if (convertView == null) {
			v = inflater.inflate(R.layout.address_item, null);
			item = new Item();
			item.tvUserName = (TextView) v.findViewById(R.id.tv_username);
			item.tvAddress=(TextView) v.findViewById(R.id.tv_address);
			item.tvPhone=(TextView) v.findViewById(R.id.tv_phone);
			v.setTag(item);
		} else {
			v = convertView;
			item = (Item) v.getTag();
		}
		
		item.tvUserName.setText("收货人："+addressBean.getLinkMan());
		item.tvPhone.setText(addressBean.getPhone());
		if(addressBean.isDefault()){
			SpannableStringBuilder style=new SpannableStringBuilder("[默认] 收货地址：\n"+addressBean.getAddress());
			ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);  
		    // Span 0 to 4 covers exactly the four characters "[默认]", so only that prefix turns
		    // red.
		    style.setSpan(redSpan, 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    item.tvAddress.setText(style);
		}
		else
			item.tvAddress.setText("收货地址：\n"+addressBean.getAddress());
		
		return v;
	}

	class Item {
		TextView tvUserName;
		TextView tvAddress;
		TextView tvPhone;
	}
}
