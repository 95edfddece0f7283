/*
 * Builds a five-tile menu panel in two columns, with two tiles on the left and three on the right.
 * Column and tile sizes come from the base class's screenWidth and margin, and each tile is bound
 * to one Menus_0_Info entry. Constructors store the entries and listener, and init then inflates
 * the layout. findView collects each tile's views into parallel lists ordered left 1, left 2,
 * right 1, right 2, right 3, and the loop reads those lists by entry index. Each tile is drawn by
 * the base class's isShowYinYing, and its click goes to the listener's clickMeun with that entry;
 * setMyBackGroud runs after init.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.dynamic.model.Menus_0_Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description 动态活动视图菜单(close)
 * 
 */
public class DynamicMeunView_10004 extends MyBaseLinearLayout {
	
	private static final String TAG = "DynamicMeunView_10004";

	private RelativeLayout bgViewLeft_1;
	private RelativeLayout bgViewLeft_2;
	private RelativeLayout bgViewRight_1;
	private RelativeLayout bgViewRight_2;
	private RelativeLayout bgViewRight_3;
	private ImageView ivbgViewLeft_1;
	private ImageView ivbgViewLeft_2;
	private ImageView ivbgViewRight_2;
	private ImageView bgViewRight_Style1_1;
	private ImageView bgViewRight_Style1_3;
	private View	right_1_style_1	, right_1_style_2, right_3_style_1, right_3_style_2;
	private ImageView	iconLeft_1	, iconLeft_2, iconRight_1, iconRight_2	, iconRight_3	;
	private View	yinyingLeft_1	, yinyingLeft_2	, yinyingRight_1	, yinyingRight_2, yinyingRight_3	;
	private TextView txtYinYingLeft_1 , txtYinYingLeft_2,txtYinYingRight_1	, txtYinYingRight_2,txtYinYingRight_3 ;
	private TextView txtIconRight_1 , txtIconRight_3 ;
	/**
	 * These six lists are parallel, so one index names the same tile in each, in the order
	 * findView adds them: left 1, left 2, right 1, right 2, right 3. They are created at
	 * declaration, so they exist before a constructor calls init, and each constructor calls init
	 * once, which keeps each list at five entries.
	 */
	List<View> yinyingViews = new ArrayList<View>();
	List<TextView> yinyingTxts = new ArrayList<TextView>();
	List<ImageView> icons = new ArrayList<ImageView>();
	List<TextView> iconTxtsStyle2 = new ArrayList<TextView>();
	List<ImageView> bgViews = new ArrayList<ImageView>();
	List<View> bgViewsStyle2 = new ArrayList<View>();
	private Context mContext;
	/**
	 * Null when built by the one- or two-argument constructors, in which case init only inflates
	 * the layout and looks up views.
	 */
	private List<Menus_0_Info> menus_0_Infos;
	IDynamicMeunView listener;
	 

	public DynamicMeunView_10004(Context context) {
		super(context);
		mContext=context;
		init();
	}

	public DynamicMeunView_10004(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		init();
	}
	
	/**
	 * The entries and listener are stored before init because init reads them, and the background
	 * is applied only after the layout has been inflated.
	 */
	public DynamicMeunView_10004(Context context,List<Menus_0_Info> menus_0_Infos,IDynamicMeunView listener,String bgImageUrl,String bgColor) {
		super(context);
			mContext=context;
			this.menus_0_Infos=menus_0_Infos;
			this.listener=listener;
			init();
			
			setMyBackGroud(bgImageUrl, bgColor);
	

	}

	/** 寻找布局中的控件 */
	private void findView() {
		
		// Tile width is half the screen less one margin, and the column height is one screen width
		// plus two margins. Example: screenWidth 1080 and margin 10 give itemWidth 530 and
		// totleHeight 1100.
		int itemWidth = screenWidth/2 - margin;
		int totleHeight = screenWidth + margin*2;
		
	//ll
		LinearLayout ll_left_container = (LinearLayout) findViewById(R.id.ll_left_container);
		LinearLayout ll_right_container = (LinearLayout) findViewById(R.id.ll_right_container);
		
		LinearLayout.LayoutParams containerlp = new LinearLayout.LayoutParams(itemWidth, totleHeight);
		LinearLayout.LayoutParams containerlp2 = new LinearLayout.LayoutParams(itemWidth, totleHeight);
		
		ll_left_container.setLayoutParams(containerlp);
		// Only the right column gets a left margin, so in the example the two columns take 530 +
		// 10 + 530 = 1070 of the 1080 width.
		containerlp2.setMargins(margin, 0, 0, 0);
		ll_right_container.setLayoutParams(containerlp2);
		
	//styleView	
		right_1_style_1 = findViewById(R.id.rl_meun_10004_right_1_style1);
		right_3_style_1 = findViewById(R.id.rl_meun_10004_right_3_style1);
		right_1_style_2 = findViewById(R.id.fl_meun_10004_right_1_style2);
		right_3_style_2 = findViewById(R.id.fl_meun_10004_right_3_style2);
		
	//iv_icon
		iconLeft_1 = (ImageView) findViewById(R.id.iv_meun_10004_left_1);
		iconLeft_2 = (ImageView) findViewById(R.id.iv_meun_10004_left_2);
		iconRight_1 = (ImageView) findViewById(R.id.iv_meun_10004_icon_right_1);
		iconRight_2 = (ImageView) findViewById(R.id.iv_meun_10004_right_2);
		iconRight_3 = (ImageView) findViewById(R.id.iv_meun_10004_icon_right_3);
		
		icons.add(iconLeft_1);
		icons.add(iconLeft_2);
		icons.add(iconRight_1);
		icons.add(iconRight_2);
		icons.add(iconRight_3);
	//iv_yinying
		yinyingLeft_1 = findViewById(R.id.iv_meun_10004_yinying_left_1);
		yinyingLeft_2 = findViewById(R.id.iv_meun_10004_yinying_left_2);
		yinyingRight_1 = findViewById(R.id.iv_meun_10004_right_yinying_1);
		yinyingRight_2 = findViewById(R.id.iv_meun_10004_yinying_right_2);
		yinyingRight_3 = findViewById(R.id.iv_meun_10004_right_yinying_3);
		
		yinyingViews.add(yinyingLeft_1);
		yinyingViews.add(yinyingLeft_2);
		yinyingViews.add(yinyingRight_1);
		yinyingViews.add(yinyingRight_2);
		yinyingViews.add(yinyingRight_3);
		
	//txt
		txtYinYingLeft_1 = (TextView) findViewById(R.id.txt_meun_10004_left_1);
		txtYinYingLeft_2 = (TextView) findViewById(R.id.txt_meun_10004_left_2);
		txtYinYingRight_1 = (TextView) findViewById(R.id.txt_meun_10004_right_yinying_1);
		txtYinYingRight_2 = (TextView) findViewById(R.id.txt_meun_10004_right_2);
		txtYinYingRight_3 = (TextView) findViewById(R.id.txt_meun_10004_right_yinying_3);
		
		yinyingTxts.add(txtYinYingLeft_1);
		yinyingTxts.add(txtYinYingLeft_2);
		yinyingTxts.add(txtYinYingRight_1);
		yinyingTxts.add(txtYinYingRight_2);
		yinyingTxts.add(txtYinYingRight_3);
		
	//icontxt
		txtIconRight_1 = (TextView) findViewById(R.id.txt_meun_10004_icon_right_1);
		txtIconRight_3 = (TextView) findViewById(R.id.txt_meun_10004_icon_right_3);
		//需要显示在style2中的标题栏
		iconTxtsStyle2.add(txtYinYingLeft_1);
		iconTxtsStyle2.add(txtYinYingLeft_2);
		iconTxtsStyle2.add(txtIconRight_1);
		iconTxtsStyle2.add(txtYinYingRight_2);
		iconTxtsStyle2.add(txtIconRight_3);
		
	//bg
		bgViewLeft_1 = (RelativeLayout) findViewById(R.id.ll_meun_10004_left_1);
		bgViewLeft_2 = (RelativeLayout) findViewById(R.id.ll_meun_10004_left_2);
		bgViewRight_1 = (RelativeLayout) findViewById(R.id.ll_meun_10004_right_1);
		bgViewRight_2 = (RelativeLayout) findViewById(R.id.ll_meun_10004_right_2);
		bgViewRight_3 = (RelativeLayout) findViewById(R.id.ll_meun_10004_right_3);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		// The left column stacks two square tiles with a gap of four margins, so in the example
		// 530 + 40 + 530 = 1100, which matches totleHeight.
		lp2.setMargins(0, margin*4, 0, 0);
		bgViewLeft_1.setLayoutParams(lp);
		bgViewLeft_2.setLayoutParams(lp2);
		
		LinearLayout.LayoutParams rightlp2 = new LinearLayout.LayoutParams(itemWidth, itemWidth);
		// Only right 2 is resized here, with one margin above and below; right 1 and right 3 keep
		// the sizes given in the layout file.
		rightlp2.setMargins(0, margin, 0, margin);
		bgViewRight_2.setLayoutParams(rightlp2);
		
	//ivbg
		ivbgViewLeft_1 = (ImageView) findViewById(R.id.iv_meun_10004_left_1_bg);
		ivbgViewLeft_2 = (ImageView) findViewById(R.id.iv_meun_10004_left_2_bg);
		ivbgViewRight_2 = (ImageView) findViewById(R.id.iv_meun_10004_right_2_bg);
		bgViewRight_Style1_1 = (ImageView) findViewById(R.id.iv_meun_10004_right_1);
		bgViewRight_Style1_3 = (ImageView) findViewById(R.id.iv_meun_10004_right_3);
		
		// Targets for background styles 2 and 3 are the image views inside each tile, including
		// the style-1 images of right 1 and right 3.
		bgViews.add(ivbgViewLeft_1);
		bgViews.add(ivbgViewLeft_2);
		bgViews.add(bgViewRight_Style1_1);
		bgViews.add(ivbgViewRight_2);
		bgViews.add(bgViewRight_Style1_3);
		
		//需要显示在style2的layout
		bgViewsStyle2.add(bgViewLeft_1);
		bgViewsStyle2.add(bgViewLeft_2);
		bgViewsStyle2.add(right_1_style_2);
		bgViewsStyle2.add(bgViewRight_2);
		bgViewsStyle2.add(right_3_style_2);

	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.dynamic_meun_view_10004, this);
		findView();
		// Fewer than five entries leaves every tile unbound and without a click handler, and
		// entries past the fifth are cut off by the index check in the loop.
		if(menus_0_Infos==null||menus_0_Infos.size()<5){
			return;
		}
		int i=0;
		for (final Menus_0_Info menus_0_Info : menus_0_Infos) {
			// i is the tile slot and advances for every entry, including one whose style matches
			// no case, so such an entry leaves its slot blank instead of shifting later entries.
			if(i>=icons.size()){
				break;
			}
			final Menus_0_Info menus=menus_0_Info;
			// This overwrites align on the caller's own entry object, so the value from the data
			// is ignored and the change is seen by whoever holds the list.
			menus_0_Info.setAlign(2);//居中
			switch (menus_0_Info.getBtnStyle()) {
			case 1://图标+标题
				// Style 1 on right 1 or right 3 swaps in the style-2 layout and shows title and
				// remark joined by a line break, so title "Sale" and remark "Today" show on two
				// lines.
				if(i==2||i==4){//style2
					if(i==2){
						right_1_style_1.setVisibility(View.GONE);
						right_1_style_2.setVisibility(View.VISIBLE);
					}else if(i==4){
						right_3_style_1.setVisibility(View.GONE);
						right_3_style_2.setVisibility(View.VISIBLE);
					}
					isShowYinYing(mContext, menus_0_Info.getBtnStyle(), menus_0_Info.getTitle()+"\n"+menus_0_Info.getRemark(), menus_0_Info.getAlign(), iconTxtsStyle2.get(i), 
							icons.get(i), menus_0_Info.getIco(), 
							bgViewsStyle2.get(i), menus_0_Info.getColor(), menus_0_Info.getLogo(),
							yinyingViews.get(i));
				}else{
					// Slots 0, 1 and 3 have only one layout, so style 1 binds the tile itself with
					// the title alone.
					isShowYinYing(mContext, menus_0_Info.getBtnStyle(), menus_0_Info.getTitle(), menus_0_Info.getAlign(), iconTxtsStyle2.get(i), 
							icons.get(i), menus_0_Info.getIco(), 
							bgViewsStyle2.get(i), menus_0_Info.getColor(), menus_0_Info.getLogo(),
							yinyingViews.get(i));
				}
				// The click goes on the same view that received the colour and logo, and it
				// reports the entry captured in this iteration.
				bgViewsStyle2.get(i).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.clickMeun(menus);
						}
					}
				});
				
				break;
			case 2://背景大图
			case 3://背景小图
				// Styles 2 and 3 on right 1 or right 3 restore the style-1 layout and pass null
				// for the icon view and its image.
				if(i==2||i==4){//右1、右3显示为布局1 ; 隐藏布局2
					if(i==2){
						right_1_style_1.setVisibility(View.VISIBLE);
						right_1_style_2.setVisibility(View.GONE);
					}else if(i==4){
						right_3_style_1.setVisibility(View.VISIBLE);
						right_3_style_2.setVisibility(View.GONE);
					}
					isShowYinYing(mContext, menus_0_Info.getBtnStyle(), menus_0_Info.getTitle(), menus_0_Info.getAlign(), yinyingTxts.get(i), 
							null, null, 
							bgViews.get(i), menus_0_Info.getColor(), menus_0_Info.getLogo(),
							yinyingViews.get(i));
				}else{
					isShowYinYing(mContext, menus_0_Info.getBtnStyle(), menus_0_Info.getTitle(), menus_0_Info.getAlign(), yinyingTxts.get(i), 
							icons.get(i), menus_0_Info.getIco(), 
							bgViews.get(i), menus_0_Info.getColor(), menus_0_Info.getLogo(),
							yinyingViews.get(i));
				}
				// For these styles the click goes on the inner background image view, not on the
				// tile container.
				bgViews.get(i).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.clickMeun(menus);
						}
					}
				});
				
				break;
			// Other style values bind nothing and attach no click handler to this slot.
			default:
				break;
			}
			i++;
		}

	}
		
}
