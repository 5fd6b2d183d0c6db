// Stand-in of the app's backend (not the real one): the user's phone and shipping address, paths the code never
// names (ModPhoneCodeActivity, AddressActivity): /user/sendcode.html (a stand-in of the SMS service: prints the code
// and keeps it), /user/bindphone.html, /user/address.html (GET reads, POST saves). needPhone() is the 601 rule.
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class ContactApi {
	/** Area state: codes sent, by phone; saved addresses, by uid. */
	public static class Contacts {
		public final Map<String, String> codes = new HashMap<>();
		public final Map<String, Map<String, String>> addresses = new HashMap<>();
	}

	static void register(StandInServer s) {
		Contacts c = new Contacts();
		s.state().areas.put("contact", c);
		Random random = new Random();
		// phone
		s.on("/user/sendcode.html", r -> {
			r.needUser();
			String phone = r.param("phone", "");
			if (!phone.matches("1\\d{10}")) return Reply.fail(400, "请输入正确的手机号码");
			String code = String.valueOf(100000 + random.nextInt(900000));
			c.codes.put(phone, code);
			System.out.println("[SMS stand-in] " + phone + ": 您的验证码是 " + code);
			return Reply.ok("验证码已发送");
		});
		// phone, code
		s.on("/user/bindphone.html", r -> {
			State.User u = r.needUser();
			String phone = r.param("phone", "");
			if (!r.param("code", "").equals(c.codes.get(phone))) return Reply.fail(402, "验证码错误");
			for (State.User o : r.state.users)
				if (o != u && phone.equals(o.phone)) return Reply.fail(403, "该手机号已被绑定");
			c.codes.remove(phone);
			String info = u.phone.isEmpty() ? "绑定成功" : "修改成功";
			u.phone = phone;
			return Reply.ok(info);
		});
		// GET: data {recipients, area, address} (empty strings when none saved); POST the same three fields
		s.on("/user/address.html", r -> {
			State.User u = r.needUser();
			if (r.method().equals("POST")) {
				Map<String, String> a = new LinkedHashMap<>();
				for (String k : new String[] { "recipients", "area", "address" }) {
					if (r.param(k, "").trim().isEmpty()) return Reply.fail(400, "请填写完整的收货信息");
					a.put(k, r.param(k).trim());
				}
				c.addresses.put(u.uid, a);
				return Reply.ok("保存成功");
			}
			Map<String, Object> m = Reply.ok();
			m.put("data", c.addresses.getOrDefault(u.uid, Map.of("recipients", "", "area", "", "address", "")));
			return m;
		});
	}

	/** The 601 rule of the coin exchange and the lottery: throws "请先绑定手机" when the user has no bound phone. */
	public static void needPhone(State.User u) {
		if (u.phone == null || u.phone.isEmpty()) throw Reply.error(601, "请先绑定手机");
	}

	/** The area's state (tests read the code the SMS stand-in sent from codes). */
	public static Contacts of(State s) {
		return (Contacts) s.areas.get("contact");
	}
}
