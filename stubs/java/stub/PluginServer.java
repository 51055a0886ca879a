// Replacement for the plugin's server (wx.app.example), which can't be had here: a small HTTP server on
// 127.0.0.1 serving what a data folder holds. The JVM's proxy setting points the code's fixed host at it.
//   GET  /app/update?pack=P  newest plugins/P-<versionCode>[-force].apk: {"": versionCode, force, size, url}
//   POST /app/share          share/<appId>.json for the posted appId ({server} stands for this server), else nothing
//   GET  /<path>             the file <path> of the data folder
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PluginServer {

	private static final Pattern PLUGIN = Pattern.compile("(.+)-(\\d+)(-force)?\\.apk");
	private static final Pattern APP_ID = Pattern.compile("\"appId\"\\s*:\\s*\"([\\w.-]+)\"");

	private final File data;
	private final HttpServer server;

	public PluginServer(File data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Points the JVM's proxy setting, and with it http://wx.app.example, at this server. */
	public PluginServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		byte[] body;
		if (path.equals("/app/update")) {
			body = update(exchange.getRequestURI().getQuery(), base);
		} else if (path.equals("/app/share")) {
			body = share(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), base);
		} else {
			File file = new File(data, path);
			body = file.isFile() && !path.contains("..") ? Files.readAllBytes(file.toPath()) : null;
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	private byte[] update(String query, String base) {
		String pack = query == null || !query.startsWith("pack=") ? "" : URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
		File[] files = new File(data, "plugins").listFiles();
		File newest = null;
		int newestVersion = 0;
		for (File file : files == null ? new File[0] : files) {
			Matcher m = PLUGIN.matcher(file.getName());
			if (m.matches() && m.group(1).equals(pack) && Integer.parseInt(m.group(2)) > newestVersion) {
				newest = file;
				newestVersion = Integer.parseInt(m.group(2));
			}
		}
		if (newest == null) {
			return new byte[0];
		}
		return String.format("{\"\": %d, \"force\": %b, \"size\": %d, \"url\": \"%s/plugins/%s\"}",
				newestVersion, newest.getName().endsWith("-force.apk"), newest.length(), base, newest.getName())
				.getBytes(StandardCharsets.UTF_8);
	}

	private byte[] share(String request, String base) throws IOException {
		Matcher m = APP_ID.matcher(request);
		File entry = m.find() ? new File(data, "share/" + m.group(1) + ".json") : null;
		if (entry == null || !entry.isFile()) {
			return new byte[0];
		}
		return new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8).replace("{server}", base)
				.getBytes(StandardCharsets.UTF_8);
	}
}
