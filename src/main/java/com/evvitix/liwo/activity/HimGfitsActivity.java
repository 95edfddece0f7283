/*
 * Shows another user's gifts on two swipeable pages, with a tab text and an indicator bar for
 * each. The user id and the starting page come from the intent extras. Both pages are
 * HimGfitsCommentFragment instances for that user, told apart by index 0 or 1. Tapping a tab or
 * swiping both end in selectcolor, which keeps the tab colours in step with the visible page.
 */
package com.evvitix.liwo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.adapter.FragmentViewPagerAdapter;
import com.evvitix.liwo.fragment.HimGfitsCommentFragment;
import com.evvitix.liwo.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class HimGfitsActivity extends BaseActivity implements View.OnClickListener{
	private Button btnBack;
	/**
	 * Starting page index from the extras; 0 when the key is absent.
	 */
	private int type;
	private String user_id;//他人id
	private CustomViewPager customViewPager;
	private FragmentViewPagerAdapter fragmentPagerAdapter;
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView tvHimDe,tvHimLike;
	private View is_like;
	private View is_tade;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.him_gfits);
		Bundle bundle=getIntent().getExtras();
		if(bundle.containsKey("user_id")){
			user_id = bundle.getString("user_id");
		}
		if(bundle.containsKey("type")){
		    type=bundle.getInt("type");
		}
		// findView must run first, because init and selectcolor use the pager and tab views it
		// looks up.
		findView();
		init();
	}
	private void init() {
		addFragment();
		fragmentPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), customViewPager, fragments);
		customViewPager.setScrollable(true);
		customViewPager.setAdapter(fragmentPagerAdapter);
		// The page-change listener is attached only after this, so the first tab colouring is done
		// here by hand.
		customViewPager.setCurrentItem(type, false);
		selectcolor(type);
		customViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				selectcolor(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}
	private void addFragment() {
		// The list order fixes the page indexes, which must match the 0 and 1 used in onClick and
		// selectcolor.
		fragments.add(new HimGfitsCommentFragment(0,user_id));
		fragments.add(new HimGfitsCommentFragment(1,user_id));
	}
	private void findView() {
		customViewPager=(CustomViewPager) findViewById(R.id.vp_main);
		btnBack=(Button) findViewById(R.id.title_bar_btn_back);
		tvHimDe=(TextView)findViewById(R.id.tv_him_de);
		tvHimLike=(TextView)findViewById(R.id.tv_him_like);
		is_like=findViewById(R.id.is_like);
		is_tade=findViewById(R.id.is_tade);
		btnBack.setOnClickListener(this);
		tvHimDe.setOnClickListener(this);
		tvHimLike.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_bar_btn_back:finish();break;
		// Tab taps jump without animation and recolour the tabs; swipes reach selectcolor through
		// onPageSelected.
		case R.id.tv_him_de:customViewPager.setCurrentItem(0, false);
		                    selectcolor(0);break;
		case R.id.tv_him_like:customViewPager.setCurrentItem(1,false);
		                     selectcolor(1);break;
		}
		
	}
	/**
	 * Gold marks the active tab's text and its indicator bar; the other tab gets white text and
	 * the vifrification colour. An index other than 0 or 1 changes nothing.
	 */
	private void selectcolor(int i) {
		switch (i) {
		case 0:
			tvHimDe.setTextColor(getResources().getColor(R.color.gold));
			tvHimLike.setTextColor(getResources().getColor(R.color.white));
			is_tade.setBackgroundColor(getResources().getColor(R.color.gold));
			is_like.setBackgroundColor(getResources().getColor(R.color.vifrification));
			break;
		case 1:
			tvHimDe.setTextColor(getResources().getColor(R.color.white));
			tvHimLike.setTextColor(getResources().getColor(R.color.gold));
			is_like.setBackgroundColor(getResources().getColor(R.color.gold));
			is_tade.setBackgroundColor(getResources().getColor(R.color.vifrification));
			break;
		}
	}
}
