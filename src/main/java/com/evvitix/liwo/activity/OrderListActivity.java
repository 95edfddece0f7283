/*
 * Shows two OrderCommentFragment pages in a swipeable pager, made with the argument "type" set to
 * 1 and 2. Two tab buttons above the pager mark the current page with their text colour and an
 * underline view. The start page comes from the optional "showpage" extra and defaults to 0.
 * Swipes reach changecolor through the page change listener and taps reach it through onClick, so
 * the tab highlight always follows the pager. findview must run before changecolor, which uses the
 * views and colours it loads.
 */
package com.evvitix.liwo.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.FragmentViewPagerAdapter;
import com.evvitix.liwo.fragment.OrderCommentFragment;
import com.evvitix.liwo.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * List order is pager order: index 0 is the type 1 fragment behind the all button, index 1 the
	 * type 2 fragment behind the shouhuo button.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	private CustomViewPager customViewPager;
	private int showpage;
	private Button all,shouhuo;
	private View temp1,temp2;
	/**
	 * colorGold marks the selected tab's underline; colorLiwoBg holds color_888888, the text
	 * colour of the unselected tab.
	 */
	private int colorGold,colorLiwoBg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.order_list_activity);
	        showpage=0;
	        Bundle bundle=getIntent().getExtras();
	        if(bundle!=null&&bundle.containsKey("showpage")){
	        	showpage=bundle.getInt("showpage");
	        }
		 findview();
		 addFragment();
		fragmentPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), customViewPager, fragments);
		customViewPager.setScrollable(true);
		customViewPager.setAdapter(fragmentPagerAdapter);
		customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				changecolor(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// changecolor is also called directly because selecting the page that is already current,
		// such as 0 on a new pager, does not fire onPageSelected.
		customViewPager.setCurrentItem(showpage,false);
		changecolor(showpage);
        loadTitleBar();
	}
    
	void findview(){
		customViewPager=(CustomViewPager) findViewById(R.id.vp_main);
		all=(Button) findViewById(R.id.all_bnt);
		shouhuo=(Button) findViewById(R.id.shouhuo_bnt);
		temp1=findViewById(R.id.view_temp_1);
		temp2=findViewById(R.id.view_temp_2);
		colorGold=getResources().getColor(R.color.gold);
		colorLiwoBg=getResources().getColor(R.color.color_888888);
		temp1.setBackgroundColor(colorGold);
		// Colour 0 is fully transparent, so only the first tab shows an underline at the start.
		temp2.setBackgroundColor(0);
		all.setTextColor(Color.BLACK);
		shouhuo.setTextColor(colorLiwoBg);
		all.setOnClickListener(this);
		shouhuo.setOnClickListener(this);
	}
	
    protected void loadTitleBar() {
        findTitleBar(R.id.view_titleber);
        titleBar.setBackButtonClick(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        titleBar.hideImageButton();
        titleBar.setTitleText("我的订单");
    }

	private void addFragment() {
		 OrderCommentFragment of1=new OrderCommentFragment();
	        Bundle bundle1=new Bundle();
	        bundle1.putInt("type", 1);
	        of1.setArguments(bundle1);
         fragments.add(of1);
         OrderCommentFragment of2=new OrderCommentFragment();
         Bundle bundle2=new Bundle();
         bundle2.putInt("type", 2);
         of2.setArguments(bundle2);
         fragments.add(of2);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_bnt:
			
			// When the page actually changes this also fires onPageSelected, so changecolor runs
			// twice with the same result.
			customViewPager.setCurrentItem(0,false);
			changecolor(0);
			break;
		case R.id.shouhuo_bnt:
			customViewPager.setCurrentItem(1,false);
			changecolor(1);
			break;

		}
	}
	/**
	 * Only indices 0 and 1 change anything; other values leave the tab colours as they are.
	 */
	void changecolor(int index){
		switch (index) {
		case 0:
			temp1.setBackgroundColor(colorGold);
			temp2.setBackgroundColor(0);
			all.setTextColor(Color.BLACK);
			shouhuo.setTextColor(colorLiwoBg);
			break;
		case 1:
			temp1.setBackgroundColor(0);
			temp2.setBackgroundColor(colorGold);
			all.setTextColor(colorLiwoBg);
			shouhuo.setTextColor(Color.BLACK);
			break;
		}
	}
}
