/*
 * Backs a list of activity rows that show a distance from the user. Each getView call first
 * refreshes mypoint from the application's map model, then inflates or reuses
 * dynamic_menu_view_30003_items through an Items tag and fills it from the Menus_0_Info at that
 * position. The image loads through the shared ImageLoader and fades in on the first completed
 * load of each URI. When a map model exists, the distance from mypoint to the item's coordinates
 * is shown in m or km; otherwise "未知" is shown. The join count and its label are hidden when the
 * count is zero.
 */
package com.evvitix.liwo.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DynamicMeunView30003Adapter extends BaseAdapter {
	private List<Menus_0_Info> mlist;

	private LayoutInflater mInflater;
	protected static final String TAG = "DynamicMeunView30003Adapter";
	private Context mContext;

	BaseActivity base;
	/**
	 * Set only inside getView from the map model. getView reads it only in the branch that also
	 * requires a non-null map model.
	 */
	private LatLng mypoint;
	private ImageLoader imageLoader;

	public DynamicMeunView30003Adapter(List<Menus_0_Info> list,
			Context context, ImageLoader imageLoader) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mlist = list;
		base = (BaseActivity) context;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BaseApplication application = BaseApplication.getInstance();
		if (application.getMapModel() != null) {
			double lo = application.getMapModel().getLongitude();
			double la = application.getMapModel().getLatitude();
			// LatLng takes latitude first, so la comes before lo.
			mypoint = new LatLng(la, lo);
		}
		View view = null;
		Items item = null;
		if (mlist.size() > 0) {
			Menus_0_Info bean = mlist.get(position);
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.dynamic_menu_view_30003_items, null);
				item = new Items();
				item.huodong_image = (ImageView) convertView
						.findViewById(R.id.image_huodong);
				item.huodong_name = (TextView) convertView
						.findViewById(R.id.tv_huodong_name);
				item.huodong_miaoshu = (TextView) convertView
						.findViewById(R.id.tv_huodong_miaoshu);
				item.huodong_juli = (TextView) convertView
						.findViewById(R.id.tv_huodong_weizhi);
				item.huodong_renshu = (TextView) convertView
						.findViewById(R.id.tv_huodong_renshu);
				item.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);

				convertView.setTag(item);
			} else {
				item = (Items) convertView.getTag();
			}

			imageLoader.displayImage(bean.getImgUrl(), item.huodong_image,
					base.getOptions(), animateFirstListener);

			item.huodong_name.setText(bean.getShopName());
			item.huodong_miaoshu.setText(bean.getName());
			if (application.getMapModel() != null) {
				// The item's Y is used as latitude and its X as longitude.
				LatLng other = new LatLng(bean.getY(), bean.getX());
				// The long cast cuts the distance to whole units, e.g. 856.7 becomes 856 and
				// prints "856m".
				Long juli_test = (long) DistanceUtil.getDistance(mypoint, other);
				String juli = "";
				if (juli_test < 1000) {
					juli = juli_test + "m";
				} else {
					// Integer division decides the format. 12345 gives 12 > 10 and prints "12km".
					// 10999 gives 10, so it falls to one decimal and prints "11.0km". 2345 prints
					// "2.3km".
					if (juli_test / 1000 > 10) {
						juli = String.valueOf((int) (juli_test / 1000)) + "km";
					} else {
						java.text.DecimalFormat dc = new java.text.DecimalFormat(
								"0.0");

						juli = String
								.valueOf(dc.format((double) juli_test / 1000))
								+ "km";
					}
				}
				item.huodong_juli.setText(juli);
			} else {
				item.huodong_juli.setText("未知");
			}
			
			// Appending an empty string turns the count into text; passing a bare int to setText
			// would be read as a string resource id.
			item.huodong_renshu.setText(bean.getJoinCount() + "");
			
			// Visibility is set in both branches because a recycled row may still carry the state
			// of the previous item.
			if (bean.getJoinCount() == 0) {
				item.huodong_renshu.setVisibility(View.GONE);
				item.textView1.setVisibility(View.GONE);
			} else {
				item.huodong_renshu.setVisibility(View.VISIBLE);
				item.textView1.setVisibility(View.VISIBLE);
			}
			view = convertView;
		}
		return view;
	}

	class Items {

		ImageView huodong_image;
		TextView huodong_name;
		TextView huodong_miaoshu;
		TextView huodong_juli;
		TextView huodong_renshu;
		TextView textView1;

	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the set of already faded URIs is shared by all instances of this adapter and
		 * lasts for the process. Nothing here removes entries.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
