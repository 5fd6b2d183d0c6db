// Stand-in of the app's backend (not the real one): the account screens — profile (/user/info.html, GET reads,
// POST writes), rewards (/user/plusscore.html), log out (/user/logout.html), and paths the code never names:
// password (/user/password.html), Alipay account (/user/alipay.html, GET reads, POST writes), feedback
// (/feedback/list.html, /feedback/send.html). Profiles are seeded from data.json "profiles".
package standin;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileApi {
	public static class Profile {
		public String uid, email = "", birth = "631152000", sex = "", alipay_name = "", alipay_account = "";
	}

	/** The area's state: profiles by uid, rewards taken (uid:type → day), feedback threads by uid ("0" = guest). */
	public static class Area {
		public final Map<String, Profile> profiles = new HashMap<>();
		public final Map<String, String> rewards = new HashMap<>();
		public final Map<String, List<Map<String, String>>> feedback = new HashMap<>();

		public Profile profile(State.User u) {
			return profiles.computeIfAbsent(u.uid, k -> {
				Profile p = new Profile();
				p.uid = k;
				return p;
			});
		}
	}

	public static Area area(State state) {
		return (Area) state.areas.get("profile");
	}

	static void register(StandInServer s) {
		Area area = new Area();
		for (Profile p : s.state().seed("profiles", Profile.class)) area.profiles.put(p.uid, p);
		s.state().areas.put("profile", area);

		s.on("/user/info.html", r -> {
			State.User u = r.needUser();
			Profile p = area.profile(u);
			if (r.method().equals("POST")) {
				JsonObject data = StandInServer.GSON.fromJson(r.param("data", "{}"), JsonObject.class);
				String email = data.has("email") ? data.get("email").getAsString().trim() : "";
				String birth = data.has("birth") ? data.get("birth").getAsString() : "";
				if (email.isEmpty()) return Reply.fail(400, "邮箱不能为空");
				if (birth.isEmpty()) return Reply.fail(400, "生日不能为空");
				p.email = email;
				p.birth = birth;
				p.sex = data.has("sex") ? data.get("sex").getAsString() : p.sex;
				return Reply.ok("修改成功");
			}
			Map<String, String> ret = new LinkedHashMap<>();
			ret.put("username", u.username);
			ret.put("phone", u.phone);
			ret.put("email", p.email);
			ret.put("birth", p.birth);
			ret.put("sex", p.sex);
			Map<String, Object> m = Reply.ok();
			m.put("return", ret);
			return m;
		});
		// type 1 share, 2 rate the app: 10 coins, once a day each
		s.on("/user/plusscore.html", r -> {
			State.User u = r.needUser();
			String type = r.param("type", "");
			if (!type.equals("1") && !type.equals("2")) return Reply.fail(400, "参数错误");
			String key = u.uid + ":" + type, today = LocalDate.now().toString();
			if (today.equals(area.rewards.get(key))) return Reply.fail(400, "今天已经领取过了");
			area.rewards.put(key, today);
			r.state.addScore(u, 10, type.equals("1") ? "分享奖励" : "好评奖励");
			return Reply.ok("获得10优币");
		});
		s.on("/user/logout.html", r -> {
			r.needUser().token = "";
			return Reply.ok("退出成功");
		});
		s.on("/user/password.html", r -> {
			State.User u = r.needUser();
			String password = r.param("password", "");
			if (!u.password.equals(r.param("oldpassword", ""))) return Reply.fail(400, "原密码错误");
			if (password.length() < 6) return Reply.fail(400, "新密码不能少于6位");
			u.password = password;
			return Reply.ok("修改成功");
		});
		s.on("/user/alipay.html", r -> {
			Profile p = area.profile(r.needUser());
			if (r.method().equals("POST")) {
				if (r.param("name", "").isEmpty() || r.param("account", "").isEmpty())
					return Reply.fail(400, "姓名和支付宝账号不能为空");
				p.alipay_name = r.param("name");
				p.alipay_account = r.param("account");
				return Reply.ok("保存成功");
			}
			Map<String, String> ret = new LinkedHashMap<>();
			ret.put("name", p.alipay_name);
			ret.put("account", p.alipay_account);
			Map<String, Object> m = Reply.ok();
			m.put("return", ret);
			return m;
		});
		// the thread of the user (guests share "0"), oldest first; the first message gets an answer
		s.on("/feedback/list.html", r -> thread(area, r, false));
		s.on("/feedback/send.html", r -> thread(area, r, true));
	}

	private static Map<String, Object> thread(Area area, Request r, boolean send) {
		State.User u = r.user();
		List<Map<String, String>> thread = area.feedback.computeIfAbsent(u == null ? "0" : u.uid, k -> new ArrayList<>());
		if (send) {
			if (r.param("content", "").trim().isEmpty()) return Reply.fail(400, "请输入反馈内容");
			thread.add(message(r.param("content").trim(), "user"));
			if (thread.size() == 1) thread.add(message("感谢您的反馈，我们会尽快处理！", "dev"));
		}
		Map<String, Object> m = Reply.ok(send ? "发送成功" : null);
		m.put("return", thread);
		return m;
	}

	private static Map<String, String> message(String content, String type) {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("content", content);
		m.put("type", type);
		m.put("time", String.valueOf(State.now()));
		return m;
	}
}
