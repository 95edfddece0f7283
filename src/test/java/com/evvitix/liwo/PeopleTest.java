package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.evvitix.liwo.activity.AllLikeActivity;
import com.evvitix.liwo.activity.AttentionListActivity;
import com.evvitix.liwo.activity.FansListCommentActivity;
import com.evvitix.liwo.activity.HimGfitsActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.activity.TimeFlowDetailsNewActivity;
import com.evvitix.liwo.activity.TimeFlowReportActivity;
import com.evvitix.liwo.activity.TimeFlowUserActivity;
import com.evvitix.liwo.activity.FindFriendsActivity;
import com.evvitix.liwo.activity.LianxirenActivity;
import com.evvitix.liwo.activity.SearchFriendsActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.SixinNewActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.util.ConstData;

/** The jobs of people: the likes feed, profiles, follows, chat, contacts and finding friends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PeopleTest {
	private AppDriver app;
	private Activity main;
	private Activity feed;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
		main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
	}

	@After
	public void tearDown() {
		app.close();
		EMChatManager.getInstance().logout();
		Platform.setSignedInAccount(SinaWeibo.NAME, null);
	}

	private static String text(Activity screen) {
		return AppDriver.visibleText(screen.getWindow().getDecorView());
	}

	/** Taps a row of the main screen's discovery tab; returns the screen it opens. */
	private Activity discovery(int row) throws Exception {
		main.findViewById(R.id.main_brand).performClick();
		app.settle(500);
		main.findViewById(row).performClick();
		Activity screen = app.follow(3000);
		app.settle(2000);
		return screen;
	}

	/** The row of list at position, laid out. */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The likes feed: mine first, then the friends' tab; its rows. */
	private Activity likesFeed() throws Exception {
		Activity feed = discovery(R.id.ll_discovery_alllike);
		assertTrue(feed instanceof AllLikeActivity);
		return feed;
	}

	/** Opens 小喔's profile from her row in the friends' tab of the likes feed (kept in feed). */
	private Activity profileOfXiaoWo() throws Exception {
		feed = likesFeed();
		feed.findViewById(R.id.ll_2).performClick();
		app.settle(2000);
		ListView list = (ListView) feed.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.iv_avatr).performClick();
		Activity profile = app.follow(3000);
		assertTrue(profile instanceof UserInfoForHimActivity);
		app.settle(2000);
		return profile;
	}

	/** My likes, then the likes of the users I follow; following nobody shows the empty picture. */
	@Test
	public void likesFeedShowsMineAndMyFriends() throws Exception {
		Activity feed = likesFeed();
		String text = text(feed);
		assertTrue(text, text.contains("小礼") && text.contains("喜欢了2个礼物"));
		AppDriver.shot(feed, "people_likes_mine");

		feed.findViewById(R.id.ll_2).performClick();
		app.settle(2000);
		text = text(feed);
		assertTrue(text, text.contains("小喔") && text.contains("喜欢了1个礼物"));
		assertFalse(text, text.contains("小礼"));
		AppDriver.shot(feed, "people_likes_friends");

		app.server.data().getJSONArray("users").getJSONObject(0).put("follows", new JSONArray());
		feed.findViewById(R.id.ll_1).performClick();
		app.settle(1500);
		feed.findViewById(R.id.ll_2).performClick();
		app.settle(1500);
		assertEquals(View.VISIBLE, feed.findViewById(R.id.iv_no_data).getVisibility());
		assertEquals(View.GONE, feed.findViewById(R.id.listview).getVisibility());
	}

	/** Another user's profile with her gift box, likes and counts; a user no longer there shows the server's word. */
	@Test
	public void profileShowsTheUser() throws Exception {
		Activity profile = profileOfXiaoWo();
		String text = text(profile);
		for (String shown : new String[] { "小喔", "狮子座", "教师", "北京", "粉丝  1", "关注  1", "TA的礼物箱", "TA喜欢的", "已关注" }) {
			assertTrue(shown + " in\n" + text, text.contains(shown));
		}
		AppDriver.shot(profile, "people_profile");

		// 小喔 leaves the app while her row is still shown in the feed
		profile.finish();
		app.server.data().getJSONArray("users").remove(1);
		reopenProfile();
		assertEquals("用户不存在", AppDriver.toast());
	}

	/** No longer following 小喔 and following her again from her profile; her fans count follows the backend. */
	@Test
	public void followAndUnfollowFromTheProfile() throws Exception {
		Activity profile = profileOfXiaoWo();
		android.widget.Button follow = (android.widget.Button) profile.findViewById(R.id.btn_guanzhu);
		follow.performClick();
		app.settle(1500);
		assertEquals("关注", follow.getText().toString());
		assertFalse(app.follows(10001, 10002));
		profile.finish();
		profile = reopenProfile();
		assertTrue(text(profile), text(profile).contains("粉丝  0"));

		follow = (android.widget.Button) profile.findViewById(R.id.btn_guanzhu);
		follow.performClick();
		app.settle(1500);
		assertEquals("已关注", follow.getText().toString());
		assertTrue(app.follows(10001, 10002));
		profile.finish();
		profile = reopenProfile();
		assertTrue(text(profile).contains("粉丝  1"));
		profile.findViewById(R.id.tv_fensi).performClick();
		Activity fans = app.follow(3000);
		assertTrue(fans instanceof FansListCommentActivity);
		app.settle(2000);
		View me = row((ListView) fans.findViewById(R.id.fans_list), 0);
		assertTrue(AppDriver.visibleText(me), AppDriver.visibleText(me).contains("小礼"));
		assertEquals(View.GONE, me.findViewById(R.id.attention_bnt).getVisibility());
		AppDriver.shot(fans, "people_her_fans");
	}

	/** The profile of the first row of the likes feed, opened again. */
	private Activity reopenProfile() throws Exception {
		row((ListView) feed.findViewById(R.id.listview), 0).findViewById(R.id.iv_avatr).performClick();
		Activity profile = app.follow(3000);
		app.settle(2000);
		return profile;
	}

	/** A message to 小喔 shows in the chat and in the message tab; an empty one is not sent. */
	@Test
	public void chatShowsInTheConversations() throws Exception {
		Activity profile = profileOfXiaoWo();
		profile.findViewById(R.id.btn_chat).performClick();
		Activity chat = app.follow(3000);
		assertTrue(chat instanceof SixinNewActivity);
		app.settle(500);
		ListView messages = (ListView) chat.findViewById(R.id.list);
		EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
		input.setText("   ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(0, messages.getAdapter().getCount());

		input.setText("圣诞快乐");
		chat.findViewById(R.id.btn_send).performClick();
		app.settle(300);
		assertEquals(1, messages.getAdapter().getCount());
		assertTrue(text(chat), text(chat).contains("圣诞快乐"));
		AppDriver.shot(chat, "people_chat");

		// 小喔 answers while the chat is closed: her message arrives unread
		EMChatManager.getInstance().getConversation("10002").addMessage(new EMMessage(System.currentTimeMillis()));
		chat.finish();
		profile.finish();
		app.backTo(main);
		main.findViewById(R.id.main_news).performClick();
		app.settle(2000);
		ListView conversations = (ListView) main.findViewById(R.id.list);
		assertEquals(1, conversations.getAdapter().getCount());
		View row = row(conversations, 0);
		assertEquals("小喔", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
		AppDriver.shot(main, "people_conversations");

		conversations.performItemClick(row, 0, 0);
		chat = app.follow(3000);
		assertTrue(chat instanceof SixinNewActivity);
		assertEquals(2, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}

	/** A long press on a conversation deletes it; the list shows its empty state. */
	@Test
	public void conversationIsDeletedByLongPress() throws Exception {
		EMChatManager.getInstance().getConversation("10002").addMessage(new EMMessage(System.currentTimeMillis()));
		ConstData.TOHEN = "expired"; // the names can't be had: the conversation shows all the same
		main.findViewById(R.id.main_news).performClick();
		app.backTo(main);
		ListView conversations = (ListView) main.findViewById(R.id.list);
		assertEquals(1, conversations.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.iv_no_data).getVisibility());

		app.longPress(conversations.getChildAt(0));
		ListView menu = shownMenu();
		assertTrue(AppDriver.visibleText(menu).contains("删除"));
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		app.settle(300);
		assertEquals(0, conversations.getAdapter().getCount());
		assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());

		app.backTo(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_no_data).getVisibility());
	}

	/**
	 * My contacts' friends, following and fans tabs, from the discovery tab; a fan I don't follow
	 * yet is followed from her row, and then shows on my following tab; its title bar finds friends.
	 */
	@Test
	public void contactsShowTheirTabsAndFindFriends() throws Exception {
		app.server.data().getJSONArray("users").getJSONObject(2).getJSONArray("follows").put(10001);
		Activity contacts = discovery(R.id.ll_discovery_friend);
		assertTrue(contacts instanceof LianxirenActivity);
		// the first visit's guide covers the screen until tapped
		contacts.findViewById(R.id.ll_container).performClick();
		contacts.findViewById(R.id.chacha).performClick();
		assertEquals(View.GONE, contacts.findViewById(R.id.ll_guanggao).getVisibility());
		String friends = AppDriver.visibleText(contactsTab(contacts, R.id.friend_bnt, 0));
		assertTrue(friends, friends.contains("小喔") && !friends.contains("小圈"));
		String following = AppDriver.visibleText(contactsTab(contacts, R.id.attention_bnt, 1));
		assertTrue(following, following.contains("小喔") && !following.contains("小圈"));
		ListView fans = contactsTab(contacts, R.id.fans_bnt, 2);
		assertEquals(2, ((ViewPager) contacts.findViewById(R.id.vp_main)).getCurrentItem());
		assertTrue(AppDriver.visibleText(fans), AppDriver.visibleText(fans).contains("小喔"));
		AppDriver.shot(contacts, "people_contacts");

		View xiaoquan = row(fans, 1);
		assertTrue(AppDriver.visibleText(xiaoquan).contains("小圈"));
		assertEquals(View.GONE, row(fans, 0).findViewById(R.id.attention_bnt).getVisibility());
		assertEquals(View.VISIBLE, xiaoquan.findViewById(R.id.attention_bnt).getVisibility());
		xiaoquan.findViewById(R.id.attention_bnt).performClick();
		app.settle(1500);
		assertTrue(app.follows(10001, 10003));
		assertEquals(View.GONE, row(fans, 1).findViewById(R.id.attention_bnt).getVisibility());
		following = AppDriver.visibleText(contactsTab(contacts, R.id.attention_bnt, 1));
		assertTrue(following, following.contains("小喔") && following.contains("小圈"));

		contacts.findViewById(R.id.title_btn_share).performClick();
		assertTrue(app.follow(3000) instanceof FindFriendsActivity);
	}

	/** Taps a tab of the contacts screen; returns the list of that tab's page (type 0 friends, 1 following, 2 fans). */
	private ListView contactsTab(Activity contacts, int tab, int type) throws InterruptedException {
		contacts.findViewById(tab).performClick();
		app.settle(2000);
		Fragment frame = ((FragmentActivity) contacts).getSupportFragmentManager().getFragments().get(0);
		for (Fragment page : frame.getChildFragmentManager().getFragments()) {
			if (page != null && page.getArguments().getInt("type") == type) {
				return (ListView) page.getView().findViewById(R.id.listview);
			}
		}
		return null;
	}

	/** The Weibo tab refuses until an account is signed in; then its friends on the app can be followed. */
	@Test
	public void findFriendsOnWeibo() throws Exception {
		Activity find = discovery(R.id.ll_discovery_findfriend);
		assertTrue(find instanceof FindFriendsActivity);
		assertEquals("添加好友", ((android.widget.TextView) find.findViewById(R.id.title_bar_text)).getText().toString());
		find.findViewById(R.id.bangding).performClick();
		app.settle(1500);
		assertEquals("新浪微博授权失败，请稍后再试", AppDriver.toast());
		AppDriver.shot(find, "people_find_weibo_unbound");

		app.server.data().getJSONArray("users").getJSONObject(0).put("follows", new JSONArray());
		Platform.setSignedInAccount(SinaWeibo.NAME, new PlatformDb("2001", "小礼的微博", "", "m")
				.addFriend("2002", "喔喔", "", "读书").addFriend("2009", "老王", "", "路人"));
		find.findViewById(R.id.bangding).performClick();
		app.settle(2000);
		ListView list = (ListView) find.findViewById(R.id.listview_search);
		String text = AppDriver.visibleText(list);
		for (String shown : new String[] { "已加入礼喔的微博好友", "小喔", "邀请微博好友", "老王", "邀请" }) {
			assertTrue(shown + " in\n" + text, text.contains(shown));
		}
		AppDriver.shot(find, "people_find_weibo");

		row(list, 1).findViewById(R.id.attention_bnt).performClick();
		app.settle(1500);
		assertTrue(app.follows(10001, 10002));
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.attention_bnt).getVisibility());

		// the WeChat tab invites through a share
		find.findViewById(R.id.weixin_bnt).performClick();
		app.settle(300);
		assertEquals(View.VISIBLE, find.findViewById(R.id.view_weixin).getVisibility());
	}

	/** The phone tab asks first, then matches the phone's contacts with the backend's users. */
	@Test
	public void findFriendsInThePhonesContacts() throws Exception {
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Activity find = discovery(R.id.ll_discovery_findfriend);
		find.findViewById(R.id.rl_phone).performClick();
		app.settle(500);
		android.app.Dialog ask = AppDriver.showingDialog();
		AppDriver.shot(find, "people_find_phone_ask");
		assertTrue(AppDriver.visibleText(ask.getWindow().getDecorView()).contains("允许读取你的手机通讯录"));
		assertEquals("允许", ((android.widget.Button) ask.findViewById(R.id.button2)).getText().toString());
		ask.findViewById(R.id.button2).performClick();
		app.settle(2000);
		String text = AppDriver.visibleText(find.getWindow().getDecorView());
		for (String shown : new String[] { "已加入礼喔的联系人", "小喔", "邀请通讯录好友", "老王" }) {
			assertTrue(shown + " in\n" + text, text.contains(shown));
		}
		AppDriver.shot(find, "people_find_phone");

		find.findViewById(R.id.rl_sina).performClick(); // back on the Weibo page, its search is there again
		app.settle(300);
		assertTrue(find.findViewById(R.id.title_btn_share).isShown());
		find = app.rotate(find);
		assertTrue(find.findViewById(R.id.bangding).isShown());
	}

	/** The phone's contacts as the device's contacts provider holds them. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			rows.addRow(new Object[] { "1", "喔喔", "138 0000 0002" });
			rows.addRow(new Object[] { "2", "老王", "+86 139 0000 0009" });
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Users found by name as the user types; an empty keyword or no match shows the hint; follow from a result. */
	@Test
	public void searchUsersByName() throws Exception {
		Activity find = discovery(R.id.ll_discovery_findfriend);
		find.findViewById(R.id.title_btn_share).performClick();
		Activity search = app.follow(3000);
		assertTrue(search instanceof SearchFriendsActivity);
		EditText keyword = (EditText) search.findViewById(R.id.et_search_friends);
		keyword.setText("没有这个人");
		app.settle(1500);
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nodata_hit).getVisibility());
		keyword.setText("");
		app.settle(1500);
		assertEquals(View.VISIBLE, search.findViewById(R.id.tv_nodata_hit).getVisibility());

		app.server.data().getJSONArray("users").getJSONObject(0).put("follows", new JSONArray());
		keyword.setText("小喔");
		app.settle(1500);
		ListView list = (ListView) search.findViewById(R.id.lv_search_friends);
		assertEquals(View.GONE, search.findViewById(R.id.tv_nodata_hit).getVisibility());
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(AppDriver.visibleText(list).contains("小喔"));
		AppDriver.shot(search, "people_search");

		row(list, 0).findViewById(R.id.attention_bnt).performClick();
		app.settle(1500);
		assertTrue(app.follows(10001, 10002));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.is_guanzhu).getVisibility());

		// found myself: my own profile offers no follow, chat or gift
		keyword.setText("小礼");
		app.settle(1500);
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.is_guanzhu).getVisibility());
		list.performItemClick(row(list, 0), 0, 0);
		Activity mine = app.follow(3000);
		assertTrue(mine instanceof UserInfoForHimActivity);
		app.settle(2000);
		assertTrue(text(mine).contains("礼轻情意重"));
		assertEquals(View.GONE, mine.findViewById(R.id.bottom_title).getVisibility());
	}

	/** Her liked gifts from her likes-feed row, her gifts from her profile's gift box: the rows the backend holds. */
	@Test
	public void herGiftsAndLikes() throws Exception {
		JSONObject gift = new JSONObject(app.server.data().getJSONArray("users").getJSONObject(0).getJSONArray("gifts").getJSONObject(0)
				.toString()).put("giftId", 502).put("goodsId", 4).put("giftName", "定制马克杯").put("fromUserId", 10001)
				.put("fromUserName", "小礼").put("ownerId", 10002).put("ownerName", "小喔");
		app.server.data().getJSONArray("users").getJSONObject(1).getJSONArray("gifts").put(gift);
		app.server.data().getJSONArray("users").getJSONObject(1).put("loves", new JSONArray("[1,2,3,5,6]"));
		Activity feed = likesFeed();
		feed.findViewById(R.id.ll_2).performClick();
		app.settle(2000);
		android.widget.GridView cells = (android.widget.GridView) row((ListView) feed.findViewById(R.id.listview), 0)
				.findViewById(R.id.gridview);
		cells.performItemClick(cells.getChildAt(3), 3, 3);
		Activity likes = app.follow(3000);
		assertTrue(likes instanceof HimGfitsActivity);
		app.settle(2000);
		ViewPager pages = (ViewPager) likes.findViewById(R.id.vp_main);
		assertEquals(1, pages.getCurrentItem());
		String text = AppDriver.visibleText(((HimGfitsActivity) likes).fragments.get(1).getView());
		assertTrue(text, text.contains("手工围巾") && !text.contains("定制马克杯"));
		AppDriver.shot(likes, "people_her_likes");
		likes.findViewById(R.id.tv_him_de).performClick();
		assertEquals(0, pages.getCurrentItem());

		ListView list = (ListView) feed.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.iv_avatr).performClick();
		Activity profile = app.follow(3000);
		app.settle(2000);
		profile.findViewById(R.id.ll_liwuxiang).performClick();
		Activity gifts = app.follow(3000);
		assertTrue(gifts instanceof HimGfitsActivity);
		app.settle(2000);
		assertEquals(0, ((ViewPager) gifts.findViewById(R.id.vp_main)).getCurrentItem());
		text = AppDriver.visibleText(((HimGfitsActivity) gifts).fragments.get(0).getView());
		assertTrue(text, text.contains("定制马克杯") && !text.contains("香薰蜡烛"));
		AppDriver.shot(gifts, "people_her_gifts");

		gifts = app.rotate(gifts); // her gifts again, not a crash
		text = AppDriver.visibleText(((HimGfitsActivity) gifts).fragments.get(0).getView());
		assertTrue(text, text.contains("定制马克杯"));
	}

	/** Her following and fans lists from the counts of her profile. */
	@Test
	public void herFollowingAndFansFromTheProfile() throws Exception {
		Activity profile = profileOfXiaoWo();
		profile.findViewById(R.id.tv_fensi).performClick();
		Activity fans = app.follow(3000);
		assertTrue(fans instanceof FansListCommentActivity);
		assertEquals("粉丝列表", ((android.widget.TextView) fans.findViewById(R.id.title_bar_text)).getText().toString());
		profile.findViewById(R.id.tv_guanzhu).performClick();
		Activity following = app.follow(3000);
		assertEquals("关注列表", ((android.widget.TextView) following.findViewById(R.id.title_bar_text)).getText().toString());
		app.settle(2000);
		assertTrue(AppDriver.visibleText(following.findViewById(R.id.fans_list)).contains("小礼"));
	}

	/** The list of the menu that a long press pops up over the screen (a window of its own), or null. */
	@SuppressWarnings("unchecked")
	private static ListView shownMenu() throws Exception {
		Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
		java.util.List<View> views = (java.util.List<View>) windows.getClass().getMethod("getWindowViews").invoke(windows);
		for (int i = views.size() - 1; i >= 0; i--) {
			ListView list = AppDriver.find(views.get(i), ListView.class);
			if (list != null && list.getChildCount() > 0) {
				return list;
			}
		}
		return null;
	}

	/**
	 * A gift-circle user page's follow count opens the users she follows (SOAP); one is
	 * followed from there; on my own page the count is refused.
	 */
	@Test
	public void herFollowingFromHerGiftCirclePageAndFollowOne() throws Exception {
		addXiaoHong();
		Activity mine = giftCirclePage("10001", "小礼");
		mine.findViewById(R.id.ll_user_center_follow_number).performClick();
		assertEquals("不能关注自己哦", AppDriver.toast());

		ListView list = herFollowing();
		String text = AppDriver.visibleText(list);
		assertTrue(text, text.contains("小礼") && text.contains("小红") && text.contains("爱花"));
		row(list, 1).findViewById(R.id.attention_bnt).performClick();
		app.settle(1500);
		assertTrue(app.follows(10001, 10009));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.is_guanzhu).getVisibility());
	}

	/** A user's gift-circle page and a post's details report them: the report page opens with them and me in its address. */
	@Test
	public void reportAUserAndAPost() throws Exception {
		giftCirclePage("10002", "小喔").findViewById(R.id.btn_jubao).performClick();
		Intent user = app.nextStarted();
		assertEquals(SettingAbout.class.getName(), user.getComponent().getClassName());
		assertEquals("举报页面", user.getStringExtra("title"));
		assertTrue(user.getStringExtra("url"), user.getStringExtra("url").contains("&id=10002&type=12&user_id=10001&token="));


		// as her profile's posts grid opens one of her posts
		Intent intent = new Intent(main, TimeFlowDetailsNewActivity.class);
		intent.putExtra("share_id", 7);
		Activity post = app.start(intent);
		app.settle(1500);
		post.findViewById(R.id.btn_time_flow_detail_buttom_more).performClick();
		Activity report = app.follow(3000);
		assertTrue(report instanceof TimeFlowReportActivity);
		assertTrue(report.isFinishing());
		Intent page = app.nextStarted();
		assertEquals(SettingAbout.class.getName(), page.getComponent().getClassName());
		assertEquals("举报", page.getStringExtra("title"));
		assertEquals("http://app.social-host.example/common/Report?id=7&type=13&user_id=10001", page.getStringExtra("url"));
	}

	/** A token the server does not know (a session gone): the profile shows the server's word; a follow changes nothing. */
	@Test
	public void anUnknownSessionChangesNothing() throws Exception {
		addXiaoHong();
		feed = likesFeed();
		feed.findViewById(R.id.ll_2).performClick();
		app.settle(2000);
		ConstData.TOHEN = "0";
		reopenProfile();
		assertEquals("登录已过期，请重新登录", AppDriver.toast());

		ListView list = herFollowing();
		row(list, 1).findViewById(R.id.attention_bnt).performClick();
		app.settle(1500);
		assertFalse(app.follows(10001, 10009));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.attention_bnt).getVisibility());
	}

	/** A third user, 小红, whom 小喔 follows. */
	private void addXiaoHong() throws JSONException {
		JSONArray users = app.server.data().getJSONArray("users");
		JSONObject xiaohong = new JSONObject(users.getJSONObject(1).toString());
		xiaohong.getJSONObject("user").put("UID", 10009).put("Diminutive", "小红").put("Sign", "爱花");
		users.put(xiaohong.put("follows", new JSONArray()));
		users.getJSONObject(1).getJSONArray("follows").put(10009);
	}

	/** A user's gift-circle page, opened as the gift circle opens it from a post of hers. */
	private Activity giftCirclePage(String uid, String name) throws Exception {
		Intent intent = new Intent(main, TimeFlowUserActivity.class);
		intent.putExtra("user_id", uid);
		intent.putExtra("diminutive", name);
		Activity page = app.start(intent);
		app.settle(1500);
		return page;
	}

	/** The users 小喔 follows, from the follow count of her gift-circle page. */
	private ListView herFollowing() throws Exception {
		giftCirclePage("10002", "小喔").findViewById(R.id.ll_user_center_follow_number).performClick();
		Activity following = app.follow(3000);
		assertTrue(following instanceof AttentionListActivity);
		app.settle(2000);
		AppDriver.shot(following, "people_her_following");
		return (ListView) following.findViewById(R.id.pull_most_new_listView);
	}
}
