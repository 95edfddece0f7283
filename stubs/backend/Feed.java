// Part of the backend replacement (see BackendServer): the calls of the gift-circle photo feed. Its data
// (stubs/backend/feed.json): "posts" (each with its author, photos, tags, likes and comments), the feed's
// ad "feedAd", the stickers "watermarks" and "feedSeen" (per user, how many of the likes, comments and
// @mentions received the user has read).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Feed implements Area {
	private static final String TIME_NET = "/uliwo/timeNet/";
	private static final String MESSAGES = "/pub/share/";
	/** The message centre's rows: likes, comments and @mentions received. */
	private static final int FAVOUR = 13, COMMENT = 14, MENTION = 15;
	private static final List<String> WRITES = Arrays.asList("favour.do", "addComment.do", "deleteComment.do",
			"uploadShareImg.do", "addShare.do");

	private final BackendServer server;

	Feed(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (path.startsWith(TIME_NET)) {
			return timeNet(path.substring(TIME_NET.length()), p, me);
		} else if (path.startsWith(MESSAGES)) {
			return messages(path.substring(MESSAGES.length()), p, me);
		}
		return null;
	}

	private JSONObject timeNet(String call, Map<String, String> p, JSONObject me) throws JSONException {
		if (call.equals("getWatermark.do")) {
			// the app reads a bare array here; the dispatch sends the answer's text
			final JSONArray marks = new JSONArray();
			JSONArray all = server.data.getJSONArray("watermarks");
			for (int i = 0; i < all.length(); i++) {
				marks.put(server.absolute(new JSONObject(all.getJSONObject(i).toString())));
			}
			return new JSONObject() {
				@Override
				public String toString() {
					return marks.toString();
				}
			};
		} else if (call.equals("shareListBySign.do")) {
			int flag = Integer.parseInt(p.get("flag"));
			if (flag == 12 && me == null) {
				return BackendServer.expired();
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject post : posts()) {
				if (flag == 10 || flag == 13 || flag == 11 && post.optBoolean("recommend")
						|| flag == 12 && follows(me, post.getInt("userId"))) {
					list.add(post);
				}
			}
			JSONObject ad = server.data.getJSONObject("feedAd");
			return page(list, p, me).put("img_url", server.url(ad.getString("img_url")))
					.put("big_img_url", server.url(ad.getString("big_img_url"))).put("jump_url", ad.getString("jump_url"));
		} else if (call.equals("shareListByTag.do")) {
			int type = Integer.parseInt(p.get("tag_type"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject post : posts()) {
				JSONArray tags = post.getJSONArray("tags");
				for (int i = 0; i < tags.length(); i++) {
					JSONObject tag = tags.getJSONObject(i);
					if (tag.getString("name").equals(p.get("keywords")) && (type == 0 || tag.getInt("flag") == type)) {
						list.add(post);
						break;
					}
				}
			}
			return page(list, p, me);
		} else if (call.equals("shareListByChannel.do")) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject post : posts()) {
				if (post.getInt("channel") == Integer.parseInt(p.get("channel_id"))) {
					list.add(post);
				}
			}
			return page(list, p, me);
		} else if (call.equals("userShareList.do") || call.equals("userShareImgList.do")) {
			int owner = Integer.parseInt(p.get("oper_user_id"));
			if (server.userById(owner) == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			boolean liked = "1".equals(p.get("type"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject post : posts()) {
				if (liked ? likeOf(post, owner) != null : post.getInt("userId") == owner) {
					list.add(post);
				}
			}
			JSONObject answer = page(list, p, me);
			if (call.equals("userShareImgList.do")) {
				JSONArray grid = new JSONArray();
				JSONArray shares = answer.getJSONArray("share_list");
				for (int i = 0; i < shares.length(); i++) {
					grid.put(new JSONObject().put("share_id", shares.getJSONObject(i).getInt("share_id"))
							.put("img_src", shares.getJSONObject(i).getString("img_src")));
				}
				answer.put("share_list", grid);
			}
			return answer;
		} else if (call.equals("userInfo.do")) {
			// the gift-circle page's user, by id or by the nickname of an @mention: the profile that
			// searchUserMessage.do answers, with the count of the user's posts
			JSONObject him = server.userById(Integer.parseInt(p.get("oper_user_id")));
			JSONArray users = server.data.getJSONArray("users");
			for (int i = 0; him == null && i < users.length(); i++) {
				if (users.getJSONObject(i).getJSONObject("user").getString("Diminutive").equals(p.get("diminutive"))) {
					him = users.getJSONObject(i);
				}
			}
			if (him == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			int owner = him.getJSONObject("user").getInt("UID");
			int share = 0;
			for (JSONObject post : posts()) {
				share += post.getInt("userId") == owner ? 1 : 0;
			}
			Map<String, String> profile = new HashMap<String, String>(p);
			profile.put("oper_user_id", String.valueOf(owner));
			return server.post("/uliwo/contact/searchUserMessage.do", profile).put("share", share);
		}
		JSONObject post = p.containsKey("share_id") ? postById(Integer.parseInt(p.get("share_id"))) : null;
		if (call.equals("shareDetails.do")) {
			if (post == null) {
				return BackendServer.ack("30001", "这条礼物圈不存在");
			}
			JSONObject share = share(post, me);
			JSONArray comments = new JSONArray();
			JSONArray all = post.getJSONArray("comments");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				comments.put(new JSONObject().put("comment_id", c.getInt("id")).put("content", c.getString("content"))
						.put("comment_time", c.getString("time")).put("user", user(c.getInt("userId"))));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("share", share.put("comment_list", comments));
		} else if (call.equals("favourList.do")) {
			if (post == null) {
				return BackendServer.ack("30001", "这条礼物圈不存在");
			}
			List<JSONObject> likers = new ArrayList<JSONObject>();
			JSONArray likes = post.getJSONArray("likes");
			for (int i = likes.length() - 1; i >= 0; i--) {
				JSONObject liker = server.userById(likes.getJSONObject(i).getInt("userId"));
				JSONObject u = liker.getJSONObject("user");
				likers.add(new JSONObject().put("user_id", String.valueOf(u.getInt("UID"))).put("user_name", u.getString("Diminutive"))
						.put("avatar", server.url(u.getString("Avatar"))).put("status", relation(me, u.getInt("UID")))
						.put("rank_img_url", "").put("description", u.getString("Sign")));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("list", new JSONArray(slice(likers, p)));
		}
		// the calls below change the data and need a login
		if (me == null) {
			return WRITES.contains(call) ? BackendServer.expired() : null;
		}
		int uid = me.getJSONObject("user").getInt("UID");
		if (call.equals("uploadShareImg.do")) {
			if (server.body == null || server.body.length == 0) {
				return BackendServer.ack("30003", "没有收到图片");
			}
			String img = "/img/share_upload_" + (maxId("posts") + 1) + "_" + server.files.size() + ".jpg";
			server.files.put(img, server.body);
			return BackendServer.ack(BackendServer.OK, "上传成功").put("img_url", img);
		} else if (call.equals("addShare.do")) {
			String img = p.get("img_url");
			if (img == null || !server.files.containsKey(img)) {
				return BackendServer.ack("30003", "图片上传失败，请重试");
			}
			JSONArray tags = new JSONArray(p.get("tags") == null ? "[]" : p.get("tags"));
			int tagId = 0;
			for (JSONObject other : posts()) {
				JSONArray t = other.getJSONArray("tags");
				for (int i = 0; i < t.length(); i++) {
					tagId = Math.max(tagId, t.getJSONObject(i).getInt("id"));
				}
			}
			for (int i = 0; i < tags.length(); i++) {
				tags.getJSONObject(i).put("id", ++tagId);
			}
			JSONObject created = new JSONObject().put("id", maxId("posts") + 1).put("userId", uid).put("time", now())
					.put("content", p.get("content") == null ? "" : p.get("content")).put("photos", new JSONArray().put(img))
					.put("location", "").put("recommend", false).put("channel", 0).put("shares", 0).put("tags", tags)
					.put("likes", new JSONArray()).put("comments", new JSONArray());
			server.data.getJSONArray("posts").put(created);
			return BackendServer.ack(BackendServer.OK, "发布成功");
		}
		if (post == null) {
			return call.equals("favour.do") || call.equals("addComment.do") || call.equals("deleteComment.do")
					? BackendServer.ack("30001", "这条礼物圈不存在") : null;
		}
		if (call.equals("favour.do")) {
			JSONObject like = likeOf(post, uid);
			JSONArray likes = post.getJSONArray("likes");
			if (like != null) {
				for (int i = 0; i < likes.length(); i++) {
					if (likes.getJSONObject(i) == like) {
						likes.remove(i);
					}
				}
				return BackendServer.ack(BackendServer.OK, "已取消赞");
			}
			likes.put(new JSONObject().put("userId", uid).put("time", now()));
			return BackendServer.ack(BackendServer.OK, "已赞");
		} else if (call.equals("addComment.do")) {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) {
				return BackendServer.ack("30002", "请输入内容");
			}
			int replyTo = Integer.parseInt(p.get("comment_id"));
			if (replyTo != 0 && commentOf(post, replyTo) == null) {
				return BackendServer.ack("30004", "这条评论不存在");
			}
			int id = 0;
			for (JSONObject other : posts()) {
				JSONArray c = other.getJSONArray("comments");
				for (int i = 0; i < c.length(); i++) {
					id = Math.max(id, c.getJSONObject(i).getInt("id"));
				}
			}
			post.getJSONArray("comments").put(new JSONObject().put("id", id + 1).put("userId", uid).put("time", now())
					.put("content", content).put("replyTo", replyTo));
			return BackendServer.ack(BackendServer.OK, replyTo == 0 ? "评论成功" : "回复成功");
		} else if (call.equals("deleteComment.do")) {
			JSONObject comment = commentOf(post, Integer.parseInt(p.get("comment_id")));
			if (comment == null) {
				return BackendServer.ack("30004", "这条评论不存在");
			}
			if (comment.getInt("userId") != uid && post.getInt("userId") != uid) {
				return BackendServer.ack("30005", "只能删除自己的评论");
			}
			JSONArray comments = post.getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				if (comments.getJSONObject(i) == comment) {
					comments.remove(i);
				}
			}
			return BackendServer.ack(BackendServer.OK, "已删除");
		}
		return null;
	}

	/** The GET calls of the gift circle's message centre; the answer of each is read by name. */
	private JSONObject messages(String call, Map<String, String> p, JSONObject me) throws JSONException {
		int flag = call.equals("v4_get_message_list") ? 0 : call.equals("v3_9_1_get_msg_favour_list") ? FAVOUR
				: call.equals("v3_9_1_get_msg_comment_list") ? COMMENT : call.equals("v3_9_1_get_msg_mention_list") ? MENTION : -1;
		if (flag < 0) {
			return null;
		}
		if (me == null) {
			return BackendServer.expired();
		}
		int uid = me.getJSONObject("user").getInt("UID");
		JSONObject seen = server.data.getJSONObject("feedSeen").optJSONObject(String.valueOf(uid));
		if (seen == null) {
			seen = new JSONObject();
			server.data.getJSONObject("feedSeen").put(String.valueOf(uid), seen);
		}
		if (flag == 0) {
			JSONArray list = new JSONArray();
			for (int f : new int[] { FAVOUR, COMMENT, MENTION }) {
				List<JSONObject> got = received(f, me);
				JSONObject row = new JSONObject().put("flag", f).put("total", Math.max(0, got.size() - seen.optInt(String.valueOf(f))))
						.put("user_id", 0).put("user_name", "").put("avatar", "").put("content", "").put("create_time", "");
				if (!got.isEmpty()) {
					JSONObject last = got.get(0);
					JSONObject u = last.getJSONObject("user");
					row.put("user_id", u.getInt("user_id")).put("user_name", u.getString("user_name")).put("avatar", u.getString("avatar"))
							.put("create_time", last.getString("createtime"))
							.put("content", f == COMMENT ? last.getString("title") : f == FAVOUR ? u.getString("user_name") + "赞了你的礼物圈"
									: u.getString("user_name") + "提到了你");
				}
				list.put(row);
			}
			return new JSONObject().put("list", list);
		}
		List<JSONObject> got = received(flag, me);
		// the user has now read what was received so far
		seen.put(String.valueOf(flag), got.size());
		return page(got, p);
	}

	/** What me received of one kind, the latest first, in the shape of the message lists' items. */
	private List<JSONObject> received(int flag, JSONObject me) throws JSONException {
		JSONObject self = me.getJSONObject("user");
		int uid = self.getInt("UID");
		String at = "@" + self.getString("Diminutive");
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject post : posts()) {
			JSONObject share = new JSONObject().put("share_id", post.getInt("id")).put("content", post.getString("content"))
					.put("img_url", photo(post));
			boolean mine = post.getInt("userId") == uid;
			if (flag == FAVOUR && mine) {
				JSONArray likes = post.getJSONArray("likes");
				for (int i = 0; i < likes.length(); i++) {
					JSONObject like = likes.getJSONObject(i);
					if (like.getInt("userId") != uid) {
						items.add(new JSONObject().put("title", "").put("createtime", like.getString("time"))
								.put("user", user(like.getInt("userId"))).put("share", share));
					}
				}
			} else if (flag == MENTION && !mine && mentions(post.getString("content"), at)) {
				items.add(new JSONObject().put("title", post.getString("content")).put("createtime", post.getString("time"))
						.put("user", user(post.getInt("userId"))).put("share", share));
			}
			JSONArray comments = post.getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject c = comments.getJSONObject(i);
				if (c.getInt("userId") == uid) {
					continue;
				}
				JSONObject repliedTo = commentOf(post, c.getInt("replyTo"));
				boolean toMe = c.getInt("replyTo") == 0 ? mine : repliedTo != null && repliedTo.getInt("userId") == uid;
				if (flag == COMMENT && toMe || flag == MENTION && mentions(c.getString("content"), at)) {
					items.add(new JSONObject().put("title", c.getString("content")).put("createtime", c.getString("time"))
							.put("comment_id", c.getInt("id")).put("share_id", post.getInt("id"))
							.put("user", user(c.getInt("userId"))).put("share", share));
				}
			}
		}
		Collections.sort(items, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("createtime").compareTo(a.optString("createtime"));
			}
		});
		return items;
	}

	/** Whether text names at as a whole @mention ("@name" followed by a space, a colon or the end). */
	private static boolean mentions(String text, String at) {
		for (int i = text.indexOf(at); i >= 0; i = text.indexOf(at, i + 1)) {
			int end = i + at.length();
			if (end == text.length() || " :：@\n".indexOf(text.charAt(end)) >= 0) {
				return true;
			}
		}
		return false;
	}

	/** All posts, the latest first. */
	private List<JSONObject> posts() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray all = server.data.getJSONArray("posts");
		for (int i = 0; i < all.length(); i++) {
			list.add(all.getJSONObject(i));
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("time").compareTo(a.optString("time"));
			}
		});
		return list;
	}

	private JSONObject postById(int id) throws JSONException {
		for (JSONObject post : posts()) {
			if (post.getInt("id") == id) {
				return post;
			}
		}
		return null;
	}

	private int maxId(String key) throws JSONException {
		int max = 0;
		JSONArray all = server.data.getJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			max = Math.max(max, all.getJSONObject(i).getInt("id"));
		}
		return max;
	}

	private static JSONObject likeOf(JSONObject post, int uid) throws JSONException {
		JSONArray likes = post.getJSONArray("likes");
		for (int i = 0; i < likes.length(); i++) {
			if (likes.getJSONObject(i).getInt("userId") == uid) {
				return likes.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject commentOf(JSONObject post, int id) throws JSONException {
		JSONArray comments = post.getJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			if (comments.getJSONObject(i).getInt("id") == id) {
				return comments.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean follows(JSONObject me, int uid) throws JSONException {
		JSONArray follows = me.getJSONArray("follows");
		for (int i = 0; i < follows.length(); i++) {
			if (follows.getInt(i) == uid) {
				return true;
			}
		}
		return false;
	}

	/** The relation that the lists show: 0 not followed, 1 followed, 3 following each other. */
	private int relation(JSONObject me, int uid) throws JSONException {
		if (me == null || !follows(me, uid)) {
			return 0;
		}
		return follows(server.userById(uid), me.getJSONObject("user").getInt("UID")) ? 3 : 1;
	}

	private JSONObject user(int uid) throws JSONException {
		JSONObject u = server.userById(uid).getJSONObject("user");
		return new JSONObject().put("user_id", uid).put("user_name", u.getString("Diminutive"))
				.put("avatar", server.url(u.getString("Avatar"))).put("rank_img_url", "");
	}

	private String photo(JSONObject post) throws JSONException {
		JSONArray photos = post.getJSONArray("photos");
		return photos.length() == 0 ? "" : server.url(photos.getString(0));
	}

	/** A post as the feed's lists read it, seen by me (null: a guest). */
	private JSONObject share(JSONObject post, JSONObject me) throws JSONException {
		int author = post.getInt("userId");
		JSONArray photos = new JSONArray();
		for (int i = 0; i < post.getJSONArray("photos").length(); i++) {
			photos.put(new JSONObject().put("img_url", server.url(post.getJSONArray("photos").getString(i))));
		}
		JSONArray likers = new JSONArray();
		JSONArray likes = post.getJSONArray("likes");
		for (int i = likes.length() - 1; i >= 0; i--) {
			int uid = likes.getJSONObject(i).getInt("userId");
			likers.put(new JSONObject().put("user_id", uid).put("avatar", user(uid).getString("avatar")));
		}
		JSONObject share = new JSONObject().put("share_id", post.getInt("id")).put("content", post.getString("content"))
				.put("createtime", post.getString("time"))
				.put("is_favour", me != null && likeOf(post, me.getJSONObject("user").getInt("UID")) != null)
				.put("favour_count", likes.length()).put("comment_count", post.getJSONArray("comments").length())
				.put("share_count", post.getInt("shares")).put("is_attention", me != null && follows(me, author))
				.put("source", "").put("share_type", "0").put("img_src", photo(post)).put("user", user(author))
				.put("photos", photos).put("favour_users", likers).put("tags", new JSONArray(post.getJSONArray("tags").toString()));
		if (!post.getString("location").isEmpty()) {
			share.put("location", new JSONObject().put("name", post.getString("location")));
		}
		return share;
	}

	/** One page of posts (page_index from 1, page_size), as a list answer with "more". */
	private JSONObject page(List<JSONObject> posts, Map<String, String> p, JSONObject me) throws JSONException {
		List<JSONObject> shares = new ArrayList<JSONObject>();
		for (JSONObject post : slice(posts, p)) {
			shares.add(share(post, me));
		}
		return BackendServer.ack(BackendServer.OK, "成功").put("share_list", new JSONArray(shares))
				.put("more", more(posts, p));
	}

	/** One page of message items, as the message lists read them. */
	private static JSONObject page(List<JSONObject> items, Map<String, String> p) throws JSONException {
		return new JSONObject().put("share_list", new JSONArray(slice(items, p))).put("more", more(items, p));
	}

	private static <T> List<T> slice(List<T> all, Map<String, String> p) {
		int size = Integer.parseInt(p.get("page_size"));
		int from = Math.min(all.size(), (Integer.parseInt(p.get("page_index")) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static boolean more(List<?> all, Map<String, String> p) {
		return Integer.parseInt(p.get("page_index")) * Integer.parseInt(p.get("page_size")) < all.size();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
