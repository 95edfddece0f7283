/*
 * Drives the app from its launcher through AppDriver to the gift-card, lottery and message
 * screens, and checks both what the screens show and what the backend's JSON data holds
 * afterwards. Screens are reached by clicks or by push(), which sends the broadcasts the push
 * service would send. A click only records an intent: follow() starts it, while nextStarted() just
 * takes it so the test can check where it leads. Each test gets a new backend and driver in setUp,
 * and close() in tearDown ends every screen and stops the server, so no test sees another's data.
 * logIn fills the shared main field for later steps.
 */
package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

import com.evvitix.liwo.activity.DiscussActivity;
import com.evvitix.liwo.activity.FindFriendsActivity;
import com.evvitix.liwo.activity.GiftsDetalisActivity;
import com.evvitix.liwo.activity.LiWuCardActivity;
import com.evvitix.liwo.activity.LiWuCardDetailActivity;
import com.evvitix.liwo.activity.LiWuQuanActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MessageActivity;
import com.evvitix.liwo.activity.MessageDetailActivity;
import com.evvitix.liwo.activity.MyGfitsActivity;
import com.evvitix.liwo.activity.SettingChouJiangActivity;
import com.evvitix.liwo.activity.SettingChouJiangDetailActivity;
import com.evvitix.liwo.activity.SixinNewActivity;
import com.evvitix.liwo.activity.TimeFlowMainActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.view.LiWuCardChouJiangDialog;
import com.evvitix.liwo.view.LiWuCardDialog;

/** Gift cards, the lottery, gift messages and push, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CardsTest {
	private AppDriver app;
	/**
	 * Set only by logIn; tests that never log in leave it null and must not use it.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// Starts the backend replacement and points the app's server property at it, so each test
		// begins from the backend's starting data.
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		// Runs after a failing test too, so the next test never finds this test's screens, dialogs
		// or server still running.
		app.close();
	}

	/** A gift message opened from the message centre: read, its buttons, then deleted. */
	@Test
	public void giftMessageIsReadAndDeleted() throws Exception {
		logIn("13800000001", "123456");
		Activity messages = openMessageCentre();
		ListView list = (ListView) messages.findViewById(R.id.lv_message_center);
		// The count is taken from the adapter, not from the drawn rows, so it includes rows
		// scrolled out of view.
		assertEquals(2, list.getCount());
		String text = AppDriver.visibleText(list);
		assertTrue(text, text.contains("小喔送了你一份礼物：香薰蜡烛") && text.contains("小喔送了你一张礼物卡"));
		// getChildAt indexes the drawn rows, which match adapter positions only while the list
		// sits at its top, as it does here.
		View row = list.getChildAt(1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_message_center_red).getVisibility());
		AppDriver.shot(messages, "cards_message_centre");

		// Position and id are both 1 here; the list passes them to its click listener as given.
		list.performItemClick(row, 1, 1);
		Activity detail = app.follow(2000);
		assertTrue(detail instanceof MessageDetailActivity);
		app.settle(2000);
		text = AppDriver.visibleText(detail.getWindow().getDecorView());
		assertTrue(text, text.contains("冬天快乐！") && text.contains("收到\"小喔\"送来的礼物"));
		// Reads the server's data, so this checks that opening the detail was reported to the
		// backend, not only shown.
		assertEquals("READED", message(1).getString("statues"));
		AppDriver.shot(detail, "cards_message_detail");

		// Each of these three buttons records an intent that follow() then starts; the detail
		// screen stays and is clicked again for the next button.
		detail.findViewById(R.id.btn_huifu).performClick();
		Activity chat = app.follow(2000);
		assertTrue(chat instanceof SixinNewActivity);
		assertEquals("10002", chat.getIntent().getStringExtra("user_id"));
		detail.findViewById(R.id.btn_liwu_look).performClick();
		Activity gift = app.follow(2000);
		assertTrue(gift instanceof GiftsDetalisActivity);
		assertEquals(3, gift.getIntent().getIntExtra("productId", 0));
		detail.findViewById(R.id.btn_liwuxiang).performClick();
		assertTrue(app.follow(2000) instanceof MyGfitsActivity);

		// The title bar's back button ends the detail screen, and handBack passes its result code
		// and intent to the message list, as Android would on return; the red dot is then expected
		// to be gone.
		detail.findViewById(R.id.view_titleber).findViewById(R.id.title_bar_btn_back).performClick();
		app.handBack(messages, detail);
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tv_message_center_red).getVisibility());

		// a long press by mistake: the code asks first, and "取消" keeps the message
		app.longPress(list.getChildAt(1));
		// showingDialog gives only the latest dialog, and only while it is showing; button2 below
		// is the negative button and button1 the positive one of Android's alert layout.
		assertTrue(AppDriver.visibleText(AppDriver.showingDialog().getWindow().getDecorView()).contains("确定删除这条消息？"));
		AppDriver.showingDialog().findViewById(android.R.id.button2).performClick();
		app.settle(500);
		assertEquals(2, list.getCount());
		app.longPress(list.getChildAt(1));
		AppDriver.showingDialog().findViewById(android.R.id.button1).performClick();
		app.settle(2000);
		assertEquals("删除成功", AppDriver.toast());
		assertEquals(1, list.getCount());
		// The deleted message is gone from the server's data as well as from the list.
		assertNull(message(1));
	}

	/** My gift cards from the gift box's card row: the lottery progress, this period's gifts. */
	@Test
	public void myGiftCardsShowTheLotteryProgress() throws Exception {
		logIn("13800000001", "123456");
		main.findViewById(R.id.main_more).performClick();
		app.settle(1500);
		main.findViewById(R.id.ll_liwuxiang).performClick();
		((AlertDialog) AppDriver.showingDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
		Activity lock = app.follow(3000);
		// Points are numbered 1 to 9 row by row: 1, 2, 3 is the top row and 5 is the centre, so
		// drawGesture touches column 1, row 1 for 5. The same gesture is drawn twice before the
		// box is followed.
		app.drawGesture(lock, 1, 2, 3, 5);
		app.drawGesture(lock, 1, 2, 3, 5);
		Activity box = app.follow(3000);
		assertTrue(box instanceof MyGfitsActivity);
		app.settle(2000);
		// The box's first fragment holds the list whose first row is the gift-card row.
		View row = ((ListView) ((MyGfitsActivity) box).fragments.get(0).getView().findViewById(R.id.listview)).getChildAt(0);
		String text = AppDriver.visibleText(row);
		assertTrue(text, text.contains("礼物卡\n集卡抽好礼，100%中奖！") && text.contains("2026-12-11 08:00:00-收到\"小喔\"送来的礼物卡"));
		AppDriver.shot(box, "cards_giftbox_card_row");
		row.findViewById(R.id.iv_liwu_image).performClick();
		Activity cards = app.follow(2000);
		assertTrue(cards instanceof LiWuCardActivity);
		app.settle(2000);
		ViewPager pager = (ViewPager) cards.findViewById(R.id.view_pager);
		assertEquals(2, pager.getAdapter().getCount());
		View page = pager.getChildAt(0);
		text = AppDriver.visibleText(page);
		// With 4 cards held of the 5 shown, the page reads that 5 − 4 = 1 more is needed before
		// the lottery.
		assertTrue(text, text.contains("2026-12-31") && text.contains("（还差1张就可以抽礼物了！）"));
		assertEquals("4", ((TextView) page.findViewById(R.id.textView3)).getText().toString());
		assertEquals("5", ((TextView) page.findViewById(R.id.tv_number3)).getText().toString());
		AppDriver.shot(cards, "cards_my_cards");
		// 送人 and 抽奖 work on a card's details, not here
		assertFalse(cards.findViewById(R.id.btn_song_friend).isShown());
		assertFalse(cards.findViewById(R.id.btn_chou).isShown());

		page.findViewById(R.id.btn_benqi).performClick();
		// Only the intent is checked here: the page is not started, and the cards screen stays in
		// front for the next click.
		Intent gifts = app.nextStarted();
		assertEquals("本期礼物", gifts.getStringExtra("title"));
		assertTrue(gifts.getStringExtra("url"), gifts.getStringExtra("url").endsWith("/Lottery/gifts?card_id=7&user_id=10001"));
		cards.findViewById(R.id.title_btn_share2).performClick();
		Activity lottery = app.follow(2000);
		assertTrue(lottery instanceof SettingChouJiangActivity);
		assertEquals("100%中奖活动说明", ((TextView) lottery.findViewById(R.id.title_bar_text)).getText().toString());
		// assertShared taps the page's share button and expects the lottery's share address.
		assertShared(lottery, "http://app.giftbox.example/Lottery/Index?from_uliwo_user_id=10001&card_id=7&share=1");
	}

	/** The campaign pop-up's lottery button opens the lottery page, which is shared. */
	@Test
	public void lotteryPageFromTheCampaignIsShared() throws Exception {
		logIn("13800000001", "123456");
		// The campaign dialog appears over the main screen after login without any click.
		Dialog campaign = AppDriver.showing(LiWuCardDialog.class);
		campaign.findViewById(R.id.button1).performClick();
		Activity lottery = app.follow(2000);
		assertTrue(lottery instanceof SettingChouJiangDetailActivity);
		app.settle(500);
		// The loaded address is checked for the encoded form of the introduce address, which means
		// it is carried as a parameter inside the address the WebView loads; the token after
		// token= is left out of the match.
		String url = shadowOf(AppDriver.find(lottery.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.contains(URLEncoder.encode("http://app.shop.example/Lottery/introduce?user_id=10001&token=", "UTF-8")));
		AppDriver.shot(lottery, "cards_lottery");

		assertShared(lottery, "http://app.giftbox.example/Lottery/Index?from_uliwo_user_id=10001&card_id=7&share=1");
		assertEquals("赶紧上礼喔收礼吧！集齐礼物卡即可100%抽中喔！", Platform.lastShare().get("title"));
	}

	/**
	 * Pushes as they arrive: the registration, a notification that refreshes the red dots, a
	 * custom message posted as a notification that opens its screen, an opened notification.
	 */
	@Test
	public void pushesPostNotificationsOpenScreensAndRefreshTheDots() throws Exception {
		logIn("13800000002", "654321");
		assertEquals(View.GONE, main.findViewById(R.id.friend_red).getVisibility());
		// A registration broadcast carries no extra and must start no screen.
		push(JPushInterface.ACTION_REGISTRATION_ID, null);
		assertNull(app.nextStarted());

		// a new friend joined: the push about a gift message refreshes the main screen's dots
		app.server.data().getJSONArray("users").getJSONObject(1).put("telCount", 2);
		// The red dot follows the server's telCount for this user, set just above, once the push
		// makes the main screen ask again.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":30,\"id\":5}");
		app.settle(1500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.friend_red).getVisibility());

		// the friend was seen elsewhere: a custom message's relayed broadcast refreshes the dots again
		app.server.data().getJSONArray("users").getJSONObject(1).put("telCount", 0);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":13,\"id\":8}");
		app.settle(1500);
		assertEquals(View.GONE, main.findViewById(R.id.friend_red).getVisibility());
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's id is the push's type here (13), as it is for types 30 and 12 further
		// on.
		Notification posted = shadowOf(notifications).getNotification(13);
		assertNotNull(posted);
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(2, opens.getIntExtra("message_type", 0));
		// Tapping a notification is not simulated, so its saved intent is started directly.
		Activity centre = app.start(opens);
		app.settle(2000);
		String text = AppDriver.visibleText(centre.getWindow().getDecorView());
		assertTrue(text, text.contains("赞") && text.contains("评论") && text.contains("@我的"));
		AppDriver.shot(centre, "cards_push_message_centre");

		// The push's id becomes the gift's productId: id 3 gives productId 3.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":2,\"id\":3}");
		Intent gift = app.nextStarted();
		assertEquals(GiftsDetalisActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals(3, gift.getIntExtra("productId", 0));

		// the code's checks: a page push without its url, a push that is no JSON, one without an id
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":36,\"id\":1}");
		// Neither a type-36 push without a url nor an extra that is not JSON starts a screen; the
		// single nextStarted check covers both.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "gift");
		assertNull(app.nextStarted());
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":30}");
		assertNull(shadowOf(notifications).getNotification(30));
		// With an id present, the notification opens its screen at showIndex 2.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":30,\"id\":2}");
		assertEquals(2, shadowOf(shadowOf(notifications).getNotification(30).contentIntent).getSavedIntent()
				.getIntExtra("showIndex", 0));

		// a plain message with no extras still refreshes the dots
		app.server.data().getJSONArray("users").getJSONObject(1).put("telCount", 2);
		// No extra at all: the broadcast still makes the dots refresh from the server.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, null);
		app.settle(1500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.friend_red).getVisibility());
	}

	/** A card's history, then three cards given to a friend through the giving screens. */
	@Test
	public void cardsAreGivenToAFriend() throws Exception {
		// Logs in and reaches my cards through the gift-card message; the card's page is then
		// tapped for its details.
		Activity cards = openMyCards();
		((ViewPager) cards.findViewById(R.id.view_pager)).getChildAt(0).performClick();
		Activity detail = app.follow(2000);
		assertTrue(detail instanceof LiWuCardDetailActivity);
		app.settle(2000);
		ListView history = (ListView) detail.findViewById(R.id.listview);
		assertEquals(4, history.getCount());
		String text = AppDriver.visibleText(history);
		assertTrue(text, text.contains("小喔") && text.contains("2026-12-11 08:00:00送你一张礼物卡"));
		AppDriver.shot(detail, "cards_card_detail");

		detail.findViewById(R.id.btn_song_friend).performClick();
		Activity who = app.follow(2000);
		app.settle(2000);
		// Three taps on the plus button; the count shows 3 and the latest toast is the one checked
		// below.
		for (int i = 0; i < 3; i++) {
			who.findViewById(R.id.btn_jia).performClick();
		}
		assertEquals("没有卡了呦~", AppDriver.toast());
		assertEquals("3", ((TextView) who.findViewById(R.id.good_color)).getText().toString());
		ListView friends = (ListView) who.findViewById(R.id.listview_liwo);
		assertTrue(AppDriver.visibleText(friends).contains("小喔"));
		friends.performItemClick(friends.getChildAt(0), 0, 0);
		Activity note = app.follow(2000);
		((EditText) note.findViewById(R.id.et_content)).setText("圣诞快乐");
		note.findViewById(R.id.btn_ok).performClick();
		Activity confirm = app.follow(2000);
		confirm.findViewById(R.id.btn_ok).performClick();
		app.settle(2000);
		assertEquals("赠送成功", AppDriver.toast());
		// A completed gift ends all three giving screens, not only the last.
		assertTrue(who.isFinishing() && note.isFinishing() && confirm.isFinishing());

		// backTo runs pause, stop, restart, start and resume so the screen reloads; the count
		// drops from 4 to 1 after giving 3.
		app.backTo(detail);
		assertEquals("1", ((TextView) detail.findViewById(R.id.textView3)).getText().toString());
		app.backTo(cards);
		assertEquals("1", ((TextView) ((ViewPager) cards.findViewById(R.id.view_pager)).getChildAt(0)
				.findViewById(R.id.textView3)).getText().toString());
		// The friend 10002 now holds the 3 given cards of card 7 on the server, and the note went
		// out as the newest message.
		assertEquals(3, held(10002, 7));
		JSONObject told = lastMessage();
		assertEquals(10002, told.getInt("userId"));
		assertEquals("圣诞快乐", told.getString("content"));

		detail.findViewById(R.id.btn_song_friend).performClick();
		// A second attempt from the same details is refused with a toast.
		assertEquals("没有可以赠送的礼物卡", AppDriver.toast());
	}

	/** An opened notification of each type opens its screen; a custom message posts its notification. */
	@Test
	public void eachPushTypeOpensItsScreen() throws Exception {
		// Each row pairs a push type with the screen its opened notification starts; every push
		// uses id 12.
		Object[][] opened = { { 1, MainActivity.class }, { 3, MainActivity.class }, { 7, MainActivity.class },
				{ 9, MainActivity.class }, { 11, MainActivity.class }, { 99, MainActivity.class },
				{ 2, GiftsDetalisActivity.class }, { 40, GiftsDetalisActivity.class }, { 12, UserInfoForHimActivity.class },
				{ 14, DiscussActivity.class }, { 16, TimeFlowMainActivity.class }, { 33, MessageActivity.class },
				{ 34, MessageActivity.class }, { 35, LiWuQuanActivity.class }, { 37, FindFriendsActivity.class } };
		for (Object[] push : opened) {
			push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":" + push[0] + ",\"id\":12}");
			Intent intent = app.nextStarted();
			assertEquals("type " + push[0], ((Class<?>) push[1]).getName(), intent.getComponent().getClassName());
		}
		// Type 36 with a url passes that url on to the screen it starts; type 8 below starts
		// nothing.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":36,\"id\":1,\"url\":\"http://app.giftbox.example/news\"}");
		assertEquals("http://app.giftbox.example/news", app.nextStarted().getStringExtra("url"));
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":8,\"id\":1}");
		assertNull(app.nextStarted());

		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id of a type-12 message becomes the user_id extra as a string: 10002 gives "10002".
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":12,\"id\":10002}");
		Intent him = shadowOf(shadowOf(notifications).getNotification(12).contentIntent).getSavedIntent();
		assertEquals("10002", him.getStringExtra("user_id"));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":15,\"id\":1}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":17,\"id\":1,\"user_name\":\"小喔\"}");
		// The count covers every notification posted in this test, from all three custom messages
		// above.
		assertEquals(2, shadowOf(notifications).size());
	}

	/**
	 * The lottery rules: a gift-card message offers the lottery once the card is complete, my cards
	 * then say so, and an expired card can be neither given nor drawn.
	 */
	@Test
	public void aCompleteCardOffersTheLotteryAndAnExpiredOneIsClosed() throws Exception {
		// a fifth card, given by a friend
		app.server.data().getJSONArray("userCards").put(new JSONObject().put("userCardId", 906).put("userId", 10001)
				.put("cardId", 7).put("cardType", 2).put("fromUserId", 10002).put("lastChangeTime", "2026-12-12 08:00:00")
				.put("statues", "normal"));
		// The fifth card added to the server's userCards before login makes card 7 complete (5 of
		// 5), so the gift-card message offers the lottery.
		logIn("13800000001", "123456");
		ListView list = (ListView) openMessageCentre().findViewById(R.id.lv_message_center);
		// Row 0 is the gift-card message, the same row openMyCards opens.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = app.follow(2000);
		app.settle(2000);
		Dialog chance = AppDriver.showing(LiWuCardChouJiangDialog.class);
		assertTrue(AppDriver.visibleText(chance.getWindow().getDecorView()).contains("恭喜你获得一次抽奖机会"));
		AppDriver.shot(detail, "cards_lottery_chance");
		chance.findViewById(R.id.button1).performClick();
		Intent lottery = app.nextStarted();
		assertEquals(SettingChouJiangActivity.class.getName(), lottery.getComponent().getClassName());
		assertTrue(lottery.getStringExtra("url"), lottery.getStringExtra("url").endsWith("card_id=7&user_id=10001&share=1"));

		detail.findViewById(R.id.btn_liwu_look).performClick();
		Activity cards = app.follow(2000);
		app.settle(2000);
		ViewPager pager = (ViewPager) cards.findViewById(R.id.view_pager);
		assertTrue(AppDriver.visibleText(pager.getChildAt(0)).contains("去抽礼物吧！"));
		// The second page is the expired card; paging there and settling lets its view be laid out
		// before it is tapped.
		pager.setCurrentItem(1);
		app.settle(500);
		pager.getChildAt(1).performClick();
		Activity expired = app.follow(2000);
		app.settle(2000);
		assertFalse(expired.findViewById(R.id.btn_song_friend).isEnabled());
		assertFalse(expired.findViewById(R.id.btn_chou).isEnabled());
		AppDriver.shot(expired, "cards_expired_card");
	}

	/** A call with a token the server no longer knows: the message centre says so and shows its empty state. */
	@Test
	public void messagesWithAnExpiredLoginShowTheNetworkMessage() throws Exception {
		logIn("13800000001", "123456");
		// A token the server no longer accepts makes the message call fail, so the screen shows
		// its error toast and empty state.
		ConstData.TOHEN = "expired";
		Activity messages = openMessageCentre();
		assertEquals("网络异常", AppDriver.toast());
		assertEquals(0, ((ListView) messages.findViewById(R.id.lv_message_center)).getCount());
		assertEquals(View.VISIBLE, messages.findViewById(R.id.iv_no_data).getVisibility());
		AppDriver.shot(messages, "cards_message_centre_empty");
	}

	private void logIn(String account, String password) throws Exception {
		// Every test that logs in goes through the splash, the guide and the login screen first.
		main = app.logIn(app.toLoginScreen(), account, password);
		assertTrue(main instanceof MainActivity);
	}

	/** From a gift-card message in the message centre to my gift cards ("看看"). */
	private Activity openMyCards() throws Exception {
		logIn("13800000001", "123456");
		ListView list = (ListView) openMessageCentre().findViewById(R.id.lv_message_center);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = app.follow(2000);
		app.settle(2000);
		String text = AppDriver.visibleText(detail.getWindow().getDecorView());
		assertTrue(text, text.contains("收到\"小喔\"送来的礼物卡"));
		assertNull(AppDriver.showing(LiWuCardChouJiangDialog.class));
		detail.findViewById(R.id.btn_liwu_look).performClick();
		Activity cards = app.follow(2000);
		assertTrue(cards instanceof LiWuCardActivity);
		app.settle(2000);
		return cards;
	}

	/** How many cards of cardId user uid holds on the server. */
	private int held(int uid, int cardId) throws Exception {
		int n = 0;
		JSONArray cards = app.server.data().getJSONArray("userCards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			// Adds one for each userCards entry matching both user and card; no match gives 0.
			n += card.getInt("userId") == uid && card.getInt("cardId") == cardId ? 1 : 0;
		}
		return n;
	}

	private JSONObject lastMessage() throws Exception {
		JSONArray messages = app.server.data().getJSONArray("messages");
		// The newest message is the last entry; an empty messages array makes getJSONObject throw.
		return messages.getJSONObject(messages.length() - 1);
	}

	/** A push about a gift message arrives and is opened: the message centre shows. */
	private Activity openMessageCentre() throws Exception {
		// An opened type-30 push with id 1 is how the tests reach the message centre.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":30,\"id\":1}");
		Activity messages = app.follow(2000);
		assertTrue(messages instanceof MessageActivity);
		app.settle(2000);
		return messages;
	}

	/** A broadcast of the push service, as JPush sends it on a push's arrival. */
	private void push(String action, String extra) throws InterruptedException {
		// The category is the app's package name, so the broadcast carries the app's package as
		// JPush's broadcasts do.
		Intent intent = new Intent(action).addCategory(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_TITLE, "礼喔").putExtra(JPushInterface.EXTRA_MESSAGE, "你有新消息");
		if (extra != null) {
			intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Gives the receiver and any work it starts half a second on the main looper and
		// background threads.
		app.settle(500);
	}

	/** Taps the share button of the lottery page: a new share goes out with url. */
	private void assertShared(Activity lottery, String url) {
		// Compared by reference, so an older share with the same url cannot pass the check.
		Object before = Platform.lastShare();
		lottery.findViewById(R.id.title_btn_share).performClick();
		assertTrue(Platform.lastShare() != before);
		assertEquals(url, Platform.lastShare().get("url"));
	}

	/** The server's message messageId, or null. */
	private JSONObject message(int messageId) throws Exception {
		// Searches the whole messages array; null when no entry has messageId.
		JSONArray messages = app.server.data().getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			if (messages.getJSONObject(i).getInt("messageId") == messageId) {
				return messages.getJSONObject(i);
			}
		}
		return null;
	}
}
