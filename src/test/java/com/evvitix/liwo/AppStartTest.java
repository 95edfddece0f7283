package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.CommonRegisterActivity;
import com.evvitix.liwo.activity.GuideViewActivity;
import com.evvitix.liwo.activity.IndexActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.CommonUpdateDialog;

/** The start of the app, run as Android runs it, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** The splash waits, then a new user gets the guide and a logged-in user the main screen. */
	@Test
	public void splashSendsANewUserToTheGuideAndALoggedInUserToTheMainScreen() throws Exception {
		assertTrue(app.launch() instanceof IndexActivity);
		app.settle(1500);
		// At 1500 ms the splash must still be waiting with nothing started, so a shorter splash
		// delay fails here before the guide is reached.
		assertNull(app.nextStarted());
		Activity guide = app.follow(4000);
		assertTrue(guide instanceof GuideViewActivity);

		app.confirmGuide(guide);
		Activity main = app.logIn(app.follow(3000), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
		// Keep the token from this login to compare after the simulated restart.
		String token = ConstData.TOHEN;

		// the process ends; the next start reads the stored account and its token
		BaseApplication.getInstance().setUserAccount(null);
		// Overwriting the token in memory makes the check below prove that the next start restores
		// the stored token rather than keeping a leftover value.
		ConstData.TOHEN = "xxx";
		app.launch();
		assertTrue(app.follow(5000) instanceof MainActivity);
		assertEquals(token, ConstData.TOHEN);
	}

	/** The guide's pages show on the first launch; later launches of the same version skip them. */
	@Test
	public void guidePagesShowOnTheFirstLaunchOnly() throws Exception {
		app.launch();
		Activity guide = app.follow(5000);
		app.settle(300);
		assertEquals(5, ((ViewPager) guide.findViewById(R.id.guidePages)).getAdapter().getCount());
		app.confirmGuide(guide);
		assertTrue(app.follow(3000) instanceof CommonLoginActivity);

		app.launch();
		Activity again = app.follow(5000);
		// On a later launch of the same version the guide screen still starts, but it is already
		// finishing and hands straight on to login.
		assertTrue(again instanceof GuideViewActivity);
		assertTrue(again.isFinishing());
		assertTrue(app.follow(1000) instanceof CommonLoginActivity);
	}

	/** A guest looks around from the login screen; the message tab asks to register. */
	@Test
	public void aGuestLooksAroundWithoutAnAccount() throws Exception {
		Activity login = app.toLoginScreen();
		login.findViewById(R.id.tv_anonymous).performClick();
		Activity main = app.follow(3000);
		assertTrue(main instanceof MainActivity);
		app.settle(3000);

		main.findViewById(R.id.main_news).performClick();
		app.settle(300);
		AppDriver.shot(main, "guest-message-tab");
		String text = AppDriver.visibleText(main.getWindow().getDecorView());
		assertTrue(text, text.contains("想与好友亲密对话吗？"));
		assertFalse(SystemUtil.isUserLogin());

		// the me tab offers a guest to log in or register, and its rows lead to the login screen
		main.findViewById(R.id.main_more).performClick();
		app.settle(1000);
		AppDriver.shot(main, "guest-me-tab");
		assertTrue(main.findViewById(R.id.rl_no_user).isShown());
		assertFalse(main.findViewById(R.id.rl_have_user).isShown());
		main.findViewById(R.id.txt_user_center_Order).performClick();
		// For a guest, the order and share rows start the login screen instead of their own
		// screens.
		assertEquals(CommonLoginActivity.class.getName(), app.nextStarted().getComponent().getClassName());
		main.findViewById(R.id.txt_user_center_share).performClick();
		assertEquals(CommonLoginActivity.class.getName(), app.nextStarted().getComponent().getClassName());
		main.findViewById(R.id.btn_rigster).performClick();
		assertEquals(CommonRegisterActivity.class.getName(), app.nextStarted().getComponent().getClassName());

		// logging in from the me tab brings the same main screen back, now with her avatar
		main.findViewById(R.id.btn_login).performClick();
		assertTrue(app.logIn(app.follow(2000), "13800000001", "123456") instanceof MainActivity);
		// Login started from this main screen, so returning to the same instance must now show the
		// logged-in header.
		app.backTo(main);
		assertTrue(main.findViewById(R.id.rl_have_user).isShown());
		assertTrue(main.findViewById(R.id.iv_user_center_headerImg).isShown());
	}

	/** The update check that the main screen starts offers a newer version, and only then. */
	@Test
	public void theUpdateCheckOffersOnlyANewerVersion() throws Exception {
		Activity main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		Dialog dialog = AppDriver.showing(CommonUpdateDialog.class);
		String text = AppDriver.visibleText(dialog.getWindow().getDecorView());
		assertTrue(text, text.contains("新的首页和礼物圈"));
		dialog.dismiss();
		main.finish();

		// With the server offering version 1, the same check must raise no update dialog.
		app.server.data().getJSONObject("app").put("VersionNum", 1);
		app.launch();
		app.follow(5000);
		app.settle(3000);
		assertNull(AppDriver.showing(CommonUpdateDialog.class));
	}
}
