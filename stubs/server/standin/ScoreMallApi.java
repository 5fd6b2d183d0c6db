// Stand-in of the app's backend (not the real one): the score mall (积分商城 / 活动中心). Holds its items (seed array
// "scoremall": the fields of the app's IntegralStoreDetail; show_time/start_time/end_time in the seed are seconds from
// server start) and the lottery /scoremall/rundraw.html (LuckyFragment: redeem_id, token).
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ScoreMallApi {
	public static class Item {
		public String goods_name, detail_url, product_img, worth, show_time, start_time, end_time, introduction, quantum,
				group_id, item_type = "0", is_lottery = "0", partake = "0";
		public int redeem_id, integral, surplus;
	}

	/** The items, loaded from the seed the first time an area asks (kept in state.areas "scoremall"). */
	@SuppressWarnings("unchecked")
	public static List<Item> items(State st) {
		List<Item> items = (List<Item>) st.areas.get("scoremall");
		if (items == null) {
			items = st.seed("scoremall", Item.class);
			long now = State.now();
			for (Item it : items) {
				it.show_time = String.valueOf(now + Long.parseLong(it.show_time));
				it.start_time = String.valueOf(now + Long.parseLong(it.start_time));
				it.end_time = String.valueOf(now + Long.parseLong(it.end_time));
			}
			st.areas.put("scoremall", items);
		}
		return items;
	}

	public static Item item(State st, int redeemId) {
		for (Item it : items(st)) if (it.redeem_id == redeemId) return it;
		return null;
	}

	static void register(StandInServer s) {
		items(s.state());
		// 优币抽奖: phone bound (601), started, coins >= integral (606); a draw wins while the item has stock:
		// the coins are spent, the stock drops and the prize goes to the prize centre (type 2, goods).
		s.on("/scoremall/rundraw.html", r -> {
			State.User u = r.needUser();
			Item it = item(r.state, r.num("redeem_id", -1));
			if (it == null || !"1".equals(it.is_lottery)) return Reply.fail(0, "抽奖商品不存在");
			ContactApi.needPhone(u);
			if (Long.parseLong(it.start_time) > State.now()) return Reply.fail(0, "抽奖尚未开始");
			if (u.score < it.integral) return Reply.fail(606, "优币不足");
			if (it.surplus <= 0) return Reply.fail(0, "亲，奖品和你檫肩而过了！");
			win(r.state, u, it, "优币抽奖");
			Map<String, Object> m = Reply.ok("恭喜中奖啦,请确认收货地址");
			m.put("num", String.valueOf(it.surplus));
			return m;
		});
	}

	/** The user gets the item (exchange or draw): the coins are spent, the stock drops, the goods go to the prize centre. */
	static void win(State state, State.User u, Item it, String note) {
		state.addScore(u, -it.integral, note + ":" + it.goods_name);
		it.surplus--;
		it.partake = String.valueOf(Integer.parseInt(it.partake) + 1);
		Map<String, String> prize = new LinkedHashMap<>();
		prize.put("title", it.goods_name);
		prize.put("img", it.product_img);
		prize.put("value", it.worth);
		prize.put("note", note);
		state.addPrize(u, "2", prize);
	}
}
