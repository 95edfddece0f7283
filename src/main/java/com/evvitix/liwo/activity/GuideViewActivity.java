/*
 * Decides on launch whether to show the image guide or forward straight to the main or login
 * screen. It uses two values in the default shared preferences: a launch counter and the version
 * code seen on the previous launch. The guide appears on the first launch, and again after a
 * version upgrade, when ConstData.isUpdated is also set. Otherwise the activity forwards at once.
 * The guide is a ViewPager of full-screen images plus a final page whose button forwards to the
 * next screen. onDestroy drops the page references and recycles the image bitmaps.
 */
package com.evvitix.liwo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.CommonAwesomePagerAdapter;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideViewActivity extends BaseActivity {
	
	private ViewPager guide_Pager;
	private List<View> itemViews;
	private CommonAwesomePagerAdapter awesomePagerAdapter;
	
	private ImageView[] imageViews;
	private static final String TAG = "GuideViewActivity";
	
	/**
	 * Drawable ids for the image pages, in page order; assigned only on the paths that show the
	 * guide, so it stays null when the activity forwards straight on.
	 */
	private int[] items ; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideview);
		
		// Both stored values are read before either is rewritten, so the checks below see the
		// previous launch's state; a used_count of 0 means this is the first launch.
		SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(this);
		int count = mSettings.getInt("used_count", 0);
		int startversionCode = mSettings.getInt("startversionCode", 0);
		mSettings.edit().putInt("used_count", count + 1).commit();

		// Example: stored version 3, installed version 4, used_count 2 gives the guide with
		// isUpdated set; the next launch reads version 4 and forwards without the guide.
		if (count > 0) {
			
			if(SystemUtil.getVerCode(this) > startversionCode) {
				ConstData.isUpdated = true;
				if (items == null) {
					items = new int[] { R.drawable.yindao_first, R.drawable.yindao_second, R.drawable.yindao_three ,R.drawable.yindao_four};
				}
				InitGuideView();
			} else {
				
				startNextActivity();
			}
			
		} else {

			if (items == null) {
				items = new int[] { R.drawable.yindao_first, R.drawable.yindao_second, R.drawable.yindao_three ,R.drawable.yindao_four};
			}
			InitGuideView();
		}
		// This write happens after the decision on every path, including the forwarding one, so
		// the next launch compares against this install's version code.
		mSettings.edit().putInt("startversionCode", SystemUtil.getVerCode(this)).commit();
	}
	
	
	/**
	 * 启动下一个activity
	 */
	private void startNextActivity() {
		// Any account with a non-zero id counts as logged in and goes to MainActivity, otherwise
		// to CommonLoginActivity; finish() keeps the guide out of the back stack.
		Intent it = null;
		if (null != BaseApplication.getInstance().getUserAccount() && BaseApplication.getInstance().getUserAccount().getuId() != 0) {
			SystemUtil.log(TAG, ("有用户登录了"));
			it = new Intent(GuideViewActivity.this, MainActivity.class);
		} else {
			SystemUtil.log(TAG, ("首页没有查到有用户 "));
			it = new Intent(GuideViewActivity.this, CommonLoginActivity.class);
		}
		if (it != null) {
			startActivity(it);
		}
		finish();
	}

	/**
	 * Builds one full-size FIT_XY image page per entry in items, then appends the inflated item06
	 * layout as the last page; with four drawables the pager holds five pages and only the last
	 * one can leave the guide.
	 */
	private void InitGuideView() {
		itemViews = new ArrayList<View>();
		imageViews = new ImageView[items.length];
		ImageView imageViewPage;
		LayoutInflater li = getLayoutInflater();
		for (int i = 0; i < items.length; ++i) {
			imageViewPage = new ImageView(this);
			imageViewPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			imageViewPage.setImageResource(items[i]);
			imageViewPage.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViews[i] = imageViewPage;
			itemViews.add(imageViewPage);
		}

		ViewGroup linearLayout = (ViewGroup) li.inflate(R.layout.item06, null);
		if (linearLayout != null) {
			itemViews.add(linearLayout);
			View button = linearLayout.findViewById(R.id.btn_confrim);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startNextActivity();
				}

			});
		}
		guide_Pager = (ViewPager) findViewById(R.id.guidePages);
		awesomePagerAdapter = new CommonAwesomePagerAdapter(itemViews);
		guide_Pager.setAdapter(awesomePagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (awesomePagerAdapter != null) {
			awesomePagerAdapter = null;
		}
		if (itemViews != null) {
			if (itemViews.size() > 0) {
				for (View item : itemViews) {
				}
				itemViews.clear();
			}
			itemViews = null;
		}
		
		if (guide_Pager != null) {
			guide_Pager = null;
		}
		if (imageViews != null) {
			if (imageViews.length > 0) {
				for (int i = 0; i < imageViews.length; ++i) {
					
					// Each bitmap is detached from its view before recycle(), so the view no
					// longer points at a recycled bitmap.
					Bitmap bitmap = ((BitmapDrawable) imageViews[i].getDrawable()).getBitmap();
					imageViews[i].setImageBitmap(null);
					if (null != bitmap) {
						bitmap.recycle();
					}
					imageViews[i] = null;
				}
			}
			imageViews = null;
		}
	}
}
