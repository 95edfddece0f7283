/*
 * Shows a single "hot news" entry built from the first item of a menu list. The list constructor
 * inflates a fixed layout into this view, titles it, loads the item's image through the image
 * loader it was given and shows the item's name. Image loads report to a static listener that
 * fades an image in only the first time its URL is displayed, across all instances.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.dynamic.adapter.DynamicMeunView30000Adapter;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DynamicMeunView_30005 extends MyBaseLinearLayout {

	private static final String TAG = "DynamicMeunView_30005";

	protected Context mContext;
	
	protected List<Menus_0_Info> menus_0_Infos;

	protected DynamicMeunView30000Adapter adapter;


	private TextView tv_dynamic_tittle;
	ImageView hot_image;
	TextView hot_text;
	private BaseActivity base;
	private ImageLoader imageLoader;

	/**
	 * Leaves mContext unset and builds no content; init needs mContext, so only the list
	 * constructor below prepares this view for display.
	 */
	public DynamicMeunView_30005(Context context, ImageLoader imageLoader) {
		super(context);
		this.base = (BaseActivity) context;
		this.imageLoader = imageLoader;
	}

	public DynamicMeunView_30005(Context context,
			List<Menus_0_Info> menus_0_Infos, ImageLoader imageLoader) {
		super(context);
		mContext = context;
		this.menus_0_Infos = menus_0_Infos;
		this.imageLoader = imageLoader;
		this.base = (BaseActivity)context;
		// Builds content only when the list has an item and the first item's AID is non-zero; an
		// empty list or an AID of 0 leaves this layout with no children, and the size check keeps
		// get(0) from running on an empty list.
		if (menus_0_Infos.size()>0&&menus_0_Infos.get(0).AID!=0) {
			init();
		}
	}

	protected void init() {
		LayoutInflater.from(mContext).inflate(
				R.layout.dynamic_meun_view_30005, this);
		tv_dynamic_tittle = (TextView)findViewById(R.id.tv_dynamic_tittle);
		tv_dynamic_tittle.setText("热点资讯");
	 hot_image = (ImageView)findViewById(R.id.image_hot);
	 hot_text = (TextView)findViewById(R.id.tv_hot);
	 // animateFirstListener is already set here because field initializers run before the
	 // constructor body that calls init.
	 imageLoader.displayImage(menus_0_Infos.get(0).getImgUrl(), hot_image, base.getOptions(), animateFirstListener);
	 hot_text.setText(menus_0_Infos.get(0).getName());
	 hot_image.setOnClickListener(new OnClickListener() {
		public void onClick(View view) {
		}
	 });
	 
	 findViewById(R.id.title_layout).setOnClickListener(new OnClickListener() {
		 	
			public void onClick(View view) {
			}
		 });
	}
	//	图片加载第一次显示监听器
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * 图片加载第一次显示监听器
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every instance shares one record of shown URLs and callbacks
		 * can add to it safely; a second view showing the same URL gets its image without the 500
		 * ms fade.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed or empty load passes null, so there is no fade and the URL is not recorded,
			// which lets a later successful load still fade in.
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
