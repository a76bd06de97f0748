/*
 * Sends a form-encoded POST and returns the response body decoded as UTF-8. Map entries are
 * URL-encoded as key=value pairs joined by '&'; entries with a null key or value are skipped, and
 * a null map sends an empty body. For example, {"a":"1 2"} is sent as "a=1+2". Connect and read
 * each time out after 30 seconds. Any status other than 200 is thrown as an Exception carrying the
 * code and URL, and the connection is disconnected whether the call succeeds or throws.
 */
package com.bribetor.jzfp.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP 请求：表单方式 POST，返回应答正文
 */
public class HttpClient {
	private static final int TIMEOUT = 30000;

	public static String getResPostJson(String url, Map params) throws Exception {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (Object o : params.entrySet()) {
				Map.Entry entry = (Map.Entry) o;
				if (entry.getKey() == null || entry.getValue() == null)
					continue;
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode() + ": " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Reads in 4096-byte chunks until end of stream, so the whole body is buffered before
			// it is decoded.
			while ((n = in.read(b)) != -1)
				buf.write(b, 0, n);
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
