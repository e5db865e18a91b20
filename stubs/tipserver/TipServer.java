/*
 * Stand-in for the club's tip server (http://tips.fitclub.example/TipOfDay), which can't be had
 * here. It answers GET /TipOfDay?device=android&location=<club, spaces as _> with the tip XML for
 * that club and today, picked from stubs/tipserver/tips.txt (lines club|title|description), and
 * 404 for a club it has no tips for. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort settings, which point at 127.0.0.1 and the port it listens on.
 */
package tipserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

public class TipServer {
	/** Starts the server on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/TipOfDay", TipServer::tipOfDay);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private static void tipOfDay(HttpExchange exchange) throws IOException {
		String club = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith("location="))
				club = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8).replace('_', ' ');
		String name = club;
		List<String[]> tips = Files.readAllLines(Paths.get("stubs/tipserver/tips.txt")).stream()
				.map(line -> line.split("\\|")).filter(f -> f.length == 3 && f[0].equals(name))
				.collect(Collectors.toList());
		int status = 200;
		String body;
		if (tips.isEmpty()) {
			status = 404;
			body = "No tips for club " + club;
		} else {
			String[] tip = tips.get((int) Math.floorMod(LocalDate.now().toEpochDay(), tips.size()));
			body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tip>\n<title>" + escape(tip[1])
					+ "</title>\n<description>" + escape(tip[2]) + "</description>\n<location>"
					+ escape(club) + "</location>\n</tip>\n";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
