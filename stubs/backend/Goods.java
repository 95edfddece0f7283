// Part of the backend replacement (see BackendServer): the calls of categories, gift lists, gift details, likes, favourites and wishes.
// Its data: the goods of data.json, and from goods.json the categories, each user's collected
// goods ("collects", by user id), the wishes, the arrival notices and the gift shares it keeps.
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Goods implements Area {
	private final BackendServer server;

	Goods(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (path.equals("/uliwo/goods/category.do")) {
			return BackendServer.ack(BackendServer.OK, "成功").put("list",
					server.absolute(new JSONObject().put("list", new JSONArray(server.data.getJSONArray("categories").toString())))
							.getJSONArray("list"));
		} else if (path.equals("/uliwo/goods/list.do")) {
			return list(p);
		} else if (path.equals("/uliwo/goods/info.do")) {
			return info(p, me);
		} else if (!path.startsWith("/uliwo/goodsFans/") && !path.startsWith("/uliwo/goodsCollect/")
				&& !path.startsWith("/uliwo/wish/") && !path.equals("/uliwo/message/arrivalNotice.do")) {
			return null;
		} else if (BackendServer.refused(path, p, me)) {
			return BackendServer.expired();
		} else if (path.equals("/uliwo/goodsFans/addOrDelGoodsFans.do")) {
			JSONObject g = goods(p.get("goods_id"));
			if (g == null) {
				return BackendServer.ack("20003", "礼物不存在");
			}
			boolean liked = toggle(me.getJSONArray("loves"), g.getInt("id"));
			return BackendServer.ack(BackendServer.OK, liked ? "喜欢成功" : "已取消喜欢");
		} else if (path.equals("/uliwo/goodsCollect/addGoods.do")) {
			JSONObject g = goods(p.get("goods_id"));
			if (g == null) {
				return BackendServer.ack("20003", "礼物不存在");
			}
			JSONArray mine = collects(me);
			for (int i = 0; i < mine.length(); i++) {
				if (mine.getJSONObject(i).getInt("goodsId") == g.getInt("id")) {
					mine.remove(i);
					return BackendServer.ack(BackendServer.OK, "已取消收藏");
				}
			}
			mine.put(new JSONObject().put("goodsId", g.getInt("id")).put("createtime", now()));
			return BackendServer.ack(BackendServer.OK, "收藏成功");
		} else if (path.equals("/uliwo/goodsFans/likes.do")) {
			String oper = p.get("oper_user_id");
			JSONObject owner = oper == null || oper.equals("0") ? me : server.userById(Integer.parseInt(oper));
			if (owner == null) {
				return BackendServer.ack("20002", "用户不存在");
			}
			JSONArray loves = owner.getJSONArray("loves");
			JSONArray list = new JSONArray();
			for (int i : page(p, loves.length())) {
				list.put(server.goodsDetail(server.goodsById(loves.getInt(i)), me));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("fansList", list);
		} else if (path.equals("/uliwo/goodsCollect/userCollect.do")) {
			JSONArray mine = collects(me);
			JSONArray list = new JSONArray();
			for (int i : page(p, mine.length())) {
				JSONObject g = server.goodsById(mine.getJSONObject(i).getInt("goodsId"));
				list.put(new JSONObject().put("goodsId", g.getInt("id")).put("createtime", mine.getJSONObject(i).getString("createtime"))
						.put("imgurl", server.url(g.getString("imgUrl"))).put("name", g.getString("name")));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("goodsCollect", list);
		} else if (path.equals("/uliwo/message/arrivalNotice.do")) {
			JSONObject g = goods(p.get("goods_id"));
			if (g == null) {
				return BackendServer.ack("20003", "礼物不存在");
			}
			if (g.getInt("stock") > 0) {
				return BackendServer.ack("20005", "这份礼物有货，可以直接购买");
			}
			int uid = me.getJSONObject("user").getInt("UID");
			JSONArray notices = server.data.getJSONArray("arrivalNotices");
			for (int i = 0; i < notices.length(); i++) {
				if (notices.getJSONObject(i).getInt("userId") == uid && notices.getJSONObject(i).getInt("goodsId") == g.getInt("id")) {
					return BackendServer.ack("20006", "您已登记过到货通知");
				}
			}
			notices.put(new JSONObject().put("userId", uid).put("mobile", p.get("mobile")).put("goodsId", g.getInt("id"))
					.put("createTime", now()));
			return BackendServer.ack(BackendServer.OK, "到货后我们会第一时间通知您");
		} else if (path.equals("/uliwo/wish/insertGiftWish.do")) {
			JSONObject g = goods(p.get("giftId"));
			if (g == null) {
				return BackendServer.ack("20003", "礼物不存在");
			}
			JSONArray wishes = server.data.getJSONArray("wishes");
			int id = wishes.length() + 1;
			wishes.put(new JSONObject().put("id", id).put("userId", me.getJSONObject("user").getInt("UID"))
					.put("goodsId", g.getInt("id")).put("content", p.get("content")).put("createTime", now()));
			return BackendServer.ack(BackendServer.OK, "求礼物发布成功").put("id", id);
		} else if (path.equals("/uliwo/wish/shareGift.do")) {
			JSONArray gifts = me.getJSONArray("gifts");
			for (int i = 0; i < gifts.length(); i++) {
				JSONObject gift = gifts.getJSONObject(i);
				if (String.valueOf(gift.getLong("giftId")).equals(p.get("gift_id"))) {
					JSONArray shares = server.data.getJSONArray("giftShares");
					String url = "http://app.giftshare.example/gift?share_id=" + (shares.length() + 1);
					shares.put(new JSONObject().put("giftId", gift.getLong("giftId")).put("userId", me.getJSONObject("user").getInt("UID"))
							.put("shareUrl", url).put("createTime", now()));
					return BackendServer.ack(BackendServer.OK, "成功").put("EncryptionStr", url).put("content",
							me.getJSONObject("user").getString("Diminutive") + "送给你一份礼物「" + gift.getString("giftName") + "」，快来领取吧！");
				}
			}
			return BackendServer.ack("20007", "礼物不存在");
		}
		return null;
	}

	/** A page of the goods of one category (TypeId 0: all) and kind (Flag 0 goods, 1 coupons). */
	private JSONObject list(Map<String, String> p) throws JSONException {
		int typeId = Integer.parseInt(p.get("TypeId"));
		int flag = Integer.parseInt(p.get("Flag"));
		if (typeId != 0 && !categoryExists(typeId)) {
			return BackendServer.ack("20004", "该分类不存在");
		}
		JSONArray goods = server.data.getJSONArray("goods");
		JSONArray chosen = new JSONArray();
		for (int i = 0; i < goods.length(); i++) {
			JSONObject g = goods.getJSONObject(i);
			if (g.optInt("flag") == flag && (typeId == 0 || contains(g.getJSONArray("categories"), typeId))) {
				chosen.put(g);
			}
		}
		JSONArray list = new JSONArray();
		for (int i : page(p, chosen.length())) {
			list.put(server.goodsItem(chosen.getJSONObject(i)));
		}
		return BackendServer.ack(BackendServer.OK, "成功").put("goodsList", list);
	}

	private JSONObject info(Map<String, String> p, JSONObject me) throws JSONException {
		JSONObject g = goods(p.get("goods_id"));
		if (g == null) {
			return BackendServer.ack("20003", "礼物不存在");
		}
		JSONArray pictures = new JSONArray();
		for (int i = 0; i < g.getJSONArray("pictures").length(); i++) {
			pictures.put(new JSONObject().put("imageUrl", server.url(g.getJSONArray("pictures").getString(i))));
		}
		JSONObject info = server.goodsDetail(g, me).put("brief", g.getString("brief")).put("content", g.getString("content"))
				.put("deliveryFree", g.getBoolean("deliveryFree")).put("stock", g.getInt("stock"))
				.put("saleNum", g.getInt("saleNum")).put("fansList", server.fans(g.getInt("id"))).put("imgUrlList", pictures);
		return BackendServer.ack(BackendServer.OK, "成功").put("goodsInfo", info);
	}

	/** The goods of an id as the call gives it, or null. */
	private JSONObject goods(String id) throws JSONException {
		try {
			return server.goodsById(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** This user's collected goods, made on first use. */
	private JSONArray collects(JSONObject me) throws JSONException {
		JSONObject all = server.data.getJSONObject("collects");
		String uid = String.valueOf(me.getJSONObject("user").getInt("UID"));
		if (!all.has(uid)) {
			all.put(uid, new JSONArray());
		}
		return all.getJSONArray(uid);
	}

	private boolean categoryExists(int typeId) throws JSONException {
		JSONArray sections = server.data.getJSONArray("categories");
		for (int i = 0; i < sections.length(); i++) {
			JSONArray subs = sections.getJSONObject(i).getJSONArray("SubList");
			for (int k = 0; k < subs.length(); k++) {
				if (subs.getJSONObject(k).getInt("TypeId") == typeId) {
					return true;
				}
			}
		}
		return false;
	}

	/** Adds id to ids, or removes it if there; whether it is there now. */
	private static boolean toggle(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				ids.remove(i);
				return false;
			}
		}
		ids.put(id);
		return true;
	}

	private static boolean contains(JSONArray ids, int id) throws JSONException {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	/** The indexes of the page the call asks for (page_index from 1), within count items. */
	private static int[] page(Map<String, String> p, int count) {
		int size = Integer.parseInt(p.get("page_size"));
		int from = Math.min(count, (Integer.parseInt(p.get("page_index")) - 1) * size);
		int[] indexes = new int[Math.min(size, count - from)];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = from + i;
		}
		return indexes;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
