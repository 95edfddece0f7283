/*
 * Image-loader listener that drives a progress bar and an optional percentage label. Loading start
 * resets both to zero and shows them, while completion, failure and cancellation all hide them
 * through one shared helper.
 */
package com.evvitix.liwo.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Shows the progress views while an image loads and hides them when it ends. */
public class ProgressStateListener extends SimpleImageLoadingListener {
	private ProgressBar progressBar;
	/**
	 * Optional percentage label; every use is null-checked, so the bar alone is enough.
	 */
	private TextView progress;

	public ProgressStateListener(ProgressBar progressBar, TextView progress) {
		this.progressBar = progressBar;
		this.progress = progress;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		if (progress != null) {
			progress.setText("0%");
			progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		hide();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		hide();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		hide();
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden views stop taking layout space.
	 */
	private void hide() {
		progressBar.setVisibility(View.GONE);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
	}
}
