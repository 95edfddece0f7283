package com.evvitix.liwo;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.evvitix.liwo.screenpwd.Drawl;

/**
 * Runs the app as Android does, against the backend replacement: launches the manifest's
 * launcher activity, lets time pass on the main looper while the app's threads and AsyncTasks
 * work, and starts each activity that the app asks for.
 */
public class AppDriver {
	public final BackendServer server;
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	public AppDriver() throws Exception {
		server = BackendServer.start();
		network(true);
	}

	public void close() {
		finishAll();
		server.stop();
		System.clearProperty("liwo.server");
	}

	/** Ends every activity started so far, as when the app's process ends. */
	public void finishAll() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			try {
				controllers.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished and destroyed by the app
			}
		}
		controllers.clear();
		ShadowDialog.reset();
	}

	/** Starts the launcher activity of the manifest. */
	public Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** Turns the phone: Android saves the screen's state, destroys it and builds it again. Returns the new screen. */
	public Activity rotate(Activity screen) throws InterruptedException {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == screen) {
				controller.recreate();
				settle(2000);
				return controller.get();
			}
		}
		throw new IllegalArgumentException("not started here: " + screen);
	}

	/** Without network the app's calls go to a closed port and fail, as with no connection. */
	public void network(boolean on) {
		System.setProperty("liwo.server", on ? server.root() : "http://127.0.0.1:1");
	}

	/** Lets ms of time pass: the main looper runs, and so do the app's background threads. */
	public void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app asked to start, or null. */
	public Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the next activity the app asked for; waits up to ms for the request. */
	public Activity follow(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		Intent intent;
		while ((intent = nextStarted()) == null && System.currentTimeMillis() < end) {
			settle(100);
		}
		return intent == null ? null : start(intent);
	}

	/**
	 * A new user's way in: the splash, the guide confirmed on its last page, then the login
	 * screen. Returns the login screen.
	 */
	public Activity toLoginScreen() throws Exception {
		launch();
		confirmGuide(follow(5000));
		return follow(3000);
	}

	/** Pages through the guide to its last page and confirms there. */
	public void confirmGuide(Activity guide) throws Exception {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) guide.findViewById(R.id.guidePages);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		settle(300);
		guide.findViewById(R.id.btn_confrim).performClick();
	}

	/** Logs in on the login screen with account and password; returns the screen it opens. */
	public Activity logIn(Activity loginScreen, String account, String password) throws Exception {
		((android.widget.EditText) loginScreen.findViewById(R.id.edt_username)).setText(account);
		((android.widget.EditText) loginScreen.findViewById(R.id.edt_pwd)).setText(password);
		loginScreen.findViewById(R.id.btn_login).performClick();
		Activity next = follow(5000);
		if (next != null) {
			settle(3000);
		}
		return next;
	}

	/** Whether user uid follows user him in the backend's data. */
	public boolean follows(int uid, int him) throws org.json.JSONException {
		org.json.JSONArray users = server.data().getJSONArray("users");
		for (int u = 0; u < users.length(); u++) {
			if (users.getJSONObject(u).getJSONObject("user").getInt("UID") == uid) {
				return users.getJSONObject(u).getJSONArray("follows").toString().matches(".*\\b" + him + "\\b.*");
			}
		}
		return false;
	}

	/** The text of every shown TextView under view, one per line. */
	public static String visibleText(View view) {
		StringBuilder text = new StringBuilder();
		collect(view, text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text);
			}
		}
	}

	/**
	 * Hands the result that callee finished with back to caller, as Android does for an
	 * activity started for a result.
	 */
	public void handBack(Activity caller, Activity callee) throws InterruptedException {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
		settle(300);
	}

	/**
	 * Brings screen back to the front, as Android does when the screens started over it close:
	 * paused, stopped, restarted, started and resumed.
	 */
	public void backTo(Activity screen) throws InterruptedException {
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(screen);
		instrumentation.callActivityOnStop(screen);
		instrumentation.callActivityOnRestart(screen);
		instrumentation.callActivityOnStart(screen);
		instrumentation.callActivityOnResume(screen);
		settle(2000);
	}

	/** A finger held on the middle of view past the long-press time, then lifted. */
	public void longPress(View view) throws InterruptedException {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
		window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		settle(300);
	}

	/** Draws a gesture through the numbered points (1 to 9, row by row) of the lock screen. */
	public void drawGesture(Activity lock, int... points) throws InterruptedException {
		Drawl drawl = find(lock.getWindow().getDecorView(), Drawl.class);
		int block = drawl.getWidth() / 3;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = (points[i] - 1) % 3 * block + block / 2f;
			float y = (points[i] - 1) / 3 * block + block / 2f;
			drawl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		drawl.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 50, MotionEvent.ACTION_UP, 0, 0, 0));
		settle(1500);
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The first view under view that is of type, or null. */
	public static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Saves what screen shows (and a dialog on top of it) as target/shots/name.png, to be looked
	 * at; the test class needs @GraphicsMode(NATIVE) for the pictures to be drawn.
	 */
	public static void shot(Activity screen, String name) throws IOException {
		savePng(screen.getWindow().getDecorView(), new File("target/shots/" + name + ".png"));
		Dialog dialog = showingDialog();
		if (dialog != null) {
			savePng(dialog.getWindow().getDecorView(), new File("target/shots/" + name + "-dialog.png"));
		}
	}

	/** The dialog on top, if one is showing. */
	public static Dialog showingDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The showing dialog of this type, or null. */
	public static Dialog showing(Class<? extends Dialog> type) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(dialog) && dialog.isShowing()) {
				return dialog;
			}
		}
		return null;
	}

	/** Draws view into a PNG file. */
	public static void savePng(View view, File file) throws IOException {
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
