package com.evvitix.liwo.nice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evvitix.liwo.nice.adapter.StickerContainerAdapter;

/**
 * 横向滚动的贴纸列表，第0个是“无”
 */
public class StickerContainerLayout extends HorizontalScrollView
{

	private LinearLayout container;

	public StickerContainerLayout(Context context)
	{
		super(context);
		init(context);
	}

	public StickerContainerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 把adapter的每一项加进来，点击时选中该项并回调它的id（即位置，0为“无”）
	 */
	public void setAdapter(final StickerContainerAdapter adapter,
			final IImageFilterOnClick l)
	{
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			final int position = i;
			View item = adapter.getView(i, null, container);
			item.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					adapter.setSelected(position);
					if (l != null)
					{
						l.onImageItemClick(position);
					}
				}
			});
			container.addView(item);
		}
	}

	public interface IImageFilterOnClick
	{
		void onImageItemClick(int viewId);
	}
}
