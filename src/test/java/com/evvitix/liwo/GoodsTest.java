/*
 * Robolectric tests that drive the gift screens through AppDriver the way a user would, checking
 * both the visible text and the backend records in app.server.data(). Each test logs in (or enters
 * as a guest), taps views, follows the activity each tap starts, and waits with settle before
 * reading the screen. Tests that change the seeded data do so before the screen that loads it
 * opens, or on purpose after it, to make the screen stale. The helpers clickText and findText
 * locate a shown label and deliver the tap to its clickable ancestor or list cell. drag builds raw
 * touch sequences, and scrollToEnd repeats them until a grid's last item shows.
 */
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

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuActivity;
import com.evvitix.liwo.activity.LiWuAskActivity;
import com.evvitix.liwo.activity.LiWuClassifyNewActivity;
import com.evvitix.liwo.activity.LiWuLikeActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.fragment.LiWuLikeFragment;

/** Browsing gifts, gift details, likes, favourites and wishes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoodsTest {
	/**
	 * A fresh driver per test, so no backend edits or started screens carry over between tests.
	 */
	private AppDriver app;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		// Closing the driver ends each test; setUp builds the next one from scratch.
		app.close();
	}

	/** The home menu's eighth cell and the home tab's title bar open the categories; a category opens its gifts. */
	@Test
	public void categoriesOpenTheirGiftLists() throws Exception {
		Activity main = logIn();
		GridView menu = (GridView) main.findViewById(R.id.gv_dynamic_meun_view_30000);
		// getChildAt(7) relies on the menu being laid out with at least eight visible cells; only
		// the started intent is checked, so the menu's screen is not followed.
		menu.performItemClick(menu.getChildAt(7), 7, 0);
		assertEquals(LiWuClassifyNewActivity.class.getName(), app.nextStarted().getComponent().getClassName());
		// The home tab's title bar button also opens the categories screen, and follow returns
		// that screen.
		main.findViewById(R.id.title_bar_btn_back).performClick();
		Activity classify = app.follow(3000);
		assertTrue(classify instanceof LiWuClassifyNewActivity);
		app.settle(2000);
		AppDriver.shot(classify, "categories");
		String text = text(classify);
		assertTrue(text, text.contains("送女友") && text.contains("场合") && text.contains("礼物券"));

		// The grid is looked up inside ll_fenlei so a same-id grid elsewhere on the screen is not
		// picked.
		GridView cells = (GridView) classify.findViewById(R.id.ll_fenlei).findViewById(R.id.item_grid);
		cells.performItemClick(cells.getChildAt(0), 0, 0);
		Activity list = app.follow(3000);
		assertTrue(list instanceof LiWuActivity);
		app.settle(2000);
		AppDriver.shot(list, "list");
		text = text(list);
		assertTrue(text, text.contains("送女友") && text.contains("手工围巾") && text.contains("香薰蜡烛"));
		// The mug belongs to another category (it is reached through 送男友 in the sold-out test), so
		// its absence shows the list is filtered by the tapped category.
		assertTrue(text, !text.contains("定制马克杯"));
	}

	/** The popular gifts' "更多" pages through every gift as the user scrolls; a coupon menu lists coupons. */
	@Test
	public void giftListPagesAsTheUserScrolls() throws Exception {
		JSONArray goods = app.server.data().getJSONArray("goods");
		// Adds 22 copies of the first gift with ids 101 to 122; the toString round trip makes each
		// one an independent object, so changing its id and name leaves the original untouched.
		for (int id = 101; id <= 122; id++) {
			goods.put(new JSONObject(goods.getJSONObject(0).toString()).put("id", id).put("name", "新品" + id));
		}
		Activity main = logIn();
		clickText(main, "更多");
		Activity list = app.follow(3000);
		app.settle(2000);
		GridView grid = (GridView) list.findViewById(R.id.product_gridview);
		// The first page holds 20 gifts; one scroll to the end loads the remaining 6 for 26 in
		// total.
		assertEquals(20, grid.getAdapter().getCount());
		scrollToEnd(grid);
		assertEquals(26, grid.getAdapter().getCount());
		// A second scroll past the last page loads nothing, and the footer switches to the
		// last-page text.
		scrollToEnd(grid);
		assertEquals(26, grid.getAdapter().getCount());
		assertEquals("已经是最后一页了！", ((TextView) list.findViewById(R.id.isload)).getText().toString());
		AppDriver.shot(list, "last-page");

		// Back to the main screen, whose view tree clickText then searches for the coupon menu.
		list.onBackPressed();
		clickText(main, "生日");
		list = app.follow(3000);
		app.settle(2000);
		String text = text(list);
		assertTrue(text, text.contains("生日蛋糕券") && !text.contains("星空音乐盒"));
	}

	/** A gift's details; like and collect toggle on the screen and in the backend; share. */
	@Test
	public void giftDetailsLikeCollectAndShare() throws Exception {
		Activity main = logIn();
		Activity details = openGift(main, "香薰蜡烛");
		String text = text(details);
		assertTrue(text, text.contains("香薰蜡烛") && text.contains("￥88.0") && text.contains("香氛小铺") && text.contains("58"));
		TextView likes = (TextView) details.findViewById(R.id.tv_like_count);
		TextView collects = (TextView) details.findViewById(R.id.tv_shoucang_count);
		// Before the toggles, the like count is hidden and the collect count reads 1; the two taps
		// below swap both states.
		assertEquals(View.GONE, likes.getVisibility());
		assertEquals("1", collects.getText().toString());

		details.findViewById(R.id.ll_like).performClick();
		details.findViewById(R.id.ll_shoucang).performClick();
		app.settle(1500);
		assertEquals("1", likes.getText().toString());
		assertEquals(View.GONE, collects.getVisibility());
		// User 10001's loves array now includes gift 3, and that user's collects list is empty.
		assertTrue(app.server.data().getJSONArray("users").getJSONObject(0).getJSONArray("loves").toString().contains("3"));
		assertEquals(0, app.server.data().getJSONObject("collects").getJSONArray("10001").length());
		AppDriver.shot(details, "details");
		// Each drag scrolls the details about three fifths of the scroll view's height, showing
		// the lower part for the screenshot.
		drag(details.findViewById(R.id.scroll_view));
		drag(details.findViewById(R.id.scroll_view));
		AppDriver.shot(details, "details-lower");

		details.findViewById(R.id.title_btn_share).performClick();
		app.settle(500);
		assertEquals("香薰蜡烛", Platform.lastShare().get("title"));
		// The shared link carries the gift's id, 3.
		assertEquals("http://app.shop.example/goods?goods_id=3", Platform.lastShare().get("url"));
	}

	/** A guest who taps like on a gift is sent to the login screen. */
	@Test
	public void aGuestIsSentToLogInToLikeAGift() throws Exception {
		Activity login = app.toLoginScreen();
		// The anonymous entry reaches the main screen without logging in.
		login.findViewById(R.id.tv_anonymous).performClick();
		Activity main = app.follow(3000);
		app.settle(3000);
		AppDriver.shot(main, "home-popular-gifts");
		Activity details = openGift(main, "手工围巾");
		details.findViewById(R.id.ll_like).performClick();
		assertTrue(app.follow(2000) instanceof CommonLoginActivity);
		// The guest's tap changes nothing: the count keeps the backend's 2.
		assertEquals("2", ((TextView) details.findViewById(R.id.tv_like_count)).getText().toString());
	}

	/** A sold-out gift offers an arrival notice; the backend keeps it, and a second request is refused. */
	@Test
	public void soldOutGiftTakesAnArrivalNotice() throws Exception {
		Activity main = logIn();
		main.findViewById(R.id.title_bar_btn_back).performClick();
		Activity classify = app.follow(3000);
		app.settle(2000);
		clickText(classify, "送男友");
		Activity list = app.follow(3000);
		app.settle(2000);
		Activity details = openGift(list, "定制马克杯");
		Button add = (Button) details.findViewById(R.id.btn_add);
		assertEquals("到货通知", add.getText().toString());
		// A sold-out gift hides the add-to-cart button and turns btn_add into the arrival notice
		// request.
		assertEquals(View.GONE, details.findViewById(R.id.insert_to_shop_car).getVisibility());
		AppDriver.shot(details, "sold-out");

		add.performClick();
		app.settle(1500);
		assertEquals("到货后我们会第一时间通知您", AppDriver.toast());
		JSONObject notice = app.server.data().getJSONArray("arrivalNotices").getJSONObject(0);
		// The notice records the gift, 4, and the logged-in account's mobile number.
		assertEquals(4, notice.getInt("goodsId"));
		assertEquals("13800000001", notice.getString("mobile"));
		// The same request again is refused with a different toast.
		add.performClick();
		app.settle(1500);
		assertEquals("您已登记过到货通知", AppDriver.toast());
	}

	/** The me tab's likes card opens my liked gifts; a gift's button asks friends for it. */
	@Test
	public void likedGiftsAndAskingFriendsForOne() throws Exception {
		Activity main = logIn();
		Activity box = openLikedGifts(main);
		View liked = likedTab(box);
		String text = AppDriver.visibleText(liked);
		assertTrue(text, text.contains("手工围巾") && text.contains("星空音乐盒") && !text.contains("香薰蜡烛"));
		AppDriver.shot(box, "liked");

		GridView grid = (GridView) liked.findViewById(R.id.product_gridview);
		// The first liked gift's cell button opens the ask screen for that gift, id 1.
		grid.getChildAt(0).findViewById(R.id.btn_fans_count).performClick();
		Activity ask = app.follow(3000);
		assertTrue(ask instanceof LiWuAskActivity);
		app.settle(1000);
		ask.findViewById(R.id.btn_share).performClick();
		app.settle(500);
		// An empty message is refused with a toast before the text is entered.
		assertEquals("请输入求礼信息", AppDriver.toast());
		((EditText) ask.findViewById(R.id.et_content)).setText("冬天到了，想要一条围巾");
		AppDriver.shot(ask, "ask");
		ask.findViewById(R.id.btn_share).performClick();
		app.settle(1500);
		JSONObject wish = app.server.data().getJSONArray("wishes").getJSONObject(0);
		assertEquals(1, wish.getInt("goodsId"));
		assertEquals("冬天到了，想要一条围巾", wish.getString("content"));
		// The shared link carries the new wish's id and the asking user's id.
		assertEquals("http://app.giftwish.example/wish?id=" + wish.getInt("id") + "&user_id=10001", Platform.lastShare().get("url"));
	}

	/** My collected gifts; un-collecting and liking on the details shows in both lists. */
	@Test
	public void collectedGiftsFollowTheToggles() throws Exception {
		Activity main = logIn();
		main.findViewById(R.id.main_more).performClick();
		app.settle(2000);
		main.findViewById(R.id.txt_user_center_collect).performClick();
		Activity collected = app.follow(3000);
		assertTrue(collected instanceof LiWuLikeActivity);
		app.settle(2000);
		String text = text(collected);
		assertTrue(text, text.contains("我的收藏") && text.contains("香薰蜡烛"));
		AppDriver.shot(collected, "collected");

		Activity details = openGift(collected, "香薰蜡烛");
		details.findViewById(R.id.ll_shoucang).performClick();
		details.findViewById(R.id.ll_like).performClick();
		app.settle(1500);
		details.onBackPressed();
		// The list is finished so that the next tap starts a new one, which reloads from the
		// backend.
		collected.finish();

		main.findViewById(R.id.txt_user_center_collect).performClick();
		collected = app.follow(3000);
		app.settle(2000);
		assertTrue(text(collected), !text(collected).contains("香薰蜡烛"));
		// With the only collected gift removed, the list shows its empty picture.
		assertEquals(View.VISIBLE, collected.findViewById(R.id.iv_no_data).getVisibility());
		collected.finish();

		// The like given on the details now shows in the liked tab beside the gift already liked.
		text = AppDriver.visibleText(likedTab(openLikedGifts(main)));
		assertTrue(text, text.contains("香薰蜡烛") && text.contains("手工围巾"));
	}

	/** A category removed since the categories loaded answers the server's message; a pull reloads them. */
	@Test
	public void aRemovedCategoryShowsTheServersMessageAndAPullReloads() throws Exception {
		Activity main = logIn();
		main.findViewById(R.id.title_bar_btn_back).performClick();
		Activity classify = app.follow(3000);
		app.settle(2000);
		JSONArray subs = app.server.data().getJSONArray("categories").getJSONObject(0).getJSONArray("SubList");
		// The third subcategory is removed only in the backend; the open categories screen still
		// shows it until reloaded.
		subs.remove(2);

		clickText(classify, "送爸妈");
		Activity list = app.follow(3000);
		app.settle(2000);
		assertEquals("该分类不存在", AppDriver.toast());
		assertEquals(View.VISIBLE, list.findViewById(R.id.iv_no_data).getVisibility());
		list.onBackPressed();

		View pull = classify.findViewById(R.id.swipe_container);
		// A drag from 10% down to 90% of the height pulls the swipe container down, which reloads
		// the categories.
		drag(pull, 0.1f, 0.9f);
		app.settle(2000);
		String text = text(classify);
		assertTrue(text, text.contains("送女友") && !text.contains("送爸妈"));
	}

	private Activity logIn() throws Exception {
		// Every test logs in with the same seeded account, user 10001.
		Activity main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** The me tab's likes card, past the offer to set a gesture password ("下次设置"), to the gift box's liked tab. */
	private Activity openLikedGifts(Activity main) throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(2000);
		main.findViewById(R.id.ll_mylike_count).performClick();
		// The short wait lets the gesture-password dialog show before its positive button is read.
		app.settle(300);
		((AlertDialog) AppDriver.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity box = app.follow(3000);
		assertTrue(box instanceof MyGfitsActivity);
		app.settle(2500);
		return box;
	}

	/** The view of the gift box's liked tab. */
	private static View likedTab(Activity box) {
		for (Fragment fragment : ((FragmentActivity) box).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof LiWuLikeFragment) {
				return fragment.getView();
			}
		}
		// Failing with a message here avoids a null view surfacing later as an unrelated error.
		throw new AssertionError("no liked tab");
	}

	/** Taps the gift card named name on screen, then follows to its details. */
	private Activity openGift(Activity screen, String name) throws Exception {
		clickText(screen, name);
		Activity details = app.follow(3000);
		assertTrue(details instanceof GiftsDetalisActivity);
		app.settle(2500);
		return details;
	}

	/** Taps the shown text (a label inside a control taps the control, as a finger does). */
	private void clickText(Activity screen, String text) throws InterruptedException {
		// Only shown views are searched, so hidden copies of the same label are never tapped.
		View view = findText(screen.getWindow().getDecorView(), text);
		assertTrue(text + " not shown", view != null);
		// The climb stops at the first ancestor with a click listener, or at the root, whose
		// parent is not a View; the root then gets the click.
		while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
			// A cell of a list or grid is handled by its adapter view's item listener, not its
			// own, so an item click with the cell's position and id is sent instead; for example,
			// a gift name inside a GridView cell climbs to the cell, then clicks item 0 if it is
			// the first.
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				app.settle(300);
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		app.settle(300);
	}

	private static View findText(View view, String text) {
		// isShown is false when the view or any ancestor is hidden, so a whole hidden subtree is
		// skipped.
		if (!view.isShown()) {
			return null;
		}
		// The match must equal the whole text; the first match in depth-first, child order wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags the grid upwards with a finger, screen by screen, until its last item shows. */
	private void scrollToEnd(AbsListView grid) throws InterruptedException {
		// At most 20 drags. A grid of 20 with the last visible position 19 stops at once, since 20
		// < 20 is false.
		for (int i = 0; i < 20 && grid.getLastVisiblePosition() + 1 < grid.getCount(); i++) {
			drag(grid);
		}
		// One more drag once the end shows is what asks for the next page; the long settle lets
		// that page arrive.
		drag(grid);
		app.settle(2000);
	}

	private void drag(View view) throws InterruptedException {
		// From 80% to 20% of the height the finger moves up, so the content scrolls toward its
		// end.
		drag(view, 0.8f, 0.2f);
	}

	/** A finger's drag down the middle of view, from and to given as parts of its height. */
	private void drag(View view, float fromPart, float toPart) throws InterruptedException {
		// Touch coordinates are local to the view, so the middle column is half its width.
		float x = view.getWidth() / 2f;
		float from = view.getHeight() * fromPart;
		float to = view.getHeight() * toPart;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from, 0));
		// Ten evenly spaced moves, 30 ms apart; with a height of 1000 and the default parts, step
		// 5 is at y = 500 and 150 ms.
		for (int step = 1; step <= 10; step++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE, x,
					from + (to - from) * step / 10, 0));
		}
		// A last move at the end point, 700 ms after the tenth, adds a pause before the finger
		// lifts.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1010, MotionEvent.ACTION_UP, x, to, 0));
		app.settle(300);
	}

	private static String text(Activity screen) {
		// The whole window's shown text, which the assertions search for labels.
		return AppDriver.visibleText(screen.getWindow().getDecorView());
	}
}
