/*
 * Forwards every received broadcast, whatever its intent, to each listener held in one static list
 * shared by all receiver instances, calling updateTitleBarBG on each in registration order; the
 * static methods add, remove or clear listeners.
 */
package com.evvitix.liwo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evvitix.liwo.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

public class UpdateTitleBarBgBroadcastReceiver extends BroadcastReceiver{

	private static final String TAG = "UpdateBroadcastReceiver";
	/**
	 * Adding does no duplicate check, so a listener registered twice is called twice per
	 * broadcast.
	 */
	private static List<IUpdateTitleBarBG> updateTitleBars = new ArrayList<IUpdateTitleBarBG>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(updateTitleBars == null || updateTitleBars.size() == 0) {
			SystemUtil.log(TAG,"updateTitleBars == null");
			return;
		}
		for(IUpdateTitleBarBG updateData : updateTitleBars){
			updateData.updateTitleBarBG();
		}
	}
	
	public static void setIUpdateData(IUpdateTitleBarBG updateData) {
		updateTitleBars.add(updateData);
	}
	
	public static void removeIUpdateData(IUpdateTitleBarBG updateData) {
		// List.remove drops only the first matching entry.
		updateTitleBars.remove(updateData);
	}
	
	public static void clearAllIUpdateData() {
		updateTitleBars.clear();
	}
	
	/**
	 * 控制更新TitleBarBG
	 *
	 */
	public interface IUpdateTitleBarBG {
		void updateTitleBarBG();
	}
}
