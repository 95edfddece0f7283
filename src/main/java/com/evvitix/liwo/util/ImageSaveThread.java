/*
 * Downloads one image on its own thread, decodes it to a Bitmap and writes it as a PNG under
 * FileUtil's image cache directory. The save path is fixed in the constructor. Only the second
 * constructor can turn on the bottom-right watermark, and only the first can set a
 * DownImageCallBack. run drives the chain getImageStream → decode → saveFile (plus addShuiYin) →
 * callback.
 */
package com.evvitix.liwo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import com.evvitix.liwo.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSaveThread extends Thread {
	private final static String TAG = "ImageSaveThread";
	Context mContext;
	private String url;
	private String path;
	private boolean isAddShuiYin = false;

	public ImageSaveThread(Context context, String url, String fileName,
			DownImageCallBack downImageCallBack) {
		this.mContext = context;
		this.url = url;
		this.path = FileUtil.getImagePath() + fileName;
		this.downImageCallBack = downImageCallBack;
	}

	public ImageSaveThread(Context context, String url, String fileName,
			boolean isAddShuiYin) {
		this.mContext = context;
		this.url = url;
		this.path = FileUtil.getImagePath() + fileName;
		this.isAddShuiYin = isAddShuiYin;
	}

	/**
	 * Nothing happens for a null or empty URL. Otherwise the callback gets the path whether or not
	 * the download succeeded, because downImage's result is not checked here.
	 */
	public void run() {
		if (url != null && !url.equals("")) {
			downImage(url, path);
			if (downImageCallBack != null) {
				downImageCallBack.downEnd(path);
			}
		}
	}

	/**
	 * 下载图片并保存到卡
	 */
	public boolean downImage(String url, String path) {
		// Returns true only when saveFile finishes; any exception in fetching, decoding,
		// watermarking or writing is logged and gives false.
		Bitmap mBitmap;
		boolean isSaved = false;
		try {
			mBitmap = BitmapFactory.decodeStream(getImageStream(url));
			saveFile(mBitmap, path);
			isSaved = true;
		} catch (IOException e) {
			Log.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(TAG, "" + e.getMessage());
			e.printStackTrace();
		}
		return isSaved;
	}

	/** 保存文件 */
	public void saveFile(Bitmap bm, String filePath) throws IOException {
		// 水印
		if (isAddShuiYin) {
			bm = addShuiYin(bm);
		}

		File myCaptureFile = new File(filePath);
		// Creates missing parent directories so the FileOutputStream can open the path.
		if (!myCaptureFile.getParentFile().exists()) {
			myCaptureFile.getParentFile().mkdirs();
		}
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// PNG is lossless, so Android ignores the quality value 80.
		bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
		bos.flush();
		bos.close();
		SystemUtil.log(TAG, "保存图片成功：" + filePath);
	}

	/**
	 * 给图片加水印
	 */
	public Bitmap addShuiYin(Bitmap src) {

		Bitmap watermark = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.save_image_shuiyin);
		// The copy is mutable ARGB_8888 because a Canvas can only draw into a mutable bitmap; the
		// source is left unchanged.
		Bitmap newBitmap = Bitmap.createBitmap(src).copy(Bitmap.Config.ARGB_8888,
				true);
		// Keeps a 10-pixel margin from the right and bottom edges. For example, an 800×600 image
		// with a 100×40 watermark gives left 690 and top 550. A source smaller than the watermark
		// gives negative offsets, and the watermark is clipped.
		int left = newBitmap.getWidth() - watermark.getWidth() - 10;
		int top = newBitmap.getHeight() - watermark.getHeight() - 10;
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(watermark, left, top, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// The watermark bitmap is decoded for this call only, so recycling it here does not affect
		// the cached drawable.
		watermark.recycle();
		return newBitmap;
	}

	/** 获取返回图片流 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");

		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/** 获取返回图片字节数组 */
	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");

		InputStream inStream = conn.getInputStream();
		if (conn.getResponseCode() == 200) {
			return readStream(inStream);
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams, so
	 * the caller must not reuse inStream.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * Set only by the first constructor; otherwise it stays null and run skips the callback.
	 */
	DownImageCallBack downImageCallBack;

	/** 下载图片回调 */
	public interface DownImageCallBack {
		public void downEnd(String path);
	}
}
