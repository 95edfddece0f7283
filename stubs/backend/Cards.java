// Part of the backend replacement (see BackendServer): the calls of gift cards, the lottery and gift messages.
// Its data (stubs/backend/cards.json): "cards", the campaigns' cards (picture, dates, flag "1" when
// expired, giftCardNum needed for the lottery), and "userCards", one entry per card a user holds
// (cardType 0/1 may be given on, 2 was received from a friend; statues normal/past/freeze), with
// the user who gave it. Gift messages are data.json's top-level "messages", each for its "userId".
package backend;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Cards implements Area {
	private static final List<String> PATHS = Arrays.asList("/uliwo/gifts/giftCardList.do",
			"/uliwo/gifts/userCardList.do", "/uliwo/gifts/giveGiftCard.do", "/uliwo/gifts/sendGiftCardToTel.do",
			"/uliwo/message/selectMessage.do", "/uliwo/message/updateMessageStatues.do", "/uliwo/message/deleteMessage.do");
	private final BackendServer server;

	Cards(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (!PATHS.contains(path)) {
			return null;
		} else if (me == null) {
			return BackendServer.expired();
		}
		int uid = me.getJSONObject("user").getInt("UID");
		if (path.equals("/uliwo/gifts/giftCardList.do")) {
			return BackendServer.ack(BackendServer.OK, "成功").put("giftCardList", cardList(uid, p));
		} else if (path.equals("/uliwo/gifts/userCardList.do")) {
			return BackendServer.ack(BackendServer.OK, "成功").put("userCardList", history(uid, num(p.get("cardId"))));
		} else if (path.equals("/uliwo/gifts/giveGiftCard.do")) {
			JSONObject to = server.userById(num(p.get("oper_user_ids")));
			if (to == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			return give(me, to, num(p.get("cardId")), num(p.get("cardNum")), p.get("message"));
		} else if (path.equals("/uliwo/gifts/sendGiftCardToTel.do")) {
			JSONArray users = server.data.getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				if (users.getJSONObject(i).getJSONObject("user").getString("Mobile").equals(p.get("mobile"))) {
					return give(me, users.getJSONObject(i), num(p.get("cardId")), 1, p.get("message"));
				}
			}
			return BackendServer.ack("20002", "该手机号还没有注册礼喔");
		} else if (path.equals("/uliwo/message/selectMessage.do")) {
			JSONArray mine = new JSONArray();
			JSONArray messages = server.data.getJSONArray("messages");
			for (int i = messages.length() - 1; i >= 0; i--) {
				if (messages.getJSONObject(i).getInt("userId") == uid) {
					mine.put(server.absolute(new JSONObject(messages.getJSONObject(i).toString())));
				}
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("pushMessage", page(mine, p));
		} else if (path.equals("/uliwo/message/updateMessageStatues.do")) {
			JSONObject message = message(uid, num(p.get("message_id")));
			if (message == null) {
				return BackendServer.ack("20004", "消息不存在");
			}
			message.put("statues", "READED").put("modTime", now());
			JSONObject answer = BackendServer.ack(BackendServer.OK, "成功");
			if (message.getInt("msgType") == 33) {
				// a lottery chance once the user holds as many of the card as its lottery needs
				JSONObject card = card(message.getInt("cardId"));
				boolean full = card != null && "0".equals(card.getString("flag"))
						&& count(uid, card.getInt("cardId"), false) >= card.getInt("giftCardNum");
				answer.put("userCard", new JSONObject().put("prizeType", full ? 0 : 1));
			}
			return answer;
		} else if (path.equals("/uliwo/message/deleteMessage.do")) {
			JSONObject message = message(uid, num(p.get("message_id")));
			if (message == null) {
				return BackendServer.ack("20004", "消息不存在");
			}
			JSONArray messages = server.data.getJSONArray("messages");
			for (int i = 0; i < messages.length(); i++) {
				if (messages.getJSONObject(i) == message) {
					messages.remove(i);
				}
			}
			return BackendServer.ack(BackendServer.OK, "删除成功");
		}
		return null;
	}

	/** The cards user uid holds some of, current campaigns first, with the counts the app shows. */
	private JSONArray cardList(int uid, Map<String, String> p) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray cards = server.data.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			if (history(uid, card.getInt("cardId")).length() > 0) {
				list.put(new JSONObject().put("cardId", card.getInt("cardId")).put("imgUrl", server.url(card.getString("imgUrl")))
						.put("startDate", card.getString("startDate")).put("endDate", card.getString("endDate"))
						.put("flag", card.getString("flag")).put("giftCardNum", card.getInt("giftCardNum"))
						.put("cardNum", count(uid, card.getInt("cardId"), false))
						.put("giveCardNum", count(uid, card.getInt("cardId"), true)));
			}
		}
		return page(list, p);
	}

	/** Who gave user uid each card of cardId they hold, latest first. */
	private JSONArray history(int uid, int cardId) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray held = server.data.getJSONArray("userCards");
		for (int i = held.length() - 1; i >= 0; i--) {
			JSONObject c = held.getJSONObject(i);
			if (c.getInt("userId") == uid && c.getInt("cardId") == cardId) {
				JSONObject from = server.userById(c.getInt("fromUserId"));
				JSONObject item = new JSONObject().put("cardId", cardId).put("cardType", c.getInt("cardType"))
						.put("lastChangeTime", c.getString("lastChangeTime")).put("statues", c.getString("statues"));
				if (from == null) {
					// cards that the campaign itself handed out
					item.put("fromUserName", "礼喔").put("fromUserAvatar", server.url("/img/logo.png")).put("vType", "1");
				} else {
					item.put("fromUserName", from.getJSONObject("user").getString("Diminutive"))
							.put("fromUserAvatar", server.url(from.getJSONObject("user").getString("Avatar")))
							.put("vType", String.valueOf(from.getJSONObject("user").getInt("VType")));
				}
				list.put(item);
			}
		}
		return list;
	}

	/** How many cards of cardId user uid holds (givable: only those they may give on). */
	private int count(int uid, int cardId, boolean givable) throws JSONException {
		int n = 0;
		JSONArray held = server.data.getJSONArray("userCards");
		for (int i = 0; i < held.length(); i++) {
			JSONObject c = held.getJSONObject(i);
			if (c.getInt("userId") == uid && c.getInt("cardId") == cardId && "normal".equals(c.getString("statues"))
					&& (!givable || c.getInt("cardType") != 2)) {
				n++;
			}
		}
		return n;
	}

	/** Moves n of me's givable cards of cardId to user to, and tells to in a gift message. */
	private JSONObject give(JSONObject me, JSONObject to, int cardId, int n, String text) throws JSONException {
		JSONObject card = card(cardId);
		int uid = me.getJSONObject("user").getInt("UID");
		int toId = to.getJSONObject("user").getInt("UID");
		if (card == null) {
			return BackendServer.ack("20004", "礼物卡不存在");
		} else if (!"0".equals(card.getString("flag"))) {
			return BackendServer.ack("20005", "该活动已过期");
		} else if (toId == uid) {
			return BackendServer.ack("20006", "不能送给自己");
		} else if (n < 1 || count(uid, cardId, true) < n) {
			return BackendServer.ack("20007", "没有可以赠送的礼物卡");
		}
		JSONArray held = server.data.getJSONArray("userCards");
		int first = 0;
		for (int i = 0; i < held.length() && n > 0; i++) {
			JSONObject c = held.getJSONObject(i);
			if (c.getInt("userId") == uid && c.getInt("cardId") == cardId && "normal".equals(c.getString("statues"))
					&& c.getInt("cardType") != 2) {
				c.put("userId", toId).put("fromUserId", uid).put("cardType", 2).put("lastChangeTime", now());
				first = first == 0 ? c.getInt("userCardId") : first;
				n--;
			}
		}
		JSONArray messages = server.data.getJSONArray("messages");
		int id = 0;
		for (int i = 0; i < messages.length(); i++) {
			id = Math.max(id, messages.getJSONObject(i).getInt("messageId"));
		}
		String name = me.getJSONObject("user").getString("Diminutive");
		messages.put(new JSONObject().put("messageId", id + 1).put("userId", toId).put("fromUserId", uid).put("toUserId", toId)
				.put("msgType", 33).put("type", 33).put("title", "礼物卡").put("msgContent", name + "送了你一张礼物卡")
				.put("content", text == null ? "" : text).put("goodId", 0).put("objectId", "").put("userCardId", first)
				.put("cardId", cardId).put("imgUrl", card.getString("imgUrl")).put("statues", "UNREAD")
				.put("createTime", now()).put("modTime", now()));
		return BackendServer.ack(BackendServer.OK, "赠送成功");
	}

	private JSONObject card(int cardId) throws JSONException {
		JSONArray cards = server.data.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getInt("cardId") == cardId) {
				return cards.getJSONObject(i);
			}
		}
		return null;
	}

	/** Message id of user uid's messages, or null. */
	private JSONObject message(int uid, int id) throws JSONException {
		JSONArray messages = server.data.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			if (m.getInt("messageId") == id && m.getInt("userId") == uid) {
				return m;
			}
		}
		return null;
	}

	/** The page page_index (from 1) of page_size items of list. */
	private static JSONArray page(JSONArray list, Map<String, String> p) throws JSONException {
		int size = Math.max(1, num(p.get("page_size")));
		int from = (Math.max(1, num(p.get("page_index"))) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < list.length() && i < from + size; i++) {
			page.put(list.get(i));
		}
		return page;
	}

	private static int num(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
