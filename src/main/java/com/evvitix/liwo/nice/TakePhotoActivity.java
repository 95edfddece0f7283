/*
 * Loads the image file named by the "url" extra into a square GPU-filtered view with a touch
 * overlay above it, and lets the user apply a filter or put a sticker on that overlay. The sticker
 * list is fetched in a background task. A sticker image comes from the local cache or from a
 * download thread, which hands its path back to the UI thread through the handler. On confirm, the
 * filtered image is saved and the overlay's first child is drawn onto it. The result is written to
 * temp.jpg and sent to TagActivity with request code 12. Its returned extras go to this activity's
 * caller under result code 12.
 */
package com.evvitix.liwo.nice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvitix.liwo.BaseApplication;
import com.evvitix.liwo.R;
import com.evvitix.liwo.activity.BaseActivity;
import com.evvitix.liwo.nice.adapter.NewImageFilterAdapter;
import com.evvitix.liwo.nice.adapter.StickerContainerAdapter;
import com.evvitix.liwo.nice.util.FilterType;
import com.evvitix.liwo.nice.util.GPUImageFilterUtil;
import com.evvitix.liwo.nice.util.TagSearchBean;
import com.evvitix.liwo.nice.view.FilterContainerLayout;
import com.evvitix.liwo.nice.view.StickerContainerLayout;
import com.evvitix.liwo.nice.view.TieZhiMultipleView;
import com.evvitix.liwo.service.TagService;
import com.evvitix.liwo.util.FileUtil;
import com.evvitix.liwo.util.ImageSaveThread;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.LoadingDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class TakePhotoActivity extends BaseActivity implements View.OnClickListener
{

	private static final String TAG = "TakePhotoActivity";

	private String fileUrl;
	private GPUImageView mGPUImageView;
	private LoadingDialog mDialog;
	private Context mContext;
	private Button btnRetake, btnConfirm, btnShuiYin, btnLvJing;
	private ImageView ivShuiYin, ivLvJing;
	private StickerContainerLayout stickerContainerLayout;
	private FilterContainerLayout filterContainerLayout;
	private StickerContainerAdapter stickerContainerAdapter;
	private NewImageFilterAdapter filterAdapter;
	private Bitmap mBitmap;
	private GPUImageFilter mFilter;
	private TieZhiMultipleView mTouchMultipleView;
	private BaseApplication baseApplication;
	private int colorNormal, colorActive;
	private ImageView ivYindao;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread even when a download thread sends the message. The
	 * dialog is dismissed even when the path is empty or the decode fails, so a failed download
	 * still closes it.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg.getData() != null)
			{
				Bundle bundle = msg.getData();
				String path = bundle.getString("path");
				if (path != null && !path.equals(""))
				{
					Bitmap bitmap = SystemUtil.getSDImage(path);
					// onDestroy sets mTouchMultipleView to null, and a download can finish after
					// that, so the label is added only while the view still exists.
					if (bitmap != null && mTouchMultipleView != null)
					{
						mTouchMultipleView.addLabel(bitmap);
					}
				}
			}
			if (mDialog != null)
			{
				mDialog.dismiss();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_photo);
		// The intent must carry "url". If there are no extras, fileUrl stays null and new
		// File(fileUrl) below throws NullPointerException.
		Bundle bunble = getIntent().getExtras();
		if (bunble != null)
		{
			fileUrl = bunble.getString("url");
		}
		mContext = this;
		colorNormal = getResources().getColor(R.color.white);
		colorActive = getResources().getColor(R.color.popup_categor_orange);
		ivYindao = (ImageView) findViewById(R.id.iv_yingdao);
		mGPUImageView = (GPUImageView) findViewById(R.id.gpuimage);
		filterContainerLayout = (FilterContainerLayout) findViewById(R.id.filterContainer);
		stickerContainerLayout = (StickerContainerLayout) findViewById(R.id.stickerContainer);
		btnRetake = (Button) findViewById(R.id.btnRetake);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		mTouchMultipleView = (TieZhiMultipleView) findViewById(R.id.board);
		btnShuiYin = (Button) findViewById(R.id.btn_shuiyin);
		btnLvJing = (Button) findViewById(R.id.btn_lvjing);
		ivShuiYin = (ImageView) findViewById(R.id.iv_shuiyin);
		ivLvJing = (ImageView) findViewById(R.id.iv_lvjing);

		ivShuiYin.setVisibility(View.VISIBLE);
		ivLvJing.setVisibility(View.GONE);

		btnLvJing.setTextColor(colorNormal);
		btnShuiYin.setTextColor(colorActive);

		baseApplication = BaseApplication.getInstance();

		int width = baseApplication.getScreenWidth();
		// One width-by-width params object is given to both the image view and the overlay, so
		// they cover the same centred square. The overlay child coordinates read on confirm are
		// relative to that square.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, width);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mGPUImageView.setLayoutParams(layoutParams);
		mTouchMultipleView.setLayoutParams(layoutParams);

		baseApplication = BaseApplication.getInstance();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		File file = new File(fileUrl);
		// Default options decode the file at full size. decodeFile returns null for an unreadable
		// file, and that null then goes to the view and to the filter adapter.
		mBitmap = BitmapFactory.decodeFile(file.getPath(), opts);
		mGPUImageView.setImage(mBitmap);
		filterAdapter = new NewImageFilterAdapter(this, mBitmap);
		// A tap on a filter item builds a GPUImage filter for the adapter's FilterType at that
		// position and renders it through switchFilterTo.
		filterContainerLayout.setAdapter(filterAdapter,
				new FilterContainerLayout.IImageFilterOnClick()
				{
					@Override
					public void onImageItemClick(int position)
					{
						final FilterType filter = filterAdapter.getItem(position);
						GPUImageFilter mfilter = GPUImageFilterUtil.createFilterForType(
								TakePhotoActivity.this, filter);
						if (mfilter instanceof GPUImageToneCurveFilter)
						{
							switchFilterTo(new GPUImageContrastFilter(1.32f));
						}
						switchFilterTo(mfilter);
						mGPUImageView.requestRender();
					}
				});
		btnRetake.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		btnLvJing.setOnClickListener(this);
		btnShuiYin.setOnClickListener(this);
		ivLvJing.setOnClickListener(this);
		ivShuiYin.setOnClickListener(this);
		mTouchMultipleView.setOnClickListener(this);
		filterContainerLayout.setVisibility(View.GONE);
		// A tap reported by the overlay opens the same delete confirmation as a click on the
		// board.
		mTouchMultipleView.setITouchMultipleView(new TieZhiMultipleView.ITouchMultipleView()
		{
			@Override
			public void click()
			{
				showDeleteWindow();
			}
		});

		// One dialog is shared by sticker loading and saving. It is shown before each slow step
		// and dismissed by whichever path finishes it.
		mDialog = new LoadingDialog(this, R.style.loading_dialog, "处理中");
		loadShuiYin = new LoadShuiYin();
		// onDestroy cancels this task. Once an AsyncTask is cancelled, onPostExecute is not
		// called, so the container is not built for a destroyed activity.
		loadShuiYin.execute();
	}

	private LoadShuiYin loadShuiYin;

	class LoadShuiYin extends AsyncTask<Void, Void, List<TagSearchBean>>
	{
		@Override
		protected List<TagSearchBean> doInBackground(Void... params)
		{
			// Runs off the UI thread. A null result makes initShuiYinContainer do nothing, and the
			// sticker container stays empty.
			List<TagSearchBean> list = TagService.getShuiYin2();
			return list;
		}

		@Override
		protected void onPostExecute(List<TagSearchBean> result)
		{
			initShuiYinContainer(result);
		}
	};

	/**
	 * 添加贴纸
	 */
	private void initShuiYinContainer(final List<TagSearchBean> shuiyinUrls)
	{
		if (shuiyinUrls != null)
		{
			stickerContainerAdapter = new StickerContainerAdapter(this,
					shuiyinUrls);
			stickerContainerLayout.setAdapter(stickerContainerAdapter,
					new StickerContainerLayout.IImageFilterOnClick()
					{
						@Override
						public void onImageItemClick(int viewId)
						{
							// Id 0 only calls removeTMPostLabelSymbolView. Any other id calls it
							// and then adds the chosen sticker, so the overlay holds at most the
							// newly picked one.
							if (viewId == 0)
							{
								mTouchMultipleView
										.removeTMPostLabelSymbolView();
							}
							else
							{
								mTouchMultipleView
										.removeTMPostLabelSymbolView();
								Bitmap bitmap = stickerContainerAdapter
										.getItemBitmap(viewId);
								// A null bitmap from the adapter ignores the tap entirely, and the
								// dialog is not shown.
								if (bitmap != null)
								{
									if (mDialog != null)
									{
										mDialog.show();
									}
									String url = stickerContainerAdapter
											.getImageUrl(viewId);
									// The cache file name is the URL's last segment. For example,
									// "a/b/s1.png" becomes FileUtil.getImagePath() + "s1.png", so
									// URLs that end in the same name share one file.
									String fileName = url.substring(url
											.lastIndexOf("/") + 1, url.length());
									String filepath = FileUtil.getImagePath()
											+ fileName;
									File file = new File(filepath);
									// On a cache hit, the decode happens right here and the dialog
									// is closed at once. On a miss, the dialog stays open until
									// the handler receives the download result.
									if (file.exists())
									{
										Bitmap b = SystemUtil.getSDImage(filepath);
										if (b != null)
										{
											mTouchMultipleView.addLabel(b);
										}
										if (mDialog != null)
										{
											mDialog.dismiss();
										}
									}
									else
									{
										new ImageSaveThread(mContext, url,
												fileName,
												new ImageSaveThread.DownImageCallBack()
												{
													// downEnd is called from the download thread. The
													// path therefore travels in a Message bundle under
													// "path", and the UI thread does the view work.
													@Override
													public void downEnd(
															String path)
													{
														Message message = new Message();
														Bundle bundle = new Bundle();
														bundle.putString(
																"path", path);
														message.setData(bundle);
														handler.sendMessage(message);
													}
												}).start();
									}
								}
							}
						}
					});
		}
	}

	/**
	 * The filter is replaced only when none is set yet or the new one is of a different class.
	 * Picking a second filter of the same class keeps the current one, and once a filter is set a
	 * null argument is ignored.
	 */
	private void switchFilterTo(final GPUImageFilter filter)
	{
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(
						filter.getClass())))
		{
			mFilter = filter;
			mGPUImageView.setFilter(mFilter);
		}
	}

	private static GPUImageFilter createBlendFilter(Context context,
			Class<? extends GPUImageTwoInputFilter> filterClass)
	{
		try
		{
			GPUImageTwoInputFilter filter = filterClass.newInstance();
			filter.setBitmap(BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_launcher));
			return filter;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnRetake:
			mfinish();
			break;
		case R.id.btnConfirm:
			// A null SD path means there is no external storage, so nothing is saved.
			if (SystemUtil.getSDPath() == null)
			{
				SystemUtil.showToast(this, "sd卡不存在");
			}
			else
			{
				mDialog.show();
				Bitmap tempbitmap = null;
				int left = 0;
				int top = 0;
				// Only child 0 of the overlay is merged. Its left and top offsets become the
				// drawing position on the saved image.
				if (mTouchMultipleView.getChildCount() > 0)
				{
					View view = mTouchMultipleView.getChildAt(0);
					left = view.getLeft();
					top = view.getTop();
					tempbitmap = SystemUtil.getBitmapFromView(view);
				}
				// Final copies let the anonymous listener capture these values.
				final Bitmap tempbitmap1 = tempbitmap;
				final int left1 = left;
				final int top1 = top;
				mGPUImageView.saveToPictures("GPUImage", "temp.jpg",
						new GPUImageView.OnPictureSavedListener()
						{	
							@Override
							public void onPictureSaved(Uri uri)
							{
								Bitmap mbitmap = null;
								BitmapFactory.Options opts = new BitmapFactory.Options();
								// A sample size of 1 keeps the saved picture at full resolution.
								opts.inSampleSize = 1;
								Bitmap _mbitmap = decode(opts, uri,
										TakePhotoActivity.this);
								if (tempbitmap1 != null)
								{
									mbitmap = doodle(_mbitmap, tempbitmap1,
											left1, top1);
								}
								else
								{
									mbitmap = _mbitmap;
								}
								// Each confirm overwrites the same temp.jpg in the SD root. Its
								// path is passed to TagActivity as "url", and request code 12
								// matches onActivityResult.
								File f = new File(SystemUtil.getSDPath(), "/"
										+ "temp.jpg");
								SystemUtil.savePic(mbitmap, f);
								mDialog.dismiss();
								Intent intent = new Intent(
										TakePhotoActivity.this,
										TagActivity.class);
								intent.putExtra(
										"url",
										SystemUtil.getSDPath()
												+ "/"
												+ "temp.jpg");
								TakePhotoActivity.this.startActivityForResult(
										intent, 12);
							}
						});

			}
			break;
		case R.id.board:
		{
			showDeleteWindow();
		}
			break;
		case R.id.btn_shuiyin:
		case R.id.iv_shuiyin:
		{
			btnLvJing.setTextColor(colorNormal);
			btnShuiYin.setTextColor(colorActive);
			ivShuiYin.setVisibility(View.VISIBLE);
			ivLvJing.setVisibility(View.GONE);
			stickerContainerLayout.setVisibility(View.VISIBLE);
			filterContainerLayout.setVisibility(View.GONE);
		}
			break;
		case R.id.btn_lvjing:
		case R.id.iv_lvjing:
		{
			btnLvJing.setTextColor(colorActive);
			btnShuiYin.setTextColor(colorNormal);
			ivShuiYin.setVisibility(View.GONE);
			ivLvJing.setVisibility(View.VISIBLE);
			stickerContainerLayout.setVisibility(View.GONE);
			filterContainerLayout.setVisibility(View.VISIBLE);
		}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Whatever the result code, non-null data from TagActivity has its extras copied into a
		// new intent, returned to the caller with code 12, and this activity finishes. Null data
		// leaves the user here.
		case 12:
			Log.e(TAG, "路过 Take");
			if (data != null)
			{
				Intent intent = new Intent(TakePhotoActivity.this,
						ClipPhotoActivity.class);
				intent.putExtras(data.getExtras());
				setResult(12, intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	// Draws the watermark onto a mutable copy of src and recycles the watermark.
	public Bitmap doodle(Bitmap src, Bitmap watermark, int left, int top)
	{
		// createBitmap(src) may return src itself. Copying with mutable set to true gives a
		// separate ARGB_8888 bitmap that Canvas can draw on, and src is left unchanged.
		Bitmap newb = Bitmap.createBitmap(src).copy(Bitmap.Config.ARGB_8888,
				true);
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(watermark, left, top, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		watermark.recycle();
		return newb;
	}

	/**
	 * URIs whose scheme starts with "http" are read with a network stream from URL. All other
	 * schemes go through the content resolver. Any exception is printed and yields null, and a
	 * null scheme also lands there.
	 */
	protected Bitmap decode(BitmapFactory.Options options, Uri mUri,
			Context mContext)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream ips = null;

			if (mUri.getScheme().startsWith("http")
					|| mUri.getScheme().startsWith("https"))
				ips = new URL(mUri.toString()).openStream();
			else
				ips = mContext.getContentResolver()
						.openInputStream(mUri);
			bitmap = BitmapFactory.decodeStream(ips, null, options);
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

		return bitmap;
	}

	/**
	 * The confirmation appears only when the overlay has children. Confirming calls
	 * removeTMPostLabelSymbolView, and cancelling does nothing.
	 */
	private void showDeleteWindow()
	{
		if (mTouchMultipleView.getChildCount() > 0)
		{
			new AlertDialog.Builder(this)
					.setTitle("确定删除吗？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener()
							{
								public void onClick(
										DialogInterface dialog, int which)
								{
									mTouchMultipleView
											.removeTMPostLabelSymbolView();
								}
							}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * mBitmap is set to null after recycling, so the null check in onDestroy does not recycle it a
	 * second time.
	 */
	private void mfinish()
	{
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Swapping in an empty view drops the inflated layout before the fields that point into it
		// are cleared.
		setContentView(new View(this));
		super.onDestroy();
		if (loadShuiYin != null)
		{
			// cancel(false) does not interrupt a running doInBackground, but it still stops
			// onPostExecute from running.
			loadShuiYin.cancel(false);
		}
		fileUrl = null;
		mGPUImageView = null;
		if (filterContainerLayout != null)
		{
			filterContainerLayout.removeAllViews();
			filterContainerLayout = null;
		}
		if (stickerContainerLayout != null)
		{
			stickerContainerLayout.removeAllViews();
			stickerContainerLayout = null;
		}
		filterAdapter = null;
		stickerContainerAdapter = null;
		if (mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
		}
		btnRetake = null;
		btnConfirm = null;
		mTouchMultipleView = null;
		btnShuiYin = null;
		btnLvJing = null;
		System.gc();
	}

	/**
	 * Reads "count" from the private "TakePhotoActivity" preferences, with 0 when nothing has been
	 * stored.
	 */
	public int getYinDaoCount()
	{
		SharedPreferences sp = this.getSharedPreferences("TakePhotoActivity",
				Context.MODE_PRIVATE);
		int count = sp.getInt("count", 0);
		return count;
	}

	/**
	 * The count is stored with the app's current version code in the same preferences file. commit
	 * writes synchronously on the calling thread.
	 */
	public void setYinDaoCount(int count)
	{
		SharedPreferences preferences = this.getSharedPreferences(
				"TakePhotoActivity", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("count", count);
		editor.putInt("vercode", SystemUtil.getVerCode(TakePhotoActivity.this));
		editor.commit();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

}
