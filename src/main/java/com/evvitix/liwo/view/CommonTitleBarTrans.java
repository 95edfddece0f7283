/*
 * Offers the same title-bar calls as CommonTitleBar, but is inflated from
 * common_titlebar_layout_trans. It has only two right buttons and no third button, title image or
 * right image. initView runs in both constructors and caches the child views that every other
 * method uses. The first and second right buttons are shown, hidden and wired with one listener
 * together, and the middle area can take extra views.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;

public class CommonTitleBarTrans extends LinearLayout {
	/**
	 * Needed by setTitleText(int) to look up string resources.
	 */
	private Context context;
	
	private TextView tvTitle;
	private Button btnBack;
	private Button ibShare;
	private Button ibShare2;
	private LinearLayout widget_LinearLayout; // 中间点击区域
	private RelativeLayout head_bg;
	private LinearLayout llReserve; // 右边扩展区域
	
	public CommonTitleBarTrans(Context context) {
		super(context);
		initView(context);
	}

	public CommonTitleBarTrans(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// Children of the inflated layout attach directly under this view, so the lookups below
		// find them by id.
		LayoutInflater.from(context).inflate(R.layout.common_titlebar_layout_trans,this,true);
		tvTitle = (TextView) findViewById(R.id.title_bar_text);
		ibShare = (Button) findViewById(R.id.title_btn_share);
		btnBack = (Button) findViewById(R.id.title_bar_btn_back);
		ibShare2= (Button) findViewById(R.id.title_btn_share2);
		widget_LinearLayout= (LinearLayout) findViewById(R.id.title_click_top);
		head_bg=(RelativeLayout) findViewById(R.id.head_bg);
		llReserve=(LinearLayout) findViewById(R.id.title_bar_reserve);
	}
	
	public int getViewHeight(){

		// Gives 0 before the first layout pass.
		return this.getHeight();
		
	}
	
	public void set_LinearLayoutClick(OnClickListener l){
		widget_LinearLayout.setOnClickListener(l);
	}
	public RelativeLayout getHead_bg() {
		return head_bg;
	}
	public TextView getTitleView() {
		return tvTitle;
	}
	
	/**
	 * 隐藏图片按钮
	 * 
	 */
	public void hideImageButton() {
		// Both right buttons are toggled as a pair; there is no call here that hides just one.
		ibShare.setVisibility(View.GONE);
		ibShare2.setVisibility(View.GONE);
	}
	/**
	 * 显示图片按钮
	 * 
	 */
	public void showImageButton() {
		ibShare.setVisibility(View.VISIBLE);
		ibShare2.setVisibility(View.VISIBLE);
	}
	
	public int isImageButtonVisibility() {
		// Reflects the first button only; after setImageButtonText it reports GONE even though the
		// second button is visible.
		return ibShare.getVisibility();
	}
	
	// 得到中间TextView
	public TextView getWidgetTextView() {
		return tvTitle;
	}
	
	// 隐藏back键
	public void hideBackButton() {
		btnBack.setVisibility(View.GONE);
	}
	
	
	// 得到back键
	public Button getWidget_Button() {
		return btnBack;
	}
	
	// 显示back键
	public void showBackButton() {
		btnBack.setVisibility(View.VISIBLE);
	}

	public Button getImageButton() {
		return ibShare;
	}
	
	public void setTitleTextColor(int color){
		tvTitle.setTextColor(color);
	}
	

	public void setTitleText(int text) {
		// The int is a string resource id resolved through the stored context; an unknown id
		// throws Resources.NotFoundException.
		String tt = context.getResources().getString(text);
		tvTitle.setText(tt);
	}
	
	public void setTitleText(String text) {
		tvTitle.setText(text);
	}

	public void setImageButtonOnclick(OnClickListener clickListener) {
		ibShare.setOnClickListener(clickListener);
		// Both buttons get the same listener; check the clicked view's id inside it to tell them
		// apart.
		ibShare2.setOnClickListener(clickListener);
	}
	
	public void setImageButtonText(String text){
		// The empty BitmapDrawable clears the image background so only text shows, and 14 is in
		// scaled pixels.
		ibShare2.setBackgroundDrawable(new BitmapDrawable());
		ibShare2.setText(text);
		ibShare2.setTextSize(14);
		ibShare2.setVisibility(View.VISIBLE);
		// The first button is hidden so that only the text button remains on the right.
		ibShare.setVisibility(View.GONE);
	} 

	public void setBackButtonClick(OnClickListener clickListener) {
		btnBack.setOnClickListener(clickListener);
	}
	
	public void setImageButtonBG(Drawable BG) {
		// Only changes the first button; the second keeps whatever background it had.
		ibShare.setBackgroundDrawable(BG);
	}
	
	public void setImageButtonBG(int BG) {
		ibShare.setBackgroundResource(BG);
	}
	
	public void setBackButtonBG(int BG) {
		btnBack.setBackgroundResource(BG);
	}

	// 设置内容
	public void setTitleLayoutContent(View view) {
		// The new view is appended to the middle area and the title text is hidden; earlier added
		// views stay.
		tvTitle.setVisibility(View.GONE);
		widget_LinearLayout.addView(view);
	}
	
	public void addTitleLayoutContent(View view) {
		// Keeps the title visible and appends after any earlier added views.
		widget_LinearLayout.addView(view);
	}
	
	public void addReserveLayoutContent(View view) {
		// Views accumulate in the right-hand area in call order.
		llReserve.addView(view);
	}
	
	public void setReserveLayoutClick(OnClickListener clickListener){
		llReserve.setOnClickListener(clickListener);
	}
	
}
