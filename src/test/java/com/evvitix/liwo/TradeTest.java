/*
 * Drives the app's trade screens under Robolectric through an AppDriver and checks both what the
 * screens show and what the server's JSON data holds. The tests cover the cart, buying, paying,
 * orders, logistics and coupons. Each test builds its path from the helpers at the bottom: logIn
 * gives the main screen, openGift and buyNow lead from it to the details and pay screens, and
 * payWithCoupons builds on buyNow. cartRow, lastOrder, orderNumbered and coupon look rows up in
 * app.server.data(). Clicks that reach the server are followed by app.settle before anything is
 * read, and app.follow is used to pick up the screen a tap opens.
 */
package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuExtractActivity;
import com.evvitix.liwo.activity.LiWuQuanDetailActivity;
import com.evvitix.liwo.activity.LiWuSendWho2Activity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.activity.OrderListActivity;
import com.evvitix.liwo.activity.PayActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.activity.ShopCarActivity;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.view.LiWuQuanDialog;
import com.evvitix.liwo.view.PayDialog;

/** The cart, buying, paying, orders, logistics and coupons, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TradeTest {
	/**
	 * A new driver for each test, built in setUp and closed in tearDown, so no screen or server
	 * data from one test reaches the next.
	 */
	private AppDriver app;
	/**
	 * Set by logIn and by the tests that keep the main screen for a second trip through meTab
	 * later in the same test.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** Adding a gift to the cart on its details raises the cart's count. */
	@Test
	public void addingAGiftToTheCartRaisesTheCount() throws Exception {
		// The badge already reads 1 before anything is added, because this user's cart on the
		// server starts with one row (the cart later shows 星空音乐盒 as well).
		Activity details = openGift(logIn(), "手工围巾");
		assertEquals("1", text(details, R.id.big_red));
		AppDriver.shot(details, "trade-gift-details");

		// The test asserts the toast and the badge only after settle, and then checks that the
		// server row for goods 1 holds goodsNum 1.
		details.findViewById(R.id.insert_to_shop_car).performClick();
		app.settle(1500);
		assertEquals("已加入购物车", AppDriver.toast());
		assertEquals("2", text(details, R.id.big_red));
		assertEquals(1, cartRow(1).getInt("goodsNum"));

		details.findViewById(R.id.title_btn_shop).performClick();
		// follow returns the screen the tap opened; the instanceof check confirms which screen
		// that is.
		Activity cart = app.follow(3000);
		assertTrue(cart instanceof ShopCarActivity);
		app.settle(1500);
		// visibleText of the decor view is the whole screen's text; passing it as the assertion
		// message prints the screen when the check fails.
		String shown = AppDriver.visibleText(cart.getWindow().getDecorView());
		assertTrue(shown, shown.contains("手工围巾") && shown.contains("星空音乐盒"));
	}

	/** Buying a gift now with a chosen quantity opens the pay screen with that order. */
	@Test
	public void buyingNowOpensThePayScreenWithTheChosenQuantity() throws Exception {
		Activity pay = buyNow(logIn(), "香薰蜡烛", 2);
		assertTrue(pay instanceof PayActivity);
		String shown = AppDriver.visibleText(pay.getWindow().getDecorView());
		assertTrue(shown, shown.contains("香薰蜡烛"));
		assertEquals("2", text(pay, R.id.product_number));
		// Two candles at ￥176.00 means 88 each, the unit price the later coupon sums start from.
		assertEquals("￥176.00", text(pay, R.id.price));
		// The buy-now tap has already created the order on the server; statues 1 is the value
		// these tests expect for an unpaid order.
		JSONObject order = lastOrder();
		assertEquals(1, order.getInt("statues"));
		assertEquals(2, order.getJSONArray("items").getJSONObject(0).getInt("goodsNum"));
		AppDriver.shot(pay, "trade-pay");
	}

	/** The cart from the me tab: nothing selected is refused; a selected row is checked out. */
	@Test
	public void theCartChecksOutTheSelectedGifts() throws Exception {
		Activity cart = meTab(logIn(), R.id.txt_user_center_shopcar);
		assertTrue(cart instanceof ShopCarActivity);
		String shown = AppDriver.visibleText(cart.getWindow().getDecorView());
		assertTrue(shown, shown.contains("星空音乐盒"));

		// With no row ticked, btn_put only toasts and opens no screen.
		cart.findViewById(R.id.btn_put).performClick();
		assertEquals("请选择购买的礼物", AppDriver.toast());

		// Ticking row 0 (星空音乐盒, the only row at this point) sets the total to its ￥199.00 at once,
		// with no settle needed.
		row(cart, 0).findViewById(R.id.check_ll).performClick();
		assertEquals("￥199.00", text(cart, R.id.all_price));
		app.settle(300);
		AppDriver.shot(cart, "trade-cart");
		cart.findViewById(R.id.btn_put).performClick();
		Activity pay = app.follow(3000);
		assertTrue(pay instanceof PayActivity);
		app.settle(1000);
		assertEquals("￥199.00", text(pay, R.id.price));
	}

	/**
	 * A row's quantity is changed, a row removed by a long press and one by the quantity
	 * pop-up's 删除; the list and the totals follow, and the server and the next read show it.
	 */
	@Test
	public void editingTheCartChangesWhatTheServerHolds() throws Exception {
		main = logIn();
		// After this add, 手工围巾 sits at row 0 and 星空音乐盒 at row 1, as the deletions below show.
		openGift(main, "手工围巾").findViewById(R.id.insert_to_shop_car).performClick();
		app.settle(1500);
		Activity cart = meTab(main, R.id.txt_user_center_shopcar);
		ListView list = (ListView) cart.findViewById(R.id.shop_car_listview);
		// ll_bianji opens the quantity pop-up for row 1, which is goods 2.
		row(cart, 1).findViewById(R.id.ll_bianji).performClick();
		View popup = popup();
		savePopup(popup, "trade-cart-quantity");
		// After ll_jian the field reads 1; the two ll_jia taps make 3, and btn_ok stores that on
		// the server as goodsNum 3.
		popup.findViewById(R.id.ll_jian).performClick();
		assertEquals("1", ((TextView) popup.findViewById(R.id.et_numbs)).getText().toString());
		popup.findViewById(R.id.ll_jia).performClick();
		popup.findViewById(R.id.ll_jia).performClick();
		popup.findViewById(R.id.btn_ok).performClick();
		app.settle(1000);
		assertEquals(3, cartRow(2).getInt("goodsNum"));
		assertEquals("x3", ((TextView) row(cart, 1).findViewById(R.id.product_count)).getText().toString());
		// check_all ticks both rows: 3 × 199 = 597 for goods 2, plus 128 for one 手工围巾, gives
		// ￥725.00.
		cart.findViewById(R.id.check_all).performClick();
		app.settle(300);
		assertEquals("￥725.00", text(cart, R.id.all_price));

		app.network(false); // no network: the row stays, as it does on the server
		// A long press on the row's name asks for the row to be removed; with the network off, the
		// list keeps both rows.
		app.longPress(row(cart, 1).findViewById(R.id.product_name));
		app.settle(1000);
		assertEquals(2, list.getAdapter().getCount());
		app.network(true);
		// Online, the same long press removes goods 2 on the server and from the list, and the
		// total drops to 725 − 597 = ￥128.00.
		app.longPress(row(cart, 1).findViewById(R.id.product_name));
		app.settle(1000);
		assertNull(cartRow(2));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("￥128.00", text(cart, R.id.all_price));

		row(cart, 0).findViewById(R.id.ll_bianji).performClick();
		// 删除 in the pop-up removes the last row, leaving an empty list and ￥0.00.
		popup().findViewById(R.id.btn_delete).performClick();
		app.settle(1000);
		assertNull(cartRow(1));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("￥0.00", text(cart, R.id.all_price));

		// The cart is closed and reopened so that it is read again from the server; iv_no_data
		// showing and an empty adapter confirm the server's cart is empty.
		cart.finish();
		cart = meTab(main, R.id.txt_user_center_shopcar);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.iv_no_data).getVisibility());
		assertEquals(0, ((ListView) cart.findViewById(R.id.shop_car_listview)).getAdapter().getCount());
	}

	/** The suitable coupons are offered; the amount follows the coupons and the quantity. */
	@Test
	public void couponsAndQuantitiesChangeTheAmountToPay() throws Exception {
		Activity pay = buyNow(logIn(), "香薰蜡烛", 2);
		// Before any choice is made, both coupon labels show their prompts.
		assertEquals("选择现金券", text(pay, R.id.tv_xianjin));
		assertEquals("选择抵用券", text(pay, R.id.tv_diyong));

		pay.findViewById(R.id.ll_diyong).performClick();
		app.settle(300);
		Dialog dialog = AppDriver.showing(LiWuQuanDialog.class);
		String rows = AppDriver.visibleText(dialog.getWindow().getDecorView());
		// Only coupons that suit this ￥176.00 order are offered: 满50减20 appears and 满200减30 does
		// not.
		assertTrue(rows, rows.contains("不使用抵用券") && rows.contains("满50减20抵用券 ￥20.00"));
		assertTrue(rows, !rows.contains("满200减30"));
		AppDriver.shot(pay, "trade-pay-coupons");
		// Row 0 of the dialog is 不使用抵用券, so position 1 is the first coupon: 176 − 20 = 156.
		choose(dialog, 1);
		assertEquals("￥156.00", text(pay, R.id.price));

		pay.findViewById(R.id.ll_xianjin).performClick();
		// The cash coupon takes the rest of its 100: 156 − 100 = 56.
		choose(AppDriver.showing(LiWuQuanDialog.class), 1);
		assertEquals("￥56.00", text(pay, R.id.price));

		// Lowering to 1 clears both coupon choices, so the amount is the plain 88 and the cash
		// label goes back to its prompt.
		pay.findViewById(R.id.btn_jian).performClick();
		app.settle(1000);
		assertEquals("1", text(pay, R.id.product_number));
		assertEquals("￥88.00", text(pay, R.id.price));
		assertEquals("选择现金券", text(pay, R.id.tv_xianjin));
		// One is the floor; a further tap only toasts.
		pay.findViewById(R.id.btn_jian).performClick();
		assertEquals("不能再减了", AppDriver.toast());
	}

	/** Paying a cart order by Alipay sends the order; no payment is made and it stays pending. */
	@Test
	public void payingOnlineLeavesTheOrderPending() throws Exception {
		Activity cart = meTab(logIn(), R.id.txt_user_center_shopcar);
		row(cart, 0).findViewById(R.id.check_ll).performClick();
		cart.findViewById(R.id.btn_put).performClick();
		Activity pay = app.follow(3000);
		app.settle(1000);
		// With no platform chosen, btn_jiesuan only toasts.
		pay.findViewById(R.id.btn_jiesuan).performClick();
		assertEquals("请选择支付平台", AppDriver.toast());

		pay.findViewById(R.id.btn_alipay).performClick();
		// The order is still sent even though the toast says Alipay is missing. The cart row for
		// goods 2 goes, the order keeps statues 1 with total 199, and both the pay and cart
		// screens finish, leaving the order list.
		pay.findViewById(R.id.btn_jiesuan).performClick();
		app.settle(1500);
		assertEquals("没有安装支付宝，未能支付", AppDriver.toast());
		Activity orders = app.follow(3000);
		assertTrue(orders instanceof OrderListActivity);
		app.settle(1500);
		assertTrue(pay.isFinishing() && cart.isFinishing());
		JSONObject order = lastOrder();
		assertEquals(1, order.getInt("statues"));
		assertEquals(199.0, order.getDouble("totalPrice"), 0.001);
		assertNull(cartRow(2));
		String shown = AppDriver.visibleText(orders.getWindow().getDecorView());
		assertTrue(shown, shown.contains(order.getString("orderNumber")) && shown.contains("待付款"));
	}

	/** A buy-now order paid by WeChat is updated on the server and stays pending. */
	@Test
	public void payingByWeChatLeavesTheBuyNowOrderPending() throws Exception {
		Activity pay = buyNow(logIn(), "香薰蜡烛", 1);
		// The discount coupon brings one candle to 88 − 20 = 68, which matches totalPrice.
		// useCouponId is 602, and coupon 602 keeps flag 0 while the order is unpaid.
		pay.findViewById(R.id.ll_diyong).performClick();
		choose(AppDriver.showing(LiWuQuanDialog.class), 1);
		pay.findViewById(R.id.btn_weixinpay).performClick();
		pay.findViewById(R.id.btn_jiesuan).performClick();
		app.settle(1500);
		assertEquals("没有安装微信，未能支付", AppDriver.toast());
		JSONObject order = lastOrder();
		assertEquals(1, order.getInt("statues"));
		assertEquals(68.0, order.getDouble("totalPrice"), 0.001);
		assertEquals(602, order.getInt("useCouponId"));
		assertEquals(0, coupon(602).getInt("flag"));

		// the user switches away and comes back: the pay screen asks the server about the order
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(pay);
		// Pausing and then resuming is the switch away and back; after the resume the pay screen
		// leads on to the order list.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(pay);
		Activity orders = app.follow(3000);
		assertTrue(orders instanceof OrderListActivity);
		app.settle(1500);
		String shown = AppDriver.visibleText(tabRow(orders, 0, 0));
		assertTrue(shown, shown.contains(order.getString("orderNumber")) && shown.contains("待付款"));
	}

	/** Coupons that cover the order pay it: the coupons are used and the gift is in my box. */
	@Test
	public void payingWhollyWithCouponsPutsTheGiftInMyBox() throws Exception {
		// The discount coupon brings one candle to 68, and the cash coupon 601 pays that from its
		// 100, leaving 32 with flag 0. Coupon 602 is marked flag 1, and the order reaches statues
		// 100.
		Activity orders = payWithCoupons(logIn());
		assertTrue(orders instanceof OrderListActivity);
		JSONObject order = lastOrder();
		assertEquals(100, order.getInt("statues"));
		assertEquals(1, coupon(602).getInt("flag"));
		assertEquals(32.0, coupon(601).getDouble("money"), 0.001);
		assertEquals(0, coupon(601).getInt("flag"));
		// The gift appended last to the first user's gifts must carry the order's giftId.
		JSONArray gifts = app.server.data().getJSONArray("users").getJSONObject(0).getJSONArray("gifts");
		JSONObject gift = gifts.getJSONObject(gifts.length() - 1);
		assertEquals("香薰蜡烛", gift.getString("giftName"));
		assertEquals(order.getInt("giftId"), gift.getInt("giftId"));
		String shown = AppDriver.visibleText(orders.getWindow().getDecorView());
		assertTrue(shown, shown.contains("付款成功"));
	}

	/** My orders from the me tab: a pending order is paid (unpaid: no Alipay) or cancelled. */
	@Test
	public void aPendingOrderIsPaidOrCancelled() throws Exception {
		Activity orders = meTab(logIn(), R.id.txt_user_center_Order);
		assertTrue(orders instanceof OrderListActivity);
		// Row 0 of tab 0 is order LW20261209001, which is already pending in the server data.
		View order = tabRow(orders, 0, 0);
		String shown = AppDriver.visibleText(order);
		assertTrue(shown, shown.contains("LW20261209001") && shown.contains("待付款") && shown.contains("定制马克杯"));
		AppDriver.shot(orders, "trade-orders");

		// btn_right on a pending row opens PayDialog; Alipay from there fails, and the order stays
		// at statues 1.
		order.findViewById(R.id.btn_right).performClick();
		app.settle(300);
		Dialog payDialog = AppDriver.showing(PayDialog.class);
		AppDriver.shot(orders, "trade-orders-pay");
		payDialog.findViewById(R.id.btn_alipay).performClick();
		app.settle(1000);
		assertEquals("没有安装支付宝，未能支付", AppDriver.toast());
		assertEquals(1, orderNumbered("LW20261209001").getInt("statues"));

		order.findViewById(R.id.btn_middle).performClick();
		AlertDialog ask = (AlertDialog) AppDriver.showingDialog();
		assertTrue(AppDriver.visibleText(ask.getWindow().getDecorView()).contains("确定取消订单吗？"));
		// The negative button leaves the order as it was; the positive one, below, cancels it to
		// statues 0 and the row then shows 关闭.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.settle(500);
		assertEquals(1, orderNumbered("LW20261209001").getInt("statues"));

		order.findViewById(R.id.btn_middle).performClick();
		((AlertDialog) AppDriver.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1500);
		assertEquals("订单已取消", AppDriver.toast());
		assertEquals(0, orderNumbered("LW20261209001").getInt("statues"));
		assertTrue(AppDriver.visibleText(tabRow(orders, 0, 0)).contains("关闭"));
	}

	/**
	 * A paid order is given or opened in the gift box, or claimed: the claim screen shows the
	 * gift and sends it, and the order then shows it claimed, with no claim or give left.
	 */
	@Test
	public void aPaidOrderIsClaimedGivenOrOpenedInTheGiftBox() throws Exception {
		Activity orders = payWithCoupons(logIn());
		// The gift id is read before claiming so the new delivery can be matched to it later.
		int giftId = lastOrder().getInt("giftId");
		View order = tabRow(orders, 0, 0);
		AppDriver.shot(orders, "trade-orders-paid");

		// The give and gift-box buttons are checked only through the intents returned by
		// nextStarted, by class and extras: type 1 and the ordered gift for giving.
		order.findViewById(R.id.btn_middle).performClick();
		Intent give = app.nextStarted();
		assertEquals(LiWuSendWho2Activity.class.getName(), give.getComponent().getClassName());
		assertEquals(1, give.getIntExtra("type", 0));
		assertEquals("香薰蜡烛", ((GiftModle) give.getSerializableExtra("gift")).getGiftName());

		order.findViewById(R.id.btn_left).performClick();
		assertEquals(MyGfitsActivity.class.getName(), app.nextStarted().getComponent().getClassName());

		// btn_right opens the claim screen, which shows the candle at 88.0 and the receiver 小礼.
		order.findViewById(R.id.btn_right).performClick();
		Activity claim = app.follow(3000);
		assertTrue(claim instanceof LiWuExtractActivity);
		app.settle(2000);
		assertEquals("香薰蜡烛", text(claim, R.id.product_name));
		assertEquals("￥88.0", text(claim, R.id.new_price));
		assertEquals("收货人：小礼", text(claim, R.id.tv_username));
		AppDriver.shot(claim, "trade-claim");
		// Sending the claim appends a delivery for this gift. The next order list then shows 已领取
		// on the row, and neither btn_right nor btn_middle is shown.
		claim.findViewById(R.id.btn_ok).performClick();
		app.settle(2000);
		assertEquals("领取成功，礼物将尽快发出", AppDriver.toast());
		JSONArray deliveries = app.server.data().getJSONArray("deliveries");
		assertEquals(giftId, deliveries.getJSONObject(deliveries.length() - 1).getInt("giftId"));
		orders = app.follow(3000);
		app.settle(1500);
		order = tabRow(orders, 0, 0);
		assertTrue(AppDriver.visibleText(order), AppDriver.visibleText(order).contains("已领取"));
		assertFalse(order.findViewById(R.id.btn_right).isShown() || order.findViewById(R.id.btn_middle).isShown());
	}

	/** The logistics tab lists my deliveries; a delivery's tracking page opens. */
	@Test
	public void aDeliveryIsTracked() throws Exception {
		Activity orders = meTab(logIn(), R.id.txt_user_center_Order);
		// shouhuo_bnt switches to the logistics tab, which is index 1 in the order screen's
		// fragments.
		orders.findViewById(R.id.shouhuo_bnt).performClick();
		app.settle(1000);
		View delivery = tabRow(orders, 1, 0);
		String shown = AppDriver.visibleText(delivery);
		assertTrue(shown, shown.contains("LW20261128001") && shown.contains("已发货"));
		AppDriver.shot(orders, "trade-logistics");

		// The tracking page is a SettingAbout screen whose url extra names gift 499.
		delivery.findViewById(R.id.btn_right).performClick();
		Activity page = app.follow(3000);
		assertTrue(page instanceof SettingAbout);
		assertEquals("http://app.giftshop.example/UC/LogistOrder?gift_id=499", page.getIntent().getStringExtra("url"));
	}

	/** My coupons from the me tab; the cash coupon's history. */
	@Test
	public void myCouponsAndTheCashCouponsHistory() throws Exception {
		Activity coupons = meTab(logIn(), R.id.ll_user_center_liwuquan);
		// The header shows the cash coupon and, in tv_time, its balance of ￥100.00.
		assertEquals("礼喔现金券", text(coupons, R.id.tv_title));
		assertEquals("￥100.00", text(coupons, R.id.tv_time));
		ListView list = (ListView) coupons.findViewById(R.id.listview);
		String shown = AppDriver.visibleText(list);
		assertTrue(shown, shown.contains("满50减20抵用券") && shown.contains("满200减30抵用券"));
		// The row is found by its text, and tapping rl_temp expands it to show the coupon's rule.
		View first = rowOf(list, "满50减20抵用券");
		first.findViewById(R.id.rl_temp).performClick();
		app.settle(300);
		assertTrue(AppDriver.visibleText(first).contains("单笔订单满50元可用"));
		AppDriver.shot(coupons, "trade-coupons");

		// The header's own rl_temp opens the cash coupon history: a total of 100.0 made of the
		// registration credit of +100.00.
		coupons.findViewById(R.id.rl_temp).performClick();
		Activity history = app.follow(3000);
		assertTrue(history instanceof LiWuQuanDetailActivity);
		app.settle(1500);
		assertEquals("100.0元", text(history, R.id.tv_total));
		shown = AppDriver.visibleText(history.getWindow().getDecorView());
		assertTrue(shown, shown.contains("注册赠送") && shown.contains("+100.00元"));
		AppDriver.shot(history, "trade-coupon-history");
	}

	/** The cart, buying and the pay screen need a login: a guest is sent to the login screen. */
	@Test
	public void aGuestIsSentToLogInToBuy() throws Exception {
		// tv_anonymous enters as a guest.
		app.toLoginScreen().findViewById(R.id.tv_anonymous).performClick();
		main = app.follow(3000);
		app.settle(3000);
		Activity details = openGift(main, "手工围巾");
		details.findViewById(R.id.insert_to_shop_car).performClick();
		// Add to cart, buy now and the cart icon each lead to CommonLoginActivity, and the server
		// cart keeps its single row.
		assertTrue(app.follow(2000) instanceof CommonLoginActivity);
		details.findViewById(R.id.btn_add).performClick();
		assertTrue(app.follow(2000) instanceof CommonLoginActivity);
		details.findViewById(R.id.title_btn_shop).performClick();
		assertTrue(app.follow(2000) instanceof CommonLoginActivity);
		assertEquals(1, app.server.data().getJSONArray("cart").length());
	}

	/** Coupons that don't cover the amount leave online payment; with Alipay chosen it asks for coupons. */
	@Test
	public void couponsThatCoverTheAmountReplaceOnlinePayment() throws Exception {
		Activity pay = buyNow(logIn(), "香薰蜡烛", 1);
		// btn_quanpay stays hidden while the coupons don't cover the amount.
		assertEquals(View.GONE, pay.findViewById(R.id.btn_quanpay).getVisibility());
		pay.findViewById(R.id.btn_alipay).performClick();
		pay.findViewById(R.id.ll_xianjin).performClick();
		// The cash coupon's 100 covers 88, so the price shows ￥0 and btn_quanpay appears; paying
		// with Alipay still selected is refused with a toast, and the order stays at statues 1.
		choose(AppDriver.showing(LiWuQuanDialog.class), 1);
		assertEquals("￥0", text(pay, R.id.price));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_quanpay).getVisibility());
		pay.findViewById(R.id.btn_alipay).performClick();
		pay.findViewById(R.id.btn_jiesuan).performClick();
		assertEquals("请使用现金券支付", AppDriver.toast());
		assertEquals(1, lastOrder().getInt("statues"));

		pay.findViewById(R.id.ll_xianjin).performClick();
		// Position 0 is the 不使用现金券 row: the label changes, the price returns to 88 and btn_quanpay
		// hides again.
		choose(AppDriver.showing(LiWuQuanDialog.class), 0);
		assertEquals("不使用现金券", text(pay, R.id.tv_xianjin));
		assertEquals("￥88.00", text(pay, R.id.price));
		assertEquals(View.GONE, pay.findViewById(R.id.btn_quanpay).getVisibility());
	}

	/**
	 * A cash coupon spent elsewhere while the pay screen is open is refused: the order stays
	 * pending, no gift is added, and the spent coupon no longer opens its history.
	 */
	@Test
	public void aCouponSpentMeanwhileIsRefused() throws Exception {
		main = logIn();
		Activity pay = buyNow(main, "香薰蜡烛", 1);
		pay.findViewById(R.id.ll_xianjin).performClick();
		choose(AppDriver.showing(LiWuQuanDialog.class), 1);
		// Coupon 601 is changed on the server after it was chosen on the pay screen: its money
		// becomes 0 and its flag 1.
		coupon(601).put("money", 0.0).put("flag", 1);
		pay.findViewById(R.id.btn_jiesuan).performClick();
		app.settle(1500);
		// Paying is refused with a toast but still leads to the order list; the order stays at
		// statues 1, and the user keeps exactly one gift.
		assertEquals("礼物券不可用", AppDriver.toast());
		assertTrue(app.follow(3000) instanceof OrderListActivity);
		assertEquals(1, lastOrder().getInt("statues"));
		assertEquals(1, app.server.data().getJSONArray("users").getJSONObject(0).getJSONArray("gifts").length());

		Activity coupons = meTab(main, R.id.ll_user_center_liwuquan);
		// The coupons screen now shows ￥0.00, and tapping the header starts nothing, so
		// nextStarted returns null.
		assertEquals("￥0.00", text(coupons, R.id.tv_time));
		coupons.findViewById(R.id.rl_temp).performClick();
		app.settle(500);
		assertNull(app.nextStarted());
	}

	// ---- shared steps

	private Activity logIn() throws Exception {
		// Logs in through the login screen with the test account's phone and password and expects
		// the main screen.
		main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** Opens a gift's details from the home tab's popular gifts. */
	private Activity openGift(Activity main, String name) throws Exception {
		// rowOf searches only the grid's laid-out children, so the gift must be on screen among
		// the home tab's popular gifts.
		GridView grid = (GridView) main.findViewById(R.id.product_gridview);
		rowOf(grid, name).findViewById(R.id.product_ll).performClick();
		Activity details = app.follow(3000);
		assertTrue(details instanceof GiftsDetalisActivity);
		app.settle(2000);
		return details;
	}

	/** Buys count of a gift now from its details; returns the pay screen. */
	private Activity buyNow(Activity main, String name, int count) throws Exception {
		Activity details = openGift(main, name);
		// btn_add opens the quantity pop-up at 1. The loop then taps ll_jia count − 1 times, for
		// example twice for 3, and not at all for a count of 1 or less.
		details.findViewById(R.id.btn_add).performClick();
		View popup = popup();
		for (int i = 1; i < count; i++) {
			popup.findViewById(R.id.ll_jia).performClick();
		}
		savePopup(popup, "trade-buy-now");
		popup.findViewById(R.id.btn_ok).performClick();
		Activity pay = app.follow(3000);
		app.settle(1500);
		return pay;
	}

	/** Buys 香薰蜡烛 now and pays it with the discount coupon and the cash coupon; returns my orders. */
	private Activity payWithCoupons(Activity main) throws Exception {
		Activity pay = buyNow(main, "香薰蜡烛", 1);
		pay.findViewById(R.id.ll_diyong).performClick();
		choose(AppDriver.showing(LiWuQuanDialog.class), 1);
		pay.findViewById(R.id.ll_xianjin).performClick();
		choose(AppDriver.showing(LiWuQuanDialog.class), 1);
		// Once both coupons cover the amount, the screen itself checks radio_quanpay, so
		// btn_jiesuan pays with coupons and no platform has to be chosen.
		assertTrue(((android.widget.RadioButton) pay.findViewById(R.id.radio_quanpay)).isChecked());
		pay.findViewById(R.id.btn_jiesuan).performClick();
		app.settle(1500);
		assertEquals("付款成功", AppDriver.toast());
		Activity orders = app.follow(3000);
		app.settle(1500);
		return orders;
	}

	/** Opens the me tab and taps the view with this id; returns the screen it opens. */
	private Activity meTab(Activity main, int id) throws Exception {
		// main_more switches to the me tab; the settle before tapping id gives that tab's views
		// time to appear.
		main.findViewById(R.id.main_more).performClick();
		app.settle(1000);
		main.findViewById(id).performClick();
		Activity screen = app.follow(3000);
		app.settle(1500);
		return screen;
	}

	private void choose(Dialog dialog, int position) throws Exception {
		// The settle comes first so the dialog's rows are laid out. getChildAt(position) counts
		// laid-out children, and row 0 is the "don't use" row in these dialogs.
		app.settle(300);
		ListView list = (ListView) dialog.findViewById(R.id.listview);
		list.performItemClick(list.getChildAt(position), position, 0);
		app.settle(1000);
	}

	/** The content of the pop-up window on top. */
	private View popup() throws Exception {
		app.settle(300);
		// Robolectric's shadow of the application keeps the most recent popup window; the
		// isShowing check fails if that window was already dismissed.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(window);
		assertTrue(window.isShowing());
		return window.getContentView();
	}

	private static void savePopup(View popup, String name) throws Exception {
		// getRootView takes the pop-up's whole window, and the image is written under target/shots
		// with the given name.
		AppDriver.savePng(popup.getRootView(), new File("target/shots/" + name + ".png"));
	}

	/** The row at position of the first shown list on screen. */
	private View row(Activity screen, int position) {
		// Takes the first list that has rows, so on a screen with several lists the others are
		// never reached.
		ListView list = shownList(screen.getWindow().getDecorView());
		assertNotNull(list);
		// getChildAt counts laid-out children, header views first, so the offset skips the headers
		// and position must be on screen.
		return list.getChildAt(position + list.getHeaderViewsCount());
	}

	/** The row at position of the list on tab of my orders. */
	private View tabRow(Activity orders, int tab, int position) {
		// Reaches into OrderListActivity's fragments: tab 0 holds the orders and tab 1 the
		// deliveries. The fragment's view must already exist.
		ListView list = (ListView) ((OrderListActivity) orders).fragments.get(tab).getView().findViewById(R.id.listview);
		return list.getChildAt(position + list.getHeaderViewsCount());
	}

	private static ListView shownList(View view) {
		// A depth-first search that returns the first ListView that is shown and has at least one
		// child; empty or hidden lists are passed over.
		if (view instanceof ListView && view.isShown() && ((ListView) view).getChildCount() > 0) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = shownList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The child of list that shows text. */
	private static View rowOf(AdapterView<?> list, String text) {
		// Compares against each child's visible text, so a partial match is enough, and the first
		// matching child wins.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (AppDriver.visibleText(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// On a miss, the error carries the whole list's text so the failure shows what was on
		// screen.
		throw new AssertionError(text + " not in\n" + AppDriver.visibleText(list));
	}

	private static String text(Activity screen, int id) {
		// Fails with a ClassCastException if the id is not a TextView, and with a
		// NullPointerException if it isn't on this screen.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** My cart row of this goods on the server, or null. */
	private JSONObject cartRow(int goodsId) throws Exception {
		JSONArray cart = app.server.data().getJSONArray("cart");
		for (int i = 0; i < cart.length(); i++) {
			// Only rows whose userId is 10001 count, so another user's row with the same goodsId
			// is skipped.
			if (cart.getJSONObject(i).getInt("userId") == 10001 && cart.getJSONObject(i).getInt("goodsId") == goodsId) {
				return cart.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject lastOrder() throws Exception {
		JSONArray orders = app.server.data().getJSONArray("orders");
		// The newest order is taken to be the last element; an empty orders array makes
		// getJSONObject throw.
		return orders.getJSONObject(orders.length() - 1);
	}

	private JSONObject orderNumbered(String number) throws Exception {
		JSONArray orders = app.server.data().getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			// Matches on the exact orderNumber string and returns null when no order has it.
			if (orders.getJSONObject(i).getString("orderNumber").equals(number)) {
				return orders.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject coupon(int id) throws Exception {
		JSONArray coupons = app.server.data().getJSONArray("coupons");
		for (int i = 0; i < coupons.length(); i++) {
			// Returns null for an unknown id, and the callers then fail when they read a field
			// from it.
			if (coupons.getJSONObject(i).getInt("couponId") == id) {
				return coupons.getJSONObject(i);
			}
		}
		return null;
	}
}
