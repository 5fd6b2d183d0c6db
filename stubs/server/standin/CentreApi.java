// Stand-in of the app's backend (not the real one): the 活动中心 tab (TabFourFragment) and the prize centre
// (PrizeCentreActivity): /guest/entry.html (the three entry tiles, seed array "entries"; a tile with a url opens
// that page), the coin mall /index/scoremall.html (ScoreMallApi's items) and its exchange /scoremall/runexchange.html,
// and /user/prizecenter.html (the prizes State keeps, by type).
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
		// page, limit, is_lottery (1: with the lottery items): the items shown (show_time past, end_time ahead)
		s.on("/index/scoremall.html", r -> {
			List<ScoreMallApi.Item> list = new ArrayList<>();
			long now = State.now();
			for (ScoreMallApi.Item it : ScoreMallApi.items(r.state))
				if (Long.parseLong(it.show_time) <= now && Long.parseLong(it.end_time) > now
						&& ("1".equals(r.param("is_lottery")) || "0".equals(it.is_lottery))) list.add(it);
			Map<String, Object> m = Reply.ok();
			m.put("total", list.size());
			m.put("detail", Reply.page(list, r));
			return m;
		});
		// redeem_id, token: phone bound (601), started, in stock, coins >= integral (606); the coins are spent, the
		// stock drops and the goods go to the prize centre (type 2)
		s.on("/scoremall/runexchange.html", r -> {
			State.User u = r.needUser();
			ScoreMallApi.Item it = ScoreMallApi.item(r.state, r.num("redeem_id", -1));
			if (it == null || !"0".equals(it.is_lottery)) return Reply.fail(0, "兑换的商品不存在");
			if ("0".equals(u.kind)) return Reply.fail(0, "只允许买家有兑换商品的权限");
			ContactApi.needPhone(u);
			if (Long.parseLong(it.start_time) > State.now()) return Reply.fail(0, "兑换尚未开始");
			if (it.surplus <= 0) return Reply.fail(0, "已兑换完");
			if (u.score < it.integral) return Reply.fail(606, "优币不足");
			ScoreMallApi.win(r.state, u, it, "优币兑换");
			return Reply.ok("兑换成功,请确认收货地址");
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
