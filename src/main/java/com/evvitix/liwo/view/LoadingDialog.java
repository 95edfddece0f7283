/*
 * Shows a small progress dialog whose image spins while it is on screen, optionally with custom
 * text. Each constructor stores the context and then calls ini, so any text must already be in
 * showFont before ini runs. Touches outside the dialog do not cancel it.
 */
package com.evvitix.liwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.R;

public class LoadingDialog extends Dialog {
	Context mContext;
	String showFont;
	
	private LayoutInflater inflater;
	ImageView imageView;
	Animation animation;  // 动画效果
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		ini();
	}

	// 对话框显示时启动旋转动画
	@Override
	protected void onStart() {
		// Starting the animation in onStart restarts the spin each time the dialog is shown again
		// after being hidden.
		imageView.startAnimation(animation);
		super.onStart();
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	public LoadingDialog(Context context, int theme, String showContent) {
		super(context, theme);
		mContext = context;
		// A null text falls back to the dialog_loading string; the other two constructors leave
		// showFont null, so the layout's own text stays.
		if (showContent == null) {
			String loadString = context.getResources().getString(
					R.string.dialog_loading);
			showFont = loadString;
		} else {
			showFont = showContent;
		}
		ini();
	}

	@SuppressWarnings("deprecation")
	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
		// The title feature is requested before ini calls setContentView, which is the order
		// Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ini();

	}

	private void ini() {
		animation = AnimationUtils.loadAnimation(mContext, R.anim.loading_rotate);

		inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.common_loading_dialog2, null);
		TextView textView = (TextView) view
				.findViewById(R.id.txt_loading_dialog_content);
		imageView = (ImageView) view.findViewById(R.id.image_view);
		if ((showFont != null) && (!showFont.equals(""))) {
			textView.setText(showFont);
		}

		setContentView(view);

		this.setCanceledOnTouchOutside(false); // 对话框框外点击无效
	}
}
