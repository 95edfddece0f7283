/*
 * Backs an AdapterView of menu tiles. Each getView inflates dynamic_menu_view_30000_items only
 * when no recycled view is given, caches its three views in an Item tag, and fills them from the
 * Menus_0_Info at that position. The icon is loaded asynchronously by the shared ImageLoader with
 * the activity's transparent options. The background is a square bitmap filled with the item's hex
 * colour, one quarter of the screen width wide, and passed through SystemUtil.toBitmapRoundCorner.
 * The first completed load of each icon URI fades in; later loads of the same URI appear without
 * animation.
 */
package com.evvitix.liwo.dynamic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;
import com.evvitix.liwo.util.SystemUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 动态内容adapter
 * */
public class DynamicMeunView30000Adapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private List<Menus_0_Info> menus_0_Infos;

	// 屏幕宽度
	private int screenWidth = 0;

	public DynamicMeunView30000Adapter(Context mContext,
			List<Menus_0_Info> menus_0_Infos, ImageLoader imageLoader) {

		this.mContext = mContext;
		this.menus_0_Infos = menus_0_Infos;
		inflater = LayoutInflater.from(mContext);

		// 获取屏幕宽度
		this.screenWidth = BaseApplication.getInstance().getScreenWidth();

		this.imageLoader = imageLoader;
		// The context must be a BaseActivity or this cast throws ClassCastException; the options
		// are fetched once and reused for every icon.
		this.options = ((BaseActivity) mContext).getTransparentOptions();

	}

	@Override
	public int getCount() {
		return menus_0_Infos.size();
	}

	@Override
	public Object getItem(int position) {
		return menus_0_Infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Menus_0_Info info = menus_0_Infos.get(position);
		Item item;

		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.dynamic_menu_view_30000_items, null);

			item = new Item();
			item.ivBg = (ImageView) convertView
					.findViewById(R.id.iv_dynamic_view_30000_bg);
			item.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_dynamic_view_30000_icon);
			item.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_dynamic_view_30000_title);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// A load starts only for a non-null, non-empty URL.
		if (info.getIco() != null && !info.getIco().equals("")) {
			imageLoader.displayImage(info.getIco(), item.ivIcon, options,
					animateFirstListener);

		}

		// Only exactly six characters are parsed, as RRGGBB with no leading #; e.g. "FF8800" gives
		// r=255, g=136, b=0. Non-hex characters make Integer.parseInt throw NumberFormatException.
		if (info.getColor() != null && !info.getColor().equals("")
				&& info.getColor().length() == 6) {

			int r = Integer.parseInt(info.getColor().substring(0, 2), 16);
			int g = Integer.parseInt(info.getColor().substring(2, 4), 16);
			int b = Integer.parseInt(info.getColor().substring(4, 6), 16);

			int color = Color.rgb(r, g, b);

			// The tile is square and a quarter of the screen wide, e.g. 1080 / 4 = 270 pixels;
			// integer division drops any remainder.
			int w = this.screenWidth / 4;

			Bitmap bm = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_4444);
			bm.eraseColor(color);

			// xy becomes 170 only when the width is strictly between 730 and 1110, e.g. 1080;
			// every other width, including 480 and 720, keeps 100.
			int xy = 100;

			if (470 < this.screenWidth && this.screenWidth < 490) {
				xy = 100;
			} else if (710 < this.screenWidth && this.screenWidth < 730) {
				xy = 100;
			} else if (730 < this.screenWidth && this.screenWidth < 1110) {
				xy = 170;
			}

			bm = SystemUtil.toBitmapRoundCorner(bm, xy);

			item.ivBg.setImageBitmap(bm);

		}

		item.tvTitle.setText(info.getTitle());

		return convertView;
	}

	class Item {
		ImageView ivBg;
		ImageView ivIcon;
		TextView tvTitle;
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of already faded URIs is shared by every instance of this adapter
		 * for the life of the process; the synchronized wrapper guards concurrent adds, and
		 * nothing here removes entries.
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
