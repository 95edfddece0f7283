/*
 * Extends the platform AlertDialog as a confirm/cancel prompt with a fixed info title and icon,
 * the given message, and two buttons that forward to an IDialogAction. The constructors only store
 * their arguments and call init. init resolves the button labels: a null or unset label falls back
 * to the Ensure or cancle string resource.
 */
package com.evvitix.liwo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvitix.liwo.R;

public class MyAlertDialog extends AlertDialog {

	private Context mContext;

	private String okContent;

	private String cancelContent;

	private String content;

	private IDialogAction action;

	public MyAlertDialog(Context context, String content, String okContent,
			String cancelContent, IDialogAction action) {
		super(context);
		mContext = context;
		this.action = action;
		this.content = content;
		this.okContent = okContent;
		this.cancelContent = cancelContent;
		init();
	}

	/**
	 * This form and the themed one below leave okContent and cancelContent null, so both buttons
	 * get the resource labels.
	 */
	@SuppressLint("NewApi")
	public MyAlertDialog(Context context, String content,
			IDialogAction action) {
		super(context);
		mContext = context;
		this.action = action;
		this.content = content;
		init();
	}

	@SuppressLint("NewApi")
	public MyAlertDialog(Context context, int theme, String content,
			IDialogAction action) {
		super(context, theme);
		mContext = context;
		this.action = action;
		this.content = content;
		init();
	}

	private void init() {
		setTitle(mContext.getResources().getString(R.string.info));
		setIcon(android.R.drawable.ic_dialog_info);
		setMessage(content);

		String ok;
		if (okContent != null) {
			ok = okContent;
		} else {
			ok = mContext.getResources().getString(R.string.Ensure);
		}
		String cancel;
		if (cancelContent != null) {
			cancel = cancelContent;
		} else {
			cancel = mContext.getResources().getString(R.string.cancle);
		}
		// setButton and setButton2 bind the positive and negative buttons. Each calls action with
		// no null check, so action must be non-null. The platform dismisses the dialog after the
		// handler returns.
		setButton(ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				action.confirm();
			}
		});
		setButton2(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				action.cancel();
			}
		});
	}

	public interface IDialogAction {
		public void confirm();

		public void cancel();
	}

}
