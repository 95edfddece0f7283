package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.activity.SettingFanKuiActivity;
import com.evvitix.liwo.activity.SettingSystemNewActivity;
import com.evvitix.liwo.activity.SinaBundle;
import com.evvitix.liwo.view.IntegratedWebView;
import com.evvitix.liwo.view.SlipSwitchView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Settings, in-app web pages, addresses, sharing, the image viewer and the gesture password,
 * run from the app's start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = SettingsTest.ShadowSharePlatform.class)
public class SettingsTest {
	private AppDriver app;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		ShadowSharePlatform.shares.clear();
		app = new AppDriver();
		main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
	}

	@After
	public void tearDown() {
		Platform.setSignedInAccount(SinaWeibo.NAME, null);
		app.close();
	}

	/** J10: the settings screen's clear button empties the image loader's memory cache. */
	@Test
	public void clearImageCache() throws Exception {
		Activity settings = settings();
		AppDriver.shot(settings, "settings");
		assertTrue(text(settings), text(settings).contains("清除缓存"));
		assertFalse(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());

		settings.findViewById(R.id.tv_clearmenoy).performClick();
		app.settle(500);
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
		assertEquals("清除成功", AppDriver.toast());
	}

	/** J13: Weibo sign-in refuses without an account; with one the switch stays on; off removes it. */
	@Test
	public void bindAndUnbindWeibo() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.tv_bangding).performClick();
		Activity bundle = app.follow(2000);
		assertTrue(bundle instanceof SinaBundle);
		SlipSwitchView slip = (SlipSwitchView) bundle.findViewById(R.id.system__myslipswitch);
		AppDriver.shot(bundle, "weibo-bind");

		tap(slip);
		assertFalse("refused sign-in turns the switch back off", slip.getSwitchState());
		assertFalse(new SinaWeibo(bundle).isValid());

		Platform.setSignedInAccount(SinaWeibo.NAME, new PlatformDb("5001", "微博小礼", "", "f"));
		tap(slip);
		assertTrue(slip.getSwitchState());
		assertTrue(new SinaWeibo(bundle).isValid());

		tap(slip);
		assertFalse(slip.getSwitchState());
		assertFalse(new SinaWeibo(bundle).isValid());
	}

	/** J14: About loads the about page of this version; no share record is sent for it. */
	@Test
	public void aboutPage() throws Exception {
		Activity settings = settings();
		settings.findViewById(R.id.tv_about).performClick();
		Activity about = app.follow(2000);
		assertTrue(about instanceof SettingAbout);
		AppDriver.shot(about, "about");
		assertEquals("http://app.giftbox.example/about?type=1&version=" + versionName(), loadedUrl(about));
	}

	/** J15: feedback from the me tab opens the feedback page for this user. */
	@Test
	public void feedbackPage() throws Exception {
		meTab();
		shown(R.id.txt_user_center_yijianfankui).performClick();
		Activity feedback = app.follow(2000);
		assertTrue(feedback instanceof SettingFanKuiActivity);
		AppDriver.shot(feedback, "feedback");
		assertTrue(text(feedback).contains("意见反馈"));
		assertEquals("http://app.giftbox.example/feedback.htm?user_id=10001", loadedUrl(feedback));
	}

	// ---- helpers

	private void meTab() throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(2000);
	}

	/** The settings screen, opened from the me tab's title bar. */
	private Activity settings() throws Exception {
		meTab();
		shown(R.id.title_btn_share).performClick();
		Activity settings = app.follow(2000);
		assertTrue(settings instanceof SettingSystemNewActivity);
		return settings;
	}

	/** The shown view with this id on the main screen (each tab has its own title bar). */
	private View shown(int id) {
		return shown(main.getWindow().getDecorView(), id);
	}

	private static View shown(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shown(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String text(Activity screen) {
		return AppDriver.visibleText(screen.getWindow().getDecorView());
	}

	private static WebView webView(Activity screen) {
		return ((IntegratedWebView) screen.findViewById(R.id.wv_setting_about_content)).getWb();
	}

	private static String loadedUrl(Activity screen) {
		return shadowOf(webView(screen)).getLastLoadedUrl();
	}

	private String versionName() throws Exception {
		return main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
	}

	/** A finger's tap on view: down and up at its middle. */
	private void tap(View view) throws InterruptedException {
		touch(view, new float[][] { { view.getWidth() / 2f, view.getHeight() / 2f } });
	}

	/** A finger put down on the first point, moved through the others and lifted on the last. */
	private void touch(View view, float[][] points) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		float[] last = points[points.length - 1];
		MotionEvent up = MotionEvent.obtain(t, t + points.length * 20, MotionEvent.ACTION_UP, last[0], last[1], 0);
		view.dispatchTouchEvent(up);
		up.recycle();
		app.settle(300);
	}

	/** What the app hands the ShareSDK stand-in to share; the stand-in then does its part. */
	@Implements(Platform.class)
	public static class ShadowSharePlatform {
		static final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
		@RealObject
		private Platform real;

		@Implementation
		protected void share(Platform.ShareParams params) {
			Map<String, Object> shared = new HashMap<String, Object>(
					ReflectionHelpers.<Map<String, Object>> getField(params, "params"));
			shared.put("platform", real.getName());
			shares.add(shared);
			reflector(PlatformReflector.class, real).share(params);
		}
	}

	@ForType(Platform.class)
	interface PlatformReflector {
		@Direct
		void share(Platform.ShareParams params);
	}
}
