/*
 * Stand-in for the clinic's web service, which the app reads its screens from. It is not the
 * clinic's server: a small JDK-only program for this machine, started as
 *   java stubs/ClinicServer.java [data folder]
 * It listens on 127.0.0.1:8765 (Constants.SERVER_URL) and serves the files of the data folder
 * (stubs/data by default) by their names: the screens' JSON and the pictures under img/. It also
 * keeps what Settings sends (per deviceid) and the forms users send.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClinicServer {
	static final int PORT = 8765;
	static Path data;
	/** Values sent from Settings, by deviceid, then field name. */
	static final Map<String, Map<String, String>> details = new ConcurrentHashMap<>();
	/** Forms sent, each with its fields. */
	static final List<Map<String, String>> forms = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", ClinicServer::handle);
		server.start();
		System.out.println("ClinicServer on http://localhost:" + PORT + "/ serving " + data);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
			if ("POST".equals(ex.getRequestMethod()))
				query.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			if (path.equals("/fields.json"))
				send(ex, 200, "application/json", fields(query.getOrDefault("deviceid", "")));
			else if (path.equals("/setdetail"))
				send(ex, 200, "application/json", setDetail(query));
			else if (path.equals("/form"))
				form(ex, query);
			else
				serveFile(ex, path.substring(1));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString());
		}
	}

	/** The field list of fields.json, each Value that this device sent in place of the data's. */
	static String fields(String deviceId) throws IOException {
		String json = Files.readString(data.resolve("fields.json"));
		Map<String, String> kept = details.getOrDefault(deviceId, Map.of());
		for (Map.Entry<String, String> e : kept.entrySet())
			json = json.replaceAll("(\"Filed_name\"\\s*:\\s*\"" + Pattern.quote(e.getKey()) + "\"\\s*,\\s*\"Value\"\\s*:\\s*\")(?:[^\"\\\\]|\\\\.)*\"",
					"$1" + Matcher.quoteReplacement(jsonEscape(e.getValue())) + "\"");
		return json;
	}

	static String setDetail(Map<String, String> form) {
		String deviceId = form.remove("deviceid");
		form.remove("username");
		if (deviceId == null || deviceId.isEmpty())
			return "{\"Data\": {\"Status\": \"Failed\", \"Message\": \"No device id\"}}";
		details.computeIfAbsent(deviceId, k -> new ConcurrentHashMap<>()).putAll(form);
		return "{\"Data\": {\"Status\": \"Success\", \"Message\": \"Your details are saved\"}}";
	}

	/**
	 * A form of forms.properties by type. GET: the form as HTML, posting to /form with the type and
	 * deviceid; with a redirect, the page a sent form leads to. POST: keeps the form, then sends
	 * the browser to that page, whose address carries the type's redirect.
	 */
	static void form(HttpExchange ex, Map<String, String> query) throws IOException {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(data.resolve("forms.properties"))) {
			p.load(in);
		}
		String type = query.getOrDefault("type", ""), fields = p.getProperty(type + ".fields");
		if (fields == null)
			send(ex, 404, "text/plain", "No form " + type);
		else if ("POST".equals(ex.getRequestMethod())) {
			forms.add(query);
			ex.getResponseHeaders().set("Location", "form?type=" + type + "&redirect=" + p.getProperty(type + ".redirect"));
			send(ex, 303, "text/html", "");
		} else if (query.containsKey("redirect"))
			send(ex, 200, "text/html", "<p>Thank you: your " + type + " form is sent.</p>");
		else {
			String html = "<h3>" + type + "</h3><form method='post' action='form?type=" + type + "&deviceid="
					+ query.getOrDefault("deviceid", "") + "'>";
			for (String field : fields.split(","))
				html += "<p>" + field + "<br><input name='" + field + "'></p>";
			send(ex, 200, "text/html", html + "<input type='submit' value='Send'></form>");
		}
	}

	static void serveFile(HttpExchange ex, String name) throws IOException {
		Path file = data.resolve(name).normalize();
		if (name.isEmpty() || !file.startsWith(data) || !Files.isRegularFile(file)) {
			send(ex, 404, "text/plain", "Not found: " + name);
			return;
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".json") ? "application/json" : "text/html";
		send(ex, 200, type, Files.readAllBytes(file));
	}

	static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	static String jsonEscape(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
