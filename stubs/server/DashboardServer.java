/*
 * Stand-in for the monitoring product's web server, which can't be had here: a small HTTP server on
 * the JDK's com.sun.net.httpserver that answers the four calls this program makes.
 *
 *   java stubs/server/DashboardServer.java <port> <names file> <data folder>
 *
 * The names file holds lines groupId,graphId,groupName,graphName. The data folder holds the samples
 * of each test run, TR<testRun>.csv (time in millis,groupId_graphId,value), and receives the bodies
 * of the PUTs, appended to suggestedSMC.json and autoSMC.json.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

public class DashboardServer {

	static final String API = "/DashboardServer/web/dev/";
	static HashMap<String, String[]> names = new HashMap<String, String[]>();
	static Path data;

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Paths.get(args[1]))) {
			String[] cells = line.split(",", 4);
			if (cells.length == 4)
				names.put(cells[0].trim() + "_" + cells[1].trim(), cells);
		}
		data = Paths.get(args[2]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext(API + "getGraphName", DashboardServer::graphName);
		server.createContext(API + "checkGraphDatav1", DashboardServer::graphData);
		server.createContext(API + "suggestedSMC", ex -> keep(ex, "suggestedSMC.json"));
		server.createContext(API + "autoSMC", ex -> keep(ex, "autoSMC.json"));
		server.start();
		System.out.println("Listening on 127.0.0.1:" + args[0]);
	}

	static HashMap<String, String> query(HttpExchange ex) {
		HashMap<String, String> params = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return params;
	}

	static String quote(String s) {
		return "\"" + s.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	// Answers to a GET are gzipped, as the program's client unpacks them.
	static void answer(HttpExchange ex, int status, String body) throws IOException {
		boolean gzip = ex.getRequestMethod().equals("GET");
		if (gzip)
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, 0);
		try (OutputStream out = gzip ? new GZIPOutputStream(ex.getResponseBody()) : ex.getResponseBody()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
	}

	static void graphName(HttpExchange ex) throws IOException {
		HashMap<String, String> q = query(ex);
		String[] n = names.get(q.get("groupId") + "_" + q.get("graphId"));
		if (n == null)
			answer(ex, 404, "{\"error\":\"unknown graph\"}");
		else
			answer(ex, 200, "{\"GroupId\":" + quote(n[0]) + ",\"GraphId\":" + quote(n[1]) + ",\"GroupName\":"
					+ quote(n[2]) + ",\"GraphName\":" + quote(n[3]) + "}");
	}

	// The samples of one metric between startTime and endTime (MM/dd/yyyy HH:mm:ss)
	static void graphData(HttpExchange ex) throws IOException {
		HashMap<String, String> q = query(ex);
		Path samples = data.resolve("TR" + q.get("testRun") + ".csv");
		long start, end;
		try {
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			start = format.parse(q.get("startTime")).getTime();
			end = format.parse(q.get("endTime")).getTime();
		} catch (ParseException e) {
			answer(ex, 400, "{\"error\":\"startTime and endTime take MM/dd/yyyy HH:mm:ss\"}");
			return;
		}
		if (!Files.exists(samples)) {
			answer(ex, 404, "{\"error\":\"no samples of test run " + q.get("testRun") + "\"}");
			return;
		}
		String metric = q.get("groupId") + "_" + q.get("graphId");
		StringBuilder json = new StringBuilder();
		for (String line : Files.readAllLines(samples)) {
			String[] cells = line.split(",");
			if (cells.length < 3 || !cells[1].trim().equals(metric))
				continue;
			long time = Long.parseLong(cells[0].trim());
			if (time >= start && time <= end)
				json.append(json.length() == 0 ? "" : ",").append("[" + time + "," + cells[2].trim() + "]");
		}
		answer(ex, 200, "{\"GroupId\":" + quote(q.get("groupId")) + ",\"GraphId\":" + quote(q.get("graphId"))
				+ ",\"Samples\":[" + json + "]}");
	}

	// Keeps the body and answers with the count of SMCs in it: the objects of its top-level array
	static void keep(HttpExchange ex, String file) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Files.writeString(data.resolve(file), body + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		int count = 0, depth = 0;
		boolean inString = false;
		for (int i = 0; i < body.length(); i++) {
			char c = body.charAt(i);
			if (inString) {
				if (c == '\\')
					i++;
				else if (c == '"')
					inString = false;
			} else if (c == '"')
				inString = true;
			else if (c == '{' || c == '[') {
				if (c == '{' && depth == 1)
					count++;
				depth++;
			}
			else if (c == '}' || c == ']')
				depth--;
		}
		answer(ex, 200, String.valueOf(count));
	}
}
