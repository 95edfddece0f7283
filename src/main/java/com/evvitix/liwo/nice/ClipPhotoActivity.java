/*
 * Lets the user pan, pinch and rotate a photo behind a square frame, then saves exactly the framed
 * part as a square JPEG and opens TakePhotoActivity with it. The path arrives as the "url" extra,
 * and loadBitmap decodes it downsampled and turned upright into mBitmap. One Matrix places that
 * bitmap in zoomImageView: resetMatrix sets it, ZoomListener changes it during a gesture,
 * checkBounds corrects it when the fingers lift, and clip draws with it, so the saved image
 * matches the screen. clipRect can only be measured after layout, so the first resetMatrix is
 * posted.
 */
package com.evvitix.liwo.nice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.util.SystemUtil;

import java.io.File;

/**
 * 发图第一步：把拍的或选的照片裁成正方形（边长为屏幕宽），再去加滤镜、贴纸（TakePhotoActivity）
 */
public class ClipPhotoActivity extends BaseActivity implements View.OnClickListener
{

	private static final String TAG = "ClipPhotoActivity";
	/** 最大放大倍数（相对铺满裁剪框） */
	private static final float MAX_SCALE = 4f;

	/**
	 * Null when the extra is missing, in which case loadBitmap returns null and the screen closes.
	 */
	private String fileUrl;
	private ImageView zoomImageView;
	private View tempView;
	private View clipTop, clipBottom;
	private Button btnCancel, btnChoose;
	private ImageButton btnRotate, btnScaleInBox;
	/**
	 * Owned by this activity: each rotation replaces it and recycles the previous bitmap, and
	 * onDestroy recycles the last one.
	 */
	private Bitmap mBitmap;
	/**
	 * The single transform from bitmap pixels to zoomImageView coordinates; it only ever holds
	 * scale and translation, because rotation is baked into mBitmap, which lets checkBounds read
	 * the current scale from the mapped width.
	 */
	private Matrix matrix = new Matrix();
	/** true：整张图放在框内（空白处为白色）；false：铺满裁剪框 */
	private boolean scaleInBox = false;
	/** 裁剪框的边长，也是裁出来的图片边长 */
	private int clipSize;
	/** 裁剪框在zoomImageView里的位置 */
	private RectF clipRect = new RectF();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clip_photo);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			fileUrl = bundle.getString("url");
		}
		tempView = findViewById(R.id.temp_view);
		zoomImageView = (ImageView) findViewById(R.id.zoom_image_view);
		clipTop = findViewById(R.id.clipTop);
		clipBottom = findViewById(R.id.clipBottom);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnRotate = (ImageButton) findViewById(R.id.btnRotate);
		btnScaleInBox = (ImageButton) findViewById(R.id.btnScaleInBox);
		btnChoose = (Button) findViewById(R.id.btnChoose);

		btnCancel.setText("取消");
		btnChoose.setText("选取");
		btnRotate.setImageResource(R.drawable.btn_rotate);
		btnScaleInBox.setImageResource(R.drawable.btn_scale_in_box);
		// 裁剪框外面半透明遮住
		clipTop.setBackgroundColor(0x99000000);
		clipBottom.setBackgroundColor(0x99000000);

		// Starts as the screen width; computeClipRect may shrink it later if zoomImageView turns
		// out narrower.
		clipSize = BaseApplication.getInstance().getScreenWidth();
		ViewGroup.LayoutParams params = tempView.getLayoutParams();
		if (params != null)
		{
			// Makes the frame view a clipSize square, so computeClipRect can tell it has been laid
			// out by checking its height.
			params.width = clipSize;
			params.height = clipSize;
			tempView.setLayoutParams(params);
		}

		// Must come after clipSize is set, since the sample size is chosen against it.
		mBitmap = loadBitmap(fileUrl);
		if (mBitmap == null)
		{
			// A missing or undecodable file ends the screen here, before any listener is attached.
			SystemUtil.showToast(this, "图片读取失败");
			finish();
			return;
		}
		// MATRIX makes the view draw using only setImageMatrix, with no fitting of its own.
		zoomImageView.setScaleType(ImageView.ScaleType.MATRIX);
		zoomImageView.setImageBitmap(mBitmap);
		zoomImageView.setOnTouchListener(new ZoomListener());
		// 等布局好了才知道裁剪框的位置
		zoomImageView.post(new Runnable()
		{
			@Override
			public void run()
			{
				resetMatrix();
			}
		});

		btnCancel.setOnClickListener(this);
		btnRotate.setOnClickListener(this);
		btnScaleInBox.setOnClickListener(this);
		btnChoose.setOnClickListener(this);
	}

	/**
	 * 读图片：缩小到短边不小于裁剪框的大小，并按照片的方向转正。读不到时返回null
	 */
	private Bitmap loadBitmap(String path)
	{
		if (path == null || !new File(path).exists())
		{
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while both halved sides still reach clipSize. Example: 4000x3000 with
		// clipSize 1080 gives sample 2, since 2000 and 1500 reach 1080 but 1000 would not,
		// decoding about 2000x1500; a photo smaller than clipSize keeps sample 1.
		while (opts.outWidth / (sample * 2) >= clipSize
				&& opts.outHeight / (sample * 2) >= clipSize)
		{
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null)
		{
			return null;
		}
		// Only the three plain rotations are handled; other orientation values, such as mirrored
		// ones, leave degree at 0.
		int degree = 0;
		try
		{
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
			{
				degree = 90;
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
			{
				degree = 180;
			}
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
			{
				degree = 270;
			}
		}
		catch (Exception e)
		{
			// A failure to read the orientation is logged and the image is used as decoded.
			Log.e(TAG, "读取照片方向出错：" + e);
		}
		if (degree != 0)
		{
			bitmap = rotate(bitmap, degree);
		}
		return bitmap;
	}

	/**
	 * Returns a rotated copy and recycles the input unless createBitmap handed back the same
	 * object, so callers must keep only the result; a 90-degree turn swaps width and height.
	 */
	private Bitmap rotate(Bitmap bitmap, int degree)
	{
		Matrix m = new Matrix();
		m.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		if (rotated != bitmap)
		{
			bitmap.recycle();
		}
		return rotated;
	}

	/** 算出裁剪框在zoomImageView里的位置：tempView就是裁剪框，没有布局好时放在正中间 */
	private void computeClipRect()
	{
		int viewWidth = zoomImageView.getWidth();
		int viewHeight = zoomImageView.getHeight();
		// The viewWidth > 0 test skips the shrink before layout, when the width is still 0.
		if (viewWidth > 0 && viewWidth < clipSize)
		{
			clipSize = viewWidth;
		}
		// Centred fallback; a 1080x1600 view with clipSize 1080 gives left 0 and top 260.
		float left = (viewWidth - clipSize) / 2f;
		float top = (viewHeight - clipSize) / 2f;
		// The frame view's position is used only once its height equals clipSize; if clipSize was
		// just shrunk the heights differ and the centred position stays.
		if (tempView.getHeight() == clipSize)
		{
			int[] tempLocation = new int[2];
			int[] zoomLocation = new int[2];
			tempView.getLocationInWindow(tempLocation);
			zoomImageView.getLocationInWindow(zoomLocation);
			// Subtracting both window positions puts clipRect in zoomImageView's own coordinates,
			// the space the matrix maps into.
			left = tempLocation[0] - zoomLocation[0];
			top = tempLocation[1] - zoomLocation[1];
		}
		clipRect.set(left, top, left + clipSize, top + clipSize);
	}

	/** 铺满裁剪框（或整张放进框内），居中 */
	private void resetMatrix()
	{
		computeClipRect();
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		float scale;
		// Box mode takes the smaller ratio so the whole image fits; fill mode takes the larger so
		// the frame is covered. A 2000x1500 bitmap with clipSize 1080 gives 0.54 and 0.72, showing
		// 1080x810 or 1440x1080.
		if (scaleInBox)
		{
			scale = Math.min((float) clipSize / bw, (float) clipSize / bh);
		}
		else
		{
			scale = Math.max((float) clipSize / bw, (float) clipSize / bh);
		}
		matrix.reset();
		matrix.postScale(scale, scale);
		// Centres the scaled image on the frame; in the fill example with the frame centred at x
		// 540, dx is 540 - 720 = -180.
		matrix.postTranslate(clipRect.centerX() - bw * scale / 2f,
				clipRect.centerY() - bh * scale / 2f);
		zoomImageView.setImageMatrix(matrix);
	}

	/** 图片当前显示的范围 */
	private RectF getImageRect()
	{
		RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** 手指离开后：缩放不超出范围；铺满模式下不能露出空白，图片比框小时居中 */
	private void checkBounds()
	{
		float minScale = scaleInBox ? Math.min((float) clipSize / mBitmap.getWidth(),
				(float) clipSize / mBitmap.getHeight()) : Math.max(
				(float) clipSize / mBitmap.getWidth(), (float) clipSize / mBitmap.getHeight());
		// The upper limit is four times the fill ratio in either mode; for the 2000x1500 example,
		// 0.72 x 4 = 2.88.
		float maxScale = Math.max((float) clipSize / mBitmap.getWidth(),
				(float) clipSize / mBitmap.getHeight()) * MAX_SCALE;
		RectF rect = getImageRect();
		// Valid because the matrix holds no rotation, so mapped width over bitmap width is the
		// current scale.
		float scale = rect.width() / mBitmap.getWidth();
		if (scale < minScale || scale > maxScale)
		{
			float target = scale < minScale ? minScale : maxScale;
			// Rescales about the frame centre; a pinch down to 0.5 in fill mode is multiplied by
			// 1.44 to return to 0.72.
			matrix.postScale(target / scale, target / scale, clipRect.centerX(),
					clipRect.centerY());
			rect = getImageRect();
		}
		float dx = 0;
		float dy = 0;
		// An image no wider than the frame is centred; a wider one is shifted only enough to close
		// a gap at the left or right. The vertical axis below follows the same rule on its own.
		if (rect.width() <= clipRect.width())
		{
			dx = clipRect.centerX() - rect.centerX();
		}
		else if (rect.left > clipRect.left)
		{
			dx = clipRect.left - rect.left;
		}
		else if (rect.right < clipRect.right)
		{
			dx = clipRect.right - rect.right;
		}
		if (rect.height() <= clipRect.height())
		{
			dy = clipRect.centerY() - rect.centerY();
		}
		else if (rect.top > clipRect.top)
		{
			dy = clipRect.top - rect.top;
		}
		else if (rect.bottom < clipRect.bottom)
		{
			dy = clipRect.bottom - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		zoomImageView.setImageMatrix(matrix);
	}

	/** 单指拖动，双指缩放 */
	private class ZoomListener implements View.OnTouchListener
	{
		private float lastX, lastY;
		/**
		 * Spread of the first two pointers at the previous step; 0 means no reference, so the next
		 * two-finger move only records a distance instead of scaling.
		 */
		private float lastDistance;

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getActionMasked())
			{
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				lastDistance = distance(event);
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() >= 2)
				{
					float d = distance(event);
					if (lastDistance > 0 && d > 0)
					{
						float midX = (event.getX(0) + event.getX(1)) / 2f;
						float midY = (event.getY(0) + event.getY(1)) / 2f;
						// Scales by the ratio of new to previous spread about the fingers'
						// midpoint; spreads of 200 then 300 give a 1.5 step, and the point between
						// the fingers stays put.
						matrix.postScale(d / lastDistance, d / lastDistance, midX, midY);
					}
					lastDistance = d;
				}
				else
				{
					// With one finger the image moves by that pointer's change since the last
					// event.
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				}
				// Also updated after a pinch, so a later single-finger drag starts from the
				// current point.
				lastX = event.getX();
				lastY = event.getY();
				// No bounds are applied during the gesture; the image may pass the frame until the
				// fingers lift.
				zoomImageView.setImageMatrix(matrix);
				break;
			case MotionEvent.ACTION_POINTER_UP:
			{
				// 剩下的那个手指接着拖
				int index = event.getActionIndex() == 0 ? 1 : 0;
				// Continuing from the remaining finger stops the image jumping by the gap between
				// the fingers on the next move.
				lastX = event.getX(index);
				lastY = event.getY(index);
				// The next two-finger move then sets a fresh reference instead of scaling against
				// the old spread.
				lastDistance = 0;
			}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Corrections happen only when the gesture ends, including when it is cancelled.
				checkBounds();
				break;
			default:
				break;
			}
			// Returning true keeps the view receiving the rest of the gesture after ACTION_DOWN.
			return true;
		}

		/**
		 * Euclidean distance between pointers 0 and 1; (100,100) and (400,500) give 500. It is
		 * called only when at least two pointers are down.
		 */
		private float distance(MotionEvent event)
		{
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnCancel:
			finish();
			break;
		case R.id.btnRotate:
			// Rotation goes into the bitmap itself and swaps its sides, so the matrix is rebuilt
			// from scratch.
			mBitmap = rotate(mBitmap, 90);
			zoomImageView.setImageBitmap(mBitmap);
			resetMatrix();
			break;
		case R.id.btnScaleInBox:
			// The mode decides the minimum scale, so the image is refitted at once.
			scaleInBox = !scaleInBox;
			btnScaleInBox.setImageResource(scaleInBox ? R.drawable.btn_scale_out_box
					: R.drawable.btn_scale_in_box);
			resetMatrix();
			break;
		case R.id.btnChoose:
			clip();
			break;
		default:
			break;
		}
	}

	/** 把裁剪框里的部分存成正方形图片，打开加滤镜、贴纸的界面 */
	private void clip()
	{
		// Stops before any drawing when there is no storage path to write to.
		if (SystemUtil.getSDPath() == null)
		{
			SystemUtil.showToast(this, "sd卡不存在");
			return;
		}
		computeClipRect();
		Bitmap clipBitmap = Bitmap.createBitmap(clipSize, clipSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clipBitmap);
		// White shows wherever the image does not cover the frame, as in box mode.
		canvas.drawColor(Color.WHITE);
		// Shifting by the frame's top-left lets the on-screen matrix be reused unchanged: the
		// frame's corner lands at pixel (0,0), so the output holds exactly what is inside the
		// frame.
		canvas.translate(-clipRect.left, -clipRect.top);
		canvas.drawBitmap(mBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		// The file name is fixed, so each choice overwrites the previous clip.
		File file = new File(SystemUtil.getSDPath(), "/" + "clip.jpg");
		SystemUtil.savePic(clipBitmap, file);
		clipBitmap.recycle();

		Intent intent = new Intent(ClipPhotoActivity.this, TakePhotoActivity.class);
		intent.putExtra("url", file.getAbsolutePath());
		// Request code 12 is what onActivityResult checks for.
		startActivityForResult(intent, 12);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 发布完成（TakePhotoActivity转回来的结果，带ErrMessage、Score），交给打开本界面的礼物圈；
		// 没有结果时（重拍）留在裁剪界面
		if (requestCode == 12 && data != null)
		{
			// The incoming resultCode is not looked at; any result carrying data is forwarded with
			// code 12.
			setResult(12, data);
			finish();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (zoomImageView != null)
		{
			// The view is detached before recycling so it never draws recycled pixels; mBitmap is
			// null when onCreate finished early.
			zoomImageView.setImageBitmap(null);
		}
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
	}
}
