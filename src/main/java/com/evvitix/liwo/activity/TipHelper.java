package com.evvitix.liwo.activity;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

/** Vibrates the device. */
public class TipHelper {

	/** Vibrates in the given pattern, repeating it from its second element if isRepeat. */
	public static void Vibrate(final Activity activity, long[] pattern, boolean isRepeat) {
		// A repeat index of 1 restarts the pattern at its second element. An index of -1 plays the
		// pattern once.
		Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
}
