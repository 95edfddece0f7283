/*
 * Base layout for dynamic page components. Each constructor records the context, takes the
 * activity's image loader and reads the screen width. Subclasses then call the helpers to colour
 * their background, or to style a title, icon, background and shadow view in one pass. The image
 * loader and activity are private here, so subclasses that need them keep their own references.
 */
package com.evvitix.liwo.dynamic.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.util.SystemUtil;

/**
 * 基础视图类，在这里添加过所有动态页面的组件类都共有的方法。
 * 
 *
 */
public class MyBaseLinearLayout extends LinearLayout {

	private static final String TAG = "MyBaseLinearLayout";

	private Context mContext;

	protected int screenWidth;

	protected int margin;

	private ImageLoader imageLoader;

	private BaseActivity baseActivity;

	/**
	 * Casts the context to BaseActivity, so this constructor works only with such an activity; the
	 * two-argument form below takes the activity separately for other contexts.
	 */
	public MyBaseLinearLayout(Context context) {
		super(context);
		this.mContext = context;
		baseActivity = (BaseActivity)context;
		imageLoader = baseActivity.getImageLoader();
		initData();
	}

	/**
	 * Shared by all constructors; screenWidth comes from the application singleton and margin is
	 * fixed at 1.
	 */
	private void initData() {
		screenWidth = BaseApplication.getInstance().getScreenWidth();
		margin = 1;
	}

	public MyBaseLinearLayout(Context context, BaseActivity baseActivity) {
		super(context);
		this.mContext = context;
		this.baseActivity = baseActivity;
		imageLoader = baseActivity.getImageLoader();
		initData();
	}

	public MyBaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		baseActivity = (BaseActivity)context;
		imageLoader = baseActivity.getImageLoader();
		initData();
	}

	void setMyBackGroud(String bgImageUrl, String bgColorStr) {
		bgImageUrl = bgImageUrl == null ? null : bgImageUrl.trim();
		bgColorStr = bgColorStr == null ? null : bgColorStr.trim();
		// Colours the background only when no image URL is given and the colour is exactly six
		// characters, read as RRGGBB hex: "FF8000" gives rgb(255, 128, 0). A non-hex character
		// makes Integer.parseInt throw NumberFormatException, and any other input leaves the
		// background unchanged.
		if ((bgImageUrl == null || bgImageUrl.equals(""))&& bgColorStr != null && !bgColorStr.equals("")&& bgColorStr.length() == 6) {
			int red = Integer.parseInt(bgColorStr.substring(0, 2), 16);
			int greed = Integer.parseInt(bgColorStr.substring(2, 4), 16);
			int blue = Integer.parseInt(bgColorStr.substring(4, 6), 16);
			int bgColor = Color.rgb(red, greed, blue);
			this.setBackgroundColor(bgColor);
		}
	}

	/**
	 * 设置各个组件的内嵌视图UI风格。
	 * 
	 */
	public void isShowYinYing(Context mContext, int btnStyle, String title,
			int txtgravity, TextView txtTitle, ImageView imageIcom,
			String iconUrl, View bgView, String bgColor, String bgImageUrl,
			View view_yinyin) {
		// A null title view skips all text styling, but the button style below is still applied.
		if (txtTitle != null) {
			txtTitle.setText(title);
			txtTitle.setGravity(Gravity.CENTER_VERTICAL);

			// 除 111 以外的对齐值都按居中处理
			switch (txtgravity != 111 ? 2 : txtgravity) {
			case 1:
				ViewGroup.LayoutParams ll = txtTitle.getLayoutParams();
				if (ll==null) {
					ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams)ll;
				p.leftMargin = 10;
				txtTitle.setGravity(Gravity.LEFT);
				txtTitle.setGravity(Gravity.CENTER_VERTICAL);
				break;
			case 2:
				// Gravity.CENTER replaces the CENTER_VERTICAL set above, since setGravity
				// overwrites rather than combines.
				txtTitle.setGravity(Gravity.CENTER);
				break;
			case 3:
				ViewGroup.LayoutParams lll = txtTitle.getLayoutParams();
				if (lll==null) {
					lll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				ViewGroup.MarginLayoutParams pp = (ViewGroup.MarginLayoutParams)lll;
				pp.rightMargin = 10;
				txtTitle.setGravity(Gravity.RIGHT);
				txtTitle.setGravity(Gravity.CENTER_VERTICAL);
				break;
			case 111:
				txtTitle.setGravity(Gravity.LEFT);
				txtTitle.setGravity(Gravity.CENTER_VERTICAL);
				break;
			default:
				break;
			}
		}

		// btnStyle picks one of three looks. Style 1 is a solid colour with an icon and no shadow.
		// Style 2 is a background image with the shadow view shown and the icon hidden. Style 3 is
		// an image alone, with title, shadow and icon hidden. Any other value changes nothing.
		switch (btnStyle) {
		case 1:
			SystemUtil.log(TAG, "bgColor = "+bgColor);
			// Uses the same RRGGBB parsing as setMyBackGroud; bgView is not null-checked here, so
			// it must be non-null whenever the colour is six characters.
			if (bgColor != null && bgColor.length() == 6) {
				int red = Integer.parseInt(bgColor.substring(0, 2), 16);
				int greed = Integer.parseInt(bgColor.substring(2, 4), 16);
				int blue = Integer.parseInt(bgColor.substring(4, 6), 16);
				int bgColor1 = Color.rgb(red, greed, blue);
				bgView.setBackgroundColor(bgColor1);
			}
			if (imageIcom != null && iconUrl != null && !iconUrl.equals("")) {
				imageLoader.displayImage(iconUrl, imageIcom, baseActivity.getOptions());
			}
			if (view_yinyin != null) {
				view_yinyin.setVisibility(View.GONE);

			}
			break;

		case 2:
			// The image goes into bgView only when it is an ImageView and the URL is non-empty;
			// otherwise bgView keeps what it showed.
			if ((bgView != null && bgView instanceof ImageView) 
					&& (bgImageUrl != null && !bgImageUrl.equals(""))) {
				imageLoader.displayImage(bgImageUrl, (ImageView)bgView, baseActivity.getOptions());
			}

			if (view_yinyin != null) {
				view_yinyin.setVisibility(View.VISIBLE);

			}

			if (imageIcom != null) {
				imageIcom.setVisibility(View.GONE);
			}

			break;

		case 3:
			// Unlike style 2, the URL is not checked before loading, and bgView is forced visible.
			if ((bgView != null && bgView instanceof ImageView)) {
				imageLoader.displayImage(bgImageUrl, (ImageView)bgView, baseActivity.getOptions());
				bgView.setVisibility(View.VISIBLE);
			}

			if (txtTitle != null) {
				txtTitle.setVisibility(View.GONE);
			}

			if (view_yinyin != null) {
				view_yinyin.setVisibility(View.GONE);
			}

			if (imageIcom != null) {
				imageIcom.setVisibility(View.GONE);
			}

			break;

		default:
			break;
		}
	}

}
