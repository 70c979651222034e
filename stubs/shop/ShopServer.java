package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import desire.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small working replacement for the shop API at shop.example, which can't be had here. It
 * listens on a free port of 127.0.0.1 and the app reaches it through the JVM's http.proxyHost /
 * http.proxyPort setting; the app's URLs are left as they are. It reads its data from shop.json
 * beside this file at start, keeps changes in memory, and answers each route (the query's "r")
 * from that data and the request, as {"status":"ok","data":...} or {"status":"error","code":...};
 * an image route answers a PNG (byte[]), a page that a web view shows answers HTML (a String).
 */
public class ShopServer {

	/** One API route. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	/** A request's query and form values, with the caller's account once it has logged in. */
	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();

		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int defaultValue) {
			try {
				return Integer.parseInt(params.get(name));
			} catch (RuntimeException e) {
				return defaultValue;
			}
		}
	}

	/** An error answer with its code. */
	public static class Failure extends Exception {
		public Failure(String code) {
			super(code);
		}
	}

	public final JSONObject data;
	/** Each token handed out, with the id of the account logged in under it ("" for none). */
	public final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private HttpServer server;

	public ShopServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/shop/shop.json")), StandardCharsets.UTF_8));
		route("/token/get", request -> {
			String appcode = request.param("appcode");
			String secret = data.getJSONObject("apps").optString(appcode, null);
			if (secret == null || !MD5Util.md5(request.param("time") + ":" + appcode + "/" + secret).equals(request.param("sign"))) {
				throw new Failure("sign.invalid");
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, "");
			return new JSONObject().put("token", token);
		});
		OrderRoutes.register(this);
		ShareRoutes.register(this);
		DealRoutes.register(this);
		AccountRoutes.register(this);
	}

	/** The account logged in under the request's token; "login.required" when there is none. */
	public JSONObject userOf(Request request) throws Exception {
		return find("users", tokens.get(request.param("token")), "login.required");
	}

	/** The entry of data's list whose "id" is id; missingCode when there is none. */
	public JSONObject find(String list, String id, String missingCode) throws Exception {
		JSONArray items = data.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
		throw new Failure(missingCode);
	}

	/** A plain HTML page with title as its heading over body. */
	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>";
	}

	public void route(String name, Route route) {
		routes.put(name, route);
	}

	/** Starts on a free port and points the JVM's HTTP proxy setting at it. */
	public static ShopServer start() throws Exception {
		ShopServer shop = new ShopServer();
		shop.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		shop.server.createContext("/", shop::serve);
		shop.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(shop.server.getAddress().getPort()));
		return shop;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		readForm(exchange.getRequestURI().getRawQuery(), request.params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		readForm(body.toString("UTF-8"), request.params);
		JSONObject answer;
		try {
			String name = request.param("r");
			if (!"/token/get".equals(name) && !tokens.containsKey(request.param("token"))) {
				throw new Failure("token.invalid");
			}
			Route route = routes.get(name);
			if (route == null) {
				throw new Failure("route.unknown");
			}
			Object result;
			synchronized (this) {
				result = route.handle(request);
			}
			if (result instanceof byte[]) {
				send(exchange, "image/png", (byte[]) result);
				return;
			}
			if (result instanceof String) {
				send(exchange, "text/html; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
				return;
			}
			answer = answer("ok", "data", result);
		} catch (Failure e) {
			answer = answer("error", "code", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			answer = answer("error", "code", "data.invalid");
		}
		send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static JSONObject answer(String status, String key, Object value) {
		try {
			return new JSONObject().put("status", status).put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void readForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
