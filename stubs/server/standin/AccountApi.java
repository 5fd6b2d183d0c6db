// Stand-in of the app's backend (not the real one): the seller's account — registration data (/vendor/fillful.html),
// basic info (/vendor/info.html, GET reads, POST writes `data`), fund log and balance (/vendor/moneylogs.html,
// withdrawal /vendor/essay.html; sellers only, as VendorApi) — and each user's messages (/message/list.html, /message/delete.html).
// Seeded from data.json: seller_profiles, fund_logs, messages (times in seconds relative to server start).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {
	private static final Type MAP = new TypeToken<LinkedHashMap<String, String>>() {}.getType();
	/** Fund record types as FundRecordActivity's filter numbers them (0 = all). */
	static final String[] TYPES = { "全部", "充值", "扣款", "技术服务费", "保证金", "提现", "冻结", "冻结金额解除" };

	/** The area's state, in State.areas under "account". */
	public static class Accounts {
		/** Seller profiles by uid: {contacts, qq, email}. */
		public final Map<String, Map<String, String>> profiles = new HashMap<>();
		/** Fund log by uid, newest first: {type, name, money (signed), logs, create_time}. */
		public final Map<String, List<Map<String, String>>> funds = new HashMap<>();
		/** Messages by uid, newest first: {nid, userid, typeid, title, sendname, senduid, is_read, datetime, extend_params (JSON text)}. */
		public final Map<String, List<Map<String, String>>> messages = new HashMap<>();
		private int nid = 1;

		public Map<String, String> profile(State.User u) {
			return profiles.computeIfAbsent(u.uid, k -> new LinkedHashMap<>(Map.of("contacts", "", "qq", "", "email", "")));
		}

		public List<Map<String, String>> funds(State.User u) {
			return funds.computeIfAbsent(u.uid, k -> new ArrayList<>());
		}

		public List<Map<String, String>> messages(State.User u) {
			return messages.computeIfAbsent(u.uid, k -> new ArrayList<>());
		}

		/** Usable balance: the sum of the fund log. */
		public BigDecimal balance(State.User u) {
			BigDecimal b = BigDecimal.ZERO.setScale(2);
			for (Map<String, String> f : funds(u)) b = b.add(new BigDecimal(f.get("money")));
			return b;
		}

		/** Logs a fund change (money signed) of the type. */
		public void addFund(State.User u, int type, BigDecimal money, String logs, long time) {
			Map<String, String> f = new LinkedHashMap<>();
			f.put("type", String.valueOf(type));
			f.put("name", TYPES[type]);
			f.put("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
			f.put("logs", logs);
			f.put("create_time", String.valueOf(time));
			funds(u).add(0, f);
		}

		/** Sends a message; extend holds what the app shows (title, content / notice, goods fields). */
		public void addMessage(State.User u, String typeid, Map<String, String> extend, String isRead, long time) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("nid", String.valueOf(nid++));
			m.put("userid", u.uid);
			m.put("typeid", typeid);
			m.put("title", extend.get("title"));
			m.put("sendname", "优值网");
			m.put("senduid", "0");
			m.put("is_read", isRead);
			m.put("datetime", String.valueOf(time));
			m.put("extend_params", StandInServer.GSON.toJson(extend));
			messages(u).add(0, m);
		}
	}

	public static Accounts of(State s) {
		return (Accounts) s.areas.get("account");
	}

	static void register(StandInServer s) {
		State st = s.state();
		Accounts a = new Accounts();
		st.areas.put("account", a);
		long now = State.now();
		for (JsonObject o : st.seed("seller_profiles", JsonObject.class)) {
			Map<String, String> p = StandInServer.GSON.fromJson(o, MAP);
			a.profiles.put(p.remove("uid"), p);
		}
		for (JsonObject o : st.seed("fund_logs", JsonObject.class)) {
			State.User u = byUid(st, o.get("uid").getAsString());
			a.addFund(u, o.get("type").getAsInt(), o.get("money").getAsBigDecimal(), o.get("logs").getAsString(), now + o.get("time").getAsLong());
		}
		for (JsonObject o : st.seed("messages", JsonObject.class)) {
			Map<String, String> e = StandInServer.GSON.fromJson(o, MAP);
			State.User u = byUid(st, e.remove("uid"));
			String typeid = e.remove("typeid"), isRead = e.remove("is_read");
			long time = now + Long.parseLong(e.remove("time"));
			String id = e.get("goods_id");
			if (id != null) {// 报名通知: 商品字段按卖家报名的约定补齐
				e.putIfAbsent("product_id", String.valueOf(600000 + Integer.parseInt(id)));
				e.putIfAbsent("product_img", "/img/app" + id + ".png");
				e.putIfAbsent("uid", u.uid);
				e.putIfAbsent("add_time", String.valueOf(time));
			}
			a.addMessage(u, typeid, e, isRead, time);
		}
		// seed order is oldest last: newest first by time
		for (List<Map<String, String>> l : a.messages.values())
			l.sort((x, y) -> Long.compare(Long.parseLong(y.get("datetime")), Long.parseLong(x.get("datetime"))));
		for (List<Map<String, String>> l : a.funds.values())
			l.sort((x, y) -> Long.compare(Long.parseLong(y.get("create_time")), Long.parseLong(x.get("create_time"))));

		// email, contacts, qq
		s.on("/vendor/fillful.html", r -> {
			Map<String, String> p = a.profile(VendorApi.seller(r));
			for (String k : new String[] { "contacts", "qq", "email" }) {
				if (r.param(k, "").trim().isEmpty()) return Reply.fail(400, "请填写完整的资料");
				p.put(k, r.param(k).trim());
			}
			return Reply.ok("保存成功");
		});
		// GET: return {username, phone, contacts, qq, email}; POST: data = {"contacts","qq","email"} as JSON
		s.on("/vendor/info.html", r -> {
			State.User u = VendorApi.seller(r);
			Map<String, String> p = a.profile(u);
			if (r.method().equals("POST")) {
				Map<String, String> d = StandInServer.GSON.fromJson(r.param("data", "{}"), MAP);
				for (String k : new String[] { "contacts", "qq", "email" })
					if (d.get(k) != null) p.put(k, d.get(k).trim());
				return Reply.ok("修改成功");
			}
			Map<String, String> info = new LinkedHashMap<>();
			info.put("username", u.username);
			info.put("phone", u.phone);
			info.putAll(p);
			Map<String, Object> m = Reply.ok();
			m.put("return", info);
			return m;
		});
		// page, type (0 all, 1..7 one type): total and the page under "detail"
		s.on("/vendor/moneylogs.html", r -> {
			State.User u = VendorApi.seller(r);
			int type = r.num("type", 0);
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> f : a.funds(u))
				if (type == 0 || f.get("type").equals(String.valueOf(type))) list.add(f);
			Map<String, Object> m = Reply.ok();
			m.put("total", list.size());
			m.put("detail", Reply.page(list, r));
			return m;
		});
		// money: lowers the balance, logs a withdrawal (type 5)
		s.on("/vendor/essay.html", r -> {
			State.User u = VendorApi.seller(r);
			BigDecimal money;
			try {
				money = new BigDecimal(r.param("money", "").trim());
			} catch (NumberFormatException e) {
				return Reply.fail(400, "请输入正确的提现金额");
			}
			if (money.signum() <= 0) return Reply.fail(400, "请输入正确的提现金额");
			if (money.compareTo(a.balance(u)) > 0) return Reply.fail(402, "可用余额不足");
			a.addFund(u, 5, money.negate(), "申请提现", State.now());
			return Reply.ok("提现申请已提交");
		});
		// page: count and the page under "detail"; the messages sent become read
		s.on("/message/list.html", r -> {
			List<Map<String, String>> list = a.messages(r.needUser());
			List<Map<String, String>> detail = new ArrayList<>();
			for (Map<String, String> msg : Reply.page(list, r)) {
				detail.add(new LinkedHashMap<>(msg));
				msg.put("is_read", "1");
			}
			Map<String, Object> m = Reply.ok();
			m.put("count", list.size());
			m.put("detail", detail);
			return m;
		});
		// nid
		s.on("/message/delete.html", r -> {
			if (!a.messages(r.needUser()).removeIf(msg -> msg.get("nid").equals(r.param("nid"))))
				return Reply.fail(404, "消息不存在");
			return Reply.ok("删除成功");
		});
	}

	private static State.User byUid(State s, String uid) {
		for (State.User u : s.users) if (u.uid.equals(uid)) return u;
		throw new IllegalStateException("stand-in: no user " + uid);
	}
}
