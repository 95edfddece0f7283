/*
 * Shows a list of coupons in a dialog and reports the tapped one to an ILiWuQuanPay callback, with
 * flag choosing which half of that callback's arguments is filled. The constructor copies the
 * caller's list, and init prepends a placeholder entry (coupon id 0, enough 0.0) that stands for
 * using no coupon, so every position is one higher than in the caller's list. MyAdapter renders
 * row 0 with a fixed label and the n icon, and every other row with the bean's title and the p
 * icon. A tap fires the callback at most once and then dismisses the dialog in every case.
 */
package com.evvitix.liwo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.model.LiWuQuanBean;

import java.util.ArrayList;
import java.util.List;

public class LiWuQuanDialog extends Dialog {
	/**
	 * Expected to be 1 or 2; any other value leaves the placeholder untitled, sets no text or icon
	 * on the rows, and makes a tap only dismiss the dialog.
	 */
	private int flag;
	private ILiWuQuanPay liWuQuanPay;
	private LayoutInflater inflater;
	Context context;
	private Drawable dricon_quan_xian_p;
	private Drawable dricon_quan_xian_n;
	private Drawable dricon_quan_diyong_p;
	private Drawable dricon_quan_diyong_n;
	private int color_333333;

	public LiWuQuanDialog(Context context, int theme, List<LiWuQuanBean> liWuQuanBeans,ILiWuQuanPay liWuQuanPay,int flag) {
		super(context, theme);
		this.liWuQuanPay = liWuQuanPay;
		this.flag = flag;
		// Copying keeps the add(0, ...) in init from inserting the placeholder into the list the
		// caller passed in.
		List<LiWuQuanBean> temp = new ArrayList<LiWuQuanBean>();
		temp.addAll(liWuQuanBeans);
		init(context, temp);
	}

	private void init(Context context, final List<LiWuQuanBean> liWuQuanBeans) {
		this.context = context;
		dricon_quan_xian_p = context.getResources().getDrawable(R.drawable.icon_quan_xian_p);
		dricon_quan_xian_n = context.getResources().getDrawable(R.drawable.icon_quan_xian_n);
		dricon_quan_diyong_p = context.getResources().getDrawable(R.drawable.icon_quan_diyong_p);
		dricon_quan_diyong_n = context.getResources().getDrawable(R.drawable.icon_quan_diyong_n);
		color_333333 = context.getResources().getColor(R.color.color_333333);
		if(liWuQuanBeans != null){
			LiWuQuanBean bean = new LiWuQuanBean();
			bean.setCouponId(0);
			if(flag == 1){
				bean.setTitle("不使用现金券");
			}else if(flag == 2){
				bean.setTitle("不使用抵用券");
			}
			bean.setEnough(0.0);
			liWuQuanBeans.add(0, bean);
		}
		
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.liwu_quan_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);

		listView.setAdapter(new MyAdapter(liWuQuanBeans));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (liWuQuanPay != null) {
					LiWuQuanBean bean = liWuQuanBeans.get(position);
					if(flag == 1){ 
						// Flag 1 fills the cash arguments and zeroes or nulls the discount ones,
						// and flag 2 below does the reverse; tapping row 0 with flag 1 reports (1,
						// 0, its title, 0.0, 0, null, 0.0).
						liWuQuanPay.liWuQuanPay(flag,bean.getCouponId(), bean.getTitle(), bean.getEnough(),0,null,0.0);
					}else if(flag == 2){
						liWuQuanPay.liWuQuanPay(flag,0, null, 0.0,bean.getCouponId(), bean.getTitle(), bean.getEnough());
					}
				}

				LiWuQuanDialog.this.dismiss();

			}
		});

		this.setContentView(view);
	}

	class MyAdapter extends BaseAdapter {
		List<LiWuQuanBean> liWuQuanBeans;

		public MyAdapter(List<LiWuQuanBean> liWuQuanBeans) {
			this.liWuQuanBeans = liWuQuanBeans;
		}

		@Override
		public int getCount() {
			 return liWuQuanBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Each row is inflated anew and convertView is never reused, so every call pays for a
			// full inflation.
			View view = inflater.inflate(R.layout.liwu_quan_dialog_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_quan = (ImageView) view.findViewById(R.id.iv_quan);
			if(flag == 1){
				if(position == 0){
					textView.setText("不使用现金券");
					iv_quan.setImageDrawable(dricon_quan_xian_n);
				}else{
					textView.setText(liWuQuanBeans.get(position).getTitle());
					iv_quan.setImageDrawable(dricon_quan_xian_p);
				}
			}else if(flag == 2){
				if(position == 0){
					textView.setText("不使用抵用券");
					iv_quan.setImageDrawable(dricon_quan_diyong_n);
				}else{
					textView.setText(liWuQuanBeans.get(position).getTitle());
					iv_quan.setImageDrawable(dricon_quan_diyong_p);
				}
			}
			
			

			return view;
		}

	}

	public interface ILiWuQuanPay {
		public void liWuQuanPay(int flag,int cashCouponId,String cashTitle,double cashEnough,int discountCouponId,String discountTitle,double discountEnough);
	}
}
