// Stand-in for the maker's billing server, which this project cannot reach: serves the SKU list and
// its version from a catalogue file and keeps the last logs it got. Start by hand with
// java -cp <android-all jar, for org.json> stubs/billingserver/BillingServer.java <port> <catalogue.json>
package billingserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens on a loopback port. The catalogue file is a JSON array of SKU objects, each with its
 * gameCode and storeCd; it is read on every request. Paths (form fields, POST body or GET query):
 * /sku/list (gameCode, storeCd) -> that game and store's SKUs, or an error object for a game the
 * catalogue does not hold; /sku/version (gameCode) -> a version that changes with the game's SKUs;
 * /log (any fields) -> kept in logs, the last ten.
 */
public class BillingServer {
	public final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final File catalogue;
	private final HttpServer server;

	public BillingServer(int port, File catalogue) throws IOException {
		this.catalogue = catalogue;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		BillingServer server = new BillingServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("billing server at " + server.getUrl());
	}

	/** The base address; the app's meta-data iap_server_<zone> takes it. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = form(exchange.getRequestMethod().equals("GET") ? exchange.getRequestURI().getRawQuery()
				: new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		System.out.println(path + " " + form);
		String answer = null;
		try {
			if (path.equals("/sku/list")) {
				answer = skus(form.get("gameCode"), null).length() == 0 ? "{\"error\":\"unknown gameCode\"}"
						: skus(form.get("gameCode"), form.get("storeCd")).toString();
			} else if (path.equals("/sku/version")) {
				answer = Integer.toHexString(skus(form.get("gameCode"), null).toString().hashCode());
			} else if (path.equals("/log")) {
				logs.add(form);
				if (logs.size() > 10) logs.remove(0);
				answer = "ok";
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		if (answer == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** The catalogue's SKUs of a game code, and of a store code unless it is null. */
	private JSONArray skus(String gameCode, String storeCd) throws IOException, JSONException {
		JSONArray all = new JSONArray(new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8));
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject sku = all.getJSONObject(i);
			if (sku.optString("gameCode").equals(gameCode) && (storeCd == null || sku.optString("storeCd").equals(storeCd))) found.put(sku);
		}
		return found;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> form = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
