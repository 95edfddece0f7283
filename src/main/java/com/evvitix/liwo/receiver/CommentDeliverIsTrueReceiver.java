package com.evvitix.liwo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ConstData.CITY_DELIVER_ACTION, which the deliver screen sends after a post, and
 * hands its "isTrue" extra on.
 */
public class CommentDeliverIsTrueReceiver extends BroadcastReceiver {

	public interface DeliverInterface {
		void isTrue(boolean isTrue);
	}

	private DeliverInterface deliverInterface;

	public CommentDeliverIsTrueReceiver(DeliverInterface deliverInterface) {
		this.deliverInterface = deliverInterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra counts as false.
		deliverInterface.isTrue(intent.getBooleanExtra("isTrue", false));
	}
}
