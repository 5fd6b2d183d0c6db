// Stand-in of the app's backend (not the real one): the gen-1 category screens. /index/catlist.html: the category
// grid of InteriorClassifyActivity (seed array "catlist": {cid, name, img}, the first the "全部" entry; the app adds
// its own 天猫 / 9.9包邮 cells after them). /index/tag.html: the tags of a category (ClassifyDetailsActivity: cid),
// one per distinct goods tag in seed order, tagid from 1; the goods of a tag are /index/cat.html?cid&tag.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CatListApi {
	static void register(StandInServer s) {
		s.on("/index/catlist.html", r -> {
			Map<String, Object> m = Reply.ok();
			m.put("return", r.state.seed("catlist", JsonObject.class));
			return m;
		});
		s.on("/index/tag.html", r -> {
			String cid = r.param("cid", "0");
			List<String> tags = new ArrayList<>();
			for (Map<String, String> g : r.state.goods)
				if ((cid.equals("0") || cid.equals(g.get("cid"))) && !tags.contains(g.get("tag"))) tags.add(g.get("tag"));
			List<Map<String, Object>> data = new ArrayList<>();
			for (String t : tags) {
				Map<String, Object> d = new LinkedHashMap<>();
				d.put("tagid", data.size() + 1);
				d.put("tag", t);
				data.add(d);
			}
			Map<String, Object> m = Reply.ok();
			m.put("data", data);
			return m;
		});
	}
}
