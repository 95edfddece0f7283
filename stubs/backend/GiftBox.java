// Part of the backend replacement (see BackendServer): the calls of the gift box and giving gifts.
// A user's "gifts" are the gifts in the box; a gift given away moves to the recipient's "gifts"
// (with the giver as its sender) and a copy goes to the giver's "sent"; a gift claimed for
// delivery leaves the box and becomes an entry of the top-level "deliveries"; the recipient of a
// gift gets an entry in the top-level "messages"; my order that a claimed or given gift came from
// (the Trade area's "orders") gets its giftStatues. The box's card row is the gift card that the
// user received last (the Cards area's "userCards").
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GiftBox implements Area {
	private final BackendServer server;

	GiftBox(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (!path.equals("/uliwo/gifts/list.do") && !path.equals("/uliwo/order/addOrder.do")
				&& !path.equals("/uliwo/contact/friends.do")
				&& !path.equals("/uliwo/trade/sendGift.do")
				&& !path.equals("/uliwo/trade/sendGiftToTel.do")) {
			return null;
		}
		if (BackendServer.refused(path, p, me)) {
			return BackendServer.expired();
		}
		if (path.equals("/uliwo/gifts/list.do")) {
			JSONObject owner = other(p.get("oper_user_id"), me);
			if (owner == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			String view = p.get("view_select");
			JSONArray from = "send".equals(view) ? sent(owner) : owner.getJSONArray("gifts");
			JSONArray list = new JSONArray();
			for (int i = 0; i < from.length(); i++) {
				long sender = from.getJSONObject(i).getLong("fromUserId");
				if (!"receive".equals(view) || sender != 0 && sender != uid(owner)) {
					list.put(server.absolute(new JSONObject(from.getJSONObject(i).toString())));
				}
			}
			JSONObject answer = BackendServer.ack(BackendServer.OK, "成功").put("giftList", page(list, p));
			return owner == me && "all".equals(view) ? answer.putOpt("giftCard", latestCard(me)) : answer;
		} else if (path.equals("/uliwo/contact/friends.do")) {
			JSONObject target = other(p.get("oper_user_id"), me);
			if (target == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			int relation = Integer.parseInt(p.get("relation"));
			JSONArray list = new JSONArray();
			JSONArray users = server.data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject u = users.getJSONObject(i);
				boolean fan = follows(u, uid(target));
				boolean followed = follows(target, uid(u));
				if (relation == 1 && fan || relation == 2 && followed || relation == 3 && fan && followed) {
					JSONObject user = u.getJSONObject("user");
					list.put(new JSONObject().put("avatar", server.url(user.getString("Avatar")))
							.put("user_name", user.getString("Diminutive")).put("user_id", String.valueOf(uid(u)))
							.put("age", user.getInt("Age")).put("sex", user.getInt("Sex")).put("brief", user.getString("Sign"))
							.put("relation", People.relation(me, u)).put("vType", String.valueOf(user.getInt("VType"))));
				}
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("list", page(list, p));
		}
		String giftId = p.containsKey("gift_id") ? p.get("gift_id") : p.get("giftId");
		JSONObject gift = null;
		JSONArray gifts = me.getJSONArray("gifts");
		int at = 0;
		for (; at < gifts.length() && gift == null; at++) {
			if (String.valueOf(gifts.getJSONObject(at).getLong("giftId")).equals(giftId)) {
				gift = gifts.getJSONObject(at);
			}
		}
		if (gift == null) {
			return BackendServer.ack("20003", "礼物不在你的礼物箱里");
		}
		if (path.equals("/uliwo/order/addOrder.do")) {
			JSONObject address = null;
			JSONArray addresses = server.data.optJSONArray("addresses");
			for (int i = 0; addresses != null && i < addresses.length(); i++) {
				JSONObject a = addresses.getJSONObject(i);
				if (a.getInt("userId") == uid(me) && String.valueOf(a.getInt("addressId")).equals(p.get("addressId"))) {
					address = a;
				}
			}
			if (address == null) {
				return BackendServer.ack("20004", "收货地址不存在");
			}
			if (!server.data.has("deliveries")) {
				server.data.put("deliveries", new JSONArray());
			}
			JSONArray deliveries = server.data.getJSONArray("deliveries");
			int orderId = 1;
			for (int i = 0; i < deliveries.length(); i++) {
				orderId = Math.max(orderId, deliveries.getJSONObject(i).getInt("orderId") + 1);
			}
			String now = now();
			deliveries.put(new JSONObject().put("userId", uid(me)).put("addressId", address.getInt("addressId"))
					.put("giftId", gift.getLong("giftId")).put("orderId", orderId).put("statues", 0)
					.put("goodsId", gift.getInt("goodsId")).put("orderNumber", "T" + now.replaceAll("\\D", "") + orderId)
					.put("createTime", now).put("giftName", gift.getString("giftName")).put("imgUrl", gift.getString("imgUrl"))
					.put("message", "").put("modTime", now));
			gifts.remove(at - 1);
			markOrder(me, gift, 2);
			return BackendServer.ack(BackendServer.OK, "领取成功，礼物将尽快发出");
		}
		// sendGift.do to a user id, sendGiftToTel.do to the mobile number of a user
		JSONObject to = path.equals("/uliwo/trade/sendGift.do") ? other(p.get("oper_user_id"), null)
				: userByMobile(p.get("mobile"));
		if (to == null) {
			return BackendServer.ack("20002", "用户不存在");
		}
		JSONObject from = me.getJSONObject("user");
		JSONObject recipient = to.getJSONObject("user");
		String now = now();
		gift.put("fromUserId", uid(me)).put("fromUserName", from.getString("Diminutive"))
				.put("fromUserAvatar", from.getString("Avatar")).put("ownerId", uid(to))
				.put("ownerName", recipient.getString("Diminutive")).put("toUserName", recipient.getString("Diminutive"))
				.put("toUserAvatar", recipient.getString("Avatar")).put("lastChangeTime", now).put("statues", 0);
		gifts.remove(at - 1);
		markOrder(me, gift, 3);
		to.getJSONArray("gifts").put(gift);
		sent(me).put(new JSONObject(gift.toString()));
		JSONArray messages = server.data.getJSONArray("messages");
		int messageId = 1;
		for (int i = 0; i < messages.length(); i++) {
			messageId = Math.max(messageId, messages.getJSONObject(i).getInt("messageId") + 1);
		}
		messages.put(new JSONObject().put("userId", uid(to)).put("messageId", messageId).put("fromUserId", uid(me))
				.put("toUserId", uid(to)).put("goodId", gift.getInt("goodsId")).put("content", p.get("message"))
				.put("msgContent", from.getString("Diminutive") + "送给你一份礼物：" + gift.getString("giftName"))
				.put("title", "收到礼物").put("msgType", 30).put("type", 30).put("statues", "UNREAD")
				.put("objectId", String.valueOf(gift.getLong("giftId"))).put("userCardId", 0).put("cardId", 0)
				.put("imgUrl", gift.getString("imgUrl")).put("createTime", now).put("modTime", now));
		return BackendServer.ack(BackendServer.OK, "赠送成功");
	}

	/** My order that gift came from, if it came from one, gets its giftStatues: 2 claimed, 3 given. */
	private void markOrder(JSONObject me, JSONObject gift, int giftStatues) throws JSONException {
		JSONArray orders = server.data.getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++) {
			JSONObject order = orders.getJSONObject(i);
			if (order.getInt("userId") == uid(me) && order.getLong("giftId") == gift.getLong("giftId")) {
				order.put("giftStatues", giftStatues).put("modTime", now());
			}
		}
	}

	/** The gift card that u received last (the box's card row), or null when u holds none. */
	private JSONObject latestCard(JSONObject u) throws JSONException {
		JSONObject last = null;
		JSONArray held = server.data.optJSONArray("userCards");
		for (int i = 0; held != null && i < held.length(); i++) {
			JSONObject c = held.getJSONObject(i);
			if (c.getInt("userId") == uid(u) && "normal".equals(c.getString("statues"))
					&& (last == null || c.getString("lastChangeTime").compareTo(last.getString("lastChangeTime")) >= 0)) {
				last = c;
			}
		}
		if (last == null) {
			return null;
		}
		JSONObject from = server.userById(last.getInt("fromUserId"));
		return new JSONObject().put("cardId", last.getInt("cardId")).put("fromUserId", last.getInt("fromUserId"))
				.put("fromUserName", from == null ? "礼喔" : from.getJSONObject("user").getString("Diminutive"))
				.put("fromUserAvatar", server.url(from == null ? "/img/logo.png" : from.getJSONObject("user").getString("Avatar")))
				.put("lastChangeTime", last.getString("lastChangeTime")).put("title", "礼物卡");
	}

	/** The user of id (me when id is absent or "0"), or null. */
	private JSONObject other(String id, JSONObject me) throws JSONException {
		return id == null || id.equals("0") ? me : server.userById(Integer.parseInt(id));
	}

	private JSONObject userByMobile(String mobile) throws JSONException {
		JSONArray users = server.data.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getJSONObject("user").getString("Mobile").equals(mobile)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private static int uid(JSONObject u) throws JSONException {
		return u.getJSONObject("user").getInt("UID");
	}

	private static boolean follows(JSONObject u, int uid) throws JSONException {
		JSONArray follows = u.getJSONArray("follows");
		for (int i = 0; i < follows.length(); i++) {
			if (follows.getInt(i) == uid) {
				return true;
			}
		}
		return false;
	}

	/** The gifts that u has given away. */
	private static JSONArray sent(JSONObject u) throws JSONException {
		if (!u.has("sent")) {
			u.put("sent", new JSONArray());
		}
		return u.getJSONArray("sent");
	}

	/** Page page_index (from 1) of page_size entries of list. */
	private static JSONArray page(JSONArray list, Map<String, String> p) throws JSONException {
		int size = Integer.parseInt(p.get("page_size"));
		int first = (Integer.parseInt(p.get("page_index")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = first; i < list.length() && i < first + size; i++) {
			page.put(list.get(i));
		}
		return page;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
