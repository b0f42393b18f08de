/*
 * Stand-in for Twitter's OAuth 1.0a sign-in and its picture-posting call, as twitter4j 3.0.6 uses
 * them (stubs/twitter4j.properties points it here). A small JDK-only program for this machine:
 *   java stubs/TwitterServer.java
 * on 127.0.0.1:8767. POST /oauth/request_token gives a request token for the oauth_callback;
 * GET /oauth/authorize?oauth_token=T approves as the user would (with &deny=1, refuses) and
 * redirects to the callback with a verifier (or denied=T); POST /oauth/access_token issues an
 * access token, with the screen name, only for a verifier it gave; POST
 * /1.1/statuses/update_with_media.json takes the picture (media[]) only with an access token it
 * issued, keeps it, serves it at /media/N.png and answers a status whose text holds that address.
 * The oauth_ values are read from the Authorization header and the form body; signatures are not
 * checked.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TwitterServer {
	static final int PORT = 8767;
	static final String BASE = "http://127.0.0.1:" + PORT, SCREEN_NAME = "pet_owner";
	/** Request token to its callback; request token to the verifier given for it. */
	static final Map<String, String> callbacks = new ConcurrentHashMap<>(), verifiers = new ConcurrentHashMap<>();
	/** Access tokens issued, to their screen names. */
	static final Map<String, String> accessTokens = new ConcurrentHashMap<>();
	static final List<byte[]> media = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", TwitterServer::handle);
		server.start();
		System.out.println("TwitterServer on " + BASE + "/");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] body = ex.getRequestBody().readAllBytes();
			// OAuth values come in the form body (oauth_callback, oauth_verifier) and the header
			Map<String, String> oauth = params(type.contains("urlencoded") ? new String(body, StandardCharsets.UTF_8) : "");
			oauth.putAll(params(ex.getRequestHeaders().getFirst("Authorization")));
			Map<String, String> query = params(ex.getRequestURI().getRawQuery());
			int n = path.matches("/media/[1-9]\\d{0,8}\\.png") ? Integer.parseInt(path.replaceAll("\\D", "")) : 0;
			String token = oauth.get("oauth_token");
			if (path.equals("/oauth/request_token")) {
				String callback = oauth.get("oauth_callback");
				if (callback == null || oauth.get("oauth_consumer_key") == null) {
					send(ex, 401, "text/plain", "No consumer key or callback");
					return;
				}
				String t = "rt" + id();
				callbacks.put(t, callback);
				send(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + id() + "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authorize")) {
				String t = query.getOrDefault("oauth_token", ""), callback = callbacks.get(t);
				if (callback == null) {
					send(ex, 401, "text/html", "<p>Unknown request token</p>");
					return;
				}
				String v = id(), to = callback + (callback.contains("?") ? "&" : "?");
				if (query.containsKey("deny")) {
					callbacks.remove(t);
					to += "denied=" + t;
				} else {
					verifiers.put(t, v);
					to += "oauth_token=" + t + "&oauth_verifier=" + v;
				}
				ex.getResponseHeaders().set("Location", to);
				send(ex, 302, "text/html", "<p>Redirecting to <a href=\"" + to + "\">the app</a></p>");
			} else if (path.equals("/oauth/access_token")) {
				String v = oauth.get("oauth_verifier");
				if (token == null || v == null || !verifiers.remove(token, v)) {
					send(ex, 401, "text/plain", "Invalid request token or verifier");
					return;
				}
				callbacks.remove(token);
				String t = "at" + id();
				// Every access token gets the same fixed screen name and user_id 1. Twitter
				// instead returns the account that approved the request.
				accessTokens.put(t, SCREEN_NAME);
				send(ex, 200, "text/plain", "oauth_token=" + t + "&oauth_token_secret=" + id() + "&user_id=1&screen_name=" + SCREEN_NAME);
			} else if (path.equals("/1.1/statuses/update_with_media.json")) {
				Map<String, byte[]> parts = multipart(type, body);
				if (token == null || !accessTokens.containsKey(token) || !parts.containsKey("media[]")) {
					send(ex, 401, "application/json", "{\"errors\":[{\"message\":\"Invalid or expired token, or no media\",\"code\":89}]}");
					return;
				}
				media.add(parts.get("media[]"));
				n = media.size();
				String status = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8) : "";
				String text = (status + " " + BASE + "/media/" + n + ".png").trim();
				String date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
				// The status carries "user":null, whereas statuses from Twitter include the
				// posting user's object.
				send(ex, 200, "application/json", "{\"id\":" + n + ",\"created_at\":\"" + date + "\",\"text\":\""
						+ text.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"user\":null}");
			} else if (n > 0 && n <= media.size()) {
				send(ex, 200, "image/png", media.get(n - 1));
			} else
				send(ex, 404, "text/plain", "Not found: " + path);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString());
		}
	}

	static String id() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The k=v pairs of a query, or the k="v" pairs of an "OAuth ..." header, decoded. */
	static Map<String, String> params(String text) {
		Map<String, String> map = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=\"?([^\"&,]*)").matcher(text == null ? "" : text);
		while (m.find())
			map.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		return map;
	}

	/** The parts of a multipart/form-data body, by name. */
	static Map<String, byte[]> multipart(String type, byte[] bytes) {
		Map<String, byte[]> parts = new HashMap<>();
		if (!type.contains("boundary="))
			return parts;
		String body = new String(bytes, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", ""))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
			if (end > 0 && name.find() && name.start() < end)
				parts.put(name.group(1), part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
		byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
