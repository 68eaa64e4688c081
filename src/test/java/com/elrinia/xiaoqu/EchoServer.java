package com.elrinia.xiaoqu;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * A local HTTP server for the helper libraries' tests: /shop.xml is a small XML page, /echo tells
 * back the method, query, X-Session header and body it got, /fail answers 500.
 */
public class EchoServer {

	private static String base;

	/** How many requests /fail has answered with 500. */
	public static int failures;

	/**
	 * Starts the server on the first call and reuses it afterwards. synchronized, so two callers
	 * cannot start two servers.
	 */
	public static synchronized String url(String path) throws Exception {
		if (base == null) {
			// Port 0 lets the system pick a free port; the chosen one is read after start.
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				InputStream in = exchange.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				// The whole body is read before answering, for /fail as well.
				for (int b; (b = in.read()) != -1;)
					body.write(b);
				if (exchange.getRequestURI().getPath().equals("/fail")) {
					// Counts every /fail request.
					failures++;
					byte[] bytes = "failed".getBytes("UTF-8");
					exchange.sendResponseHeaders(500, bytes.length);
					exchange.getResponseBody().write(bytes);
					exchange.close();
					return;
				}
				String reply = exchange.getRequestURI().getPath().equals("/shop.xml")
						? "<shop><seller id=\"1\">外婆家</seller><seller id=\"2\">兰州拉面</seller></shop>"
						: String.format("%s query=%s session=%s body=%s", exchange.getRequestMethod(), exchange.getRequestURI().getRawQuery(),
								exchange.getRequestHeaders().getFirst("X-Session"), body.toString("UTF-8"));
				byte[] bytes = reply.getBytes("UTF-8");
				// X-echo marks a reply as coming from this server.
				exchange.getResponseHeaders().set("X-echo", "yes");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			});
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return base + path;
	}
}
