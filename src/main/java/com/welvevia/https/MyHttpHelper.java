/*
 * Routes all three public calls through send, which opens a new connection for each call with
 * ten-second connect and read timeouts. A non-null body makes the request a form POST and a null
 * one leaves the default GET. The whole reply is read into memory and decoded as UTF-8.
 */
package com.welvevia.https;

import com.welvevia.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls; each returns the reply body, or the literal "" when the request fails.
 */
public class MyHttpHelper {
	public static String sendGet(String url) {
		return send(url, null);
	}

	public static String sendGet(String url, String param) {
		// param is appended as is, with no separator or encoding added: url ".../x?" plus "a=1"
		// gives ".../x?a=1".
		return send(url + param, null);
	}

	/** Posts param as a form body. */
	public static String sendPost(String url, String param) {
		return send(url, param);
	}

	private static String send(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Setting doOutput is what makes HttpURLConnection send a POST.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("utf-8"));
				out.close();
			}
			// HttpURLConnection throws here on HTTP error statuses of 400 and up, so those also
			// end in the catch.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("utf-8");
		} catch (Exception e) {
			L.l("====http e:" + e.toString());
			return "";
		} finally {
			if (conn != null) {
				// Runs on success and failure alike, after the return value has been worked out.
				conn.disconnect();
			}
		}
	}
}
