/*
 * Pages full-screen through image URLs passed in the extras under "images", starting at the
 * position under "index", with a dot indicator kept on the selected page. The handler is handed to
 * the pager adapter and reacts to three codes: 291 shows the progress bar and percent text, 837
 * hides them, and 564 sets the percentage from the "length" value. The title button saves the
 * image at currentIndex, which the page listener keeps in step with the visible page.
 */
package com.evvitix.liwo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.ShowImageSamplePagerAdapter;
import com.evvitix.liwo.util.FileUtil;
import com.evvitix.liwo.util.ImageSaveThread;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.HackyViewPager;
import com.evvitix.liwo.view.PointPageView2;

import java.util.ArrayList;
import java.util.List;

public class ShowNewImagesActivity extends BaseActivity implements ShowImageSamplePagerAdapter.ISamplePager
{
	
	public static final String TAG = "ShowImagesActivity";
	/**
	 * Extras keys: the list of image URLs and the starting position.
	 */
	public static final String KEY_IMAGES = "images";
	public static final String KEY_INDEX = "index";

	private ViewPager viewPager;

	private ShowImageSamplePagerAdapter adapter;

	private List<String> images;
	/**
	 * index is the starting page from the extras; currentIndex follows the page on screen and
	 * selects what the save button stores.
	 */
	private int index;
	private int currentIndex;
	private PointPageView2 pageView;
	private LinearLayout viewGroup;
	private ProgressBar progessbar;
	private TextView text;
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_show_images);
		
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				switch (msg.what) {
				case 291:
					progessbar.setVisibility(View.VISIBLE);
					text.setVisibility(View.VISIBLE);
					break;
				case 837:
					progessbar.setVisibility(View.GONE);
					text.setVisibility(View.GONE);
					
					break;
				case 564:
					int percent = msg.getData().getInt("length");
					// The percentage is capped, so a value of 130 is shown as 100 on the bar and
					// as "100%".
					if(percent>100){
						percent=100;
					}
					progessbar.setProgress(percent);
					text.setText(percent+"%");
					break;
					
				default:
					break;
				}
			}
			
		};	
		
		loadTitleBar();
		// init uses viewPager, so findViews has to run before it.
		findViews();
		init();
	
	}

	private void loadTitleBar()
	{
		findTitleBar(R.id.showimagestitlebar);
		Button titleBarBtnBack = titleBar.getWidget_Button();
		Button titleBtnShare = titleBar.getImageButton();
		
		titleBar.getTitleView().setText("查看图片");
		titleBarBtnBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		titleBtnShare.setBackgroundResource(R.drawable.icon_save);
		titleBtnShare.setText("保存"); // the word on the placeholder of the missing icon
		titleBtnShare.setVisibility(View.VISIBLE);
		titleBtnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The file name is the URL's last path segment, so ".../a/b.jpg" saves as "b.jpg".
				// The toast shows the target path before the save thread starts, so it does not
				// report success.
				String url = images.get(currentIndex).toString();
				String fileName = url.substring(url.lastIndexOf("/")+1, url.length());
				SystemUtil.showToast(ShowNewImagesActivity.this, "图片保存至："+FileUtil.getImagePath()+fileName);
				new ImageSaveThread(ShowNewImagesActivity.this, url, fileName, true).start();
			}
		});
		
		titleBar.getHead_bg();
		
	}

	private void findViews()
	{
		viewPager = (HackyViewPager) findViewById(R.id.guidePages);
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		text = (TextView) findViewById(R.id.percent_tv);
		progessbar = (ProgressBar) findViewById(R.id.load_pb);
	}

	private void init()
	{
		// images starts as an empty list so it is non-null when the extras carry none.
		if (images == null)
		{
			images = new ArrayList<String>();
		}
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey(KEY_IMAGES))
		{
			images = bundle.getStringArrayList(KEY_IMAGES);
			if (bundle.containsKey(KEY_INDEX))
			{
				index = bundle.getInt(KEY_INDEX);
				// An out-of-range start resets to 0; with 3 images, index 5 becomes 0. Without the
				// index key, index and currentIndex both stay 0.
				if (index < 0 || index >= images.size())
				{
					index = 0;
				}
				currentIndex = index;
			}
			adapter = new ShowImageSamplePagerAdapter(this, this, images, handler);
			viewPager.setAdapter(adapter);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
			adapter.notifyDataSetChanged();
			// The start page is selected only after the adapter is attached.
			viewPager.setCurrentItem(index);

			pageView = new PointPageView2(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pageView.setLayoutParams(params);
			pageView.setPageSize(images.size());
			pageView.setPageIndex(index);
			pageView.setPointSize(getResources().getDimensionPixelSize(R.dimen.point_page_default_size));
			pageView.setSelectPointSize(getResources().getDimensionPixelSize(R.dimen.point_page_select_size));
			pageView.setColor(Color.GRAY);
		}
		
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			if (pageView != null)
			{
				pageView.setPageIndex(position);
			}
			// Keeps the save button aimed at the image on screen.
			currentIndex = position;
		}
	}

	@Override
	public void mainfinish()
	{
		finish();
	}

	@Override
	protected void onDestroy()
	{
		viewPager.removeAllViews();
		viewPager.removeAllViewsInLayout();
		viewPager = null;
		adapter = null;
		images.clear();
		images = null;
		pageView = null;
		viewGroup.removeAllViews();
		viewGroup = null;
		if(handler == null){
			Message message = new Message();
			message.what = 837;
			handler.sendMessage(message);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

}
