/*
 * Shows a carousel of ad images in a ViewPager with a dot indicator in a separate group. The
 * caller must construct it, then call setOnPageChangeListener (which creates the adapter over
 * img_pageViews), then notifyDataSetChanged with the ads. ExecutorServiceStart auto-advances the
 * pages and ExecutorServiceStop ends that. The scheduled task runs on a background thread, bumps
 * currentItem and posts to a Handler that moves the pager on the thread that built the view. The
 * Context must be a BaseActivity, because init casts it.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.adapter.CommonAwesomePagerAdapter;
import com.evvitix.liwo.model.Ads_0_Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 动态广告View
 * 
 */

public class DynamicAdsView_10015 extends DynamicAdsView {

	protected ViewPager Img_viewPager;
	protected List<View> img_pageViews = new ArrayList<View>();
	protected ViewGroup group;
	protected ImageLoader imageLoader;
	protected CommonAwesomePagerAdapter awesomePagerAdapter;
	protected int[] imgs = new int[2];

	protected PointPageView pageView;
	protected ImageView.ScaleType scaleType;

	protected List<String> textviews;
	/**
	 * Executors keyed by dynamicAdsViewID, which the shown code leaves at 0, so a second
	 * ExecutorServiceStart replaces the stored entry.
	 */
	protected Map<Integer, ScheduledExecutorService> mapExecutorServices = new HashMap<Integer, ScheduledExecutorService>();
	/**
	 * The page the auto-scroll will show next; both the scroll task and onPageSelected write it.
	 */
	protected int currentItem = 0;// 当前图片的索引号
	protected int layoutId = 0;
	protected int screenWidth = 0;
	private Context context;

	private int dynamicAdsViewID = 0;

	BaseActivity baseActivity;

	/**
	 * layoutId 哪项布局 默认为dynamic__ads_10015
	 * scaleType 扩展图片展示方式 
	 */
	public DynamicAdsView_10015(Context context, int layoutId, ImageView.ScaleType scaleType) {
		super(context);
		screenWidth = BaseApplication.getInstance().getScreenWidth();
			
		// A layoutId of 0 selects the default layout.
		if (layoutId !=0) {
			this.layoutId = layoutId;
		}else {
			this.layoutId = R.layout.dynamic__ads_10015;
		}

		if (scaleType == null) {
			this.scaleType = ImageView.ScaleType.CENTER_CROP;
		} else {
			this.scaleType = scaleType;
		}
		// init inflates this.layoutId, so the layout id must be set first; init2 then needs the
		// Img_viewPager that init finds.
		init(context);
		init2();
	}

	private void init2() {
		// For a screen width of 1080, the pager becomes 1080x360 and the whole view 1080x364; the
		// params type expects the pager's parent in the layout to be a RelativeLayout.
		Img_viewPager.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth,screenWidth/3));
		setLayoutParams(new LayoutParams(screenWidth, screenWidth/3+4));
	}
	
	/**
	 * 返回此Viewpager里面存在多少个图片对象
	 * @return
	 */
	public int getImg_pageViewsSize(){
		if(img_pageViews !=null){
			return img_pageViews.size();
		}else{
			return 0;
		}
	}

	/**
	 * 启动ExecutorService
	 */
	public void ExecutorServiceStart() {

		// Initial delay and period are both 5 seconds, so the first advance comes 5 seconds after
		// start.
		ScheduledExecutorService scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// 每五秒钟切换一次图片显示
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5,
				TimeUnit.SECONDS);
		mapExecutorServices.put(dynamicAdsViewID, scheduledExecutorService);
	}

	/**
	 * 得到ScheduledExecutorService
	 * 
	 * @return
	 */
	public ScheduledExecutorService getScheduledExecutorService() {
		// Probes keys 0 up to size-1 and returns the executor for the first key present, or null
		// if none is present.
		if (mapExecutorServices == null || mapExecutorServices.size() == 0)
			return null;

		ScheduledExecutorService scheduledExecutorService = null;
		for (int i = 0; i < mapExecutorServices.size(); i++) {
			scheduledExecutorService = mapExecutorServices.get(i);
			if (mapExecutorServices != null
					&& mapExecutorServices.containsKey(i)) {
				break;
			}
		}
		return scheduledExecutorService;
	}

	/**
	 * 退出Activity时，要释放这个ScheduledExecutorService
	 */
	public void ExecutorServiceStop() {
		// shutdown stops future runs without waiting for a task in progress, and the entries stay
		// in the map.
		if (mapExecutorServices == null || mapExecutorServices.size() == 0)
			return;

		ScheduledExecutorService scheduledExecutorService = null;
		for (int i = 0; i < mapExecutorServices.size(); i++) {
			scheduledExecutorService = mapExecutorServices.get(i);
			if (mapExecutorServices != null
					&& mapExecutorServices.containsKey(i)) {
				if (scheduledExecutorService != null)
					scheduledExecutorService.shutdown();
			}
		}
	}
	/**
	 *  设置默认的两张图片
	 */
	public void setImgs(int img1,int img2){
		this.imgs[0] = img1;
		this.imgs[1] = img2;
	}

	protected void init(Context context) {
		this.context = context;
		// Throws ClassCastException if the context is not a BaseActivity.
		baseActivity = (BaseActivity) context;
		imageLoader = baseActivity.getImageLoader();
		// Clears the loader's in-memory image cache each time a banner is built.
		imageLoader.clearMemoryCache();

		if (textviews == null)
			textviews = new ArrayList<String>();
		LayoutInflater.from(context).inflate(layoutId, this, true);
		Img_viewPager = (ViewPager) findViewById(R.id.guidePages);
		group = (ViewGroup) findViewById(R.id.viewGroup);

	}

	/**
	 * 绑定监听器
	 */
	public void setOnPageChangeListener() {
		// The adapter wraps the same img_pageViews list, so views added later show up after the
		// adapter is notified.
		awesomePagerAdapter = new CommonAwesomePagerAdapter(img_pageViews);
		Img_viewPager.setAdapter(awesomePagerAdapter);
		Img_viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int position) {

			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int index) {
				// Lets the auto-scroll continue from the page the user swiped to.
				currentItem = index;
				Img_viewPager.setCurrentItem(index);
				// pageView exists only after notifyDataSetChanged has run with a non-empty list.
				pageView.setPageIndex(index);
			}
		});
	}

	/**
	 * 广告图 添加 内容描述 添加点击事件
	 * 
	 * 
	 */
	public void notifyDataSetChanged(List<Ads_0_Info> result) {

		// The indicator's presence signals earlier data; pager pages and the list are cleared
		// together so the adapter and pager stay in step.
		if (group.getChildCount() > 0) {
			group.removeAllViews();
			Img_viewPager.removeAllViews();
			img_pageViews.clear();
		}

		// With a null or empty list the banner stays empty, and the adapter is not notified.
		if (result == null || result.size() == 0)
			return;
		
		int index =0;
		for (Ads_0_Info adInfo : result) {

			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));

			
			textviews.add(adInfo.getTitle()); // 当前滑动广告的内容

			// The tag carries the ad info, so the click callback can read it back with v.getTag().
			imageView.setTag(adInfo);
			imageView.setScaleType(scaleType);
			String imgString = adInfo.getLogo();
			if (imgString != null) {

				try {
					// A failure here is only logged, and that ad keeps an empty ImageView.
					imageLoader.displayImage(imgString, imageView,baseActivity.getOptions2());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// 监听广告点击事件
			if (mInterface != null) {
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mInterface.setAdvertisement(v);
					}
				});
			}
			imageView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On touch-down this turns off interception for every FuViewPager through the
					// static flag, so an outer pager does not take the swipe; returning false lets
					// click and paging handling go on.
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						FuViewPager.setTouchIntercept(false);
					}
					return false;
				}
			});
			img_pageViews.add(imageView);
		
			index++;
		}

		// 指示点
		int defColor = getResources().getColor(R.color.liwo_bg);
		int selectColor = getResources().getColor(R.color.gold);
		// Dots use liwo_bg as the normal color and gold for the selected page.
		pageView = new PointPageView(context,defColor,selectColor);
		pageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		pageView.setPageSize(result.size());
		pageView.setPageIndex(0);
		group.addView(pageView);

		awesomePagerAdapter.notifyDataSetChanged();
	}

	private class ScrollTask implements Runnable {

		public void run() {
			synchronized (Img_viewPager) {
				if (img_pageViews != null && img_pageViews.size() > 0) { // 存在 图片
					// The index wraps around: with 3 pages it goes 0, 1, 2, 0.
					currentItem = (currentItem + 1) % img_pageViews.size();
					// The pager is moved only in the handler, not on this background thread.
					handler.obtainMessage().sendToTarget();
				}
			}
		}

	}

	// 隐藏 广告轮播图
	public void hideView() {
		// All children are removed, including the pager, so showView after hideView shows an empty
		// view.
		removeAllViews();
		setVisibility(View.GONE);
	}

	// 显示 广告轮播图
	public void showView() {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Handler() binds to the Looper of the thread that constructs this view.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			Img_viewPager.setCurrentItem(currentItem);
		};

	};
	
	public static int dip2px(Context context, float dpValue) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    // Converts dp to px rounded to nearest: 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
	    return (int) (dpValue * scale + 0.5f);
	}

}
