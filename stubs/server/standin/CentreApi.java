// Stand-in of the app's backend (not the real one): the 活动中心 tab (TabFourFragment) and the prize centre
// (PrizeCentreActivity): /guest/entry.html (the three entry tiles, seed array "entries"; a tile with a url opens
// that page) and /user/prizecenter.html (the prizes State keeps, by type).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CentreApi {
	/** The entry tiles {title, img, url, is_whoes}, in State.areas under "entry". */
	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> entries(State s) {
		return (List<Map<String, Object>>) s.areas.get("entry");
	}

	@SuppressWarnings("unchecked")
	static void register(StandInServer s) {
		List<Map<String, Object>> entries = new ArrayList<>();
		for (Map<?, ?> e : s.state().seed("entries", Map.class)) entries.add((Map<String, Object>) e);
		s.state().areas.put("entry", entries);

		s.on("/guest/entry.html", r -> {
			Map<String, Object> m = Reply.ok();
			m.put("data", entries);
			return m;
		});
		// type (1 cash red packets, 2 goods), page, token: total and the page under "data" ({add_time, prize})
		s.on("/user/prizecenter.html", r -> {
			State.User u = r.needUser();
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> p : u.prizes) if (p.get("type").equals(r.param("type", "2"))) list.add(p);
			Map<String, Object> m = Reply.ok();
			m.put("total", list.size());
			m.put("data", Reply.page(list, r));
			return m;
		});
	}
}
