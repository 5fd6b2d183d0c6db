// Stand-in of the app's backend (not the real one): the seller area's state, kept in state().areas under "vendor"
// and seeded from data.json (vendor_applications, vendor_consume, vendor_questions): the sellers' applications
// ("报名", S objects with status 0..9), settled consumption and the Q&A threads with customer service.
// Later seller areas add their fields here.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Vendor {
	private static final Type MAP = new TypeToken<LinkedHashMap<String, String>>() {}.getType();

	/** Applications: S objects as string maps (plus the owner's uid), newest add_time first. */
	public final List<Map<String, String>> applications = new ArrayList<>();
	/** Settled consumption by goods_id: {consume, promo_price, sales, cutPay}; none = not settled yet (807). */
	public final Map<String, Map<String, String>> consume = new LinkedHashMap<>();
	/** Q&A threads by goods_id, oldest first: {add_time, note, is_admin ("0" = the seller, "1" = customer service)}. */
	public final Map<String, List<Map<String, String>>> threads = new LinkedHashMap<>();

	Vendor(State s) {
		long now = State.now();
		for (JsonObject o : s.seed("vendor_applications", JsonObject.class)) {
			Map<String, String> a = StandInServer.GSON.fromJson(o, MAP);
			String id = a.get("goods_id");
			a.putIfAbsent("product_id", String.valueOf(600000 + Integer.parseInt(id)));
			a.putIfAbsent("product_img", "/img/app" + id + ".png");
			a.putIfAbsent("detail_url", "http://www.shop.example/item/" + id + ".html");
			a.put("add_time", String.valueOf(now + Long.parseLong(a.remove("add"))));
			a.put("start_time", a.containsKey("start") ? String.valueOf(now + Long.parseLong(a.remove("start"))) : "0");
			a.put("end_time", a.containsKey("end") ? String.valueOf(now + Long.parseLong(a.remove("end"))) : "0");
			for (String k : new String[] { "single_name", "single_sn", "cause", "note" }) a.putIfAbsent(k, "");
			for (String k : new String[] { "is_bail", "is_delivery", "is_servicefees", "is_caution_money", "item_type" }) a.putIfAbsent(k, "0");
			a.putIfAbsent("service_fees", "0.00");
			a.putIfAbsent("caution_money", "0.00");
			a.put("cat_name", a.get("catname"));
			if (a.get("note").isEmpty()) a.put("note", a.get("cause"));
			applications.add(a);
		}
		applications.sort((x, y) -> Long.compare(Long.parseLong(y.get("add_time")), Long.parseLong(x.get("add_time"))));
		for (JsonObject o : s.seed("vendor_consume", JsonObject.class)) {
			Map<String, String> c = StandInServer.GSON.fromJson(o, MAP);
			consume.put(c.remove("goods_id"), c);
		}
		for (JsonObject o : s.seed("vendor_questions", JsonObject.class)) {
			Map<String, String> q = StandInServer.GSON.fromJson(o, MAP);
			say(q.get("goods_id"), q.get("is_admin"), q.get("note"), now + Long.parseLong(q.get("add")));
		}
	}

	/** The area's state, created on first use. */
	public static Vendor of(State s) {
		Object v = s.areas.get("vendor");
		if (v == null) s.areas.put("vendor", v = new Vendor(s));
		return (Vendor) v;
	}

	/** The user's applications, newest first. */
	public List<Map<String, String>> of(State.User u) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> a : applications) if (a.get("uid").equals(u.uid)) out.add(a);
		return out;
	}

	/** The user's application whose goods_id or product_id is id, or null. */
	public Map<String, String> find(State.User u, String id) {
		for (Map<String, String> a : of(u)) if (a.get("goods_id").equals(id) || a.get("product_id").equals(id)) return a;
		return null;
	}

	/** Appends a message to a goods' thread. */
	public void say(String goodsId, String isAdmin, String note, long time) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("add_time", String.valueOf(time));
		m.put("note", note);
		m.put("is_admin", isAdmin);
		threads.computeIfAbsent(goodsId, k -> new ArrayList<>()).add(m);
	}
}
