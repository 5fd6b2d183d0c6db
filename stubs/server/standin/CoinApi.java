// Stand-in of the app's backend (not the real one): 优币 (coins). The history (/user/myscore.html, the ledger State
// keeps), the scratch card (/guest/shave.html goods, /guest/getwinners.html, /shavecard/run.html: 20 coins a card,
// prizes walked in order from data.json's shave_prizes), the money-tree sign-in (/user/sign.html, the shake bonus
// /user/snd.html after 3 days in a row, /user/signdays.html — a path the code never names — the days signed this
// month and the run of days) and /message/isnew.html (the coins after a share).
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CoinApi {
	public static final int CARD = 20, SIGN = 5, SHAKE = 10;

	/** The area's state, in State.areas under "coin". */
	public static class Coins {
		/** Days each user (uid) signed in. */
		public final Map<String, TreeSet<LocalDate>> signed = new HashMap<>();
		/** The day each user last took the shake bonus. */
		public final Map<String, LocalDate> shaken = new HashMap<>();
		/** Scratch-card winners, newest first: {username, note, add_time}. */
		public final List<Map<String, String>> winners = new ArrayList<>();
		public List<Map<String, String>> prizes;
		public int card;

		public TreeSet<LocalDate> days(State.User u) {
			return signed.computeIfAbsent(u.uid, k -> new TreeSet<>());
		}

		/** Days in a row up to today (or up to yesterday when today is not signed yet). */
		public int times(State.User u) {
			TreeSet<LocalDate> d = days(u);
			LocalDate day = LocalDate.now();
			if (!d.contains(day)) day = day.minusDays(1);
			int n = 0;
			for (; d.contains(day); day = day.minusDays(1)) n++;
			return n;
		}
	}

	public static Coins coins(State s) {
		return (Coins) s.areas.get("coin");
	}

	@SuppressWarnings("unchecked")
	static void register(StandInServer s) {
		Coins c = new Coins();
		c.prizes = new ArrayList<>();
		for (Map<?, ?> p : s.state().seed("shave_prizes", Map.class)) c.prizes.add((Map<String, String>) p);
		s.state().areas.put("coin", c);

		// page (20 a page), token: total, score and the page of the ledger under "return"
		s.on("/user/myscore.html", r -> {
			State.User u = r.needUser();
			Map<String, Object> m = Reply.ok();
			m.put("total", u.scoreLog.size());
			m.put("score", u.score);
			m.put("return", Reply.page(u.scoreLog, r));
			return m;
		});
		s.on("/message/isnew.html", r -> {
			State.User u = r.needUser();
			Map<String, Object> m = Reply.ok();
			m.put("score", String.valueOf(u.score));
			return m;
		});

		s.on("/guest/shave.html", r -> {
			List<Map<String, String>> detail = new ArrayList<>();
			for (int id : r.state.seed("shave_goods", Integer.class)) detail.add(GoodsApi.item(r.state.goods(id)));
			Map<String, Object> m = Reply.ok();
			m.put("detail", detail);
			return m;
		});
		s.on("/guest/getwinners.html", r -> {
			Map<String, Object> m = Reply.ok();
			m.put("detail", c.winners.subList(0, Math.min(c.winners.size(), r.num("limit", 50))));
			return m;
		});
		s.on("/shavecard/run.html", r -> {
			State.User u = r.needUser();
			if ("0".equals(u.kind)) return Reply.fail(611, "只允许买家参与哦");
			if (u.score < CARD) return Reply.fail(610, "优币不足，请赚够再来");
			r.state.addScore(u, -CARD, "刮刮卡");
			Map<String, String> p = c.prizes.get(c.card++ % c.prizes.size());
			Map<String, Object> m;
			if ("0".equals(p.get("prize_type"))) {
				m = Reply.fail(612, "很遗憾，没有中奖");
				m.put("is_not_winner", 1);
			} else {
				if ("1".equals(p.get("prize_type"))) {
					r.state.addScore(u, Integer.parseInt(p.get("prize_score")), "刮刮卡中奖");
				} else {
					Map<String, String> g = r.state.goods(Integer.parseInt(p.get("goods_id")));
					Map<String, String> prize = new LinkedHashMap<>();
					prize.put("title", p.get("prize_des"));
					prize.put("img", g.get("img"));
					prize.put("value", g.get("origin_price"));
					prize.put("note", "刮刮卡奖品");
					r.state.addPrize(u, "2", prize);
				}
				Map<String, String> w = new LinkedHashMap<>();
				w.put("username", u.username);
				w.put("note", p.get("prize_des"));
				w.put("add_time", String.valueOf(State.now()));
				c.winners.add(0, w);
				m = Reply.ok("恭喜您刮中" + p.get("prize_des"));
				m.put("is_not_winner", 0);
			}
			m.put("is_not_times", 0);
			m.put("prize_type", Integer.parseInt(p.get("prize_type")));
			m.put("prize_des", p.get("prize_des"));
			m.put("prize_score", p.get("prize_score"));
			return m;
		});

		s.on("/user/signdays.html", r -> {
			State.User u = r.needUser();
			List<String> days = new ArrayList<>();
			LocalDate today = LocalDate.now();
			for (LocalDate d : c.days(u))
				if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) days.add(String.valueOf(d.getDayOfMonth()));
			Map<String, Object> m = Reply.ok();
			m.put("days", days);
			m.put("times", c.times(u));
			return m;
		});
		s.on("/user/sign.html", r -> {
			State.User u = r.needUser();
			if (!c.days(u).add(LocalDate.now())) return Reply.fail(914, "今天已经签到过了，明天再来吧");
			r.state.addScore(u, SIGN, "签到");
			Map<String, Object> m = Reply.ok("签到成功，获得" + SIGN + "优币");
			m.put("score", String.valueOf(u.score));
			m.put("times", c.times(u));
			m.put("level", c.times(u));
			m.put("state", "1");
			return m;
		});
		s.on("/user/snd.html", r -> {
			State.User u = r.needUser();
			if (LocalDate.now().equals(c.shaken.get(u.uid))) return Reply.fail(920, "今天已经摇过了，明天再来吧");
			if (c.times(u) < 3) return Reply.fail(921, "连续签到3天才能摇一摇哦");
			c.shaken.put(u.uid, LocalDate.now());
			r.state.addScore(u, SHAKE, "摇一摇");
			Map<String, Object> m = Reply.ok("恭喜您摇得" + SHAKE + "优币");
			m.put("score", String.valueOf(u.score));
			m.put("add_score", String.valueOf(SHAKE));
			m.put("state", "1");
			return m;
		});
	}
}
