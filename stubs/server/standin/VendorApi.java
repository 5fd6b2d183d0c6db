// Stand-in of the app's backend (not the real one): the seller's sign-up paths — my applications by status
// (/vendor/bmgoods.html), cancel, express, look-up, consumption details, question threads (qalist, question).
// Only sellers (kind "0"): any other token gets the 406 envelope, the one refusal the app handles (login dialog).
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VendorApi {
	static void register(StandInServer s) {
		Vendor.of(s.state());
		// all=1 → alldata (every status); label=N → return (status N; 已下架 also covers status 9)
		s.on("/vendor/bmgoods.html", r -> {
			State.User u = seller(r);
			boolean all = "1".equals(r.param("all"));
			String label = r.param("label", "");
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> a : Vendor.of(r.state).of(u)) {
				String st = a.get("status");
				if (all || st.equals(label) || label.equals("6") && st.equals("9")) list.add(show(a));
			}
			Map<String, Object> m = Reply.ok();
			m.put("total", list.size());
			m.put(all ? "alldata" : "return", Reply.page(list, r));
			return m;
		});
		s.on("/vendor/cancel.html", r -> {
			Map<String, String> a = application(r, "goods_id");
			if (!a.get("status").equals("0")) return Reply.fail(400, "该商品当前状态不能取消报名");
			a.put("status", "7");
			return Reply.ok("取消报名成功");
		});
		s.on("/vendor/express.html", r -> {
			Map<String, String> a = application(r, "goods_id");
			if (!a.get("status").equals("2")) return Reply.fail(400, "该商品无需邮寄样品");
			String name = r.param("single_name", ""), sn = r.param("single_sn", "");
			if (name.isEmpty() || sn.isEmpty()) return Reply.fail(400, "快递信息不能为空");
			a.put("single_name", name);
			a.put("single_sn", sn);
			a.put("is_delivery", "1");
			return Reply.ok("快递信息已提交");
		});
		// by product_id only
		s.on("/vendor/lookup.html", r -> {
			Map<String, String> a = application(r, "product_id");
			if (!a.get("product_id").equals(r.param("product_id", ""))) throw Reply.error(404, "没有找到该商品的报名信息");
			Map<String, Object> m = Reply.ok();
			m.put("detail", show(a));
			return m;
		});
		s.on("/vendor/consume.html", r -> {
			Map<String, String> c = Vendor.of(r.state).consume.get(application(r, "goods_id").get("goods_id"));
			if (c == null) return Reply.fail(807, "消费详情尚未结算");
			Map<String, Object> m = Reply.ok();
			m.put("data", c);
			return m;
		});
		// one row per goods with a thread, latest message first
		s.on("/vendor/qalist.html", r -> {
			Vendor v = Vendor.of(r.state);
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> a : v.of(seller(r))) {
				List<Map<String, String>> t = v.threads.get(a.get("goods_id"));
				if (t == null || t.isEmpty()) continue;
				Map<String, String> q = new LinkedHashMap<>(t.get(t.size() - 1));
				for (String k : new String[] { "goods_name", "goods_id", "product_img", "cause", "item_type" }) q.put(k, a.get(k));
				list.add(q);
			}
			list.sort((x, y) -> Long.compare(Long.parseLong(y.get("add_time")), Long.parseLong(x.get("add_time"))));
			Map<String, Object> m = Reply.ok();
			m.put("total", String.valueOf(list.size()));
			m.put("list", Reply.page(list, r));
			return m;
		});
		// GET: the thread newest first, 20 a page; POST: the seller's note appended
		s.on("/vendor/question.html", r -> {
			Vendor v = Vendor.of(r.state);
			String id = application(r, "goods_id").get("goods_id");
			if (r.method().equals("POST")) {
				if (r.param("note", "").isEmpty()) return Reply.fail(400, "请输入提问内容");
				v.say(id, "0", r.param("note"), State.now());
				return Reply.ok("提问成功");
			}
			List<Map<String, String>> list = new ArrayList<>(v.threads.getOrDefault(id, new ArrayList<>()));
			Collections.reverse(list);
			Map<String, Object> m = Reply.ok();
			m.put("total", String.valueOf(list.size()));
			m.put("list", Reply.page(list, r));
			return m;
		});
	}

	static State.User seller(Request r) {
		State.User u = r.needUser();
		if (!"0".equals(u.kind)) throw new Reply.Failure(Reply.relogin());
		return u;
	}

	/** The seller's application named by the parameter (goods_id or product_id), or the 404 envelope. */
	static Map<String, String> application(Request r, String param) {
		Map<String, String> a = Vendor.of(r.state).find(seller(r), r.param(param, ""));
		if (a == null) throw Reply.error(404, "没有找到该商品的报名信息");
		return a;
	}

	/** An application as the app reads it (S object, both catname and cat_name). */
	static Map<String, String> show(Map<String, String> a) {
		Map<String, String> m = new LinkedHashMap<>(a);
		m.remove("uid");
		return m;
	}
}
