// Stand-in of the app's backend (not the real one): the buyer's account paths — login (/user/login.html, a path the
// code never names), favourites (usergoods/get, favoriteadd, favoritedel, favorite) and goods reports (/user/report.html).
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserApi {
	static void register(StandInServer s) {
		s.on("/user/login.html", r -> {
			State.User u = r.state.user(r.param("username", ""));
			if (u == null || !u.password.equals(r.param("password", ""))) return Reply.fail(401, "用户名或密码错误");
			r.state.login(u);
			Map<String, String> data = new LinkedHashMap<>();
			data.put("uid", u.uid);
			data.put("kind", u.kind);
			data.put("score", String.valueOf(u.score));
			data.put("username", u.username);
			data.put("status", u.status);
			data.put("token", u.token);
			data.put("expired_time", String.valueOf(u.expired_time));
			Map<String, Object> m = Reply.ok("登录成功");
			m.put("data", data);
			return m;
		});
		s.on("/usergoods/get.html", r -> {
			State.User u = r.needUser();
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("is_favorite", u.favorites.contains(r.num("goods_id", -1)) ? 1 : 0);
			Map<String, Object> m = Reply.ok();
			m.put("data", data);
			return m;
		});
		s.on("/user/favoriteadd.html", r -> {
			State.User u = r.needUser();
			int id = r.num("goods_id", -1);
			if (r.state.goods(id) == null) return Reply.fail(404, "商品不存在");
			if (u.favorites.contains(id)) return Reply.ok("已收藏过该商品");
			u.favorites.add(0, id);
			return Reply.ok("收藏成功");
		});
		s.on("/user/favoritedel.html", r -> {
			State.User u = r.needUser();
			List<Integer> ids = GoodsApi.ids(r.param("goods_ids", ""));
			if (ids.isEmpty()) return Reply.fail(400, "请选择要取消收藏的商品");
			u.favorites.removeAll(ids);
			return Reply.ok("取消收藏成功");
		});
		// FavoriteActivity: page, limit=20; reads total, data[] (G), newest first
		s.on("/user/favorite.html", r -> {
			State.User u = r.needUser();
			List<Map<String, String>> all = new ArrayList<>();
			for (int id : u.favorites) {
				Map<String, String> g = r.state.goods(id);
				if (g != null) all.add(g);
			}
			Map<String, Object> m = Reply.ok();
			m.put("total", all.size());
			m.put("data", GoodsApi.items(Reply.page(all, r)));
			return m;
		});
		// ReportActivity: goods_id, reason (ticked reasons joined by ","), content
		s.on("/user/report.html", r -> {
			State.User u = r.needUser();
			if (r.param("goods_id", "").isEmpty()) return Reply.fail(400, "参数错误");
			State.Report p = new State.Report();
			p.uid = u.uid;
			p.goods_id = r.param("goods_id");
			p.reason = r.param("reason", "");
			p.content = r.param("content", "");
			p.time = State.now();
			r.state.reports.add(p);
			return Reply.ok("举报成功");
		});
	}
}
