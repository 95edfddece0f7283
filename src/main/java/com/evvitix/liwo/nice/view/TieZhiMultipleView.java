/*
 * Holds sticker images as children at pixel positions kept in each child's TagBean. addLabel fits
 * a bitmap into the board and centres it, onMeasure gives each child exactly its layout-param
 * size, and onLayout places it at the TagBean's x and y. Dragging rewrites that x and y and
 * requests a layout, and a tap with no movement goes to the registered ITouchMultipleView.
 */
package com.evvitix.liwo.nice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvitix.liwo.nice.util.TagBean;

/**
 * 贴纸板：盖在图片上，贴纸可以拖动，点一下贴纸回调ITouchMultipleView.click()。
 * 每个贴纸的位置放在它的tag（TagBean）里，拍照页合成时读子View的left/top。
 */
public class TieZhiMultipleView extends ViewGroup
{

	private ITouchMultipleView iTouchMultipleView;

	public TieZhiMultipleView(Context context)
	{
		super(context);
	}

	public TieZhiMultipleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setITouchMultipleView(ITouchMultipleView iTouchMultipleView)
	{
		this.iTouchMultipleView = iTouchMultipleView;
	}

	/**
	 * 加一个贴纸，放在中间；比贴纸板大时按比例缩小
	 */
	public void addLabel(Bitmap bitmap)
	{
		// Before the first layout getWidth is 0, so the size falls back to the layout params; a
		// value that is not positive there skips scaling, and centring ends at 0.
		int boardWidth = getWidth() > 0 ? getWidth() : getLayoutParams() != null ? getLayoutParams().width : 0;
		int boardHeight = getHeight() > 0 ? getHeight() : getLayoutParams() != null ? getLayoutParams().height : 0;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (boardWidth > 0 && boardHeight > 0 && (w > boardWidth || h > boardHeight))
		{
			// Scales by the tighter side to keep the aspect ratio: a 600x400 board and an 800x200
			// bitmap give min(0.75, 2.0) = 0.75, so the sticker becomes 600x150.
			float scale = Math.min((float) boardWidth / w, (float) boardHeight / h);
			w = (int) (w * scale);
			h = (int) (h * scale);
		}
		ImageView imageView = new ImageView(getContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmap);
		TagBean tagBean = new TagBean();
		tagBean.setShuiYinBitmap(bitmap);
		// In that example x is (600-600)/2 = 0 and y is (400-150)/2 = 125; max(0, ...) keeps the
		// sticker at the edge when the board size is unknown.
		tagBean.setX(Math.max(0, (boardWidth - w) / 2));
		tagBean.setY(Math.max(0, (boardHeight - h) / 2));
		imageView.setTag(tagBean);
		imageView.setOnTouchListener(new DragListener());
		// The fitted size is stored in the layout params, and onMeasure reads it back from there.
		addView(imageView, new ViewGroup.LayoutParams(w, h));
	}

	/** 清掉所有贴纸 */
	public void removeTMPostLabelSymbolView()
	{
		removeAllViews();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Each child is measured at its fixed layout-param size, whatever the board's own size
			// is.
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int left = 0;
			int top = 0;
			// A child without a TagBean is placed at the top-left corner.
			if (child.getTag() instanceof TagBean)
			{
				TagBean tagBean = (TagBean) child.getTag();
				left = tagBean.getX();
				top = tagBean.getY();
			}
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	/** 拖动贴纸，不超出贴纸板；没有移动时当作点击 */
	private class DragListener extends DragTouchListener
	{
		DragListener()
		{
			super(TieZhiMultipleView.this);
		}

		@Override
		int startX(View v)
		{
			return ((TagBean) v.getTag()).getX();
		}

		@Override
		int startY(View v)
		{
			return ((TagBean) v.getTag()).getY();
		}

		@Override
		void moveTo(View v, int x, int y)
		{
			TagBean tagBean = (TagBean) v.getTag();
			tagBean.setX(x);
			tagBean.setY(y);
			// Only the TagBean changes here; the layout pass that follows moves the view.
			requestLayout();
		}

		@Override
		void tap(View v)
		{
			if (iTouchMultipleView != null)
			{
				// Skipped when no listener is set.
				iTouchMultipleView.click();
			}
		}
	}

	public interface ITouchMultipleView
	{
		/** 点了贴纸 */
		void click();
	}
}
