// Stand-in for afinal's FinalHttp (net.tsz.afinal, not served by any registry): posts AjaxParams over HttpURLConnection on a worker thread and calls back on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
	private int timeout = 30000;
	private String charset = "UTF-8";
	private final Handler handler = new Handler(Looper.getMainLooper());

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configCharset(String charset) {
		this.charset = charset;
	}

	@SuppressWarnings("unchecked")
	public <T> void post(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			public void run() {
				int code = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getContentType(charset));
					OutputStream out = conn.getOutputStream();
					params.writeTo(out, charset);
					out.close();
					code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK)
						throw new Exception("HTTP " + code + ": " + url);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					byte[] b = new byte[4096];
					int n;
					while ((n = in.read(b)) != -1)
						buf.write(b, 0, n);
					in.close();
					conn.disconnect();
					final String body = buf.toString(charset);
					final long size = buf.size();
					handler.post(new Runnable() {
						public void run() {
							callBack.onLoading(size, size);
							callBack.onSuccess((T) body);
						}
					});
				} catch (final Throwable t) {
					final int errorNo = code;
					handler.post(new Runnable() {
						public void run() {
							callBack.onFailure(t, errorNo, String.valueOf(t.getMessage()));
						}
					});
				}
			}
		}).start();
	}
}
