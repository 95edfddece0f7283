/*
 * Shows a single menu tile bound to the first Menus_0_Info entry, with a title and a shade view,
 * and reports clicks on its image to the listener. The entries constructor stores the list and
 * listener before init runs. init inflates the layout, binds the entry through the base class's
 * isShowYinYing and then attaches the click handler, and setMyBackGroud runs afterwards.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.List;

/**
 * 
 * @description 动态活动视图菜单(close)
 * 
 */
public class DynamicMeunView_10007 extends MyBaseLinearLayout {
	private ImageView imageView;
	private TextView titleView;
	/**暗影view*/
	private View yinying;
	private Context mContext;
	/**
	 * Null when built without entries, in which case the tile stays unbound.
	 */
	private List<Menus_0_Info> menus_10001_Infos;
	IDynamicMeunView listener;
 

	public DynamicMeunView_10007(Context context) {
		super(context);
		mContext=context;
		init();
	}
	
	public DynamicMeunView_10007(Context context,List<Menus_0_Info> menus_10001_Infos,IDynamicMeunView listener,String bgImageUrl,String bgColor) {
		super(context);
		mContext=context;
		this.menus_10001_Infos=menus_10001_Infos;
		this.listener=listener;
		init();
		setMyBackGroud(bgImageUrl, bgColor);
	}

	public DynamicMeunView_10007(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10007, this);
		imageView= (ImageView)findViewById(R.id.iv_meun_10007);
		titleView=(TextView)findViewById(R.id.txt_meun_10007);
		yinying=findViewById(R.id.include_meun_10007);
		// Only the first entry is shown and later ones are ignored. The image view is passed as
		// the background target, with null for the icon view.
		if(this.menus_10001_Infos!=null&&this.menus_10001_Infos.size()>=1){
			Menus_0_Info menus_0_Info = menus_10001_Infos.get(0);
			isShowYinYing(mContext, menus_0_Info.getBtnStyle(), menus_0_Info.getTitle(), menus_0_Info.getAlign(), titleView,
					null, menus_0_Info.getIco(), imageView, menus_0_Info.getColor(), menus_0_Info.getLogo(), yinying);
		}
		// This handler is attached even when no menus were given. The entry is looked up only at
		// click time, and only when a listener and an entry exist.
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null&&menus_10001_Infos!=null&&!menus_10001_Infos.isEmpty()){
					listener.clickMeun(menus_10001_Infos.get(0));
				}
			}
		});
	}


}
