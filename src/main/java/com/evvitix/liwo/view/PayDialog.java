/*
 * Offers a choice of two payment buttons in a dialog with the loading_dialog style, forwarding the
 * tap to an optional IPayDialog. Either button calls its matching callback when an action was
 * given, then dismisses the dialog, so with a null action a tap still closes it.
 */
package com.evvitix.liwo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evvitix.liwo.R;

public class PayDialog extends Dialog {

	private LayoutInflater inflater;
	private Context mContext;
	private IPayDialog action;

	public PayDialog(Context context, IPayDialog action) {

		super(context, R.style.loading_dialog);
		mContext = context;
		this.action = action;
		init();

	}

	private void init() {

		inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.pay_dialog, null);
		view.findViewById(R.id.btn_alipay).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (action != null) {
							action.aliPay();
						}
						// Dismissal comes after the callback, so the callback runs while the
						// dialog is still showing.
						dismiss();
					}
				});
		view.findViewById(R.id.btn_weixinpay).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (action != null) {
							action.weiXinPay();
						}
						dismiss();

					}
				});

		setContentView(view);
	}

	public interface IPayDialog {
		public void aliPay();

		public void weiXinPay();
	}
}
