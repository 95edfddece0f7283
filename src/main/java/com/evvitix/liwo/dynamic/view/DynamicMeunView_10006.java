/*
 * Shows four menu tiles bound to the first four Menus_0_Info entries, and is marked deprecated.
 * init inflates the layout and looks up each tile's container and icon. It then passes each
 * entry's style, title, icon and logo to the base class's isShowYinYing and attaches a click
 * handler that reports that entry to the listener. Unlike the other menu views it passes no title
 * view, colour or shade view, and uses a fixed alignment of 0.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

/**
 * 
 * @description deprecated
 * 
 */
@Deprecated
public class DynamicMeunView_10006 extends MyBaseLinearLayout {
	
	private ImageView ivIcon1, ivIcon2, ivIcon3, ivIcon4;
	private RelativeLayout rl1	, rl2	, rl3	, rl4	;
	private Context mContext;
	private List<Menus_0_Info> menus_10001_Infos;
	IDynamicMeunView listener;
 

	public DynamicMeunView_10006(Context context) {
		super(context);
		mContext=context;
		init();
	}
	
	public DynamicMeunView_10006(Context context,List<Menus_0_Info> menus_10001_Infos,IDynamicMeunView listener,String bgImageUrl,String bgColor) {
		super(context);
		mContext=context;
		this.menus_10001_Infos=menus_10001_Infos;
		this.listener=listener;
		init();
		setMyBackGroud(bgImageUrl, bgColor);
	}

	public DynamicMeunView_10006(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10006, this);
		// Views are looked up before the size check, so they are assigned even when no entries are
		// given.
		rl1 = (RelativeLayout) findViewById(R.id.rl_meun_10006_1);
		rl2 = (RelativeLayout) findViewById(R.id.rl_meun_10006_2);
		rl3 = (RelativeLayout) findViewById(R.id.rl_meun_10006_3);
		rl4 = (RelativeLayout) findViewById(R.id.rl_meun_10006_4);
		
		ivIcon1 = (ImageView) findViewById(R.id.iv_meun_10006_1);
		ivIcon2 = (ImageView) findViewById(R.id.iv_meun_10006_2);
		ivIcon3 = (ImageView) findViewById(R.id.iv_meun_10006_3);
		ivIcon4 = (ImageView) findViewById(R.id.iv_meun_10006_4);
		// With fewer than four entries, or the null list left by the other constructors, no tile
		// is bound and no click handler is attached, and entries after the fourth are ignored.
		if(menus_10001_Infos==null||menus_10001_Infos.size()<4){
			return;
		}
		final Menus_0_Info menu1 = menus_10001_Infos.get(0);
		final Menus_0_Info menu2 = menus_10001_Infos.get(1);
		final Menus_0_Info menu3 = menus_10001_Infos.get(2);
		final Menus_0_Info menu4 = menus_10001_Infos.get(3);
		// The text view, colour and shade view are passed as null and the alignment as 0, so the
		// entry's own colour and alignment are not used.
		isShowYinYing(mContext, menu1.getBtnStyle(), menu1.getTitle(), 0, null, 
				ivIcon1, menu1.getIco(), 
				rl1, null , menu1.getLogo(), 
				null);
		isShowYinYing(mContext, menu2.getBtnStyle(), menu2.getTitle(), 0, null, 
				ivIcon2, menu2.getIco(), 
				rl2, null, menu2.getLogo(), 
				null);
		isShowYinYing(mContext, menu3.getBtnStyle(), menu3.getTitle(), 0, null, 
				ivIcon3, menu3.getIco(), 
				rl3, null, menu3.getLogo(), 
				null);
		isShowYinYing(mContext, menu4.getBtnStyle(), menu4.getTitle(), 0, null, 
				ivIcon4, menu4.getIco(), 
				rl4, null, menu4.getLogo(), 
				null);
		
		// Each click reports the captured entry, and only when a listener was given.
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
		rl4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.clickMeun(menu4);
				}
			}
		});
	}

}
