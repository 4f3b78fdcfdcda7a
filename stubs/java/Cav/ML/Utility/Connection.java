/*
 * Stand-in for Connection of the Cav.ML.Utility library, which can't be had here: only the
 * members this program calls, written from its callers.
 */
package Cav.ML.Utility;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Connection {

	/**
	 * HTTP PUT of a JSON body, through proxy unless it is null, with timeoutMillis as connect and
	 * read timeout (0 waits without limit). Returns the response body; an error status throws.
	 */
	public static String sendhttpPutrequest(String url, String json, Proxy proxy, int timeoutMillis) throws IOException {
		URL target = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) (proxy == null ? target.openConnection() : target.openConnection(proxy));
		conn.setRequestMethod("PUT");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/json");
		conn.setConnectTimeout(timeoutMillis);
		conn.setReadTimeout(timeoutMillis);
		try (OutputStream os = conn.getOutputStream()) {
			os.write(json.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws an IOException for an error status
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	public static String sendhttpPutrequest(String url, String json) throws IOException {
		return sendhttpPutrequest(url, json, null, 0);
	}
}
