// Stand-in of the app's backend (not the real one): the gen-1 lists 今日特卖 /index/today.html and 明日抢先看
// /index/tomorrow.html (goods flagged "today" / "tomorrow"), in the order the sort tabs of TodayAdActivity /
// TomoBillActivity ask: sales=1 most sold first, sales=0 least sold first; price=0 dearest first, price=1 cheapest
// first; neither = seed order. Paged by page (20), with total.
package standin;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SaleListApi {
	static void register(StandInServer s) {
		s.on("/index/today.html", r -> list(r, r.state.goodsIn("today")));
		s.on("/index/tomorrow.html", r -> list(r, r.state.goodsIn("tomorrow")));
	}

	static Map<String, Object> list(Request r, List<Map<String, String>> goods) {
		sort(goods, r);
		Map<String, Object> m = Reply.ok();
		m.put("total", goods.size());
		m.put("detail", GoodsApi.items(Reply.page(goods, r)));
		return m;
	}

	/** Sorts in place by the sales / price parameters (the arrow shown "down" = descending). */
	public static void sort(List<Map<String, String>> goods, Request r) {
		String sales = r.param("sales", ""), price = r.param("price", "");
		String key = !sales.isEmpty() ? "sales" : !price.isEmpty() ? "promo_price" : null;
		if (key == null) return;
		Comparator<Map<String, String>> c = Comparator.comparingDouble(g -> Double.parseDouble(g.get(key)));
		goods.sort(sales.equals("1") || price.equals("0") ? c.reversed() : c);
	}
}
