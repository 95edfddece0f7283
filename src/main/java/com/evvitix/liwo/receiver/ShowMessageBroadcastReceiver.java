/*
 * Fans each received broadcast out to every registered IShowMessage listener, held in one static
 * list shared by all instances.
 */
package com.evvitix.liwo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowMessageBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG ="ShowMessageBroadcastReceiver";

	/**
	 * Listeners stay until clearAllIShowMessage; a listener added twice is called twice per
	 * broadcast.
	 */
	static List<IShowMessage> showMessages = new ArrayList<IShowMessage>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listeners registered the broadcast is only logged.
		if (showMessages == null || showMessages.size() == 0) {
			SystemUtil.log(TAG, "updateData == null");
			return;
		}
		for (IShowMessage updateData : showMessages) {
			updateData.showMessage();
		}
	}

	public static void setIShowMessage(IShowMessage iShowMessage) {
		showMessages.add(iShowMessage);
	}

	public static void clearAllIShowMessage(){
		showMessages.clear();
		
	}
	
	public interface IShowMessage {
		void showMessage();
	}

	/**
	 * Adds to the same static list as setIShowMessage, though it is called on an instance.
	 */
	public void setIShowMessage2(IShowMessage iShowMessage) {
		showMessages.add(iShowMessage);
	}
}
