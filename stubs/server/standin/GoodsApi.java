// Stand-in of the app's backend (not the real one): goods answers. Holds the G-object helpers the list paths use
// and /index/getinfo.html + /index/getInfo.html (goods by id list).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GoodsApi {
	static void register(StandInServer s) {
		// "开团提醒" (CollectActivity: data=[3, 1]) and push goods (HomeFragment: data={"goods_id":["3","1"]}):
		// one item per requested id, in request order (unknown ids get a sold-out placeholder). No token needed.
		StandInServer.Handler byIds = r -> {
			List<Map<String, String>> detail = new ArrayList<>();
			for (int id : ids(r.param("data", ""))) {
				Map<String, String> g = r.state.goods(id);
				detail.add(g != null ? item(g) : missing(id));
			}
			Map<String, Object> m = Reply.ok();
			m.put("total", detail.size());
			m.put("detail", detail);
			return m;
		};
		s.on("/index/getinfo.html", byIds);
		s.on("/index/getInfo.html", byIds);
	}

	/** All integers in a text, in order: "[3, 1]", "{\"goods_id\":[\"3\",\"1\"]}", "3,1" alike. */
	public static List<Integer> ids(String text) {
		List<Integer> out = new ArrayList<>();
		Matcher m = Pattern.compile("\\d+").matcher(text);
		while (m.find()) out.add(Integer.parseInt(m.group()));
		return out;
	}

	/** The G object the app reads (a copy, without the internal "lists" flags). */
	public static Map<String, String> item(Map<String, String> g) {
		Map<String, String> c = new LinkedHashMap<>(g);
		c.remove("lists");
		return c;
	}

	public static List<Map<String, String>> items(List<Map<String, String>> goods) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> g : goods) out.add(item(g));
		return out;
	}

	/** Placeholder for an id the catalogue doesn't hold: sold out, ended yesterday. */
	static Map<String, String> missing(int id) {
		Map<String, String> g = new LinkedHashMap<>();
		String past = String.valueOf(State.now() - 86400);
		String[] kv = {"goods_id", "" + id, "goods_name", "商品已下架", "title", "商品已下架", "product_id", "0", "is_new", "0",
				"item_type", "0", "sales", "0", "volume", "0", "promo_price", "0.00", "origin_price", "0.00", "app_price", "0",
				"p_price", "0.00", "discount", "0", "img", "/img/none.png", "url", "", "is_stock", "1", "start_time", past,
				"end_time", past, "is_gai", "0", "isgai", "0", "cid", "0", "tag", ""};
		for (int i = 0; i < kv.length; i += 2) g.put(kv[i], kv[i + 1]);
		return g;
	}
}
