/*
 * Pages through a list of image URLs, one page per entry. instantiateItem creates a fresh
 * ImageView, loads the URL into it with the hosting BaseActivity's ImageLoader and display
 * options, and adds it to the container at full size. The view itself is the page key, which is
 * why destroyItem removes the given object and isViewFromObject compares by identity. The Context
 * passed in must be a BaseActivity, or the constructors' casts throw.
 */
package com.evvitix.liwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.activity.BaseActivity;

import java.util.List;

public class ShowImageSamplePagerAdapter extends PagerAdapter{
	private Context context;
	private Handler handler;
	private ISamplePager samplePager;
	private List<String> images;
	private ImageLoader imageLoader;
	public ShowImageSamplePagerAdapter(Context context,ISamplePager samplePager,List<String> images){
		this.context = context;
		this.samplePager = samplePager;
		this.images = images;
		imageLoader = ((BaseActivity)context).getImageLoader();
	}
	public ShowImageSamplePagerAdapter(Context context,ISamplePager samplePager,List<String> images,Handler handler){
		this.context = context;
		this.samplePager = samplePager;
		this.images = images;
		this.handler = handler;
		imageLoader = ((BaseActivity)context).getImageLoader();
	}
	@Override
	public int getCount() {
		return images.size();
	}
	@Override
	public View instantiateItem(ViewGroup container, final int position) {
		// 新建一个View，作为一个item
		ImageView photoView = new ImageView(context);
		
		//记得在item中使用图片
		if(handler != null) {
			imageLoader.displayImage(images.get(position), photoView,((BaseActivity)context).getOptions());
		} else {
			imageLoader.displayImage(images.get(position), photoView,((BaseActivity)context).getOptions());
		}
		// The view is added before it is returned because ViewPager expects instantiateItem to
		// attach the page to the container itself.
		container.addView(photoView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object here is the ImageView returned by instantiateItem, so the cast holds.
		container.removeView((View)object);
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}
	class PhotoSunder{
		public ImageView imageShowPhoto;
	}
	public interface ISamplePager{
		void mainfinish();
	}
}
