// Stand-in of the app's backend (not the real one): one incoming call, its parameters (query string merged with an
// application/x-www-form-urlencoded body, UTF-8; a repeated key keeps its last value) and the user its token names.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
	public final StandInServer server;
	public final State state;
	public final Map<String, String> params = new LinkedHashMap<>();
	private final String method, path;

	Request(StandInServer server, HttpExchange ex) throws IOException {
		this.server = server;
		this.state = server.state();
		this.method = ex.getRequestMethod();
		this.path = ex.getRequestURI().getPath();
		parse(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (type == null || type.contains("x-www-form-urlencoded")) parse(body);
	}

	private void parse(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The value, or null when absent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The value, or def when absent or empty. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	/** An integer parameter, def when absent, empty or not a number. */
	public int num(String name, int def) {
		try {
			return Integer.parseInt(param(name, "").trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public String method() {
		return method;
	}

	public String path() {
		return path;
	}

	/** The user whose newest token is the `token` parameter, or null (empty, unknown or superseded token). */
	public State.User user() {
		return state.userByToken(param("token"));
	}

	/** The user, or throws the 406 envelope ("您的账号在别处登录,请重新登录"). */
	public State.User needUser() {
		State.User u = user();
		if (u == null) throw new Reply.Failure(Reply.relogin());
		return u;
	}
}
