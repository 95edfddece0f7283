package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.evvitix.liwo.activity.AllLikeActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.SixinNewActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;

/** The jobs of people: the likes feed, profiles, follows, chat, contacts and finding friends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PeopleTest {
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
		EMChatManager.getInstance().logout();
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

	/** Back on screen after the screens above it finished: paused and resumed, as Android does. */
	private void backTo(Activity screen) throws InterruptedException {
		new Instrumentation().callActivityOnPause(screen);
		new Instrumentation().callActivityOnResume(screen);
		app.settle(2000);
	}

	/** The row of list at position, laid out. */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 720, 1280);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Whether user uid follows user him in the backend's data. */
	private boolean follows(int uid, int him) throws JSONException {
		JSONArray users = app.server.data().getJSONArray("users");
		for (int u = 0; u < users.length(); u++) {
			if (users.getJSONObject(u).getJSONObject("user").getInt("UID") == uid) {
				return users.getJSONObject(u).getJSONArray("follows").toString().matches(".*\\b" + him + "\\b.*");
			}
		}
		return false;
	}

	/** The likes feed: mine first, then the friends' tab; its rows. */
	private Activity likesFeed() throws Exception {
		Activity feed = discovery(R.id.ll_discovery_alllike);
		assertTrue(feed instanceof AllLikeActivity);
		return feed;
	}

	/** Opens 小喔's profile from her row in the friends' tab of the likes feed. */
	private Activity profileOfXiaoWo() throws Exception {
		Activity feed = likesFeed();
		feed.findViewById(R.id.ll_2).performClick();
		app.settle(2000);
		ListView list = (ListView) feed.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.iv_avatr).performClick();
		Activity profile = app.follow(3000);
		assertTrue(profile instanceof UserInfoForHimActivity);
		app.settle(2000);
		return profile;
	}

	/** J58: my likes, then the likes of the users I follow; a user not found shows the server's word. */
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

		// 小喔 leaves the app while her row is shown: her profile answers that she is not there
		app.server.data().getJSONArray("users").remove(1);
		ListView list = (ListView) feed.findViewById(R.id.listview);
		row(list, 0).findViewById(R.id.iv_avatr).performClick();
		app.follow(3000);
		app.settle(2000);
		assertEquals("用户不存在", AppDriver.toast());
	}

	/** J59: another user's profile with her gift box, likes and counts from the backend. */
	@Test
	public void profileShowsTheUser() throws Exception {
		Activity profile = profileOfXiaoWo();
		String text = text(profile);
		for (String shown : new String[] { "小喔", "狮子座", "教师", "北京", "粉丝  1", "关注  1", "TA的礼物箱", "TA喜欢的", "已关注" }) {
			assertTrue(shown + " in\n" + text, text.contains(shown));
		}
		AppDriver.shot(profile, "people_profile");
	}

	/** J61: following and no longer following 小喔 from her profile is kept by the backend. */
	@Test
	public void followAndUnfollowFromTheProfile() throws Exception {
		Activity profile = profileOfXiaoWo();
		profile.findViewById(R.id.btn_guanzhu).performClick();
		app.settle(1500);
		assertTrue(text(profile).contains("关注"));
		assertFalse(follows(10001, 10002));

		profile.findViewById(R.id.btn_guanzhu).performClick();
		app.settle(1500);
		assertTrue(text(profile).contains("已关注"));
		assertTrue(follows(10001, 10002));
	}

	/** J62: a message to 小喔 shows in the chat and in the message tab; an empty one is not sent. */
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
		backTo(main);
		main.findViewById(R.id.main_news).performClick();
		app.settle(2000);
		ListView conversations = (ListView) main.findViewById(R.id.list);
		assertEquals(1, conversations.getAdapter().getCount());
		View row = row(conversations, 0);
		assertEquals("小喔", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("1", ((android.widget.TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
		AppDriver.shot(main, "people_conversations");
	}
}
