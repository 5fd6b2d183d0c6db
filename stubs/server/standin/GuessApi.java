// Stand-in of the app's backend (not the real one): /guest/index.html, the "逛好货" swipe cards (GuessLikeActivity):
// the goods flagged "guest", 20 a page, no total. Goods the user dismissed are filtered by the app itself (pref goodId).
package standin;

import java.util.Map;

public class GuessApi {
	static void register(StandInServer s) {
		s.on("/guest/index.html", r -> {
			Map<String, Object> m = Reply.ok();
			m.put("detail", GoodsApi.items(Reply.page(r.state.goodsIn("guest"), r)));
			return m;
		});
	}
}
