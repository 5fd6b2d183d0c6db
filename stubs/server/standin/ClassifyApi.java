// Stand-in of the app's backend (not the real one): /index/cat.html, the goods of a category
// (ClassifyMenuActivity: cid, page; cid 0 = all, optional tag text, 0/absent = all tags), 20 a page, with total.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClassifyApi {
	static void register(StandInServer s) {
		s.on("/index/cat.html", r -> {
			String cid = r.param("cid", "0"), tag = r.param("tag", "0");
			List<Map<String, String>> all = new ArrayList<>();
			for (Map<String, String> g : r.state.goods) {
				if ((cid.equals("0") || cid.equals(g.get("cid"))) && (tag.equals("0") || tag.isEmpty() || tag.equals(g.get("tag"))))
					all.add(g);
			}
			Map<String, Object> m = Reply.ok();
			m.put("total", all.size());
			m.put("detail", GoodsApi.items(Reply.page(all, r)));
			return m;
		});
	}
}
