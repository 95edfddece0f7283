// Part of the backend replacement (see BackendServer): the calls of categories, gift lists, gift details, likes, favourites and wishes.
package backend;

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
		if (path.equals("/uliwo/goods/info.do")) {
			// the smallest answer that the gift details screen reads; a goods without "stock" has some in stock
			JSONObject g = server.goodsById(Integer.parseInt(p.get("goods_id")));
			if (g == null) {
				return BackendServer.ack("30001", "礼物不存在");
			}
			return BackendServer.ack(BackendServer.OK, "成功").put("goodsInfo", server.goodsDetail(g, me).put("brief", "")
					.put("content", "").put("deliveryFree", false).put("stock", g.optInt("stock", 99)).put("saleNum", 0)
					.put("fansList", server.fans(g.getInt("id"))).put("imgUrlList", new JSONArray()));
		}
		return null;
	}
}
