/*
 * Stand-in for the update server (it can't be had here): serves the version file that the app's
 * update check reads (<base>/AppVersionInfo/AppVersion.json: verCode, verName, url) and the file
 * offered for download at that url. It does not answer checkApi.json.
 *
 * Run: java stubs/server/UpdateServer.java PORT VERCODE VERNAME FILE
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

public class UpdateServer {
	private final HttpServer server;

	public UpdateServer(int port, final String verCode, final String verName, final String file) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app";
		server.createContext("/app/AppVersionInfo/AppVersion.json", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				reply(ex, ("{\"verCode\":\"" + verCode + "\",\"verName\":\"" + verName + "\",\"url\":\"" + base + "/download/"
						+ Paths.get(file).getFileName() + "\"}").getBytes("UTF-8"));
			}
		});
		server.createContext("/app/download/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				reply(ex, Files.readAllBytes(Paths.get(file)));
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	static void reply(HttpExchange ex, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws Exception {
		UpdateServer s = new UpdateServer(Integer.parseInt(args[0]), args[1], args[2], args[3]);
		System.out.println("update stand-in on http://127.0.0.1:" + s.getPort() + "/app");
	}
}
