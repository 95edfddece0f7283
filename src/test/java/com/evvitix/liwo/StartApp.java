package com.evvitix.liwo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.GuideViewActivity;

/**
 * The start command (see README): starts the backend replacement, launches the app as Android
 * does, lets the splash's timer run and follows each activity that the app starts, printing each
 * screen's visible text and saving a PNG of it under target/start/. First a new user: splash,
 * guide, login screen, login; then the app is started again by the logged-in user, who opens
 * each of the main screen's four tabs.
 * Not part of `mvn test`: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	private int shot;

	@Test
	public void start() throws Exception {
		// Old shots are removed so this run's numbering from 01 is not mixed with an earlier run's
		// files; listFiles gives null when the folder is missing.
		File[] old = new File("target/start").listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		AppDriver app = new AppDriver();
		try {
			Activity screen = app.launch();
			while (screen != null) {
				// Guide and login wait only 500 ms; other screens get 5 s so the splash's timer
				// and page loads can run.
				app.settle(screen instanceof GuideViewActivity || screen instanceof CommonLoginActivity ? 500 : 5000);
				show(screen);
				if (screen instanceof GuideViewActivity) {
					// the user pages through the guide and confirms on the last page
					app.confirmGuide(screen);
					show(screen);
				} else if (screen instanceof CommonLoginActivity) {
					// the user logs in with the account of the backend's data
					((EditText) screen.findViewById(R.id.edt_username)).setText("13800000001");
					((EditText) screen.findViewById(R.id.edt_pwd)).setText("123456");
					screen.findViewById(R.id.btn_login).performClick();
				}
				// The loop ends when follow returns null, meaning no further activity was started.
				screen = app.follow(4000);
			}
			System.out.println("== the app is started again by the logged-in user");
			// Every activity is finished so the second launch starts from the splash with the
			// login kept.
			app.finishAll();
			screen = app.launch();
			Activity main = null;
			while (screen != null) {
				app.settle(5000);
				show(screen);
				// The last screen reached is the main screen whose tabs are opened below.
				main = screen;
				screen = app.follow(4000);
			}
			// the user closes the update offer, then opens each of the main screen's four tabs
			Dialog offer = AppDriver.showingDialog();
			if (offer != null) {
				offer.dismiss();
			}
			for (int tab : new int[] { R.id.main_index, R.id.main_brand, R.id.main_news, R.id.main_more }) {
				main.findViewById(tab).performClick();
				app.settle(3000);
				show(main);
			}
		} finally {
			app.close();
		}
	}

	private void show(Activity screen) throws Exception {
		// Numbered in order shown, for example 03-CommonLoginActivity, so the files sort as the
		// run went.
		String name = String.format("%02d-%s", ++shot, screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + name);
		System.out.print(AppDriver.visibleText(root));
		AppDriver.savePng(root, new File("target/start/" + name + ".png"));
		Dialog dialog = AppDriver.showingDialog();
		if (dialog != null) {
			View dialogRoot = dialog.getWindow().getDecorView();
			System.out.println("== " + name + "-dialog");
			System.out.print(AppDriver.visibleText(dialogRoot));
			AppDriver.savePng(dialogRoot, new File("target/start/" + name + "-dialog.png"));
		}
	}
}
