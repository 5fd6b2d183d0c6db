// Stand-in of the app's backend (not the real one): the curated goods lists the new home's list fragments POST for
// (BasePerfectFragment: page from 1, 20 a page, optional cid; answer status/total/detail[G]; 下期预告's
// /index/tomorrow.html is SaleListApi's), the older 优品 list by price band and the 淘优品 posts
// (/taoyoupin/index.html: status/count/detail[post], arr_params and arr_params_keys as JSON text built from the goods).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListApi {
	static void register(StandInServer s) {
		list(s, "/index/tmall.html", "tmall");
		list(s, "/index/Exclusive.html", "exclusive");
		list(s, "/index/ten.html", "ten");
		list(s, "/index/jkj.html", "jkj");
		// TOP10: today's goods (the index list), of the category cid when one is given, by sales
		s.on("/index/topten.html", r -> {
			List<Map<String, String>> all = byCid(r.state.goodsIn("index"), r.param("cid", ""));
			all.sort(Comparator.comparingInt((Map<String, String> g) -> Integer.parseInt(g.get("sales"))).reversed());
			return page(all, r);
		});
		// 优品 (gen-1 HomeTabTwoFragment): today's goods (the index list) in its price tab's band, price 10 / 20 / 30:
		// promo_price above price-10 up to price
		s.on("/index/youpin.html", r -> {
			int price = r.num("price", 20);
			List<Map<String, String>> goods = new ArrayList<>();
			for (Map<String, String> g : r.state.goodsIn("index")) {
				double p = Double.parseDouble(g.get("promo_price"));
				if (p > price - 10 && p <= price) goods.add(g);
			}
			return page(goods, r);
		});
		s.on("/taoyoupin/index.html", r -> {
			List<Map<String, String>> posts = new ArrayList<>();
			for (JsonObject p : r.state.seed("taoyoupin", JsonObject.class)) posts.add(post(r.state, p, posts.size() + 1));
			Map<String, Object> m = Reply.ok();
			m.put("count", posts.size());
			m.put("detail", Reply.page(posts, r));
			return m;
		});
	}

	/** A list flag's goods, of the category cid when the chips sent one (9.9包邮 has TOP10's chips), sorted when
	 *  sales / price ask it (gen-1 fragment.ChangeFragment's 销量 tab on /index/jkj.html, as SaleListApi). */
	private static void list(StandInServer s, String path, String flag) {
		s.on(path, r -> {
			List<Map<String, String>> goods = byCid(r.state.goodsIn(flag), r.param("cid", ""));
			SaleListApi.sort(goods, r);
			return page(goods, r);
		});
	}

	private static List<Map<String, String>> byCid(List<Map<String, String>> goods, String cid) {
		if (cid.isEmpty()) return goods;
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> g : goods) if (cid.equals(g.get("cid"))) out.add(g);
		return out;
	}

	private static Map<String, Object> page(List<Map<String, String>> all, Request r) {
		Map<String, Object> m = Reply.ok();
		m.put("total", all.size());
		m.put("detail", GoodsApi.items(Reply.page(all, r)));
		return m;
	}

	/** A seed post {title, note, is_new, is_best, type, add (seconds from now), parts ["p:text" | "goods:id"]}:
	 *  type "1" carries one goods object in arr_params; others a keyed article p1, goods1, p2, ... in that order. */
	private static Map<String, String> post(State st, JsonObject p, int no) {
		Map<String, Object> params = new LinkedHashMap<>();
		List<String> keys = new ArrayList<>();
		int n = 0;
		for (JsonElement e : p.getAsJsonArray("parts")) {
			String part = e.getAsString(), kind = part.substring(0, part.indexOf(':')), v = part.substring(part.indexOf(':') + 1);
			Object value = kind.equals("p") ? v : GoodsApi.item(st.goods(Integer.parseInt(v)));
			String key = kind + (++n);
			params.put(key, value);
			keys.add(key);
		}
		String type = p.get("type").getAsString();
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : new String[] {"title", "note", "is_new", "is_best"}) m.put(k, p.get(k).getAsString());
		m.put("face_img", "/img/post" + no + ".png");
		m.put("type", type);
		m.put("arr_params", StandInServer.GSON.toJson(type.equals("1") ? params.values().iterator().next() : params));
		m.put("arr_params_keys", StandInServer.GSON.toJson(type.equals("1") ? new ArrayList<String>() : keys));
		m.put("add_time", String.valueOf(State.now() + p.get("add").getAsLong()));
		return m;
	}
}
