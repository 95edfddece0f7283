package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.Arrays;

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
import org.robolectric.fakes.RoboCursor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvitix.liwo.activity.AddressSelectActivity;
import com.evvitix.liwo.activity.LiWuSendActivity;
import com.evvitix.liwo.activity.LiWuSendConfirmActivity;
import com.evvitix.liwo.activity.LiWuSendLiuYanActivity;
import com.evvitix.liwo.activity.LiWuSendWho2Activity;
import com.evvitix.liwo.activity.LiWuShaiActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.activity.OrderListActivity;
import com.evvitix.liwo.activity.ScreenPwdActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.model.GiftModle;
import com.evvitix.liwo.util.ConstData;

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
		Platform.setSignedInAccount(SinaWeibo.NAME, null);
		ConstData.isLiWuSendOK = false; // as in a new process: a send's flag does not reach the next test
		app.close();
	}

	/** The gift box opens behind a new gesture password, with its mine, received and sent tabs. */
	@Test
	public void giftBoxTabsBehindANewGesturePassword() throws Exception {
		Activity box = openGiftBox();
		AppDriver.shot(box, "giftbox-mine");
		assertTrue(tab(box).contains("香薰蜡烛"));
		box.findViewById(R.id.get_bnt).performClick();
		app.settle(1500);
		assertTrue(tab(box), tab(box).contains("-收到\"小喔\"送来的礼物"));
		box.findViewById(R.id.sented_bnt).performClick();
		app.settle(1500);
		assertFalse(tab(box).contains("香薰蜡烛"));
		assertTrue(page(box).findViewById(R.id.iv_no_data).isShown());
		AppDriver.shot(box, "giftbox-sent-empty");
	}

	/** A gift claimed to my address leaves the box and becomes a delivery; no address, no claim. */
	@Test
	public void claimAGiftForDeliveryToMyAddress() throws Exception {
		JSONObject data = app.server.data();
		JSONArray addresses = data.getJSONArray("addresses");
		data.put("addresses", new JSONArray());
		Activity box = openGiftBox();
		row(box, R.id.btn_lingqu);
		Activity extract = app.follow(3000);
		app.settle(2000);
		assertEquals("你还未添加任何地址哦，点击添加", text(extract, R.id.tv_noaddress));
		extract.findViewById(R.id.btn_ok).performClick();
		assertEquals("没有地址不知道送到哪里哟", AppDriver.toast());

		extract.findViewById(R.id.ll_address_container).performClick();
		Activity select = app.follow(3000);
		assertTrue(select instanceof AddressSelectActivity);
		data.put("addresses", addresses); // the address that the user adds there
		select.finish();
		app.backTo(extract);
		AppDriver.shot(extract, "claim");
		assertTrue(shown(extract), shown(extract).contains("收货人：小礼"));
		extract.findViewById(R.id.btn_ok).performClick();
		app.settle(2000);
		assertEquals("领取成功，礼物将尽快发出", AppDriver.toast());
		Activity orders = app.follow(3000);
		assertTrue(orders instanceof OrderListActivity);
		JSONArray deliveries = data.getJSONArray("deliveries");
		JSONObject delivery = deliveries.getJSONObject(deliveries.length() - 1);
		assertEquals(501, delivery.getInt("giftId"));
		assertEquals(1, delivery.getInt("addressId"));
		assertEquals(10001, delivery.getInt("userId"));
		app.settle(2000); // the logistics tab, newest delivery first
		ListView logistics = (ListView) ((OrderListActivity) orders).fragments.get(1).getView().findViewById(R.id.listview);
		String row = AppDriver.visibleText(logistics.getChildAt(logistics.getHeaderViewsCount()));
		assertTrue(row, row.contains("礼啵订单号：" + delivery.getString("orderNumber")) && row.contains("待发货"));
		AppDriver.shot(orders, "claim-logistics");

		app.backTo(box);
		assertFalse(tab(box).contains("香薰蜡烛"));
	}

	/** "晒一晒" loads the box's page as the code builds it; "晒出去" shares it. */
	@Test
	public void showOffTheGiftBox() throws Exception {
		Activity box = openGiftBox();
		box.findViewById(R.id.title_btn_share2).performClick();
		Activity page = app.follow(3000);
		assertTrue(page instanceof LiWuShaiActivity);
		AppDriver.shot(page, "show-off");
		String url = shadowOf(AppDriver.find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://app.giftshare.example/jump?url=" + URLEncoder.encode(
				"http://app.gift-box.example/wish/mine?gift_type=0&user_id=10001&token=" + ConstData.TOHEN, "UTF-8")));
		assertTrue(url, url.endsWith("&client_type=1&user_id=10001"));
		page.findViewById(R.id.title_btn_share2).performClick();
		assertEquals("http://app.giftshare.example/wish/mine?user_id=10001&gift_type=0", Platform.lastShare().get("url"));
		assertEquals("晒晒礼物箱，刷刷存在感！没别的，有钱任性！分享自我的礼喔…", Platform.lastShare().get("title"));
	}

	/**
	 * From the sender's profile I give my gift back with a message; it leaves my box
	 * for my sent tab (and my mine tab, where 再送出 sends the gift of its own row), and the
	 * recipient finds it in the received tab and a gift message.
	 */
	@Test
	public void giveAGiftFromAUsersProfileWithAMessage() throws Exception {
		JSONArray mine = app.server.data().getJSONArray("users").getJSONObject(0).getJSONArray("gifts");
		mine.put(new JSONObject(mine.getJSONObject(0).toString()).put("giftId", 502).put("giftName", "羊毛围巾"));
		for (int i = 0; i < 8; i++) { // enough gifts for the pick list to scroll
			mine.put(new JSONObject(mine.getJSONObject(0).toString()).put("giftId", 510 + i).put("giftName", "贺卡" + i));
		}
		Activity box = openGiftBox();
		box.findViewById(R.id.get_bnt).performClick();
		app.settle(1500);
		row(box, R.id.iv_user_header);
		Activity profile = app.follow(3000);
		assertTrue(profile instanceof UserInfoForHimActivity);
		app.settle(2000);
		assertTrue(profile.findViewById(R.id.btn_songli).isShown());
		profile.findViewById(R.id.btn_songli).performClick();
		assertTrue(app.follow(3000) instanceof ScreenPwdActivity); // opened within 10 minutes: no lock
		Activity pick = app.follow(3000);
		assertTrue(pick instanceof LiWuSendActivity);
		app.settle(2000);
		AppDriver.shot(pick, "give-pick");
		pick.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择一份礼物", AppDriver.toast());
		ListView gifts = (ListView) pick.findViewById(R.id.listview);
		((CheckBox) gifts.getChildAt(0).findViewById(R.id.cb_liwu)).setChecked(true);
		int rowHeight = gifts.getChildAt(0).getHeight();
		gifts.scrollListBy(rowHeight + 1); // the ticked row's view leaves at the top and shows the next gift below
		app.settle(300);
		for (int i = 0; i < gifts.getChildCount(); i++) {
			assertFalse(((CheckBox) gifts.getChildAt(i).findViewById(R.id.cb_liwu)).isChecked());
		}
		gifts.scrollListBy(-rowHeight - 1);
		app.settle(300);
		pick.findViewById(R.id.btn_next).performClick();

		Activity message = app.follow(3000);
		assertTrue(message instanceof LiWuSendLiuYanActivity);
		EditText content = (EditText) message.findViewById(R.id.et_content);
		content.setText(new String(new char[201]).replace('\0', '礼'));
		assertEquals("已超出1个字", text(message, R.id.tv_length));
		message.findViewById(R.id.btn_ok).performClick();
		assertEquals("留言字数已超出限制", AppDriver.toast());
		content.setText("圣诞快乐");
		assertEquals("还可以输入196个字", text(message, R.id.tv_length));
		AppDriver.shot(message, "give-message");
		message.findViewById(R.id.btn_ok).performClick();

		Activity confirm = app.follow(3000);
		assertTrue(confirm instanceof LiWuSendConfirmActivity);
		AppDriver.shot(confirm, "give-confirm");
		app.network(false); // no network: nothing is given, the screen stays
		confirm.findViewById(R.id.btn_ok).performClick();
		app.settle(1000);
		assertFalse(confirm.isFinishing());
		app.network(true);
		confirm.findViewById(R.id.btn_ok).performClick();
		app.settle(2000);
		assertEquals("赠送成功", AppDriver.toast());
		assertTrue(confirm.isFinishing() && message.isFinishing() && pick.isFinishing());
		JSONObject recipient = app.server.data().getJSONArray("users").getJSONObject(1);
		assertEquals(10001, recipient.getJSONArray("gifts").getJSONObject(0).getInt("fromUserId"));
		JSONArray notes = app.server.data().getJSONArray("messages");
		JSONObject note = notes.getJSONObject(notes.length() - 1);
		assertEquals(10002, note.getInt("userId"));
		assertEquals("圣诞快乐", note.getString("content"));

		app.backTo(box);
		assertTrue(tab(box), tab(box).contains("-送给\"小喔\"的礼物"));
		AppDriver.shot(box, "giftbox-sent");
		box.findViewById(R.id.mine_bnt).performClick(); // the given gift has left my tab; the one left is sent on
		app.settle(1500);
		assertTrue(tab(box), !tab(box).contains("香薰蜡烛") && tab(box).contains("羊毛围巾"));
		ListView rows = (ListView) page(box).findViewById(R.id.listview);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (AppDriver.visibleText(rows.getChildAt(i)).contains("羊毛围巾")) {
				rows.getChildAt(i).findViewById(R.id.btn_sent_gift).performClick();
			}
		}
		Activity who = app.follow(3000);
		assertEquals(502, ((GiftModle) who.getIntent().getSerializableExtra("gift")).getGiftId());
		who.finish();

		logOut();
		main = app.logIn(app.follow(3000), "13800000002", "654321");
		box = openGiftBox();
		box.findViewById(R.id.get_bnt).performClick();
		app.settle(1500);
		assertTrue(tab(box), tab(box).contains("-收到\"小礼\"送来的礼物"));

		// The gift message, in the message list that an opened push shows, and its details
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.addCategory(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":30,\"id\":" + note.getInt("messageId") + "}"));
		Activity messages = app.follow(3000);
		app.settle(2000);
		ListView list = (ListView) messages.findViewById(R.id.lv_message_center);
		assertEquals(1, list.getCount());
		assertTrue(AppDriver.visibleText(list), AppDriver.visibleText(list).contains("小礼送给你一份礼物：香薰蜡烛"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = app.follow(3000);
		app.settle(2000);
		AppDriver.shot(detail, "give-message-received");
		assertTrue(shown(detail), shown(detail).contains("圣诞快乐") && shown(detail).contains("-收到\"小礼\"送来的礼物")
				&& shown(detail).contains("香薰蜡烛"));
	}

	/**
	 * The recipient is a Liwo friend or a phone contact that the backend knows; a contact
	 * without an account gets the gift link by SMS, WeChat and Weibo friends through a share.
	 */
	@Test
	public void pickARecipientOrSendTheLinkToFriendsWithoutAnAccount() throws Exception {
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.NUMBER));
		contacts.setResults(new Object[][] { { "1", "小喔", "138 0000 0002", "138 0000 0002" },
				{ "2", "老王", "13900000009", "13900000009" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);
		Activity box = openGiftBox();
		row(box, R.id.btn_sent_gift);
		Activity who = app.follow(3000);
		assertTrue(who instanceof LiWuSendWho2Activity);
		app.settle(2000);
		AppDriver.shot(who, "send-who-friends");
		assertTrue(shown(who), shown(who).contains("小喔"));

		who.findViewById(R.id.btn_phone).performClick();
		((AlertDialog) AppDriver.showingDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		app.settle(3000);
		AppDriver.shot(who, "send-who-contacts");
		ListView list = (ListView) who.findViewById(R.id.listview_liwo);
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent sms = app.nextStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto://13900000009", sms.getDataString());
		String link = "http://app.giftshare.example/gift?share_id=1";
		assertEquals("小礼送给你一份礼物「香薰蜡烛」，快来领取吧！" + link, sms.getStringExtra("sms_body"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity message = app.follow(3000);
		assertEquals(10002, message.getIntent().getIntExtra("oper_user_id", 0));
		message.finish();

		who.findViewById(R.id.btn_weixin).performClick();
		assertEquals(Wechat.NAME, Platform.lastShare().get("platform"));
		assertEquals(link, Platform.lastShare().get("url"));

		Platform.setSignedInAccount(SinaWeibo.NAME, new PlatformDb("w1", "小礼", "", "m"));
		who.findViewById(R.id.btn_sina).performClick();
		app.settle(1500);
		assertEquals("手机上没有联系人哦", AppDriver.toast());
		Platform.setSignedInAccount(SinaWeibo.NAME, new PlatformDb("w1", "小礼", "", "m").addFriend("w2", "阿星", "", ""));
		who.findViewById(R.id.btn_sina).performClick();
		app.settle(2000);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(SinaWeibo.NAME, Platform.lastShare().get("platform"));
		assertTrue((String) Platform.lastShare().get("text"), ((String) Platform.lastShare().get("text")).endsWith("  @阿星  " + link));
	}

	/**
	 * A gift that has left my box meanwhile (claimed on another phone) is not sent; the
	 * server's message shows and the flow stays open. With no friends, the friends tab says so.
	 */
	@Test
	public void aGiftThatLeftMyBoxIsNotSent() throws Exception {
		JSONObject me = app.server.data().getJSONArray("users").getJSONObject(0);
		Activity box = openGiftBox();
		row(box, R.id.btn_sent_gift);
		Activity who = app.follow(3000);
		app.settle(2000);
		ListView list = (ListView) who.findViewById(R.id.listview_liwo);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity message = app.follow(3000);
		message.findViewById(R.id.btn_ok).performClick();
		Activity confirm = app.follow(3000);
		me.getJSONArray("gifts").remove(0);
		int notes = app.server.data().getJSONArray("messages").length();
		confirm.findViewById(R.id.btn_ok).performClick();
		app.settle(2000);
		assertEquals("礼物不在你的礼物箱里", AppDriver.toast());
		assertFalse(confirm.isFinishing() || who.isFinishing());
		assertEquals(notes, app.server.data().getJSONArray("messages").length());

		me.put("follows", new JSONArray());
		who.findViewById(R.id.btn_liwo).performClick();
		app.settle(2000);
		assertEquals("还未有好友，赶快去寻找基友吧", text(who, R.id.tv_hint));
	}

	/** The gift box, opened from the me tab, with a new gesture password set on the way. */
	private Activity openGiftBox() throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(1500);
		main.findViewById(R.id.ll_liwuxiang).performClick();
		((AlertDialog) AppDriver.showingDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		Activity lock = app.follow(3000);
		assertTrue(lock instanceof ScreenPwdActivity);
		app.drawGesture(lock, 1, 2);
		assertEquals("至少连接4个点，请重新输入", text(lock, R.id.tv_hit));
		app.drawGesture(lock, 1, 2, 3, 5);
		assertEquals("请再输入一次确认手势密码", text(lock, R.id.tv_hit));
		app.drawGesture(lock, 1, 2, 3, 5);
		Activity box = app.follow(3000);
		assertTrue(box instanceof MyGfitsActivity);
		app.settle(2000);
		return box;
	}

	/** Logs out from the settings of the me tab; returns nothing, the login screen is next. */
	private void logOut() throws Exception {
		main.findViewById(R.id.main_more).performClick();
		app.settle(500);
		View me = main.findViewById(R.id.ll_liwuxiang);
		while (me.findViewById(R.id.title_btn_share) == null) {
			me = (View) me.getParent();
		}
		me.findViewById(R.id.title_btn_share).performClick();
		Activity settings = app.follow(3000);
		settings.findViewById(R.id.btn_user_center_logout).performClick();
		((AlertDialog) AppDriver.showingDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		main = app.follow(3000);
		app.settle(1500);
		main.findViewById(R.id.main_more).performClick();
		app.settle(500);
		main.findViewById(R.id.btn_login).performClick();
	}

	/** Taps the view id in the first row of the shown list of the gift box where it shows (not the card row). */
	private void row(Activity box, int id) throws Exception {
		ListView list = (ListView) page(box).findViewById(R.id.listview);
		for (int i = 0; ; i++) {
			if (list.getChildAt(i).findViewById(id).isShown()) {
				list.getChildAt(i).findViewById(id).performClick();
				return;
			}
		}
	}

	/** The tab of the gift box that shows. */
	private static View page(Activity box) {
		ViewPager pager = (ViewPager) box.findViewById(R.id.vp_main);
		return ((MyGfitsActivity) box).fragments.get(pager.getCurrentItem()).getView();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String tab(Activity box) {
		return AppDriver.visibleText(page(box));
	}

	private static String shown(Activity screen) {
		return AppDriver.visibleText(screen.getWindow().getDecorView());
	}
}
