/*
 * Shows a horizontally scrolling strip with one view per adapter item, all in a single
 * LinearLayout. On each click it marks the item selected through the adapter and then reports the
 * item's position.
 */
package com.evvitix.liwo.nice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evvitix.liwo.nice.adapter.NewImageFilterAdapter;

/**
 * 横向滚动的滤镜列表
 */
public class FilterContainerLayout extends HorizontalScrollView
{

	private LinearLayout container;

	public FilterContainerLayout(Context context)
	{
		super(context);
		init(context);
	}

	public FilterContainerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		setHorizontalScrollBarEnabled(false);
		// HorizontalScrollView accepts only one direct child, so every item goes into this row.
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 把adapter的每一项加进来，点击时选中该项并回调它的位置
	 */
	public void setAdapter(final BaseAdapter adapter,
			final IImageFilterOnClick l)
	{
		// Drops the previous items; each call rebuilds the row from the adapter's current count.
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			final int position = i;
			// Each view is created once, with no recycled view, so later adapter changes appear
			// only after setAdapter is called again.
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The selection is applied before the callback, and a null listener is
					// allowed.
					selectItem(adapter, position);
					if (l != null)
					{
						l.onImageItemClick(position);
					}
				}
			});
			container.addView(item);
		}
	}

	/** 选中adapter的第position项；子类按自己的adapter类型覆盖 */
	protected void selectItem(BaseAdapter adapter, int position)
	{
		((NewImageFilterAdapter) adapter).setSelected(position);
	}

	public interface IImageFilterOnClick
	{
		void onImageItemClick(int position);
	}
}
