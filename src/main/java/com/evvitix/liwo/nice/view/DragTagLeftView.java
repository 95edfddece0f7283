/*
 * Places tag views over a photo. The first child fills the whole group, and every later child is a
 * tag whose place is stored in its SymbolParams as fractions of the group's width and height.
 * onMeasure sizes the photo exactly and lets each tag wrap its content, and onLayout turns the
 * fractions into pixels and clamps each tag inside the group. If dragging was enabled when a tag
 * was added, a DragListener writes each new pixel position back as fractions and requests a
 * layout, so the stored fraction is always what decides where the tag appears.
 */
package com.evvitix.liwo.nice.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片加标签：第一个子View是图片，其余的都是标签。
 * 标签的位置按图片宽高的比例(0~1)保存，标签左边缘中点对准该位置；可以打开拖动。
 */
public class DragTagLeftView extends ViewGroup
{

	/**
	 * Created in init before any tag can be added, so it is always child 0; the loops below tell
	 * it apart by identity, not by index.
	 */
	private ImageView imageView;
	/** 为true时标签可以拖动（发布时加标签用），礼物圈列表里不能拖 */
	private boolean dragEnabled = false;

	public DragTagLeftView(Context context)
	{
		super(context);
		init(context);
	}

	public DragTagLeftView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	private void init(Context context)
	{
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public ImageView getImageView()
	{
		return imageView;
	}

	/**
	 * 添加一个标签
	 * 
	 * @param x
	 *            标签在图片上的横向比例 0~1
	 * @param y
	 *            标签在图片上的纵向比例 0~1
	 */
	public void addSymbolView(View label, float x, float y)
	{
		SymbolParams params = new SymbolParams();
		params.point.set(x, y);
		// Checked only here, so setDragEnabled affects tags added after the call; tags added
		// earlier keep whatever listener they already have.
		if (dragEnabled)
		{
			label.setOnTouchListener(new DragListener());
		}
		addView(label, params);
	}

	/** 标签当前的位置（图片宽高的比例），不是标签时返回null */
	public PointF getSymbolPosition(View label)
	{
		if (label.getLayoutParams() instanceof SymbolParams)
		{
			PointF point = ((SymbolParams) label.getLayoutParams()).point;
			// Returns a copy, so changing the result does not move the tag; the live point stays
			// in the layout params.
			return new PointF(point.x, point.y);
		}
		return null;
	}

	public void setDragEnabled(boolean dragEnabled)
	{
		this.dragEnabled = dragEnabled;
	}

	/** 去掉所有标签，只留图片 */
	public void removeAllSymbolView()
	{
		// Walks backwards so that removing a child does not shift the indices still to be visited.
		for (int i = getChildCount() - 1; i >= 0; i--)
		{
			if (getChildAt(i) != imageView)
			{
				removeViewAt(i);
			}
		}
	}

	/** 隐藏id为viewId的标签 */
	public void hideLabels(int viewId)
	{
		setLabelsVisibility(viewId, View.GONE);
	}

	/** 显示id为viewId的标签 */
	public void showLabels(int viewId)
	{
		setLabelsVisibility(viewId, View.VISIBLE);
	}

	private void setLabelsVisibility(int viewId, int visibility)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child != imageView && child.getId() == viewId)
			{
				child.setVisibility(visibility);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// 没给高度时做成正方形
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			// With no height limit the view becomes square; for example, a width of 720 gives
			// 720x720.
			height = width;
		}
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
			{
				continue;
			}
			if (child == imageView)
			{
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
			else
			{
				// Tags wrap their content but can never be larger than the group, so the clamping
				// in onLayout can always fit them.
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
			{
				continue;
			}
			if (child == imageView)
			{
				child.layout(0, 0, width, height);
			}
			else
			{
				PointF point = new PointF();
				// A tag added without SymbolParams, for example through plain addView, falls back
				// to (0,0), the top-left corner.
				if (child.getLayoutParams() instanceof SymbolParams)
				{
					point = ((SymbolParams) child.getLayoutParams()).point;
				}
				int w = child.getMeasuredWidth();
				int h = child.getMeasuredHeight();
				int left = (int) (point.x * width);
				// x marks the tag's left edge and y its vertical centre: a 1000x800 group, point
				// (0.3, 0.5) and a 200x60 tag give left 300 and top 400-30 = 370.
				int top = (int) (point.y * height) - h / 2;
				// 标签不能超出图片
				left = Math.max(0, Math.min(left, width - w));
				// Clamping keeps the whole tag visible; in the same example a point x of 0.95
				// gives left 950, which is pulled back to 800, while the stored fraction stays
				// 0.95.
				top = Math.max(0, Math.min(top, height - h));
				child.layout(left, top, left + w, top + h);
			}
		}
	}

	/** 标签的位置 */
	private static class SymbolParams extends ViewGroup.LayoutParams
	{
		/**
		 * Fractions of the group's width and height; dragging changes this object in place.
		 */
		PointF point = new PointF();

		SymbolParams()
		{
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}

	/** 拖动标签；没有移动时当作点击 */
	private class DragListener extends DragTouchListener
	{
		DragListener()
		{
			super(DragTagLeftView.this);
		}

		@Override
		int startX(View v)
		{
			// The drag starts from where onLayout placed the tag, which is already clamped.
			return v.getLeft();
		}

		@Override
		int startY(View v)
		{
			return v.getTop();
		}

		@Override
		void moveTo(View v, int left, int top)
		{
			int width = getWidth();
			int height = getHeight();
			// Before the first layout there is no size to divide by, so the move is ignored.
			if (width == 0 || height == 0)
			{
				return;
			}
			PointF point = ((SymbolParams) v.getLayoutParams()).point;
			// The reverse of onLayout: left 300, top 370 and height 60 in a 1000x800 group give
			// back (0.3, (370+30)/800 = 0.5).
			point.set((float) left / width, (float) (top + v.getHeight() / 2) / height);
			requestLayout();
		}

		@Override
		void tap(View v)
		{
			// A press with no drag fires the tag's own click listener.
			v.performClick();
		}
	}

	/**
	 * 标签的数据，作为标签View的tag：点击标签时按它打开对应的礼物圈
	 */
	public static class TMPostLabelSymbol
	{
		/** 名称标签的id */
		public int nameId;
		/** 地点标签的id */
		public int addressId;
		/** 品牌标签的id */
		public int brandId;
		/** 标签类型 */
		public int flag;
	}
}
