/*
 * Maps Universal Image Loader byte-progress callbacks to a 0–100 value on a ProgressBar, and, when
 * a TextView is given, also shows it as a percent label.
 */
package com.evvitix.liwo.util;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/** 图片加载进度 */
public class ImageProgressListener implements ImageLoadingProgressListener {
	private ProgressBar progressBar;
	private TextView progress;

	/** progress展示进度，progressBar本身就有的 */
	public ImageProgressListener(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public ImageProgressListener(ProgressBar progressBar, TextView progress) {
		this.progressBar = progressBar;
		this.progress = progress;
	}

	public void onProgressUpdate(String imageUri, View view, int current, int max) {
		// Float division avoids integer truncation: current 512 of max 2048 gives 25, shown as
		// "25%".
		progressBar.setProgress(Math.round(100.0f * current / max));
		if (progress != null) {
			progress.setText(Math.round(100.0f * current / max) + "%");
		}
	}

}
