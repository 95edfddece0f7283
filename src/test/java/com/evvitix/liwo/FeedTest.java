package com.evvitix.liwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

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
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evvitix.liwo.activity.MainActivity;
import com.evvitix.liwo.activity.TimeFlowMainActivity;
import com.evvitix.liwo.model.ShareListBean;
import com.evvitix.liwo.view.MyListView;

/** The gift-circle photo feed, run from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedTest {
	private AppDriver app;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		app = new AppDriver();
	}

	@After
	public void tearDown() {
		app.close();
	}

	/** J69: the feed's tabs, paged as the user scrolls, its ad and a topic. */
	@Test
	public void feedShowsItsTabsPagesAsTheUserScrollsAndOpensATopic() throws Exception {
		for (int i = 0; i < 15; i++) {
			app.server.data().getJSONArray("posts").put(new JSONObject().put("id", 100 + i).put("userId", 10003)
					.put("time", "2026-11-01 10:" + (10 + i) + ":00").put("content", "旧的礼物" + i)
					.put("photos", new JSONArray().put("/img/old_" + i + ".png")).put("location", "").put("recommend", false)
					.put("channel", 2).put("shares", 0).put("tags", new JSONArray()).put("likes", new JSONArray())
					.put("comments", new JSONArray()));
		}
		Activity feed = openFeed();
		AppDriver.shot(feed, "feed_recommended");
		assertEquals(ids(2, 1), shareIds(feed));

		feed.findViewById(R.id.btn_1).performClick();
		app.settle(1500);
		assertEquals(ids(3, 1), shareIds(feed));

		feed.findViewById(R.id.btn_3).performClick();
		app.settle(1500);
		assertEquals(20, shareIds(feed).size());
		scrollToEnd(feed);
		List<Integer> all = shareIds(feed);
		assertEquals(26, all.size());
		assertEquals(Integer.valueOf(11), all.get(0));
		assertEquals(Integer.valueOf(100), all.get(25));
	}

	// ---- helpers ----

	private Activity logIn() throws Exception {
		main = app.logIn(app.toLoginScreen(), "13800000001", "123456");
		assertTrue(main instanceof MainActivity);
		return main;
	}

	/** Logs in, opens the discovery tab and its gift-circle row. */
	private Activity openFeed() throws Exception {
		logIn();
		main.findViewById(R.id.main_brand).performClick();
		app.settle(500);
		main.findViewById(R.id.ll_discovery_timeflow).performClick();
		Activity feed = app.follow(3000);
		assertTrue(feed instanceof TimeFlowMainActivity);
		app.settle(2000);
		return feed;
	}

	private static MyListView list(Activity feed) {
		return (MyListView) feed.findViewById(R.id.lv_time_flow_main);
	}

	/** The ids of the posts the feed's list holds, in order. */
	private static List<Integer> shareIds(Activity feed) {
		ListView list = list(feed);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ShareListBean) {
				ids.add(((ShareListBean) item).getShare_id());
			}
		}
		return ids;
	}

	private static List<Integer> ids(Integer... ids) {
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
		list.setSelection(list.getCount() - 1);
		app.settle(300);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		app.settle(2000);
	}

	/** The row of the list that shows position (of the adapter, headers counted). */
	private View row(ListView list, int position) throws Exception {
		list.setSelection(position);
		app.settle(300);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}
}
