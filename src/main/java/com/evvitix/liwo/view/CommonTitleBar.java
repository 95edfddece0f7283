/*
 * Builds a title bar by inflating common_titlebar_layout into itself and caching its child views.
 * It then exposes setters for the title text or image, the back button, three right-side buttons,
 * a right-hand image, and two container areas. initView runs in both constructors and must finish
 * before any other method, because every method uses the cached fields. The first and second right
 * buttons are shown, hidden and given click listeners together. Switching the title to an image or
 * to custom content hides the title TextView.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvitix.liwo.R;

public class CommonTitleBar extends LinearLayout {
	/**
	 * Kept so setTitleText(int) can resolve string resources.
	 */
	private Context context;
	
	private TextView tvTitle;
	private Button btnBack;
	private Button ibShare;
	private Button ibShare2;
	private Button ibShare3;
	private LinearLayout widget_LinearLayout; // 中间点击区域
	private RelativeLayout head_bg;
	private LinearLayout llReserve; // 右边扩展区域
	
	private ImageView title_bar_text_image;



	private ImageView redImage;
	
	public CommonTitleBar(Context context) {
		super(context);
		initView(context);
	}

	public CommonTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// With attachToRoot true, the layout's children become direct children of this
		// LinearLayout, so the findViewById calls below search them.
		LayoutInflater.from(context).inflate(R.layout.common_titlebar_layout,this,true);
		tvTitle = (TextView) findViewById(R.id.title_bar_text);
		ibShare = (Button) findViewById(R.id.title_btn_share);
		btnBack = (Button) findViewById(R.id.title_bar_btn_back);
		ibShare2 = (Button) findViewById(R.id.title_btn_share2);
		ibShare3 = (Button) findViewById(R.id.title_btn_share3);
		widget_LinearLayout= (LinearLayout) findViewById(R.id.title_click_top);
		head_bg=(RelativeLayout) findViewById(R.id.head_bg);
		llReserve=(LinearLayout) findViewById(R.id.title_bar_reserve);

		title_bar_text_image=(ImageView) findViewById(R.id.title_bar_text_image);
		
		redImage = (ImageView)findViewById(R.id.title_image);
	}
	
	public int getViewHeight(){

		// Returns 0 until the bar has been laid out at least once.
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
		// Hides only the first and second right buttons; the third keeps its visibility.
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
	public void showImageButtonByText(){
		// Shows only the second button, the one that setImageButtonText fills with text.
		ibShare.setVisibility(View.GONE);
		ibShare2.setVisibility(View.VISIBLE);
	}
	public int isImageButtonVisibility() {
		// Reports only the first button's state as a View constant (VISIBLE, INVISIBLE or GONE),
		// not the second button's.
		return ibShare.getVisibility();
	}
	
	// 得到中间TextView
	public TextView getWidgetTextView() {
		// Returns the same TextView as getTitleView.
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
	public void setTitleImage(int img_id){
		// The title text is hidden, not replaced, so a later setTitleText call updates a view that
		// stays hidden.
		tvTitle.setVisibility(View.GONE);
		title_bar_text_image.setVisibility(View.VISIBLE);
		title_bar_text_image.setImageResource(img_id);
		
	}

	public void setTitleText(int text) {
		// text is a string resource id; an unknown id makes getString throw
		// Resources.NotFoundException.
		String tt = context.getResources().getString(text);
		tvTitle.setText(tt);
	}
	
	public void setTitleText(String text) {
		tvTitle.setText(text);
	}

	public void setImageButtonOnclick(OnClickListener clickListener) {
		ibShare.setOnClickListener(clickListener);
		// One listener serves both buttons, so it must tell them apart by the clicked view's id.
		ibShare2.setOnClickListener(clickListener);
	}
	
	public void setImageButton3Onclick(OnClickListener clickListener) {
		ibShare3.setOnClickListener(clickListener);
	}
	public void setImageButtonText(String text){
		// An empty BitmapDrawable replaces the background so the button reads as plain text;
		// setTextSize(float) takes 14 as scaled pixels.
		ibShare2.setBackgroundDrawable(new BitmapDrawable());
		ibShare2.setText(text);
		ibShare2.setTextSize(14);
		ibShare2.setVisibility(View.VISIBLE);
		// Text mode hides the first button, which leaves the same state as showImageButtonByText.
		ibShare.setVisibility(View.GONE);
	} 
	public void setImageButton3Text(String text){
		ibShare3.setBackgroundDrawable(new BitmapDrawable());
		ibShare3.setText(text);
		ibShare3.setTextSize(14);
		ibShare3.setVisibility(View.VISIBLE);
	} 
	public void setBackButtonClick(OnClickListener clickListener) {
		btnBack.setOnClickListener(clickListener);
	}
	
	public void setBackButtonText(String text){
		// Turns the back button into a plain text button and makes it visible again even after
		// hideBackButton.
		btnBack.setBackgroundDrawable(new BitmapDrawable());
		btnBack.setText(text);
		btnBack.setTextSize(14);
		btnBack.setVisibility(View.VISIBLE);
	}
	public void setImageButtonBG(Drawable BG) {
		ibShare.setBackgroundDrawable(BG);
	}
	public void setImageButton3BG(Drawable BG) {
		ibShare3.setBackgroundDrawable(BG);
		// Setting a background also makes the third button visible, unlike setImageButtonBG, which
		// leaves the first button's visibility alone.
		ibShare3.setVisibility(View.VISIBLE);
	}
	public void setImageButton3BG(int BG) {
		ibShare3.setBackgroundResource(BG);
		ibShare3.setVisibility(View.VISIBLE);
	}
	public void setImageButtonBG(int BG) {
		ibShare.setBackgroundResource(BG);
	}
	
	public void setRightImage(int rid) {
		// Does not change visibility; call showRightImage if the image was hidden.
		redImage.setImageResource(rid);
	}

	public void hideRightImage() {
		redImage.setVisibility(View.GONE);
	}
	
	public void showRightImage() {
		redImage.setVisibility(View.VISIBLE);
	}
	public void setBackButtonBG(int BG) {
		btnBack.setBackgroundResource(BG);
	}

	// 设置内容
	public void setTitleLayoutContent(View view) {
		// Appends to the middle area, so repeated calls stack views rather than replacing earlier
		// ones.
		tvTitle.setVisibility(View.GONE);
		widget_LinearLayout.addView(view);
	}
	
	public void addTitleLayoutContent(View view) {
		// Unlike setTitleLayoutContent, this keeps the title text visible next to the added view.
		widget_LinearLayout.addView(view);
	}
	
	public void addReserveLayoutContent(View view) {
		llReserve.addView(view);
	}
	
	public void setReserveLayoutClick(OnClickListener clickListener){
		// The listener sits on the container; a child view with its own click handling takes those
		// touches first.
		llReserve.setOnClickListener(clickListener);
	}
	
}
