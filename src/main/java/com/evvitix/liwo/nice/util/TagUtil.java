/*
 * Builds label views from a name and a kind flag and places them on a DragTagLeftView at given
 * coordinates. createLabel inflates the layout, picks the small kind icon, starts the two dot
 * animations, and shows or hides the delete button. addTag wraps createLabel for stored tags,
 * attaching the bean's id, a symbol carrying the kind and a click listener. The icon and name
 * lookups map the three kind constants and return 0 or an empty string for any other value.
 */
package com.evvitix.liwo.nice.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitix.liwo.R;
import com.evvitix.liwo.model.ShareTagNiceBean;
import com.evvitix.liwo.nice.view.DragTagLeftView;
import com.evvitix.liwo.nice.view.DragTagLeftView.TMPostLabelSymbol;

/**
 * 图片标签：生成标签View（布局tagleft）并加到DragTagLeftView上
 */
public class TagUtil
{

	/** 标签类型：品牌 */
	public static final int FLAG_BRAND = 1;
	/** 标签类型：地点 */
	public static final int FLAG_ADDRESS = 2;
	/** 标签类型：名称 */
	public static final int FLAG_NAME = 3;

	/**
	 * 把一个标签加到图片上。标签的id是bean的id（显示/隐藏标签时用），tag是TMPostLabelSymbol，点击时交给l
	 */
	public static void addTag(DragTagLeftView view, ShareTagNiceBean bean,
			View.OnClickListener l)
	{
		// The symbol set as the view tag is how callers read a label's kind back later.
		TMPostLabelSymbol symbol = new TMPostLabelSymbol();
		symbol.flag = bean.getFlag();
		// Stored tags are shown without the delete button.
		View label = createLabel(view.getContext(), view, bean.getName(), symbol.flag, false);
		label.setId(bean.getId());
		label.setTag(symbol);
		label.setOnClickListener(l);
		view.addSymbolView(label, bean.getX(), bean.getY());
	}

	/**
	 * 生成一个标签View：圆点 + 类型图标 + 文字 + 删除按钮
	 * 
	 * @param showDelete
	 *            是否显示删除按钮（加标签时显示，浏览时不显示）
	 */
	public static View createLabel(Context context, ViewGroup parent, String name,
			int flag, boolean showDelete)
	{
		// Inflated against the parent for layout params but not attached; the caller adds it.
		View label = LayoutInflater.from(context).inflate(R.layout.tagleft, parent, false);
		ImageView ivIcon = (ImageView) label.findViewById(R.id.iv_icon);
		ImageView yuanBg = (ImageView) label.findViewById(R.id.yuan_bg2);
		ImageView yuanDian = (ImageView) label.findViewById(R.id.yuan_dian);
		TextView tvName = (TextView) label.findViewById(R.id.tv_tag_name);
		ImageButton ibDelete = (ImageButton) label.findViewById(R.id.ib_tag_delete);

		tvName.setText(name);
		tvName.setBackgroundResource(R.drawable.tag_text_bg_left);
		int icon = getSmallIcon(flag);
		// An unknown kind hides the icon instead of leaving an empty slot.
		if (icon != 0)
		{
			ivIcon.setImageResource(icon);
			ivIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			ivIcon.setVisibility(View.GONE);
		}
		// 一闪一闪的圆点
		yuanBg.setImageResource(R.drawable.yuan_bg);
		yuanDian.setImageResource(R.drawable.yuan_bg);
		// The animations start at creation, so a label pulses as soon as it is added.
		yuanBg.startAnimation(AnimationUtils.loadAnimation(context, R.anim.yuan_bg2));
		yuanDian.startAnimation(AnimationUtils.loadAnimation(context, R.anim.yuan_dian));

		ibDelete.setImageResource(R.drawable.tag_delete);
		ibDelete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
		return label;
	}

	/** 标签上的小图标，没有该类型时返回0 */
	public static int getSmallIcon(int flag)
	{
		switch (flag)
		{
		case FLAG_BRAND:
			return R.drawable.icon_tag_small_1;
		case FLAG_ADDRESS:
			return R.drawable.icon_tag_small_2;
		case FLAG_NAME:
			return R.drawable.icon_tag_small_3;
		default:
			return 0;
		}
	}

	/** 选标签类型时用的大图标，没有该类型时返回0 */
	public static int getIcon(int flag)
	{
		switch (flag)
		{
		case FLAG_BRAND:
			return R.drawable.icon_tag_1;
		case FLAG_ADDRESS:
			return R.drawable.icon_tag_2;
		case FLAG_NAME:
			return R.drawable.icon_tag_3;
		default:
			return 0;
		}
	}

	/** 标签类型的名字 */
	public static String getFlagName(int flag)
	{
		switch (flag)
		{
		case FLAG_BRAND:
			return "品牌";
		case FLAG_ADDRESS:
			return "地点";
		case FLAG_NAME:
			return "名称";
		default:
			return "";
		}
	}
}
