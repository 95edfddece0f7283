package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
import android.view.View;

import com.evvitix.liwo.activity.AllLikeActivity;
import com.evvitix.liwo.activity.LiWuLikeActivity;
import com.evvitix.liwo.activity.LiWuQuanActivity;
import com.evvitix.liwo.activity.OrderListActivity;
import com.evvitix.liwo.activity.SettingFanKuiActivity;
import com.evvitix.liwo.activity.SettingSystemNewActivity;
import com.evvitix.liwo.activity.ShopCarActivity;
import com.evvitix.liwo.activity.UserInfoActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.view.DynamicAdsView_10015;
import com.evvitix.liwo.view.LiWuCardDialog;

/** The main screen's tabs for a user who has logged in, filled from the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTabsTest {
	private AppDriver app;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		// Every test starts from this account's main screen, and setUp fails before the test body
		// if logging in lands anywhere else.
		main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
	}

	@After
	public void tearDown() {
		app.close();
	}

	private String text() {
		return AppDriver.visibleText(main.getWindow().getDecorView());
	}

	/** The home tab is built from the server's layout: banners, menus, popular gifts. */
	@Test
	public void homeTabIsBuiltFromTheServersLayout() throws Exception {
		String text = text();
		for (String shown : new String[] { "送女友", "送男友", "生日", "纪念日", "人气礼物", "手工围巾", "星空音乐盒" }) {
			assertTrue(shown + " in\n" + text, text.contains(shown));
		}
		DynamicAdsView_10015 banner = AppDriver.find(main.getWindow().getDecorView(), DynamicAdsView_10015.class);
		// The page count must equal the number of banners in the backend replacement's layout
		// data, so changing that data changes this 2.
		assertEquals(2, ((ViewPager) banner.findViewById(R.id.guidePages)).getAdapter().getCount());
	}

	/** The campaign pop-up shows once per card; a new card shows it again. */
	@Test
	public void campaignPopUpShowsOncePerCard() throws Exception {
		Dialog dialog = AppDriver.showing(LiWuCardDialog.class);
		assertNotNull(dialog);
		assertTrue(AppDriver.visibleText(dialog.getWindow().getDecorView()).contains("圣诞礼物卡活动开始啦"));
		AppDriver.savePng(dialog.getWindow().getDecorView(), new File("target/shots/campaign.png"));
		dialog.dismiss();

		// The card just dismissed must be remembered across a restart by the same user, or the
		// dialog would show again here.
		restart();
		assertNull(AppDriver.showing(LiWuCardDialog.class));

		// Any cardId other than the one already shown counts as a new card, so the dialog must
		// come back after the next restart.
		app.server.data().getJSONObject("campaign").put("cardId", 8);
		restart();
		assertNotNull(AppDriver.showing(LiWuCardDialog.class));
	}

	/** The "me" tab shows my account, my gift box and the coupon dot from the server. */
	@Test
	public void meTabShowsMyAccountSummary() throws Exception {
		main.findViewById(R.id.main_more).performClick();
		// Waits for the tab's server replies before reading its text and the coupon dot.
		app.settle(2000);
		AppDriver.shot(main, "me-tab");
		String text = text();
		assertTrue(text, text.contains("小礼"));
		assertTrue(text, text.contains("个人签名：礼轻情意重"));
		assertTrue(text, text.contains("香薰蜡烛"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.red_center).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_no_user).getVisibility());
	}

	/** The me tab's header, title button and rows each open their screen for a logged-in user. */
	@Test
	public void meTabRowsOpenTheirScreens() throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(1000);
		Object[][] rows = { { R.id.txt_user_center_Order, OrderListActivity.class },
				{ R.id.txt_user_center_shopcar, ShopCarActivity.class },
				{ R.id.txt_user_center_liwuquan, LiWuQuanActivity.class },
				{ R.id.txt_user_center_collect, LiWuLikeActivity.class },
				{ R.id.txt_user_center_yijianfankui, SettingFanKuiActivity.class },
				{ R.id.iv_user_center_userbg, UserInfoActivity.class },
				{ R.id.title_btn_share, SettingSystemNewActivity.class } };
		View tab = main.findViewById(R.id.rl_have_user);
		// Climbs one parent at a time to the first ancestor that also holds the title bar, so the
		// title button and the rows are looked up in one view.
		while (tab.findViewById(R.id.view_titleber) == null) {
			tab = (View) tab.getParent();
		}
		for (Object[] row : rows) {
			View view = tab.findViewById((Integer) row[0]);
			assertTrue(view.isShown());
			view.performClick();
			// Each click must start exactly the screen paired with its row, checked in the order
			// the rows are clicked.
			assertEquals(((Class<?>) row[1]).getName(), app.nextStarted().getComponent().getClassName());
		}
	}

	/** The message tab of a user with no conversation shows the empty picture over its list. */
	@Test
	public void messageTabShowsThatThereAreNoConversations() throws Exception {
		main.findViewById(R.id.main_news).performClick();
		app.settle(2000);
		AppDriver.shot(main, "message-tab");
		// The parent of tv_no_net is the container that holds both the list and the empty picture;
		// both must be shown at once.
		View list = (View) main.findViewById(R.id.tv_no_net).getParent();
		assertTrue(list.findViewById(R.id.swipe_container).isShown());
		assertTrue(list.findViewById(R.id.iv_no_data).isShown());
	}

	/** The discovery hub shows the unread counts and opens its rows' screens. */
	@Test
	public void discoveryShowsUnreadCountsAndOpensItsRows() throws Exception {
		main.findViewById(R.id.main_brand).performClick();
		app.settle(500);
		AppDriver.shot(main, "discovery-tab");
		assertEquals(View.VISIBLE, main.findViewById(R.id.friend_red).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_discovery_findfriend_red).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_discovery_alllike_red).getVisibility());

		main.findViewById(R.id.ll_discovery_alllike).performClick();
		assertTrue(app.follow(2000) instanceof AllLikeActivity);
	}

	/** The main screen started again, as after a restart of the app by the same user. */
	private void restart() throws Exception {
		// The old main screen is finished first so that only the newly launched one is followed.
		main.finish();
		app.launch();
		// main is replaced, so text() and later lookups read the new screen; the settle gives the
		// campaign dialog time to appear.
		main = app.follow(5000);
		app.settle(3000);
	}
}
