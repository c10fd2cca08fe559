/*
 * Stand-in for the trade server, for runs and tests on this machine: it serves the race list from races.jsonl
 * beside this file (one race a line) and keeps the positions that sporting runs report.
 * Alone, from the project's root: java -cp target/classes tradeserver.TradeServer 8765
 */
package tradeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TradeServer {

	private static final int PAGE_SIZE = 10;
	/** Each member's reports, by memberID: the posted fields X, Y, nick, teamName, teamID, activeID, flag, avatar. */
	public static final Map<String, List<Map<String, String>>> positions =
			new ConcurrentHashMap<String, List<Map<String, String>>>();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("trade server on port " + args[0]);
	}

	public static HttpServer start(int port) throws IOException {
		final List<String> races = Files.readAllLines(Paths.get("stubs/tradeserver/races.jsonl"), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Races of the state sent (0: every state) and of the srp_name sent (empty: any), page by page from 1.
		server.createContext("/ped/raceList", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = params(exchange);
				String state = params.get("state");
				String srpName = params.get("srp_name");
				List<String> kept = new ArrayList<String>();
				for (String race : races) {
					if (("0".equals(state) || state.equals(field(race, "state")))
							&& (srpName == null || srpName.isEmpty() || srpName.equals(field(race, "srp_name")))) {
						kept.add(race);
					}
				}
				int from = Math.min((Integer.parseInt(params.get("page")) - 1) * PAGE_SIZE, kept.size());
				reply(exchange, "[" + String.join(",", kept.subList(from, Math.min(from + PAGE_SIZE, kept.size()))) + "]");
			}
		});
		server.createContext("/ped/updateLatLng", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = params(exchange);
				List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
				List<Map<String, String>> old = positions.putIfAbsent(params.get("memberID"), reports);
				reports = old == null ? reports : old;
				reports.add(params);
				reply(exchange, "{\"code\":200,\"count\":" + reports.size() + "}");
			}
		});
		server.start();
		return server;
	}

	private static String field(String race, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(race);
		return m.find() ? m.group(1) : null;
	}

	/** The form fields of a POST body, or of the query of a GET. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			body.write(buffer, 0, len);
		}
		String form = body.size() > 0 ? body.toString("UTF-8") : exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form == null ? new String[0] : form.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return params;
	}

	private static void reply(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
