/*
 * STAND-IN: a small in-memory replacement for the master_travel_ecomm app's Rails back end, which
 * is not available here. Tests and the example run the SDK against it. It is not part of the SDK.
 */
package com.branenia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on the loopback address:
 * <ul>
 * <li>/api/v5/&lt;resource&gt;[.json]: GET lists the records (scope all, exact_match: the records
 * whose fields equal every other parameter, count and count_exact_match: their number as bare
 * text; paged by offset and limit), POST creates one and assigns its id;</li>
 * <li>/api/v5/&lt;resource&gt;/&lt;id&gt;[.json]: GET, PUT (changes the fields sent) and DELETE;</li>
 * <li>POST /auth/password/callback: the user whose email and password the form gives, with a
 * session cookie, else 401; /auth/signout ends the session;</li>
 * <li>POST /push/subscribe and /push/unsubscribe: form device_token and channel.</li>
 * </ul>
 * order_headers and order_details answer 401 without a signed-in session. Bodies are flat JSON
 * objects or form fields; a password is stored but never sent back.
 */
public class RailsApiStub {
	private static final Pattern RESOURCE = Pattern.compile("/api/v5/([a-z_]+)(?:/([^/.]+))?(?:\\.json)?");
	private static final Set<String> SIGNED_IN_ONLY = new HashSet<String>(Arrays.asList("order_headers", "order_details"));
	private static final String SESSION_COOKIE = "_session";

	/** A request as it came in, for checking what the SDK sent. */
	public static class Request {
		public final String method;
		public final String path;
		public final String query;
		public final String body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final Map<String, Map<Long, JsonObject>> resources = new HashMap<String, Map<Long, JsonObject>>();
	private final Set<String> sessions = new HashSet<String>();
	private final Map<String, Set<String>> subscriptions = new HashMap<String, Set<String>>();
	private final List<Request> requests = new ArrayList<Request>();
	private long nextId = 1;

	/** Port 0 takes any free port. */
	public RailsApiStub(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (RuntimeException e) {
				send(exchange, 400, "{\"error\":\"Bad request\"}");
			} finally {
				exchange.close();
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "http://localhost:port", the base URL to hand to APSetup.setBaseUrl. */
	public String getBaseUrl() {
		return "http://localhost:" + getPort();
	}

	public synchronized List<Request> getRequests() {
		return new ArrayList<Request>(requests);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath().replaceAll("^/+", "/");
		String query = exchange.getRequestURI().getRawQuery();
		String body = read(exchange.getRequestBody());
		requests.add(new Request(method, path, query, body));

		Matcher resource = RESOURCE.matcher(path);
		if (resource.matches()) {
			if (SIGNED_IN_ONLY.contains(resource.group(1)) && !signedIn(exchange)) {
				send(exchange, 401, "{\"error\":\"You need to sign in first.\"}");
			} else if (resource.group(2) == null) {
				collection(exchange, method, records(resource.group(1)), form(query), body);
			} else {
				member(exchange, method, records(resource.group(1)), resource.group(2), body);
			}
		} else if (path.equals("/auth/password/callback") && method.equals("POST")) {
			signIn(exchange, form(body));
		} else if (path.equals("/auth/signout")) {
			// The SDK posts no body here, which HttpURLConnection sends as a GET.
			String session = session(exchange);
			sessions.remove(session);
			send(exchange, 200, "{\"success\":true}");
		} else if (path.startsWith("/push/") && method.equals("POST")) {
			push(exchange, path.substring("/push/".length()), form(body));
		} else {
			send(exchange, 404, "{\"error\":\"Not found\"}");
		}
	}

	private Map<Long, JsonObject> records(String resource) {
		if (!resources.containsKey(resource)) {
			resources.put(resource, new LinkedHashMap<Long, JsonObject>());
		}
		return resources.get(resource);
	}

	private void collection(HttpExchange exchange, String method, Map<Long, JsonObject> records, Map<String, String> params,
			String body) throws IOException {
		if (method.equals("POST")) {
			JsonObject record = parse(body);
			long id = nextId++;
			record.addProperty("id", id);
			records.put(id, record);
			send(exchange, 201, visible(record).toString());
			return;
		}
		if (!method.equals("GET")) {
			send(exchange, 405, "{\"error\":\"Method not allowed\"}");
			return;
		}
		String scope = params.containsKey("scope") ? params.get("scope") : "all";
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject record : records.values()) {
			if (scope.equals("all") || scope.equals("count") || matches(record, params)) {
				found.add(record);
			}
		}
		if (!Arrays.asList("all", "exact_match", "count", "count_exact_match").contains(scope)) {
			send(exchange, 400, "{\"error\":\"Unknown scope " + scope + "\"}");
		} else if (scope.startsWith("count")) {
			send(exchange, 200, String.valueOf(found.size()));
		} else {
			int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
			int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : found.size();
			StringBuilder list = new StringBuilder("[");
			for (int i = offset; i < Math.min(found.size(), offset + limit); i++) {
				list.append(list.length() > 1 ? "," : "").append(visible(found.get(i)));
			}
			send(exchange, 200, list.append("]").toString());
		}
	}

	private static boolean matches(JsonObject record, Map<String, String> params) {
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (Arrays.asList("scope", "offset", "limit").contains(param.getKey())) {
				continue;
			}
			JsonElement field = record.get(param.getKey());
			if (field == null || field.isJsonNull() || !field.getAsString().equals(param.getValue())) {
				return false;
			}
		}
		return true;
	}

	private void member(HttpExchange exchange, String method, Map<Long, JsonObject> records, String id, String body)
			throws IOException {
		JsonObject record = id.matches("\\d+") ? records.get(Long.valueOf(id)) : null;
		if (record == null) {
			send(exchange, 404, "{\"error\":\"Not found\"}");
		} else if (method.equals("GET")) {
			send(exchange, 200, visible(record).toString());
		} else if (method.equals("PUT")) {
			for (Map.Entry<String, JsonElement> field : parse(body).entrySet()) {
				if (!field.getKey().equals("id")) {
					record.add(field.getKey(), field.getValue());
				}
			}
			send(exchange, 200, visible(record).toString());
		} else if (method.equals("DELETE")) {
			records.remove(Long.valueOf(id));
			send(exchange, 204, null);
		} else {
			send(exchange, 405, "{\"error\":\"Method not allowed\"}");
		}
	}

	private void signIn(HttpExchange exchange, Map<String, String> form) throws IOException {
		for (JsonObject user : records("users").values()) {
			if (form.get("email") != null && form.get("email").equals(string(user, "email"))
					&& form.get("password") != null && form.get("password").equals(string(user, "password"))) {
				String session = UUID.randomUUID().toString();
				sessions.add(session);
				exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
				send(exchange, 200, visible(user).toString());
				return;
			}
		}
		send(exchange, 401, "{\"error\":\"Invalid email or password.\"}");
	}

	private void push(HttpExchange exchange, String action, Map<String, String> form) throws IOException {
		String token = form.get("device_token");
		String channel = form.get("channel");
		String error = null;
		if (token == null || token.isEmpty() || channel == null || channel.isEmpty()) {
			error = "device_token and channel are required";
		} else if (action.equals("subscribe")) {
			if (!subscriptions.containsKey(channel)) {
				subscriptions.put(channel, new HashSet<String>());
			}
			subscriptions.get(channel).add(token);
		} else if (action.equals("unsubscribe")) {
			if (subscriptions.get(channel) == null || !subscriptions.get(channel).remove(token)) {
				error = "Not subscribed to " + channel;
			}
		} else {
			send(exchange, 404, "{\"error\":\"Not found\"}");
			return;
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("success", error == null);
		if (error != null) {
			answer.addProperty("error", error);
		}
		send(exchange, 200, answer.toString());
	}

	private boolean signedIn(HttpExchange exchange) {
		String session = session(exchange);
		return session != null && sessions.contains(session);
	}

	private static String session(HttpExchange exchange) {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		if (cookies != null) {
			for (String header : cookies) {
				for (String cookie : header.split(";")) {
					String[] pair = cookie.trim().split("=", 2);
					if (pair.length == 2 && pair[0].equals(SESSION_COOKIE)) {
						return pair[1];
					}
				}
			}
		}
		return null;
	}

	/** The record as it is sent: without its password. */
	private static JsonObject visible(JsonObject record) {
		JsonObject copy = record.deepCopy();
		copy.remove("password");
		return copy;
	}

	private static String string(JsonObject record, String field) {
		JsonElement value = record.get(field);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	/** A JSON object, or form fields as a Rails controller would take them. */
	private static JsonObject parse(String body) throws IOException {
		if (body.trim().startsWith("{")) {
			return JsonParser.parseString(body).getAsJsonObject();
		}
		JsonObject fields = new JsonObject();
		for (Map.Entry<String, String> field : form(body).entrySet()) {
			fields.addProperty(field.getKey(), field.getValue());
		}
		return fields;
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
			}
		}
		return values;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		if (body == null) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", body.startsWith("{") || body.startsWith("[") ? "application/json" : "text/plain");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
