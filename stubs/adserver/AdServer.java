/*
 * Binds to loopback port 0, so the system picks a free port that getBaseUrl reports; {base} is
 * filled in before the inventory is parsed, once. An unknown key or path gets 404 with "{}", a
 * Range end past the file is clamped to its last byte, and an empty body is sent with length -1,
 * which HttpServer takes as no body.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's ad server, on loopback. The inventory file maps each app key to its
 * "ad", "testAd" and "interstitial" JSON, where {base} stands for this server's base URL.
 * GET /ad?key=K[&test=1] gives the (test) ad, /interstitial?key=K the interstitial config,
 * /report and /track/... are recorded and answered {}, and /files/NAME serves a file of the files
 * folder, with Range requests. Every request is kept in {@link #requests}.
 */
public class AdServer {
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;
	private final JSONObject inventory;
	private final File files;

	public AdServer(File inventoryFile, File files) throws Exception {
		this.files = files;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		inventory = new JSONObject(new String(Files.readAllBytes(inventoryFile.toPath()),
				StandardCharsets.UTF_8).replace("{base}", getBaseUrl()));
		server.createContext("/", this::handle);
		server.start();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String range = exchange.getRequestHeaders().getFirst("Range");
		requests.add(exchange.getRequestURI() + (range == null ? "" : " " + range));
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		JSONObject app = inventory.optJSONObject(String.valueOf(query.get("key")));
		if (path.equals("/ad") && app != null) {
			send(exchange, app.optJSONObject(query.containsKey("test") ? "testAd" : "ad"));
		} else if (path.equals("/interstitial") && app != null) {
			send(exchange, app.optJSONObject("interstitial"));
		} else if (path.equals("/report") || path.startsWith("/track/")) {
			send(exchange, new JSONObject());
		} else if (path.startsWith("/files/")) {
			sendFile(exchange, new File(files, path.substring("/files/".length())), range);
		} else {
			send(exchange, null);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> values = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	private static void send(HttpExchange exchange, JSONObject json) throws IOException {
		byte[] body = (json == null ? "{}" : json.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(json == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Serves the file, or the part "bytes=FROM-[TO]" of it with 206 when a Range is asked. */
	private static void sendFile(HttpExchange exchange, File file, String range) throws IOException {
		if (!file.isFile()) {
			send(exchange, null);
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring("bytes=".length()).split("-", 2);
			from = Long.parseLong(bounds[0]);
			if (bounds.length > 1 && !bounds[1].isEmpty()) {
				to = Math.min(to, Long.parseLong(bounds[1]));
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		byte[] body = new byte[(int) Math.max(0, to - from + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(body);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		exchange.sendResponseHeaders(range == null ? 200 : 206, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
