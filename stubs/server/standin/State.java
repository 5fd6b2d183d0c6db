// Stand-in of the app's backend (not the real one): its whole state, in memory, seeded from /standin/data.json
// (a plain object of named arrays; a new area adds a key there and a field here filled in load()).
// Users (accounts, sessions, favourites), goods (G objects as string maps, with cid/tag/list flags), reports.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class State {
	public static class User {
		public String uid, username, password, kind = "1", status = "1", phone = "";
		public int score;
		/** Newest token only: an older one answers 406. "" = never logged in. */
		public String token = "";
		public long expired_time;
		/** Goods ids, newest first. */
		public List<Integer> favorites = new ArrayList<>();
		/** Coin ledger, newest first: {integration ("+N"/"-N" as a signed integer string), action_time, note}. */
		public List<Map<String, String>> scoreLog = new ArrayList<>();
		/** Prizes won (exchange, lottery, scratch card), newest first: {type "1" cash / "2" goods, add_time, prize fields}. */
		public List<Map<String, Object>> prizes = new ArrayList<>();
	}

	public static class Report {
		public String uid, goods_id, reason, content;
		public long time;
	}

	/** The seed file as parsed, for sections an area reads itself (see seed()). */
	public JsonObject data;
	public List<User> users;
	/** G objects by string key (goods_id, goods_name, promo_price, ..., start_time/end_time in Unix seconds),
	 *  plus cid, tag and "lists" (comma-separated flags: index, ten, top10, tmall, exclusive, jkj, today, tomorrow, guest). */
	public List<Map<String, String>> goods = new ArrayList<>();
	public final List<Report> reports = new ArrayList<>();
	/** Each area's own state, by area name (an area class puts its state here in register()). */
	public final Map<String, Object> areas = new LinkedHashMap<>();

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static State load() {
		State s = new State();
		try (Reader in = new InputStreamReader(State.class.getResourceAsStream("/standin/data.json"), StandardCharsets.UTF_8)) {
			s.data = StandInServer.GSON.fromJson(in, JsonObject.class);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in: cannot read /standin/data.json from the classpath", e);
		}
		s.users = s.seed("users", User.class);
		long now = now();
		for (JsonObject o : s.seed("goods", JsonObject.class)) {
			Map<String, String> g = StandInServer.GSON.fromJson(o, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
			String id = g.get("goods_id");
			g.putIfAbsent("title", g.get("goods_name"));
			g.putIfAbsent("product_id", String.valueOf(100000 + Integer.parseInt(id)));
			g.putIfAbsent("img", "/img/goods" + id + ".png");
			g.putIfAbsent("url", "http://www.shop.example/item/" + id + ".html");
			g.putIfAbsent("app_price", "0");
			g.putIfAbsent("p_price", g.get("promo_price"));
			g.putIfAbsent("volume", g.get("sales"));
			g.putIfAbsent("is_new", "0");
			g.putIfAbsent("is_stock", "0");
			g.putIfAbsent("is_gai", "0");
			g.putIfAbsent("isgai", g.get("is_gai"));
			g.putIfAbsent("discount", String.format(Locale.ROOT, "%.1f",
					10 * Float.parseFloat(g.get("promo_price")) / Float.parseFloat(g.get("origin_price"))));
			g.put("start_time", String.valueOf(now + Long.parseLong(g.remove("start"))));
			g.put("end_time", String.valueOf(now + Long.parseLong(g.remove("end"))));
			g.putIfAbsent("lists", "");
			s.goods.add(g);
		}
		return s;
	}

	/** A fresh list of the seed array `key` (empty when the file has none), each element read as `type`. */
	public <T> List<T> seed(String key, Class<T> type) {
		List<T> list = new ArrayList<>();
		JsonArray a = data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
		for (int i = 0; i < a.size(); i++) list.add(StandInServer.GSON.fromJson(a.get(i), type));
		return list;
	}

	public User user(String username) {
		for (User u : users) if (u.username.equals(username)) return u;
		return null;
	}

	public User userByToken(String token) {
		if (token == null || token.isEmpty()) return null;
		for (User u : users) if (token.equals(u.token)) return u;
		return null;
	}

	/** Issues a fresh token (the user's older token stops working) valid 30 days. */
	public String login(User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.expired_time = now() + 30L * 24 * 3600;
		return u.token;
	}

	/** Adds delta (negative to spend) to the user's coins and logs it in the ledger. */
	public void addScore(User u, int delta, String note) {
		u.score += delta;
		Map<String, String> row = new LinkedHashMap<>();
		row.put("integration", String.valueOf(delta));
		row.put("action_time", String.valueOf(now()));
		row.put("note", note);
		u.scoreLog.add(0, row);
	}

	/** Records a prize the user won: type "1" cash red packet, "2" goods; prize holds the fields the app shows. */
	public void addPrize(User u, String type, Map<String, String> prize) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("type", type);
		row.put("add_time", String.valueOf(now()));
		row.put("prize", prize);
		u.prizes.add(0, row);
	}

	public Map<String, String> goods(int id) {
		for (Map<String, String> g : goods) if (g.get("goods_id").equals(String.valueOf(id))) return g;
		return null;
	}

	/** Goods carrying a list flag, in seed order. */
	public List<Map<String, String>> goodsIn(String list) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> g : goods)
			if (Arrays.asList(g.get("lists").split(",")).contains(list)) out.add(g);
		return out;
	}
}
