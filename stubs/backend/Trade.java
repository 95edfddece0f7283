// Part of the backend replacement (see BackendServer): the calls of the cart, orders, payment and coupons.
// Its data (stubs/backend/trade.json): "cart" rows, "orders" (each with its "items"), "coupons" (type 1 cash
// with its balance in "money", type 0 discount worth "money" from an order of "enough"), "couponHistory"
// (what the cash coupons paid), "cashCoupon" (the cash coupon's page text) and "deliveries" (the logistics list).
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Trade implements Area {
	private final BackendServer server;

	private static final java.util.List<String> PATHS = java.util.Arrays.asList("/uliwo/trollery/userTrolleryCount.do",
			"/uliwo/trollery/add.do", "/uliwo/trollery/userTrollery.do", "/uliwo/trollery/update.do", "/uliwo/trollery/remove.do",
			"/uliwo/trollery/buynow.do", "/uliwo/trade/addUserOrder.do", "/uliwo/trade/updateTrolleryOrder.do",
			"/uliwo/trade/cashCouponPayments.do", "/uliwo/trade/getOrderList.do", "/uliwo/trade/closeOrder.do",
			"/uliwo/trade/getOrderByOrderNumber.do", "/alipayUrl.do", "/uliwo/order/userOrder.do",
			"/uliwo/coupons/getSuitCoupons.do", "/uliwo/coupons/getCouponsList.do", "/uliwo/coupons/getCouponsHistoryList.do");

	Trade(BackendServer server) {
		this.server = server;
	}

	@Override
	public JSONObject post(String path, Map<String, String> p, JSONObject me) throws JSONException {
		if (!PATHS.contains(path)) {
			return null;
		}
		if (me == null) {
			return BackendServer.expired();
		}
		int uid = me.getJSONObject("user").getInt("UID");
		switch (path) {
		case "/uliwo/trollery/userTrolleryCount.do": {
			int count = 0;
			for (JSONObject row : mine("cart", uid)) {
				count += row.getInt("goodsNum");
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("count", count);
		}
		case "/uliwo/trollery/add.do": {
			JSONObject goods = server.goodsById(number(p.get("goodsId")));
			int n = number(p.get("goodsNum"));
			if (goods == null) {
				return BackendServer.ack("30001", "礼物不存在");
			}
			if (n < 1) {
				return BackendServer.ack("30002", "数量不正确");
			}
			for (JSONObject row : mine("cart", uid)) {
				if (row.getInt("goodsId") == goods.getInt("id")) {
					row.put("goodsNum", row.getInt("goodsNum") + n);
					return BackendServer.ack(BackendServer.OK, "已加入购物车");
				}
			}
			server.data.getJSONArray("cart").put(new JSONObject().put("trolleryId", nextTrolleryId())
					.put("userId", uid).put("goodsId", goods.getInt("id")).put("goodsNum", n).put("statues", 0)
					.put("createTime", now()));
			return BackendServer.ack(BackendServer.OK, "已加入购物车");
		}
		case "/uliwo/trollery/userTrollery.do": {
			JSONArray list = new JSONArray();
			for (JSONObject row : mine("cart", uid)) {
				list.put(line(row));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("list", list);
		}
		case "/uliwo/trollery/update.do": {
			JSONObject row = find(mine("cart", uid), "trolleryId", p.get("trolleryId"));
			int n = number(p.get("goodsNum"));
			if (row == null) {
				return BackendServer.ack("30003", "购物车里没有这件礼物");
			}
			if (n < 1) {
				return BackendServer.ack("30002", "数量不正确");
			}
			row.put("goodsNum", n);
			return BackendServer.ack(BackendServer.OK, "已修改");
		}
		case "/uliwo/trollery/remove.do": {
			JSONObject row = find(mine("cart", uid), "trolleryId", p.get("trolleryId"));
			if (row == null) {
				return BackendServer.ack("30003", "购物车里没有这件礼物");
			}
			remove(server.data.getJSONArray("cart"), row);
			return BackendServer.ack(BackendServer.OK, "已删除");
		}
		case "/uliwo/trollery/buynow.do": {
			JSONObject goods = server.goodsById(number(p.get("goodsId")));
			int n = number(p.get("goodsNum"));
			if (goods == null) {
				return BackendServer.ack("30001", "礼物不存在");
			}
			if (n < 1) {
				return BackendServer.ack("30002", "数量不正确");
			}
			JSONObject item = new JSONObject().put("trolleryId", nextTrolleryId()).put("goodsId", goods.getInt("id"))
					.put("goodsNum", n).put("goodsCurrPrice", goods.getDouble("sale")).put("createTime", now());
			JSONObject order = newOrder(uid, new JSONArray().put(item), goods.getDouble("sale") * n, 0, 0);
			return BackendServer.ack(BackendServer.OK, "成功").put("trolleryOrder",
					new JSONObject().put("orderId", order.getInt("orderId")).put("orderNumber", order.getString("orderNumber")));
		}
		case "/uliwo/trade/addUserOrder.do": {
			JSONArray items = new JSONArray();
			java.util.List<JSONObject> rows = new java.util.ArrayList<JSONObject>();
			for (String id : String.valueOf(p.get("trolleryIds")).split(",")) {
				JSONObject row = find(mine("cart", uid), "trolleryId", id);
				if (row == null) {
					return BackendServer.ack("30003", "购物车里没有这件礼物");
				}
				rows.add(row);
				items.put(new JSONObject(row.toString()).put("goodsCurrPrice", server.goodsById(row.getInt("goodsId")).getDouble("sale")));
			}
			String coupons = checkCoupons(uid, p.get("cashCouponId"), p.get("useCouponId"));
			if (coupons != null) {
				return BackendServer.ack("30005", coupons);
			}
			for (JSONObject row : rows) {
				remove(server.data.getJSONArray("cart"), row);
			}
			JSONObject order = newOrder(uid, items, money(p.get("sumPrice")), number(p.get("cashCouponId")), number(p.get("useCouponId")));
			return BackendServer.ack(BackendServer.OK, "订单已提交").put("orderId", order.getInt("orderId"))
					.put("orderNumber", order.getString("orderNumber"));
		}
		case "/uliwo/trade/updateTrolleryOrder.do": {
			JSONObject order = pending(uid, p.get("orderId"));
			String coupons = checkCoupons(uid, p.get("cashCouponId"), p.get("useCouponId"));
			if (order == null) {
				return BackendServer.ack("30004", "订单不存在或已不能付款");
			}
			if (coupons != null) {
				return BackendServer.ack("30005", coupons);
			}
			setCoupons(order, number(p.get("cashCouponId")), number(p.get("useCouponId")));
			order.put("totalPrice", money(p.get("sumPrice"))).put("modTime", now());
			return BackendServer.ack(BackendServer.OK, "订单已更新");
		}
		case "/uliwo/trade/cashCouponPayments.do":
			return payWithCoupons(me, pending(uid, p.get("orderId")), number(p.get("cashCouponId")), number(p.get("useCouponId")),
					money(p.get("sumPrice")));
		case "/uliwo/trade/getOrderList.do": {
			JSONArray list = new JSONArray();
			for (JSONObject order : page(mine("orders", uid), p)) {
				JSONArray goods = new JSONArray();
				for (int i = 0; i < order.getJSONArray("items").length(); i++) {
					JSONObject item = order.getJSONArray("items").getJSONObject(i);
					goods.put(line(item).put("userId", uid).put("goodsBrief", "").put("createTime", item.getString("createTime"))
							.put("modTime", order.getString("modTime")).put("goodsCurrPrice", item.getDouble("goodsCurrPrice")));
				}
				JSONObject shown = new JSONObject(order.toString());
				shown.remove("items");
				list.put(shown.put("trolleryGoodsList", goods));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("orderList", list);
		}
		case "/uliwo/trade/closeOrder.do": {
			JSONObject order = find(mine("orders", uid), "orderNumber", p.get("order_number"));
			if (order == null || order.getInt("statues") != 1) {
				return BackendServer.ack("30004", "订单不存在或已不能取消");
			}
			order.put("statues", 0).put("modTime", now());
			return BackendServer.ack(BackendServer.OK, "订单已取消");
		}
		case "/uliwo/trade/getOrderByOrderNumber.do": {
			JSONObject order = find(mine("orders", uid), "orderNumber", p.get("order_number"));
			if (order == null) {
				return BackendServer.ack("30004", "订单不存在").put("statues", "fail");
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("statues", order.getInt("statues") == 100 ? "success" : "fail");
		}
		case "/alipayUrl.do":
			// the app tells the server what it is about to pay; the order stays as it is until paid
			return find(mine("orders", uid), "orderNumber", p.get("orderNumber")) == null ? BackendServer.ack("30004", "订单不存在")
					: BackendServer.ack(BackendServer.OK, "成功");
		case "/uliwo/order/userOrder.do": {
			JSONArray list = new JSONArray();
			for (JSONObject delivery : page(mine("deliveries", uid), p)) {
				list.put(server.absolute(new JSONObject(delivery.toString())));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("orderId", list);
		}
		case "/uliwo/coupons/getSuitCoupons.do": {
			double sum = money(p.get("sumPrice"));
			JSONArray cash = new JSONArray();
			JSONArray use = new JSONArray();
			for (JSONObject coupon : mine("coupons", uid)) {
				if (coupon.getInt("flag") == 0 && coupon.getInt("couponType") == 1) {
					cash.put(suit(coupon));
				} else if (coupon.getInt("flag") == 0 && coupon.getDouble("enough") <= sum) {
					use.put(suit(coupon));
				}
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("cashCouponsList", cash).put("useCouponsList", use);
		}
		case "/uliwo/coupons/getCouponsList.do": {
			JSONArray list = new JSONArray();
			for (JSONObject coupon : page(mine("coupons", uid), p)) {
				double enough = coupon.getDouble("enough");
				list.put(new JSONObject().put("couponId", coupon.getInt("couponId")).put("couponType", coupon.getInt("couponType"))
						.put("flag", coupon.getInt("flag")).put("endTimeStr", coupon.getString("endTimeStr"))
						.put("enoughStr", enough > 0 ? "满" + price(enough) + "元可用" : "无门槛").put("remark", coupon.getString("remark"))
						.put("title", coupon.getString("title")).put("identity", coupon.getBoolean("identity"))
						.put("money", "￥" + price(coupon.getDouble("money"))));
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("couponsList", list);
		}
		case "/uliwo/coupons/getCouponsHistoryList.do": {
			double sum = 0;
			for (JSONObject coupon : mine("coupons", uid)) {
				sum += coupon.getInt("couponType") == 1 ? coupon.getDouble("money") : 0;
			}
			JSONArray list = new JSONArray();
			JSONObject user = me.getJSONObject("user");
			for (JSONObject entry : page(mine("couponHistory", uid), p)) {
				list.put(new JSONObject(entry.toString()).put("mobile", user.getString("Mobile"))
						.put("avatar", server.url(user.getString("Avatar"))));
			}
			JSONObject text = server.data.getJSONObject("cashCoupon");
			return BackendServer.ack(BackendServer.OK, "成功").put("sumMoney", sum).put("cashTitle", text.getString("cashTitle"))
					.put("describe", text.getString("describe")).put("couponsHistoryList", list);
		}
		default:
			return null;
		}
	}

	/**
	 * Pays order wholly with the cash coupon and the discount coupon: the discount coupon is used
	 * up, the cash coupon pays the rest from its balance, the order is paid and each gift in it
	 * lands in my gift box.
	 */
	private JSONObject payWithCoupons(JSONObject me, JSONObject order, int cashId, int useId, double total) throws JSONException {
		int uid = me.getJSONObject("user").getInt("UID");
		if (order == null) {
			return BackendServer.ack("30004", "订单不存在或已不能付款");
		}
		String coupons = checkCoupons(uid, String.valueOf(cashId), String.valueOf(useId));
		if (coupons != null) {
			return BackendServer.ack("30005", coupons);
		}
		JSONObject cash = find(mine("coupons", uid), "couponId", String.valueOf(cashId));
		JSONObject use = find(mine("coupons", uid), "couponId", String.valueOf(useId));
		double rest = total - (use == null ? 0 : use.getDouble("money"));
		double paid = cash == null ? 0 : Math.min(rest, cash.getDouble("money"));
		if (rest - paid > 0.005) {
			return BackendServer.ack("30006", "礼物券金额不足，请选择其他支付方式");
		}
		if (use != null) {
			use.put("flag", 1);
		}
		if (cash != null && paid > 0) {
			double left = cash.getDouble("money") - paid;
			cash.put("money", left).put("flag", left > 0.005 ? 0 : 1);
			server.data.getJSONArray("couponHistory").put(new JSONObject().put("userId", uid).put("couponId", cashId)
					.put("title", "购买礼物").put("expense", "-" + price(paid)).put("amount", 1).put("remark", "现金券付款")
					.put("orderNumber", order.getString("orderNumber")).put("payTime", now()).put("flag", 1));
		}
		setCoupons(order, cashId, useId);
		JSONObject user = me.getJSONObject("user");
		JSONArray items = order.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject goods = server.goodsById(items.getJSONObject(i).getInt("goodsId"));
			for (int n = 0; n < items.getJSONObject(i).getInt("goodsNum"); n++) {
				int giftId = nextGiftId();
				me.getJSONArray("gifts").put(new JSONObject().put("giftId", giftId).put("goodsId", goods.getInt("id"))
						.put("giftName", goods.getString("name")).put("giftBrief", "").put("giftPropertiesDes", "")
						.put("imgUrl", goods.getString("imgUrl")).put("price", goods.getDouble("sale")).put("statues", 0)
						.put("fromUserId", uid).put("fromUserName", user.getString("Diminutive"))
						.put("fromUserAvatar", user.getString("Avatar")).put("ownerId", uid)
						.put("ownerName", user.getString("Diminutive")).put("toUserName", user.getString("Diminutive"))
						.put("toUserAvatar", user.getString("Avatar")).put("lastChangeTime", now()));
				if (order.getInt("giftId") == 0) {
					order.put("giftId", giftId);
				}
			}
		}
		order.put("statues", 100).put("giftStatues", 0).put("totalPrice", 0.0).put("modTime", now());
		return BackendServer.ack(BackendServer.OK, "付款成功");
	}

	/** Why the coupons with these ids can't be used by user uid, or null if they can. */
	private String checkCoupons(int uid, String cashId, String useId) throws JSONException {
		JSONObject cash = find(mine("coupons", uid), "couponId", cashId);
		JSONObject use = find(mine("coupons", uid), "couponId", useId);
		if (number(cashId) != 0 && (cash == null || cash.getInt("couponType") != 1 || cash.getInt("flag") != 0)
				|| number(useId) != 0 && (use == null || use.getInt("couponType") != 0 || use.getInt("flag") != 0)) {
			return "礼物券不可用";
		}
		return null;
	}

	private void setCoupons(JSONObject order, int cashId, int useId) throws JSONException {
		JSONObject use = find(server.data.getJSONArray("coupons"), "couponId", String.valueOf(useId));
		order.put("cashCouponId", cashId).put("useCouponId", useId).put("cashMessage", cashId == 0 ? "" : "使用了现金券")
				.put("useMessage", use == null ? "" : "使用了" + use.getString("title"));
	}

	private JSONObject newOrder(int uid, JSONArray items, double totalPrice, int cashId, int useId) throws JSONException {
		int id = nextId("orders", "orderId");
		JSONObject order = new JSONObject().put("orderId", id)
				.put("orderNumber", "LW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id).put("userId", uid)
				.put("statues", 1).put("totalPrice", totalPrice).put("message", "").put("giftId", 0).put("giftStatues", 0)
				.put("createTime", now()).put("modTime", now()).put("items", items);
		setCoupons(order, cashId, useId);
		server.data.getJSONArray("orders").put(order);
		return order;
	}

	/** My order with this id, if it still waits for payment. */
	private JSONObject pending(int uid, String orderId) throws JSONException {
		JSONObject order = find(mine("orders", uid), "orderId", orderId);
		return order != null && order.getInt("statues") == 1 ? order : null;
	}

	/** A cart row or an order's item as the app's lists read it. */
	private JSONObject line(JSONObject row) throws JSONException {
		JSONObject goods = server.goodsById(row.getInt("goodsId"));
		return new JSONObject().put("goodsImgUrl", server.url(goods.getString("imgUrl"))).put("goodsName", goods.getString("name"))
				.put("goodsCurrPrice", goods.getDouble("sale")).put("goodsId", goods.getInt("id"))
				.put("goodsNum", row.getInt("goodsNum")).put("trolleryId", row.getInt("trolleryId")).put("statues", 0);
	}

	private static JSONObject suit(JSONObject coupon) throws JSONException {
		return new JSONObject().put("couponId", coupon.getInt("couponId")).put("enough", coupon.getDouble("money"))
				.put("title", coupon.getString("title") + " ￥" + price(coupon.getDouble("money")));
	}

	/** The entries of the top-level list key that belong to user uid, newest first. */
	private JSONObject[] mine(String key, int uid) throws JSONException {
		JSONArray all = server.data.getJSONArray(key);
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).getInt("userId") == uid) {
				list.add(all.getJSONObject(i));
			}
		}
		return list.toArray(new JSONObject[0]);
	}

	/** The page of entries that page_index and page_size ask for. */
	private static JSONObject[] page(JSONObject[] entries, Map<String, String> p) {
		int size = Math.max(1, number(p.get("page_size")));
		int from = Math.max(0, number(p.get("page_index")) - 1) * size;
		return java.util.Arrays.copyOfRange(entries, Math.min(from, entries.length), Math.min(from + size, entries.length));
	}

	private static JSONObject find(JSONObject[] entries, String key, String value) throws JSONException {
		for (JSONObject entry : entries) {
			if (entry.get(key).toString().equals(value)) {
				return entry;
			}
		}
		return null;
	}

	private static JSONObject find(JSONArray entries, String key, String value) throws JSONException {
		JSONObject[] list = new JSONObject[entries.length()];
		for (int i = 0; i < list.length; i++) {
			list[i] = entries.getJSONObject(i);
		}
		return find(list, key, value);
	}

	private static void remove(JSONArray list, JSONObject entry) {
		for (int i = 0; i < list.length(); i++) {
			if (list.opt(i) == entry) {
				list.remove(i);
				return;
			}
		}
	}

	/** A new id for the entries of the top-level list key (and the items of orders). */
	private int nextId(String key, String idKey) throws JSONException {
		int max = 0;
		JSONArray all = server.data.getJSONArray(key);
		for (int i = 0; i < all.length(); i++) {
			max = Math.max(max, all.getJSONObject(i).optInt(idKey));
			JSONArray items = all.getJSONObject(i).optJSONArray("items");
			for (int k = 0; items != null && k < items.length(); k++) {
				max = Math.max(max, items.getJSONObject(k).optInt(idKey));
			}
		}
		return max + 1;
	}

	/** Cart rows and the items of orders share their ids. */
	private int nextTrolleryId() throws JSONException {
		return Math.max(nextId("cart", "trolleryId"), nextId("orders", "trolleryId"));
	}

	private int nextGiftId() throws JSONException {
		int max = 0;
		JSONArray users = server.data.getJSONArray("users");
		for (int u = 0; u < users.length(); u++) {
			JSONArray gifts = users.getJSONObject(u).getJSONArray("gifts");
			for (int i = 0; i < gifts.length(); i++) {
				max = Math.max(max, gifts.getJSONObject(i).getInt("giftId"));
			}
		}
		// a claimed gift has left its box for the deliveries; its id stays taken
		JSONArray deliveries = server.data.getJSONArray("deliveries");
		for (int i = 0; i < deliveries.length(); i++) {
			max = Math.max(max, deliveries.getJSONObject(i).getInt("giftId"));
		}
		return max + 1;
	}

	private static int number(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double money(String value) {
		try {
			return Double.parseDouble(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String price(double value) {
		return String.format("%.2f", value);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
