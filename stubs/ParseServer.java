/*
 * Stand-in for the Parse REST backend that keeps the app's usage counters (Utils.updateParseColumn).
 * A small JDK-only program for this machine, started as
 *   java stubs/ParseServer.java
 * It listens on 127.0.0.1:8766 (Constants.PARSE_URL). A PUT to /1/classes/<class>/<row> with
 * {"<column>":{"__op":"Increment","amount":n}} adds n to that column, making the row on first use;
 * a GET of the row answers its counts. Requests need the app's application id and REST key.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseServer {
	static final int PORT = 8766;
	static final String APP_ID = "telvorix-app", REST_KEY = "telvorix-rest";
	static final Pattern PATH = Pattern.compile("/1/classes/([^/]+)/([^/]+)");
	static final Pattern INCREMENT = Pattern.compile(
			"\"([^\"]+)\"\\s*:\\s*\\{\\s*\"__op\"\\s*:\\s*\"Increment\"\\s*,\\s*\"amount\"\\s*:\\s*(-?\\d+)\\s*\\}");
	/** Counts by "class/row", then column. */
	static final Map<String, Map<String, Long>> rows = new ConcurrentHashMap<>();

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", ParseServer::handle);
		server.start();
		System.out.println("ParseServer on http://localhost:" + PORT + "/1/classes/");
	}

	static void handle(HttpExchange ex) throws IOException {
		Matcher path = PATH.matcher(ex.getRequestURI().getPath());
		String method = ex.getRequestMethod();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!APP_ID.equals(ex.getRequestHeaders().getFirst("X-Parse-Application-Id"))
				|| !REST_KEY.equals(ex.getRequestHeaders().getFirst("X-Parse-REST-API-Key"))) {
			send(ex, 401, "{\"error\":\"unauthorized\"}");
			return;
		}
		if (!path.matches()) {
			send(ex, 404, "{\"code\":101,\"error\":\"not found\"}");
			return;
		}
		String id = path.group(1) + "/" + path.group(2);
		if (method.equals("GET")) {
			Map<String, Long> row = rows.get(id);
			if (row == null)
				send(ex, 404, "{\"code\":101,\"error\":\"object not found for get\"}");
			else
				synchronized (row) {
					send(ex, 200, json(path.group(2), row));
				}
		} else if (method.equals("PUT")) {
			Matcher inc = INCREMENT.matcher(body);
			// Parse answers a PUT on an object id that does not exist with 404, code 101, but this
			// stub creates the row instead. A GET here returns only objectId and the counts,
			// without the createdAt and updatedAt fields that Parse includes.
			Map<String, Long> row = rows.computeIfAbsent(id, k -> new TreeMap<>());
			StringBuilder out = new StringBuilder("{\"updatedAt\":\"" + java.time.Instant.now() + "\"");
			synchronized (row) {
				while (inc.find()) {
					long n = row.merge(inc.group(1), Long.parseLong(inc.group(2)), Long::sum);
					out.append(",\"").append(inc.group(1)).append("\":").append(n);
				}
			}
			send(ex, 200, out.append('}').toString());
		} else
			send(ex, 405, "{\"error\":\"method not allowed\"}");
	}

	static String json(String objectId, Map<String, Long> row) {
		StringBuilder out = new StringBuilder("{\"objectId\":\"" + objectId + "\"");
		for (Map.Entry<String, Long> e : row.entrySet())
			out.append(",\"").append(e.getKey()).append("\":").append(e.getValue());
		return out.append('}').toString();
	}

	static void send(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
