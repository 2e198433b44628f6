package cn.gardario.example;

import cn.gardario.preference.PrivatePreference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the semantic (NLU) server, which can't be had here: a loopback HTTP server that tests
 * and the example start and reach through a domain setting written in number form
 * (putNumberSetting). It answers each request's text with a chat protocol that echoes it.
 */
public class NluServer {
	private final HttpServer server;
	/** The query of the last request. */
	public volatile String lastQuery;

	public NluServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		lastQuery = exchange.getRequestURI().getRawQuery();
		String text = "";
		for (String pair : String.valueOf(lastQuery).split("&")) {
			if (pair.startsWith("text=")) {
				text = URLDecoder.decode(pair.substring(5), "UTF-8");
			}
		}
		byte[] body;
		try {
			body = new JSONObject().put("rc", 0).put("text", text).put("service", "cn.gardario.chat")
					.put("code", "ANSWER").put("general", new JSONObject().put("type", "T").put("text", text))
					.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Writes a setting in the number form that PrivatePreference.str2IntArray reads. */
	public static void putNumberSetting(String key, String text) {
		StringBuilder numbers = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			numbers.append(i > 0 ? "," : "").append(~(text.charAt(i) + 2 * i));
		}
		PrivatePreference.setValue(key, numbers.toString());
	}
}
