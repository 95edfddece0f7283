package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.evvitix.liwo.activity.LiWuActivity;
import com.evvitix.liwo.activity.LiWuClassifyNewActivity;
import com.evvitix.liwo.activity.MainActivity;

/** Browsing gifts, gift details, likes, favourites and wishes (J38-J41, J44, J28-J30). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsTest {
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** J38, J39: the home tab's title bar opens the categories; a category opens its gifts. */
	@Test
	public void categoriesOpenTheirGiftLists() throws Exception {
		Activity main = logIn();
		main.findViewById(R.id.title_bar_btn_back).performClick();
		Activity classify = app.follow(3000);
		assertTrue(classify instanceof LiWuClassifyNewActivity);
		app.settle(2000);
		AppDriver.shot(classify, "j38-categories");
		String text = text(classify);
		assertTrue(text, text.contains("送女友") && text.contains("场合") && text.contains("礼物券"));

		GridView cells = (GridView) classify.findViewById(R.id.ll_fenlei).findViewById(R.id.item_grid);
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		Activity list = app.follow(3000);
		assertTrue(list instanceof LiWuActivity);
		app.settle(2000);
		AppDriver.shot(list, "j39-list");
		text = text(list);
		assertTrue(text, text.contains("送女友") && text.contains("手工围巾") && text.contains("香薰蜡烛"));
		assertTrue(text, !text.contains("定制马克杯"));
	}

	private Activity logIn() throws Exception {
		Activity main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
		return main;
	}

	private static String text(Activity screen) {
		return AppDriver.visibleText(screen.getWindow().getDecorView());
	}
}
