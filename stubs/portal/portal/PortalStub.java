// Stand-in for the game portal's servers (content, feedback, picture and download hosts), which don't
// exist here: an HTTP server on 127.0.0.1 that the app reaches through the JVM's http proxy setting.
// Every answer is computed from the request and stubs/portal-data.json; files come from stubs/files.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalStub {
	private static final int PAGE_SIZE = 10;
	private static PortalStub instance;

	private final File dir = new File(System.getProperty("portal.dir", "stubs"));
	private HttpServer server;
	/** The data the answers are computed from; a test may change it. */
	public JSONObject data;
	/** Paths asked for, and feedback received, since the last start(). */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();

	/** Starts the stand-in on the proxy port (once per JVM) and reloads its data. */
	public static synchronized PortalStub start() throws Exception {
		if (instance == null) {
			instance = new PortalStub();
		}
		instance.data = new JSONObject(new String(Files.readAllBytes(new File(instance.dir, "portal-data.json").toPath()),
				StandardCharsets.UTF_8));
		instance.requests.clear();
		instance.feedback.clear();
		if (instance.server == null) {
			int port = Integer.parseInt(System.getProperty("http.proxyPort", "18073"));
			instance.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			instance.server.createContext("/", instance::handle);
			instance.server.start();
		}
		return instance;
	}

	/** Stops answering (the app then sees a failed connection) until the next start(). */
	public static synchronized void stop() {
		if (instance != null && instance.server != null) {
			instance.server.stop(0);
			instance.server = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			requests.add(path);
			Map<String, String> p = params(ex);
			JSONObject answer = answer(path, p);
			if (answer != null) {
				send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			File file = new File(new File(dir, "files"), path.substring(path.lastIndexOf('/') + 1));
			if (file.isFile()) {
				send(ex, 200, file.getName().endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
						Files.readAllBytes(file.toPath()));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject answer(String path, Map<String, String> p) throws JSONException, IOException {
		switch (path) {
		case "/blswz/art_list":
			return page(articles("cat", "guide"), p, true);
		case "/blswz/news_list":
			return page(articles("cat", "news"), p, true);
		case "/blswz/search/":
			return page(articles("title", p.get("key")), p, false);
		case "/blswz/level_list":
			return page(articles("keywords", p.get("lever")), p, false);
		case "/blswz/pic_list":
			return page(data.getJSONArray("pictures"), p, false);
		case "/blswz/art_view":
		case "/blswz/video_view":
			for (JSONObject a : list(data.getJSONArray("articles"))) {
				if (String.valueOf(a.getInt("id")).equals(p.get("id"))) {
					return success(a);
				}
			}
			return new JSONObject().put("status", "error").put("msg", "no such id");
		case "/blswz/toolbar":
			return success(data.getJSONArray("tools"));
		case "/blswz/lever_video":
			return success(data.getJSONArray("video_groups"));
		case "/blswz/levels":
			return success(data.getJSONArray("level_groups"));
		case "/blswz/versions":
			return success(new JSONObject().put("versions", data.getString("version")).put("url",
					data.getString("update_url")));
		case "/feedback/sendFeedback":
			feedback.add(p);
			File log = new File("target/feedback.log");
			log.getParentFile().mkdirs();
			try (FileWriter w = new FileWriter(log, StandardCharsets.UTF_8, true)) {
				w.write(p + "\n");
			}
			return new JSONObject().put("status", "success");
		default:
			return null;
		}
	}

	/** The articles whose field holds the given text (none for a missing text). */
	private JSONArray articles(String field, String text) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject a : list(data.getJSONArray("articles"))) {
			if (text != null && a.getString(field).contains(text)) {
				out.put(a);
			}
		}
		return out;
	}

	/** One page of the items, PAGE_SIZE a page, with the slides when asked. */
	private JSONObject page(JSONArray items, Map<String, String> p, boolean slides) throws JSONException {
		int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
		int total = Math.max(1, (items.length() + PAGE_SIZE - 1) / PAGE_SIZE);
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(items.length(), page * PAGE_SIZE); i++) {
			rows.put(items.get(i));
		}
		JSONObject answer = success(rows).put("page", page).put("page_total", total);
		return slides ? answer.put("slide", data.getJSONArray("slides")) : answer;
	}

	private static JSONObject success(Object data) throws JSONException {
		return new JSONObject().put("status", "success").put("data", data);
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	/** The query's and the form-encoded body's parameters. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String s : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = s.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(s.substring(0, eq), "UTF-8"), URLDecoder.decode(s.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
