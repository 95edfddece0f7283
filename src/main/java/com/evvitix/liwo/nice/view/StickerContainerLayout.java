/*
 * Reuses the strip of FilterContainerLayout for stickers; only the adapter type that records the
 * selection is different.
 */
package com.evvitix.liwo.nice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;

import com.evvitix.liwo.nice.adapter.StickerContainerAdapter;

/**
 * 横向滚动的贴纸列表，第0个是“无”；点击回调的位置即贴纸id（0为“无”）
 */
public class StickerContainerLayout extends FilterContainerLayout
{

	public StickerContainerLayout(Context context)
	{
		super(context);
	}

	public StickerContainerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The adapter passed to setAdapter must be a StickerContainerAdapter, or this cast throws on
	 * click.
	 */
	@Override
	protected void selectItem(BaseAdapter adapter, int position)
	{
		((StickerContainerAdapter) adapter).setSelected(position);
	}
}
