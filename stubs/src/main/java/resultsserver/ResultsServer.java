/*
 * Stands in for the game's results server (the netResultsURL the records menu talks to): a small
 * HTTP server on a port of this machine. update.html takes the form post of SyncScreen
 * (localBestResults=holder$distance$..., cupCode, login) and keeps each login's latest list per
 * cup code in a store file; hits.html?hillID=..&cupCode=..&login=.. answers name$distance$... of
 * everything kept for that cup code, longest first. The post names no hill (the game leaves out
 * hills without a record), so every hill's list is the cup's list.
 *
 * Usage: java -cp skoki3d-stubs-1.0.jar resultsserver.ResultsServer <port> <store file>
 */
package resultsserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ResultsServer {

	private final File storeFile;
	/** key cupCode + "\n" + login, value the posted holder$distance$ list */
	private final Properties kept = new Properties();
	private HttpServer server;

	public ResultsServer(File storeFile) throws IOException {
		this.storeFile = storeFile;
		if (storeFile.exists()) {
			InputStream in = new FileInputStream(storeFile);
			try {
				kept.load(in);
			} finally {
				in.close();
			}
		}
	}

	/** Starts answering on every address of this machine at port (0 picks a free one); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/hits.html", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
				reply(ex, 200, hits(q.get("cupCode")));
			}
		});
		server.createContext("/update.html", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				if (!"POST".equals(ex.getRequestMethod())) {
					reply(ex, 405, "");
					return;
				}
				Map<String, String> form = parseForm(new String(readAll(ex.getRequestBody()), "ISO-8859-1"));
				String list = form.get("localBestResults");
				if (list == null) {
					reply(ex, 400, "");
					return;
				}
				update(form.get("cupCode"), form.get("login"), list);
				reply(ex, 200, "OK");
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	synchronized void update(String cupCode, String login, String list) throws IOException {
		kept.setProperty(nz(cupCode) + "\n" + nz(login), list);
		OutputStream out = new FileOutputStream(storeFile);
		try {
			kept.store(out, "results kept by resultsserver.ResultsServer");
		} finally {
			out.close();
		}
	}

	/** All pairs kept for the cup code, longest distance first, as name$distance$... */
	synchronized String hits(String cupCode) {
		String prefix = nz(cupCode) + "\n";
		List<String[]> rows = new ArrayList<String[]>();
		for (String key : kept.stringPropertyNames()) {
			if (!key.startsWith(prefix))
				continue;
			String[] parts = kept.getProperty(key).split("\\$");
			for (int i = 0; i + 1 < parts.length; i += 2)
				rows.add(new String[] { parts[i], parts[i + 1] });
		}
		Collections.sort(rows, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return Float.compare(distance(b[1]), distance(a[1]));
			}
		});
		StringBuilder sb = new StringBuilder();
		for (String[] row : rows)
			sb.append(row[0]).append('$').append(row[1]).append('$');
		return sb.toString();
	}

	private static float distance(String s) {
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** The game encodes characters above 127 as %xx of the character code, so ISO-8859-1 decodes them. */
	static Map<String, String> parseForm(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null)
			return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "ISO-8859-1"));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[1024];
		int n;
		while ((n = in.read(chunk)) != -1)
			buf.write(chunk, 0, n);
		return buf.toByteArray();
	}

	private static void reply(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File store = new File(args.length > 1 ? args[1] : "results-store.properties");
		int bound = new ResultsServer(store).start(port);
		System.out.println("Results server on port " + bound + ", store " + store.getAbsolutePath());
	}
}
