package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.activity.ScreenPwdActivity;
import com.evvitix.liwo.screenpwd.Drawl;

/** The gift box behind the gesture password, claiming a gift, showing the box off, giving gifts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftBoxTest {
	private AppDriver app;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** J25: the gift box opens behind a new gesture password, with its mine, received and sent tabs. */
	@Test
	public void giftBoxTabsBehindANewGesturePassword() throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(1500);
		main.findViewById(R.id.ll_liwuxiang).performClick();
		((AlertDialog) AppDriver.showingDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		Activity lock = app.follow(3000);
		assertTrue(lock instanceof ScreenPwdActivity);
		AppDriver.shot(lock, "gesture-set");
		draw(lock, 1, 2);
		assertEquals("至少连接4个点，请重新输入", text(lock, R.id.tv_hit));
		draw(lock, 1, 2, 3, 5);
		assertEquals("请再输入一次确认手势密码", text(lock, R.id.tv_hit));
		draw(lock, 1, 2, 3, 5);
		Activity box = app.follow(3000);
		assertTrue(box instanceof MyGfitsActivity);
		app.settle(2000);
		AppDriver.shot(box, "giftbox-mine");
		assertTrue(shown(box).contains("香薰蜡烛"));

		box.findViewById(R.id.get_bnt).performClick();
		app.settle(1500);
		assertTrue(shown(box), shown(box).contains("-收到\"小喔\"送来的礼物"));
		box.findViewById(R.id.sented_bnt).performClick();
		app.settle(1500);
		AppDriver.shot(box, "giftbox-sent-empty");
	}

	/** Draws a gesture through the numbered points (1 to 9, row by row) of the lock screen. */
	private void draw(Activity lock, int... points) throws Exception {
		Drawl drawl = AppDriver.find(lock.getWindow().getDecorView(), Drawl.class);
		int block = drawl.getWidth() / 3;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			float x = (points[i] - 1) % 3 * block + block / 2f;
			float y = (points[i] - 1) / 3 * block + block / 2f;
			drawl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, i == 0 ? MotionEvent.ACTION_DOWN
					: MotionEvent.ACTION_MOVE, x, y, 0));
		}
		drawl.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 50, MotionEvent.ACTION_UP, 0, 0, 0));
		app.settle(1500);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String shown(Activity screen) {
		return AppDriver.visibleText(screen.getWindow().getDecorView());
	}
}
