/*
 * Shows three menu tiles, each bound to one Menus_0_Info entry and reporting clicks to the
 * listener. The constructor that takes entries stores them and the listener before init runs. init
 * inflates the layout, looks up each tile's views with findView, and hands each entry's style,
 * title, alignment, icon, colour and logo to the base class's isShowYinYing; setMyBackGroud runs
 * afterwards.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

/**
 * 
 * @description 动态活动视图菜单(close)
 * 
 */
public class DynamicMeunView_10005 extends MyBaseLinearLayout {
	
	private static final String TAG = "DynamicMeunView_10005";
	private ImageView ivIcon1	, ivIcon2	, ivIcon3	;
	private View ivYinYing1, ivYinYing2, ivYinYing3;
	private TextView txt1, txt2, txt3;
	private RelativeLayout rl1, rl2, rl3;
	private Context mContext;
	private List<Menus_0_Info> menus_10001_Infos;
	IDynamicMeunView listener;
 

	public DynamicMeunView_10005(Context context) {
		super(context);
		mContext=context;
		init();
	}
	
	public DynamicMeunView_10005(Context context,List<Menus_0_Info> menus_10001_Infos,IDynamicMeunView listener,String bgImageUrl,String bgColor) {
		super(context);
		mContext=context;
		this.menus_10001_Infos=menus_10001_Infos;
		this.listener=listener;
		init();
		setMyBackGroud(bgImageUrl, bgColor);
	}

	public DynamicMeunView_10005(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10005, this);
		findView();
		
		// Fewer than three entries, including the null list left by the other constructors, leaves
		// all tiles unbound and without click handlers, and entries past the third are ignored.
		if(this.menus_10001_Infos==null||this.menus_10001_Infos.size()<3){
			return;
		}
		// Entries map to tiles by position, index 0 to tile 1, 1 to tile 2 and 2 to tile 3. They
		// are final so the click handlers can capture them.
		final Menus_0_Info menu1 = menus_10001_Infos.get(0);
		final Menus_0_Info menu2 = menus_10001_Infos.get(1);
		final Menus_0_Info menu3 = menus_10001_Infos.get(2);
		
	//蒙层
		isShowYinYing(mContext, menu1.getBtnStyle(), menu1.getTitle(), menu1.getAlign(), txt1, 
				ivIcon1, menu1.getIco(), 
				rl1, menu1.getColor() , menu1.getLogo(), 
				ivYinYing1);
		isShowYinYing(mContext, menu2.getBtnStyle(), menu2.getTitle(), menu2.getAlign(), txt2, 
				ivIcon2, menu2.getIco(), 
				rl2, menu2.getColor() , menu2.getLogo(), 
				ivYinYing2);
		isShowYinYing(mContext, menu3.getBtnStyle(), menu3.getTitle(), menu3.getAlign(), txt3, 
				ivIcon3, menu3.getIco(), 
				rl3, menu3.getColor() , menu3.getLogo(), 
				ivYinYing3);
	//点击事件
		rl1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.clickMeun(menu1);
				}
			}
		});
		rl2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.clickMeun(menu2);
				}
			}
		});
		rl3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.clickMeun(menu3);
				}
			}
		});
	}

	/** 寻找布局中的控件 */
	void findView() {
		// This has to run after the layout is inflated, since the lookups search the views the
		// inflate call added to this layout.
		ivIcon1 = (ImageView) findViewById(R.id.iv_meun_10005_1);
		ivIcon2 = (ImageView) findViewById(R.id.iv_meun_10005_2);
		ivIcon3 = (ImageView) findViewById(R.id.iv_meun_10005_3);
		
		ivYinYing1 = findViewById(R.id.iv_meun_10005_yinying_1);
		ivYinYing2 = findViewById(R.id.iv_meun_10005_yinying_2);
		ivYinYing3 = findViewById(R.id.iv_meun_10005_yinying_3);
		
		txt1 = (TextView) findViewById(R.id.txt_meun_10005_1);
		txt2 = (TextView) findViewById(R.id.txt_meun_10005_2);
		txt3 = (TextView) findViewById(R.id.txt_meun_10005_3);
		
		rl1 = (RelativeLayout) findViewById(R.id.rl_meun_10005_1);
		rl2 = (RelativeLayout) findViewById(R.id.rl_meun_10005_2);
		rl3 = (RelativeLayout) findViewById(R.id.rl_meun_10005_3);
	}
		
}
