// Stand-in of the app's backend (not the real one): the reply envelope the app reads
// ({"status":1,...} / {"status":0,"error_code":N,"info":"..."}) and a pager for list answers.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {
	/** Thrown by a handler (or Request.needUser) to answer this envelope instead. */
	public static class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		public final Map<String, Object> reply;

		public Failure(Map<String, Object> reply) {
			super(String.valueOf(reply.get("info")), null, false, false);
			this.reply = reply;
		}
	}

	public static Map<String, Object> ok() {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 1);
		return m;
	}

	public static Map<String, Object> ok(String info) {
		Map<String, Object> m = ok();
		m.put("info", info);
		return m;
	}

	public static Map<String, Object> fail(int code, String info) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 0);
		m.put("error_code", code);
		m.put("info", info);
		return m;
	}

	/** Empty, unknown or superseded token. */
	public static Map<String, Object> relogin() {
		return fail(406, "您的账号在别处登录,请重新登录");
	}

	/** Throw this: `throw Reply.error(601, "请先绑定手机");` */
	public static Failure error(int code, String info) {
		return new Failure(fail(code, info));
	}

	/** One page of a list: `page` from 1 (default 1), `limit` items (default 20). */
	public static <T> List<T> page(List<T> all, Request r) {
		int limit = Math.max(1, r.num("limit", 20)), page = Math.max(1, r.num("page", 1));
		int from = Math.min(all.size(), (page - 1) * limit);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
	}
}
