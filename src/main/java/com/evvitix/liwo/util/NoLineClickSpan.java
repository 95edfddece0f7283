package com.evvitix.liwo.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * ClickableSpan that draws its text in one fixed color with no underline; its click handler does
 * nothing, so it changes only the styling.
 */
public class NoLineClickSpan extends ClickableSpan {

	@SuppressLint("ResourceAsColor")
	@Override
	public void updateDrawState(TextPaint ds) {
		// 设置颜色并去掉下划线
		String str = "50a6cf";
		// Each two-character slice is parsed as base 16, so the first pair "50" becomes red 80.
		int r = Integer.parseInt(str.substring(0, 2), 16);
		int g = Integer.parseInt(str.substring(2, 4), 16);
		int b = Integer.parseInt(str.substring(4, 6), 16);
		ds.setColor(Color.rgb(r, g, b));
		ds.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {

	}
}
