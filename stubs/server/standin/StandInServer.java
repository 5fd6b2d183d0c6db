// Stand-in of the app's backend (not the real one): an in-process HTTP server on 127.0.0.1 that routes by
// path only (the client rewrites every anonymised host to this base), reads parameters from query string and
// form body, and answers the JSON envelope the app reads (status / info / error_code). State lives in State,
// the paths live in the area classes (UserApi, GoodsApi, ...), registered in start().
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
	/** One path's answer: a Map / JsonObject / bean serialised with Gson (throw Reply.Failure to answer an error envelope). */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** A blank 1x1 PNG, the answer of every /img/... path. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8/5+hHgAHggJ/PchI7wAAAABJRU5ErkJggg==");

	private final HttpServer http;
	private final State state;
	private final Map<String, Handler> routes = new HashMap<>();

	private StandInServer(HttpServer http, State state) {
		this.http = http;
		this.state = state;
	}

	/** Starts on 127.0.0.1:port (0 = any free port) with a fresh state seeded from /standin/data.json. */
	public static StandInServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		StandInServer s = new StandInServer(http, State.load());
		// one line per area class
		UserApi.register(s);
		GoodsApi.register(s);
		CoinApi.register(s);
		ContactApi.register(s);
		SaleListApi.register(s);
		VendorApi.register(s);
		HomeApi.register(s);
		CentreApi.register(s);
		AccountApi.register(s);
		ListApi.register(s);
		ScoreMallApi.register(s);
		GuessApi.register(s);
		ClassifyApi.register(s);
		ProfileApi.register(s);
		CatListApi.register(s);
		http.createContext("/", s::dispatch);
		http.start();
		return s;
	}

	public void on(String path, Handler h) {
		routes.put(path, h);
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public State state() {
		return state;
	}

	public void stop() {
		http.stop(0);
	}

	private void dispatch(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", PNG);
				return;
			}
			Handler h = routes.get(path);
			Object reply;
			int code = 200;
			if (h == null) {
				code = 404;
				reply = Reply.fail(404, "no such path: " + path);
			} else {
				Request r = new Request(this, ex);
				try {
					synchronized (state) {
						reply = h.handle(r);
					}
				} catch (Reply.Failure f) {
					reply = f.reply;
				} catch (Exception e) {
					e.printStackTrace();
					code = 500;
					reply = Reply.fail(500, String.valueOf(e));
				}
			}
			send(ex, code, "application/json; charset=utf-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Serialises a reply. Image URLs are kept relative in the data ("/img/x.png"): every string that starts
	 *  with "/img/" (or holds "\"/img/" inside embedded JSON text) gets this server's base URL in front. */
	String toJson(Object reply) {
		return GSON.toJson(absolute(GSON.toJsonTree(reply)));
	}

	private JsonElement absolute(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> en : o.entrySet()) en.setValue(absolute(en.getValue()));
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) a.set(i, absolute(a.get(i)));
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String s = e.getAsString();
			if (s.startsWith("/img/")) return new JsonPrimitive(baseUrl() + s);
			if (s.contains("\"/img/")) return new JsonPrimitive(s.replace("\"/img/", "\"" + baseUrl() + "/img/"));
		}
		return e;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** java standin.StandInServer [port]: runs until killed. */
	public static void main(String[] args) throws IOException {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stand-in backend at " + s.baseUrl());
		for (State.User u : s.state().users)
			System.out.println("  account " + u.username + " / " + u.password + "  (kind " + u.kind + (u.kind.equals("0") ? " 卖家)" : " 买家)"));
	}
}
