// Stand-in of the app's backend (not the real one): the 首页 tab — banners, the goods feed (list flag "index"),
// and the "rated the app" report.
package standin;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class HomeApi {
	static void register(StandInServer s) {
		s.on("/public/youbanner.html", r -> {
			Map<String, Object> m = Reply.ok();
			m.put("banner", r.state.seed("banners", JsonObject.class));
			return m;
		});
		// OkHttp form POST: page (20 a page); total is the whole feed's size
		s.on("/index/index.html", r -> {
			List<Map<String, String>> all = r.state.goodsIn("index");
			Map<String, Object> m = Reply.ok();
			m.put("total", all.size());
			m.put("detail", GoodsApi.items(Reply.page(all, r)));
			return m;
		});
		s.on("/vendor/newnum.html", r -> Reply.ok());
	}
}
