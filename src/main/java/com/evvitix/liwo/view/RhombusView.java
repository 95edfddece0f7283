/*
 * Draws a bitmap clipped to a flat-topped hexagon as wide as the scaled bitmap, optionally covered
 * by an overlay bitmap taken from the same stub drawable. init fills in a default size and images,
 * scales them to a square of the view width, sizes the layout params and builds the clip path.
 * setBitmap replaces the inputs and reruns init, and onDraw clips and paints.
 */
package com.evvitix.liwo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.evvitix.liwo.R;

public class RhombusView extends View {
    private int width;
    private int height;
    private Bitmap bitmap;
    private Bitmap shadowBitmap;
    private Paint paint;
    private Path path;
    private Context context;
    private boolean isLoaclImage;
    
    /**
     * Multiplier for the default size: 3 * 40 = 120 wide and 3 * 34 = 102 high when no size is
     * given.
     */
    int beiShu = 3;

    public RhombusView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        init(context);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

	public RhombusView(Context context) {
		super(context);
		this.init(context);
	}

	public RhombusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public RhombusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(context);
	}

    /**
     * 提供此方法给外界用于更新Bitmap
     *
     * @param bitmap 更新的图片资源
     */
    public void setBitmap(Bitmap bitmap, int width, int height, boolean isLoaclImage) {
        // isLoaclImage is stored before init runs, so init skips loading and scaling the overlay
        // for a local image.
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.isLoaclImage = isLoaclImage;
        this.init(getContext());
        this.invalidate();
    }

    private void init(Context context) {
        this.context = context;

        if (width == 0)
            width = beiShu * 40;
        if (height == 0)
            height = beiShu * 34;

        if (bitmap == null)
            bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_stub)).getBitmap();
        if (shadowBitmap == null && !isLoaclImage)
            shadowBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_stub)).getBitmap();

        // Both images are scaled to width by width, so height only sets the layout size.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, width, true);
        if (!isLoaclImage)
            shadowBitmap = Bitmap.createScaledBitmap(shadowBitmap, width, width, true);

        ViewGroup.LayoutParams lp;
        lp = this.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, height);
        } else {
            lp.width = width;
            lp.height = height;
        }
        this.setLayoutParams(lp);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.STROKE);

        path = new Path();
        // inner is a quarter of the bitmap width, and the six points form a regular hexagon with
        // side 2 * inner. With width 120, inner is 30 and the hexagon is 120 wide and about 103.9
        // tall.
        int inner = bitmap.getWidth() / 4;

        path.moveTo(inner, 0);
        path.lineTo(3 * inner, 0);
        path.lineTo(4 * inner, inner * (float) Math.sqrt(3));
        path.lineTo(3 * inner, (2 * (float) Math.sqrt(3)) * inner);
        path.lineTo(inner, (2 * (float) Math.sqrt(3)) * inner);
        path.lineTo(0, ((float) Math.sqrt(3)) * inner);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is stroked in a transparent color, so only clipPath shapes the output, and the
        // corners outside the hexagon stay undrawn.
        paint.setColor(Color.TRANSPARENT);
        canvas.drawPath(path, paint);
        canvas.clipPath(path);
        paint.setColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        
        if(!isLoaclImage)
        	canvas.drawBitmap(shadowBitmap, 0, 0, paint);
    }
}
