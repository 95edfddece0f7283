/*
 * Supplies one gallery cell per filter kind, showing a square preview above the kind's display
 * name. The constructor scales the source to a square thumbnail and starts a background task that
 * renders it through every filter. Until a preview arrives, or if rendering fails, each cell shows
 * the plain thumbnail. Cells are built fresh on each getView, and the latest one per position is
 * remembered so that the task and setSelected can update views already on screen.
 */
package com.evvitix.liwo.nice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.nice.util.FilterType;
import com.evvitix.liwo.nice.util.GPUImageFilterUtil;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 滤镜列表：每一项是FilterType.values()里的一个滤镜，显示滤镜名和用该滤镜处理过的小图
 */
public class NewImageFilterAdapter extends BaseAdapter
{

	private static final String TAG = "NewImageFilterAdapter";
	/**
	 * Cell and thumbnail side in pixels; it stays 150 when the screen width falls outside the
	 * ranges below.
	 */
	int width = 150;
	private Context mContext;
	private FilterType[] filterTypes = FilterType.values();
	/** 还没处理完时先显示原图的小图 */
	private Bitmap thumbnail;
	/**
	 * Filtered previews indexed like filterTypes; each entry is null until the task delivers it.
	 */
	private Bitmap[] filterBitmaps;
	/**
	 * Latest view built for each position, used to push previews and the selection frame into
	 * cells that already exist.
	 */
	private ImageView[] imageViews;
	private Drawable itemSelect;
	private int color = 0;
	/**
	 * A value of -1 means no cell is framed.
	 */
	private int selected = -1;

	public NewImageFilterAdapter(Context context, Bitmap source)
	{
		this.mContext = context;
		itemSelect = mContext.getResources().getDrawable(R.drawable.bg_shuiyin_item);
		color = context.getResources().getColor(R.color.popup_categor_default);
		// Example: a 720-pixel screen gives 160, a 1080-pixel screen gives 180, and a 1440-pixel
		// screen keeps the default of 150.
		int screenWidth = BaseApplication.getInstance().getScreenWidth();
		// 和贴纸列表一样的宽度
		if (470 < screenWidth && screenWidth < 490)
		{
			width = 150;
		}
		else if (710 < screenWidth && screenWidth < 730)
		{
			width = 160;
		}
		else if (730 < screenWidth && screenWidth < 1110)
		{
			width = 180;
		}
		filterBitmaps = new Bitmap[filterTypes.length];
		imageViews = new ImageView[filterTypes.length];
		// A null source leaves thumbnail null and starts no task, so cells show only their names.
		if (source != null)
		{
			thumbnail = Bitmap.createScaledBitmap(source, width, width, true);
			new FilterTask().execute();
		}
	}

	/** 把小图用每个滤镜处理一遍 */
	class FilterTask extends AsyncTask<Void, Void, Bitmap[]>
	{
		@Override
		protected Bitmap[] doInBackground(Void... params)
		{
			// Starts with all entries null, so positions the library never fills fall back to the
			// thumbnail.
			final Bitmap[] result = new Bitmap[filterTypes.length];
			try
			{
				List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
				for (FilterType type : filterTypes)
				{
					filters.add(GPUImageFilterUtil.createFilterForType(mContext, type));
				}
				// A one-slot array serves as a mutable counter inside the callback; it assumes
				// responses arrive in filter order, so slot i receives filter i.
				final int[] index = new int[] { 0 };
				GPUImage.getBitmapForMultipleFilters(thumbnail, filters,
						new GPUImage.ResponseListener<Bitmap>()
						{
							@Override
							public void response(Bitmap item)
							{
								result[index[0]] = item;
								index[0]++;
							}
						});
			}
			catch (Throwable e)
			{
				// 没有OpenGL ES 2.0时只显示原图
				Log.e(TAG, "滤镜小图生成失败：" + e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap[] result)
		{
			// Runs on the main thread, so it can update stored cells; only non-null results
			// replace what is shown.
			for (int i = 0; i < result.length; i++)
			{
				if (result[i] != null)
				{
					filterBitmaps[i] = result[i];
					if (imageViews[i] != null)
					{
						imageViews[i].setBackgroundDrawable(new BitmapDrawable(
								mContext.getResources(), result[i]));
					}
				}
			}
		}
	}

	@Override
	public int getCount()
	{
		return filterTypes.length;
	}

	@Override
	public FilterType getItem(int position)
	{
		return filterTypes[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// No convertView reuse: each call builds a new cell, and imageViews then points at it.
		LinearLayout itemLayout = new LinearLayout(mContext);
		itemLayout.setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.WRAP_CONTENT));
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bg_nice_1D1D1D));
		ImageView imageview = new ImageView(mContext);
		imageview.setLayoutParams(new Gallery.LayoutParams(width, width));
		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageview.setId(position);
		// Falls back to the plain thumbnail until this filter's preview exists.
		Bitmap bitmap = filterBitmaps[position] != null ? filterBitmaps[position] : thumbnail;
		if (bitmap != null)
		{
			imageview.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		}
		// The selection frame is drawn as the foreground image over the preview background.
		imageview.setImageDrawable(position == selected ? itemSelect : null);
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(new Gallery.LayoutParams(width, Gallery.LayoutParams.WRAP_CONTENT));
		tv.setTextColor(color);
		tv.setPadding(0, 5, 0, 5);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxLines(1);
		tv.setText(getFilterName(filterTypes[position]));
		imageViews[position] = imageview;
		itemLayout.addView(imageview);
		itemLayout.addView(tv);
		return itemLayout;
	}

	/** 选中框画在小图上面 */
	public void setSelected(int position)
	{
		selected = position;
		// Cells not built yet are skipped; getView applies the frame when it creates them.
		for (int i = 0; i < imageViews.length; i++)
		{
			if (imageViews[i] != null)
			{
				imageViews[i].setImageDrawable(i == position ? itemSelect : null);
			}
		}
	}

	/** 滤镜的名字 */
	public static String getFilterName(FilterType type)
	{
		switch (type)
		{
		case CONTRAST:
			return "对比";
		case PIXELATION:
			return "像素";
		case SEPIA:
			return "怀旧";
		case MONOCHROME:
			return "单色";
		case RGB:
			return "原图";
		case WHITE_BALANCE:
			return "暖色";
		case VIGNETTE:
			return "暗角";
		case POSTERIZE:
			return "色调分离";
		case SHARPEN:
			return "锐化";
		// Numbers the remaining kinds by their ordinal offset from TONE_CURVE_1; for example,
		// TONE_CURVE_1 becomes 风格1 and the kind three places after it becomes 风格4.
		default:
			// TONE_CURVE_1..15
			return "风格" + (type.ordinal() - FilterType.TONE_CURVE_1.ordinal() + 1);
		}
	}
}
