/*
 * Drives the gift-circle feed end to end under Robolectric. Each test logs in or enters as a guest
 * through the shared AppDriver, taps real views, waits with settle, and then checks both what the
 * screens show and what the backend's JSON data now holds. Helpers such as row, list, shareIds and
 * popupButton find views and adapter items. They take adapter positions in which the feed's
 * position 0 is a header, so post rows start at 1. The main field must be set by a login before
 * toFeed can open the feed, and the tests share no state beyond one test's run.
 */
package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.evvitix.liwo.activity.CommonLoginActivity;
import com.evvitix.liwo.activity.DiscussActivity;
import com.evvitix.liwo.activity.HimGfitsActivity;
import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.MyTimeFlowActivity;
import com.evvitix.liwo.activity.SettingAbout;
import com.evvitix.liwo.activity.TimeFlowDeliverActivity;
import com.evvitix.liwo.activity.TimeFlowDetailsNewActivity;
import com.evvitix.liwo.activity.TimeFlowMainActivity;
import com.evvitix.liwo.activity.TimeFlowMessageActivity;
import com.evvitix.liwo.activity.TimeFlowUserActivity;
import com.evvitix.liwo.activity.UserInfoForHimActivity;
import com.evvitix.liwo.activity.ZanListActivity;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.nice.ClipPhotoActivity;
import com.evvitix.liwo.nice.TagActivity;
import com.evvitix.liwo.nice.TakePhotoActivity;
import com.evvitix.liwo.nice.view.DragTagLeftView;
import com.evvitix.liwo.util.ConstData;
import com.evvitix.liwo.util.SystemUtil;
import com.evvitix.liwo.view.MyListView;

/** The gift-circle photo feed, run from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest {
	/**
	 * Created fresh for every test and closed after it. Tests read and change its server data
	 * directly to seed posts, remove them or check stored likes and comments.
	 */
	private AppDriver app;
	/**
	 * The main screen of the current session. logIn, the mention test and the guest test set it,
	 * and toFeed reads it, so one of them must run before the feed is opened.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		// A new driver per test keeps each test's server data and activities apart from the
		// others.
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		// Runs even when a test fails, so the driver is released after every test.
		app.close();
	}

	/** The feed's tabs, paged as the user scrolls, and its ad. */
	@Test
	public void feedShowsItsTabsPagesAsTheUserScrollsAndOpensATopic() throws Exception {
		// Fifteen older posts, ids 100 to 114, go on channel 2 with no recommendation, so only the
		// all-posts tab shows them. For example, i = 0 gives minute 10 and i = 14 gives minute 24,
		// which keeps every time a valid two-digit minute.
		for (int i = 0; i < 15; i++) {
			app.server.data().getJSONArray("posts").put(new JSONObject().put("id", 100 + i).put("userId", 10003)
					.put("time", "2026-11-01 10:" + (10 + i) + ":00").put("content", "旧的礼物" + i)
					.put("photos", new JSONArray().put("/img/old_" + i + ".png")).put("location", "").put("recommend", false)
					.put("channel", 2).put("shares", 0).put("tags", new JSONArray()).put("likes", new JSONArray())
					.put("comments", new JSONArray()));
		}
		// Before the feed opens, the seeded posts are already in the backend, so its first load
		// includes them.
		Activity feed = openFeed();
		AppDriver.shot(feed, "feed_recommended");
		// The recommended tab holds posts 2 and 1 in that order, so adapter row 1 is post 2 and
		// row 2 is post 1.
		assertEquals(ids(2, 1), shareIds(feed));
		// Row 0 is the header holding the ad image rather than a post. Tapping it must start the
		// about screen with the topic's page as its url extra.
		AppDriver.find(row(list(feed), 0), ImageView.class).performClick();
		Intent ad = app.nextStarted();
		assertEquals(SettingAbout.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://app.giftshare.example/topic/christmas", ad.getStringExtra("url"));

		// The btn_1 tab expects posts 3 and 1 for this user.
		feed.findViewById(R.id.btn_1).performClick();
		app.settle(2500);
		assertEquals(ids(3, 1), shareIds(feed));

		feed.findViewById(R.id.btn_3).performClick();
		app.settle(2500);
		// The btn_3 tab loads a first page of 20 posts, and the remaining ones arrive only after
		// the list is scrolled to its end.
		assertEquals(20, shareIds(feed).size());
		scrollToEnd(feed);
		List<Integer> all = shareIds(feed);
		// After the second page there are 26 posts, 15 of them the ones added above. They are
		// newest first, so post 11 leads and post 100, the oldest added one, comes last.
		assertEquals(26, all.size());
		assertEquals(Integer.valueOf(11), all.get(0));
		assertEquals(Integer.valueOf(100), all.get(25));
	}

	/** Like and unlike a post in the feed and on its details; its likers show the like. */
	@Test
	public void likeAndUnlikeChangeTheCountAndTheLikers() throws Exception {
		Activity feed = openFeed();
		// Row 2 is post 1, which starts with six likers, as the guest test also checks.
		View row = row(list(feed), 2);
		row.findViewById(R.id.tv_time_flow_zan).performClick();
		app.settle(1500);
		AppDriver.savePng(row(list(feed), 2), new File("target/shots/feed_row_liked.png"));
		// The view is fetched again after the tap, because the reload may have rebound a different
		// view to this position.
		assertEquals("7", ((TextView) row(list(feed), 2).findViewById(R.id.tv_time_flow_zan)).getText().toString());
		// The like must reach the backend as well as the screen, stored under the logged-in user
		// 10001.
		assertTrue(likers(1).contains(10001));

		Activity details = openDetails(feed, 2);
		AppDriver.shot(details, "feed_details");
		assertEquals("7", ((Button) details.findViewById(R.id.btn_time_flow_detail_buttom_zan)).getText().toString());
		GridView likersGrid = (GridView) details.findViewById(R.id.gv_zan);
		// With seven likers at grid positions 0 to 6, position 7 is the next cell, and the test
		// expects it to open the full likers list.
		likersGrid.performItemClick(null, 7, 7);
		Activity zanList = app.follow(3000);
		assertTrue(zanList instanceof ZanListActivity);
		app.settle(1500);
		AppDriver.shot(zanList, "feed_likers");
		assertTrue(AppDriver.visibleText(zanList.getWindow().getDecorView()).contains("小礼"));
		zanList.finish();

		// A second tap on the details' like button unlikes. It must bring the count back to 6 and
		// remove user 10001 from the stored likes.
		details.findViewById(R.id.btn_time_flow_detail_buttom_zan).performClick();
		app.settle(1500);
		assertEquals("6", ((Button) details.findViewById(R.id.btn_time_flow_detail_buttom_zan)).getText().toString());
		assertFalse(likers(1).contains(10001));
	}

	/** Comment on a post from the feed (empty text refused) and reply to a comment on its details. */
	@Test
	public void commentAndReplyAreStoredAndShown() throws Exception {
		Activity feed = openFeed();
		// Row 1 is post 2. Its comment button opens the comment screen for that post.
		row(list(feed), 1).findViewById(R.id.tv_time_flow_comment).performClick();
		Activity deliver = app.follow(3000);
		assertTrue(deliver instanceof TimeFlowDeliverActivity);
		AppDriver.shot(deliver, "feed_comment");
		// Sending empty text must be refused with a toast, and the screen must stay open for the
		// retry that follows.
		send(deliver);
		assertEquals("请输入内容", AppDriver.toast());
		((EditText) deliver.findViewById(R.id.etDeliverContent)).setText("真暖和");
		send(deliver);
		assertEquals("评论成功", AppDriver.toast());
		assertTrue(deliver.isFinishing());
		// The screen finishes with a result code and an error-message extra, which the feed
		// receives through handBack below.
		assertEquals(ConstData.SEND_COMMENT, shadowOf(deliver).getResultCode());
		assertEquals("评论成功", shadowOf(deliver).getResultIntent().getStringExtra("ErrMessage"));
		app.handBack(feed, deliver);
		app.settle(1500);
		// the deliver broadcast reloaded the feed
		assertEquals("查看全部2条评论",
				((TextView) row(list(feed), 1).findViewById(R.id.tv_time_flow_more)).getText().toString());
		// The stored comment is the last one on post 2, and it carries the logged-in user's id.
		JSONObject comment = last(post(2).getJSONArray("comments"));
		assertEquals("真暖和", comment.getString("content"));
		assertEquals(10001, comment.getInt("userId"));

		Activity details = openDetails(feed, 1);
		ListView comments = (ListView) details.findViewById(R.id.lv_time_flow_detale);
		assertTrue(commentsText(details).contains("真暖和"));
		// Position 1 of the details list is the first comment row. Tapping it opens the comment
		// menu as a popup window.
		View first = row(comments, 1);
		comments.performItemClick(first, 1, 1);
		app.settle(300);
		// The menu is saved as an image before its reply button is tapped, since the tap replaces
		// the popup with a new screen.
		AppDriver.savePng(popupButton(R.id.btnReply).getRootView(), new File("target/shots/feed_comment_menu.png"));
		popupButton(R.id.btnReply).performClick();
		Activity reply = app.follow(3000);
		// The reply screen's hint names the comment's author, which shows that the reply target
		// was passed on.
		assertEquals("回复小喔:", ((EditText) reply.findViewById(R.id.etDeliverContent)).getHint().toString());
		((EditText) reply.findViewById(R.id.etDeliverContent)).setText("谢谢");
		send(reply);
		comment = last(post(2).getJSONArray("comments"));
		// The backend stores the reply text with a prefix ending in a colon. The details list
		// later shows it with a space in place of that colon, which the check below expects.
		assertEquals("回复@小喔:谢谢", comment.getString("content"));
		assertEquals(2, comment.getInt("replyTo"));
		reply.finish();
		app.settle(1500);
		String shown = commentsText(details);
		// The shown text goes into the assertion message, so a failure prints what the list really
		// showed.
		assertTrue(shown, shown.contains("回复@小喔 谢谢"));
	}

	/** Sharing a post, from the feed and from its details, hands the post's link, text and picture to ShareSDK. */
	@Test
	public void shareHandsThePostToShareSdk() throws Exception {
		Activity feed = openFeed();
		// Tapping share on post 1's row hands a map to the test's Platform, which records the last
		// share so the test can read it back.
		row(list(feed), 2).findViewById(R.id.iv_time_flow_share).performClick();
		app.settle(300);
		Map<String, Object> shared = Platform.lastShare();
		assertEquals("http://app.giftshare.example/common/share?id=1", shared.get("url"));
		assertEquals("来自礼喔的礼物圈分享", shared.get("title"));
		assertTrue(((String) shared.get("text")).startsWith("圣诞礼物开箱"));
		// The image url is the server root joined to the post's stored photo path.
		assertEquals(app.server.root() + "/img/share_1.png", shared.get("imageUrl"));

		Activity details = openDetails(feed, 1);
		details.findViewById(R.id.btn_time_flow_detail_buttom_share).performClick();
		app.settle(300);
		// Sharing from post 2's details must build the link from that post's id, with its text
		// unchanged.
		assertEquals("http://app.giftshare.example/common/share?id=2", Platform.lastShare().get("url"));
		assertEquals("新围巾到了，暖暖的 ", Platform.lastShare().get("text"));
	}

	/** A post's details, a topic tag, an @mention and a liker's avatar, each opened from the feed. */
	@Test
	public void feedOpensDetailsTopicMentionAndLiker() throws Exception {
		Activity feed = openFeed();
		Activity details = openDetails(feed, 2);
		// The details of post 1 must list its existing comment.
		assertTrue(commentsText(details).contains("好温馨的礼物"));
		details.finish();

		View row = row(list(feed), 2);
		DragTagLeftView photo = (DragTagLeftView) row.findViewById(R.id.dragtagview);
		// The tag view on the photo is found by the view id 1 that the tag layer gives it.
		View tag = photo.findViewById(1);
		assertEquals("香薰蜡烛", ((TextView) tag.findViewById(R.id.tv_tag_name)).getText().toString());
		tag.performClick();
		Activity topic = app.follow(3000);
		assertTrue(topic instanceof TimeFlowMainActivity);
		app.settle(2000);
		AppDriver.shot(topic, "feed_topic");
		// The topic screen reuses the feed activity. It lists only posts carrying the tag, 3 and
		// 1, and hides the tab buttons.
		assertEquals(ids(3, 1), shareIds(topic));
		assertEquals(View.GONE, topic.findViewById(R.id.ll_btns).getVisibility());
		topic.finish();

		TextView content = (TextView) row(list(feed), 2).findViewById(R.id.tv_time_flow_content);
		// Each @mention is a ClickableSpan in the content text, and exactly one is expected here.
		ClickableSpan[] mentions = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		assertEquals(1, mentions.length);
		// The span is clicked directly because Robolectric does not turn a touch on the text into
		// a span click.
		mentions[0].onClick(content);
		Intent user = app.nextStarted();
		assertEquals(TimeFlowUserActivity.class.getName(), user.getComponent().getClassName());
		assertEquals("小礼", user.getStringExtra("diminutive"));

		GridView likers = (GridView) row(list(feed), 2).findViewById(R.id.gv_zan);
		// Tapping the first liker's avatar in the row's grid must open that user's profile with
		// the user id as a string extra.
		likers.performItemClick(null, 0, 0);
		Intent liker = app.nextStarted();
		assertEquals(UserInfoForHimActivity.class.getName(), liker.getComponent().getClassName());
		assertEquals("10008", liker.getStringExtra("user_id"));
	}

	/** The message centre's counts; the comments, likes and @mentions received, a reply, and the counts read. */
	@Test
	public void messageCentreCountsAndReceivedCommentsWithAReply() throws Exception {
		Activity feed = openFeed();
		// On the feed, the title bar's back button opens the message centre.
		feed.findViewById(R.id.title_bar_btn_back).performClick();
		Activity centre = app.follow(3000);
		assertTrue(centre instanceof TimeFlowMessageActivity);
		app.settle(2000);
		AppDriver.shot(centre, "feed_message_centre");
		ListView rows = (ListView) centre.findViewById(R.id.lv_message_center);
		// Rows 0, 1 and 2 are likes, comments and @mentions, as the taps below show. Their red
		// badges read 2, 1 and 1 unread.
		assertEquals("2", redCount(rows, 0));
		assertEquals("1", redCount(rows, 1));
		assertEquals("1", redCount(rows, 2));

		// Row 1 opens the received comments.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Activity discuss = app.follow(3000);
		assertTrue(discuss instanceof DiscussActivity);
		app.settle(2000);
		AppDriver.shot(discuss, "feed_received_comments");
		assertTrue(AppDriver.visibleText(discuss.getWindow().getDecorView()).contains("颜色真好看！"));
		ListView received = (ListView) discuss.findViewById(R.id.pull_most_new_listView);
		// The review button on the first received comment opens a reply, which is stored on post 2
		// with the same prefix and replyTo value as a reply made from the details.
		received.getChildAt(0).findViewById(R.id.tv_review).performClick();
		Activity reply = app.follow(3000);
		assertTrue(reply instanceof TimeFlowDeliverActivity);
		((EditText) reply.findViewById(R.id.etDeliverContent)).setText("谢谢喜欢");
		send(reply);
		JSONObject comment = last(post(2).getJSONArray("comments"));
		assertEquals("回复@小喔:谢谢喜欢", comment.getString("content"));
		assertEquals(2, comment.getInt("replyTo"));

		// Tapping the shared-post area of the received comment must open that post's details with
		// share_id 2.
		received.getChildAt(0).findViewById(R.id.rl_share).performClick();
		Intent opened = app.nextStarted();
		assertEquals(TimeFlowDetailsNewActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, opened.getIntExtra("share_id", 0));

		discuss.finish();

		// Row 0 opens the likes received and row 2 the @mentions. The text read back is checked
		// for both likers' names and the post's opening words.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Activity likes = app.follow(3000);
		app.settle(2000);
		String liked = AppDriver.visibleText(likes.getWindow().getDecorView());
		assertTrue(liked, liked.contains("小圈") && liked.contains("小喔") && liked.contains("赞了这条动态"));
		likes.finish();
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Activity mentions = app.follow(3000);
		app.settle(2000);
		AppDriver.shot(mentions, "feed_received_mentions");
		assertTrue(AppDriver.visibleText(mentions.getWindow().getDecorView()).contains("圣诞礼物开箱"));
		mentions.finish();

		// the likes, comments and mentions are read now: a later look at the centre counts none
		centre.finish();
		// The centre is finished and opened again so that it reloads its counts from the backend
		// instead of showing the earlier ones.
		feed.findViewById(R.id.title_bar_btn_back).performClick();
		centre = app.follow(3000);
		app.settle(2000);
		rows = (ListView) centre.findViewById(R.id.lv_message_center);
		// redCount returns an empty string when the badge is hidden, so these checks mean no
		// unread count is shown.
		assertEquals("", redCount(rows, 0));
		assertEquals("", redCount(rows, 1));
		assertEquals("", redCount(rows, 2));
	}

	/** A liker's gift-circle page, that user's posts, and a like there; one's own page refuses following oneself. */
	@Test
	public void userPageListsThatUsersPosts() throws Exception {
		Activity feed = openFeed();
		// The user likes post 1 first, so the likers list has an entry for the user's own account
		// to tap.
		row(list(feed), 2).findViewById(R.id.tv_time_flow_zan).performClick();
		app.settle(1500);
		Activity details = openDetails(feed, 2);
		((GridView) details.findViewById(R.id.gv_zan)).performItemClick(null, 7, 7);
		Activity zanList = app.follow(3000);
		app.settle(1500);
		ListView likers = (ListView) zanList.findViewById(R.id.pull_most_new_listView);
		// The first likers row belongs to the logged-in user and opens that user's own page, where
		// following oneself is refused with a toast.
		likers.performItemClick(likers.getChildAt(0), 0, 0);
		Activity mine = app.follow(3000);
		app.settle(1000);
		mine.findViewById(R.id.ll_user_center_follow_number).performClick();
		assertEquals("不能关注自己哦", AppDriver.toast());
		mine.finish();

		// The second likers row opens another user's gift-circle page, which counts one post.
		likers.performItemClick(likers.getChildAt(1), 1, 1);
		Activity page = app.follow(3000);
		assertTrue(page instanceof TimeFlowUserActivity);
		app.settle(1000);
		AppDriver.shot(page, "feed_user_page");
		assertEquals("1", ((TextView) page.findViewById(R.id.txt_user_center_timeflow_number)).getText().toString());
		page.findViewById(R.id.ll_user_center_timeflow_number).performClick();
		Activity posts = app.follow(3000);
		assertTrue(posts instanceof MyTimeFlowActivity);
		app.settle(2000);
		AppDriver.shot(posts, "feed_user_posts");
		ListView list = (ListView) posts.findViewById(R.id.lv_time_flow_my);
		// Footer views are counted in the adapter, so they are subtracted to get the number of
		// posts. The one post has id 9.
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertEquals(9, ((ShareListBean) list.getAdapter().getItem(0)).getShare_id());

		// Liking from that user's post list must store user 10001 on post 9.
		row(list, 0).findViewById(R.id.tv_time_flow_zan).performClick();
		app.settle(1500);
		assertTrue(likers(9).contains(10001));
	}

	/**
	 * An @mention opens that user's gift-circle page with her posts, their count and the follow that the
	 * backend holds; taps unfollow and follow again; a nickname that nobody has shows the server's word.
	 */
	@Test
	public void mentionOpensThatUsersPageAndItsFollowButtonFollows() throws Exception {
		// Post 2 is copied by serializing it to text and parsing it again, so changing the copy's
		// id, time and content leaves post 2 as it was. The copy is recommended so it shows in the
		// feed, and it starts with no likes or comments.
		app.server.data().getJSONArray("posts").put(new JSONObject(post(2).toString()).put("id", 12)
				.put("time", "2026-12-01 10:00:00").put("content", "谁是@无名氏").put("recommend", true).put("likes", new JSONArray()).put("comments", new JSONArray()));
		// This test logs in with the second account, not the first, so it sets main itself.
		main = app.logIn(app.toLoginScreen(), "13800000002", "654321");
		Activity feed = toFeed();
		Activity page = mention(feed, 2);
		AppDriver.shot(page, "feed_mentioned_user_page");
		assertEquals("小礼", ((TextView) page.findViewById(R.id.txt_user_center_user_name)).getText().toString());
		assertEquals("2", ((TextView) page.findViewById(R.id.txt_user_center_timeflow_number)).getText().toString());
		ListView posts = (ListView) page.findViewById(R.id.lv_time_flow_user_liu);
		assertEquals(2, ((ShareListBean) posts.getAdapter().getItem(0)).getShare_id());
		Button follow = (Button) page.findViewById(R.id.btn_add_guanzhu);
		// The button first reads as a mutual follow. One tap unfollows and changes its label, and
		// the backend then holds no follow from 10002 to 10001. A second tap restores both the
		// label and the stored follow.
		assertEquals("互相关注", follow.getText().toString());
		follow.performClick();
		app.settle(1500);
		assertEquals("关注他", follow.getText().toString());
		assertFalse(app.follows(10002, 10001));
		follow.performClick();
		app.settle(1500);
		assertEquals("互相关注", follow.getText().toString());
		assertTrue(app.follows(10002, 10001));
		page.finish();

		// The mention on row 3 must end in the server's error toast instead of opening a page.
		mention(feed, 3);
		assertEquals("用户不存在", AppDriver.toast());
	}

	/** My posts grid on the me tab, and a post opened from it. */
	@Test
	public void myPostsGridOpensAPost() throws Exception {
		logIn();
		// A dialog shows after login on the main screen and is dismissed before the tabs are used.
		AppDriver.showingDialog().dismiss();
		main.findViewById(R.id.main_more).performClick();
		app.settle(1500);
		main.findViewById(R.id.btn_share).performClick();
		app.settle(2000);
		AppDriver.shot(main, "feed_my_posts");
		// the me tab's layout is the lead's and still flat: the posts grid's rows are drawn by themselves
		View rows = main.findViewById(R.id.ll_share);
		// Measuring with the window's exact width and an unspecified height lets the container lay
		// out every row at full height, so the saved image holds the whole grid.
		rows.measure(View.MeasureSpec.makeMeasureSpec(main.getWindow().getDecorView().getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		rows.layout(0, 0, rows.getMeasuredWidth(), rows.getMeasuredHeight());
		AppDriver.savePng(rows, new File("target/shots/feed_my_posts_grid.png"));
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		// The user has one post, so the grid holds one cell and the more link stays hidden.
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.GONE, main.findViewById(R.id.tv_share_more).getVisibility());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity details = app.follow(3000);
		assertTrue(details instanceof TimeFlowDetailsNewActivity);
		app.settle(1500);
		assertTrue(AppDriver.visibleText(details.getWindow().getDecorView()).contains("新围巾到了，暖暖的"));
	}

	/**
	 * A photo posted from the feed's camera button: the camera's picture, the clip, the filters
	 * and stickers, the tags, and the post published, whose answer goes back down the chain; a file
	 * from the gallery that is no picture is refused. GL can't draw here: the test hands on the
	 * rendered picture as TakePhotoActivity's save would and starts TagActivity as it does.
	 */
	@Test
	public void photoIsPostedThroughClipFiltersAndTags() throws Exception {
		// External storage is reported as mounted so that the app writes its pictures there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConfigurationInfo gl = new ConfigurationInfo();
		// The required GL ES version is packed with the major number in the upper 16 bits, so this
		// value reports OpenGL ES 2.0 to any code that checks the device configuration.
		gl.reqGlEsVersion = 0x20000;
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setDeviceConfigurationInfo(gl);
		Activity feed = openFeed();

		// the gallery hands back a file that is no picture
		feed.findViewById(R.id.title_btn_share).performClick();
		app.settle(300);
		AppDriver.savePng(popupButton(R.id.btnPhotoAlbumChild).getRootView(), new File("target/shots/feed_photo_menu.png"));
		popupButton(R.id.btnPhotoAlbumChild).performClick();
		// The album entry starts a pick for a result. The test answers it itself with a URI to a
		// plain text file.
		Intent pick = shadowOf(feed).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		Files.write(notes.toPath(), "购物清单".getBytes("UTF-8"));
		shadowOf(feed).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
		// The clip screen is still started, but it must report that the picture could not be read
		// and then finish.
		Activity refused = app.follow(3000);
		assertTrue(refused instanceof ClipPhotoActivity);
		assertEquals("图片读取失败", AppDriver.toast());
		assertTrue(refused.isFinishing());

		// the camera writes its picture where the app asked
		feed.findViewById(R.id.title_btn_share).performClick();
		app.settle(300);
		popupButton(R.id.btnCameraChild).performClick();
		app.settle(1500);
		// The camera entry starts an image capture for a result, with an output URI that says
		// where the picture must go.
		Intent camera = shadowOf(feed).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		picture(new File(output.getPath()), Color.rgb(200, 80, 60));
		// The picture is written to the requested path before the result arrives. The result
		// intent is null, as a camera that writes to the output URI returns.
		shadowOf(feed).receiveResult(camera, Activity.RESULT_OK, null);
		Activity clip = app.follow(3000);
		assertTrue(clip instanceof ClipPhotoActivity);
		app.settle(500);
		AppDriver.shot(clip, "feed_photo_clip");
		clip.findViewById(R.id.btnChoose).performClick();
		Activity take = app.follow(3000);
		assertTrue(take instanceof TakePhotoActivity);
		app.settle(1500);
		// The sticker container's first child holds the sticker choices, three of them. Tapping
		// the second one places one sticker on the board.
		ViewGroup stickers = (ViewGroup) ((ViewGroup) take.findViewById(R.id.stickerContainer)).getChildAt(0);
		assertEquals(3, stickers.getChildCount());
		stickers.getChildAt(1).performClick();
		app.settle(2000);
		ViewGroup board = (ViewGroup) take.findViewById(R.id.board);
		assertEquals(1, board.getChildCount());
		AppDriver.shot(take, "feed_photo_stickers");
		// Tapping the board asks for confirmation, and the positive button clears the sticker.
		board.performClick();
		app.settle(300);
		AlertDialog clear = (AlertDialog) AppDriver.showingDialog();
		assertEquals("确定删除吗？", shadowOf(clear).getTitle().toString());
		clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		app.settle(300);
		assertEquals(0, board.getChildCount());
		take.findViewById(R.id.btn_lvjing).performClick();
		app.settle(300);
		assertEquals(View.VISIBLE, take.findViewById(R.id.filterContainer).getVisibility());
		((ViewGroup) ((ViewGroup) take.findViewById(R.id.filterContainer)).getChildAt(0)).getChildAt(2).performClick();
		app.settle(300);
		AppDriver.shot(take, "feed_photo_filters");

		// what GPUImageView's save would write, then TagActivity as TakePhotoActivity starts it
		File rendered = new File(SystemUtil.getSDPath(), "temp.jpg");
		// A differently coloured JPEG stands for the rendered picture, written to the same name
		// under the SD path that the app's save would use.
		picture(rendered, Color.rgb(190, 90, 70));
		// Request code 12 is the one the test uses here to start the tag screen, and the tag
		// screen's result returns through take.
		take.startActivityForResult(new Intent(take, TagActivity.class).putExtra("url", rendered.getAbsolutePath()), 12);
		Activity tag = app.follow(3000);
		assertTrue(tag instanceof TagActivity);
		app.settle(500);
		// Tapping the tag container opens a search dialog. Typing a tag name fills its result
		// list, and position 2 of that list is picked.
		tag.findViewById(R.id.rl_tag_container).performClick();
		app.settle(300);
		Dialog search = AppDriver.showingDialog();
		((EditText) search.findViewById(R.id.et_search_content)).setText("香薰蜡烛");
		app.settle(300);
		AppDriver.shot(tag, "feed_photo_tag_search");
		ListView found = (ListView) search.findViewById(R.id.lv_tag_search);
		found.performItemClick(null, 2, 2);
		app.settle(300);
		AppDriver.shot(tag, "feed_photo_tags");
		// Confirming publishes the post. The test waits for the upload to finish before checking
		// the toast and that the screen finishes.
		tag.findViewById(R.id.btnConfirm).performClick();
		app.settle(3000);
		assertEquals("发布成功", AppDriver.toast());
		assertTrue(tag.isFinishing());

		// The new post is last in the backend's list and belongs to user 10001.
		JSONObject post = last(app.server.data().getJSONArray("posts"));
		assertEquals(10001, post.getInt("userId"));
		JSONObject stored = post.getJSONArray("tags").getJSONObject(0);
		assertEquals("香薰蜡烛", stored.getString("name"));
		// The stored tag must keep its name and a flag of 3.
		assertEquals(3, stored.getInt("flag"));
		InputStream served = new URL(app.server.root() + post.getJSONArray("photos").getString(0)).openStream();
		// The photo the server now serves must match the rendered file byte for byte, which shows
		// it was uploaded unchanged.
		assertTrue(Arrays.equals(Files.readAllBytes(rendered.toPath()), readAll(served)));

		// Each handBack passes the finished screen's result to the one below it, and each of those
		// screens must then finish in turn, down to the feed.
		app.handBack(take, tag);
		assertTrue(take.isFinishing());
		app.handBack(clip, take);
		assertTrue(clip.isFinishing());
		app.handBack(feed, clip);
		// On the all-posts tab the new post is newest, so it is the first post. Its row, adapter
		// row 1, shows the chosen tag on its photo.
		feed.findViewById(R.id.btn_3).performClick();
		app.settle(2500);
		assertEquals(Integer.valueOf(post.getInt("id")), shareIds(feed).get(0));
		View photo = row(list(feed), 1).findViewById(R.id.dragtagview);
		assertEquals("香薰蜡烛", ((TextView) photo.findViewById(R.id.tv_tag_name)).getText().toString());
	}

	/**
	 * Comments rest on a valid login and a post that still exists; a comment can be deleted by its
	 * post's owner, and the menu offers no delete on someone else's comment under someone else's post.
	 */
	@Test
	public void commentRulesLoginExistingPostAndWhoMayDelete() throws Exception {
		Activity feed = openFeed();
		row(list(feed), 1).findViewById(R.id.tv_time_flow_comment).performClick();
		Activity deliver = app.follow(3000);
		((EditText) deliver.findViewById(R.id.etDeliverContent)).setText("还在吗");
		// The saved token is restored right after the refused send, because every later request in
		// this test needs a valid login.
		String token = ConstData.TOHEN;
		ConstData.TOHEN = "stale";
		send(deliver);
		assertEquals("登录已过期，请重新登录", AppDriver.toast());
		ConstData.TOHEN = token;
		// Post 2's details open while the comment screen is still up. The comment screen is
		// finished only after that.
		Activity details = openDetails(feed, 1);
		deliver.finish();

		ListView comments = (ListView) details.findViewById(R.id.lv_time_flow_detale);
		// The logged-in user owns post 2, so the menu on its comment offers delete. Deleting
		// empties the stored comments, and the list then shows its empty-state text.
		comments.performItemClick(row(comments, 1), 1, 1);
		app.settle(300);
		assertEquals(View.VISIBLE, popupButton(R.id.btnDelete).getVisibility());
		popupButton(R.id.btnDelete).performClick();
		app.settle(1500);
		assertEquals("已删除", AppDriver.toast());
		assertEquals(0, post(2).getJSONArray("comments").length());
		assertTrue(commentsText(details).contains("还没有人评论，快来说两句吧"));
		details.finish();

		details = openDetails(feed, 2);
		comments = (ListView) details.findViewById(R.id.lv_time_flow_detale);
		comments.performItemClick(row(comments, 1), 1, 1);
		app.settle(300);
		// Post 1's first comment comes from someone else under someone else's post, so the menu's
		// delete button is hidden and the menu is cancelled.
		assertEquals(View.GONE, popupButton(R.id.btnDelete).getVisibility());
		popupButton(R.id.btnCancel).performClick();

		// the post is gone by the time the comment is sent
		JSONArray posts = app.server.data().getJSONArray("posts");
		// Post 1 is removed from the backend while its details stay open, so the comment sent next
		// goes to a post that no longer exists.
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getInt("id") == 1) {
				posts.remove(i);
			}
		}
		details.findViewById(R.id.btn_time_flow_detail_buttom_comment).performClick();
		deliver = app.follow(3000);
		((EditText) deliver.findViewById(R.id.etDeliverContent)).setText("还在吗");
		send(deliver);
		assertEquals("这条礼物圈不存在", AppDriver.toast());
		// Because the send failed, the comment screen stays open.
		assertFalse(deliver.isFinishing());
	}

	/**
	 * A guest sees the recommended feed, a user's profile, likes and gift-circle page; liking, commenting, posting
	 * and the following tab need a login.
	 */
	@Test
	public void guestBrowsesButNeedsALoginToTakePart() throws Exception {
		Activity login = app.toLoginScreen();
		// The anonymous entry on the login screen reaches the main screen without an account, and
		// that screen becomes main for this test.
		login.findViewById(R.id.tv_anonymous).performClick();
		main = app.follow(3000);
		assertTrue(main instanceof MainActivity);
		app.settle(2000);
		Activity feed = toFeed();
		assertEquals(ids(2, 1), shareIds(feed));

		// In the feed, the guest's like and post buttons start the login screen instead of acting.
		row(list(feed), 2).findViewById(R.id.tv_time_flow_zan).performClick();
		assertEquals(CommonLoginActivity.class.getName(), app.nextStarted().getComponent().getClassName());
		feed.findViewById(R.id.title_btn_share).performClick();
		assertEquals(CommonLoginActivity.class.getName(), app.nextStarted().getComponent().getClassName());

		Activity details = openDetails(feed, 2);
		details.findViewById(R.id.btn_time_flow_detail_buttom_zan).performClick();
		// In the details, the like and comment buttons only show a toast. The post still has its
		// six stored likers afterwards.
		assertEquals("请登录", AppDriver.toast());
		details.findViewById(R.id.btn_time_flow_detail_buttom_comment).performClick();
		assertEquals("请登录", AppDriver.toast());
		assertEquals(6, likers(1).size());
		details.finish();

		// Her profile, gifts, likes and following, and the page of an @mention, read as by a
		// visitor who follows no one
		JSONArray users = app.server.data().getJSONArray("users");
		// The second user is given a copy of the first user's first gift, so her profile can show
		// a gift name.
		users.getJSONObject(1).getJSONArray("gifts").put(users.getJSONObject(0).getJSONArray("gifts").get(0));
		row(list(feed), 2).findViewById(R.id.iv_time_flow_header).performClick();
		Activity profile = app.follow(3000);
		assertTrue(profile instanceof UserInfoForHimActivity);
		app.settle(2000);
		String text = AppDriver.visibleText(profile.getWindow().getDecorView());
		// The visible text goes into the assertion message, so a failure shows what the profile
		// really read.
		assertTrue(text, text.contains("小喔") && text.contains("粉丝  1") && text.contains("香薰蜡烛"));
		AppDriver.shot(profile, "feed_guest_profile");
		profile.findViewById(R.id.ll_mylike).performClick();
		Activity likes = app.follow(3000);
		assertTrue(likes instanceof HimGfitsActivity);
		app.settle(2000);
		// The two fragments are read by index: index 1 must show one gift name and index 0
		// another.
		text = AppDriver.visibleText(((HimGfitsActivity) likes).fragments.get(1).getView());
		assertTrue(text, text.contains("手工围巾"));
		text = AppDriver.visibleText(((HimGfitsActivity) likes).fragments.get(0).getView());
		assertTrue(text, text.contains("香薰蜡烛"));
		likes.finish();
		profile.findViewById(R.id.tv_guanzhu).performClick();
		Activity following = app.follow(3000);
		app.settle(2000);
		// Only the followers list view's text is read, so names shown elsewhere on the screen
		// cannot satisfy the check.
		assertTrue(AppDriver.visibleText(following.findViewById(R.id.fans_list)).contains("小礼"));
		following.finish();
		profile.finish();
		Activity page = mention(feed, 2);
		assertEquals("小礼", ((TextView) page.findViewById(R.id.txt_user_center_user_name)).getText().toString());
		// As a guest, her page counts one post. In the logged-in mention test it counts two, after
		// post 12 was added.
		assertEquals("1", ((TextView) page.findViewById(R.id.txt_user_center_timeflow_number)).getText().toString());
		ListView posts = (ListView) page.findViewById(R.id.lv_time_flow_user_liu);
		assertEquals(2, ((ShareListBean) posts.getAdapter().getItem(0)).getShare_id());
		page.finish();

		feed.findViewById(R.id.btn_1).performClick();
		app.settle(2500);
		// For a guest the btn_1 tab holds no posts and shows the no-data image.
		assertEquals(0, shareIds(feed).size());
		assertEquals(View.VISIBLE, feed.findViewById(R.id.iv_no_data).getVisibility());
	}

	// ---- helpers ----

	private static byte[] readAll(InputStream in) throws Exception {
		// Reads until read returns no more bytes, then closes the stream. The caller gets every
		// byte in order.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A picture as the camera or GL would save it: a JPEG of one colour. */
	private static void picture(File file, int color) throws Exception {
		// A 480 by 360 bitmap filled with one colour is written as a quality-90 JPEG. Parent
		// folders are created first, since the camera and SD paths may not exist yet.
		Bitmap bitmap = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/** Opens the details of the row at position (of the adapter) by tapping its text. */
	private Activity openDetails(Activity feed, int position) throws Exception {
		// The post's content text is tapped because that is what opens its details. The wait lets
		// the details load their comments and likers before the test returns them.
		row(list(feed), position).findViewById(R.id.tv_time_flow_content).performClick();
		Activity details = app.follow(3000);
		assertTrue(details instanceof TimeFlowDetailsNewActivity);
		app.settle(2500);
		return details;
	}

	/** The text of the comments that a post's details show, scrolled to its last comment. */
	private String commentsText(Activity details) throws Exception {
		ListView comments = (ListView) details.findViewById(R.id.lv_time_flow_detale);
		// The list is scrolled to its last position first, so the last comment is among the
		// laid-out rows whose text is read.
		row(comments, comments.getCount() - 1);
		return AppDriver.visibleText(comments);
	}

	/** Taps the @mention in the text of the feed's row at position; returns the gift-circle page it opens. */
	private Activity mention(Activity feed, int position) throws Exception {
		// Only the first ClickableSpan in the text is clicked, so a row with several mentions
		// opens the first one.
		TextView content = (TextView) row(list(feed), position).findViewById(R.id.tv_time_flow_content);
		((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
		Activity page = app.follow(3000);
		assertTrue(page instanceof TimeFlowUserActivity);
		app.settle(2000);
		return page;
	}

	/** Taps the send button of the comment screen and waits for the answer. */
	private void send(Activity deliver) throws Exception {
		// On the comment screen, the button with this id sends. The wait covers the server's
		// answer and the toast it brings.
		deliver.findViewById(R.id.title_btn_share).performClick();
		app.settle(2500);
	}

	/** A button of the pop-up menu on top. */
	private static View popupButton(int id) {
		// Only the most recently shown popup is searched. When a popup is opened again, its button
		// must be looked up again.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	private static String redCount(ListView rows, int position) {
		// Uses the row's child view at position, so the row must be laid out and on screen.
		TextView red = (TextView) rows.getChildAt(position).findViewById(R.id.tv_message_center_red);
		// A hidden badge reads as an empty string, so no count and a count of zero stay apart.
		return red.getVisibility() == View.VISIBLE ? red.getText().toString() : "";
	}

	private JSONObject post(int id) throws Exception {
		// Returns the stored post object itself, not a copy, so tests see the backend's later
		// changes.
		JSONArray posts = app.server.data().getJSONArray("posts");
		for (int i = 0; i < posts.length(); i++) {
			if (posts.getJSONObject(i).getInt("id") == id) {
				return posts.getJSONObject(i);
			}
		}
		// Returns null when no post has the id, so a caller that chains on the result fails at
		// that point.
		return null;
	}

	/** The users who like post id, as the backend holds them. */
	private List<Integer> likers(int id) throws Exception {
		// Reads one userId from each stored like, in stored order. Duplicates are kept.
		JSONArray likes = post(id).getJSONArray("likes");
		List<Integer> users = new ArrayList<Integer>();
		for (int i = 0; i < likes.length(); i++) {
			users.add(likes.getJSONObject(i).getInt("userId"));
		}
		return users;
	}

	private static JSONObject last(JSONArray array) throws Exception {
		// Fails with a JSONException on an empty array, because index -1 is out of range.
		return array.getJSONObject(array.length() - 1);
	}

	private Activity logIn() throws Exception {
		// Logs in with the first account, user 10001, and keeps its main screen for toFeed.
		main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** Logs in, opens the discovery tab and its gift-circle row. */
	private Activity openFeed() throws Exception {
		// Every logged-in test that starts here acts as user 10001.
		logIn();
		return toFeed();
	}

	/** Opens the discovery tab of the main screen and its gift-circle row. */
	private Activity toFeed() throws Exception {
		// The discovery tab is shown first, and then its gift-circle row starts the feed. The
		// longer wait covers the feed's first load.
		main.findViewById(R.id.main_brand).performClick();
		app.settle(500);
		main.findViewById(R.id.ll_discovery_timeflow).performClick();
		Activity feed = app.follow(3000);
		assertTrue(feed instanceof TimeFlowMainActivity);
		app.settle(3000);
		return feed;
	}

	private static MyListView list(Activity feed) {
		// The feed, topic and tests all use this one list id, so the helper works on any
		// TimeFlowMainActivity.
		return (MyListView) feed.findViewById(R.id.lv_time_flow_main);
	}

	/** The ids of the posts the feed's list holds, in order. */
	private static List<Integer> shareIds(Activity feed) {
		ListView list = list(feed);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Skips adapter items that are not posts, such as the ad header, so only post ids are
			// returned.
			if (item instanceof ShareListBean) {
				ids.add(((ShareListBean) item).getShare_id());
			}
		}
		return ids;
	}

	private static List<Integer> ids(Integer... ids) {
		// Builds a mutable list equal to what shareIds returns, so the two can be compared with
		// assertEquals.
		List<Integer> list = new ArrayList<Integer>();
		for (Integer id : ids) {
			list.add(id);
		}
		return list;
	}

	/**
	 * The user scrolls the list to its end and lets go: the list shows its last row and reports
	 * that scrolling stopped, as the framework does when a fling ends.
	 */
	private void scrollToEnd(Activity feed) throws Exception {
		MyListView list = list(feed);
		// The list is selected to its last position and then idle is reported directly. The list's
		// scroll-state handler is what decides to load the next page, so this starts the load.
		list.setSelection(list.getCount() - 1);
		app.settle(300);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The wait lets the next page arrive and join the adapter.
		app.settle(3000);
	}

	/** The row of the list that shows position (of the adapter, headers counted). */
	private View row(ListView list, int position) throws Exception {
		// Selecting the position brings it into view. The child index is then the position minus
		// the first visible one, so position 5 with first visible 3 gives child 2.
		list.setSelection(position);
		app.settle(300);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
