/*
 * postForm and get both go through request. It opens an HttpURLConnection on a new daemon thread,
 * writes a UTF-8 form body only for POST, and reads the whole reply when the status is 2xx. The
 * reply or error then goes to deliver, which posts the handler call to the main looper, so
 * handlers can safely update views.
 */
package cn.galsavo.core.common.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.galsavo.volley.VolleyError;

/**
 * Sends each request on a thread of its own and hands the answer back on the main thread,
 * as Volley delivers it. Method 1 is POST and 0 is GET, as in Volley.
 */
public class MyHttpClient {
	/**
	 * Used for both the connect timeout and the read timeout: 15 seconds each.
	 */
	private static final int TIMEOUT = 15000;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public MyHttpClient(Context context) {
	}

	public void postForm(int method, String url, StringBuffer form, MyHttpResponseHandler handler) {
		// Any method other than 1 sends a GET and leaves the form out.
		request(method == 1 ? "POST" : "GET", url, method == 1 ? String.valueOf(form) : null, handler);
	}

	public void get(String url, MyHttpResponseHandler handler) {
		request("GET", url, null, handler);
	}

	private void request(final String method, final String url, final String body, final MyHttpResponseHandler handler) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(TIMEOUT);
					connection.setReadTimeout(TIMEOUT);
					connection.setRequestMethod(method);
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						try (OutputStream out = connection.getOutputStream()) {
							out.write(body.getBytes(StandardCharsets.UTF_8));
						}
					}
					int status = connection.getResponseCode();
					// Example: 204 counts as success with an empty body, while 404 gives a
					// VolleyError with the message HTTP 404.
					if (status >= 200 && status < 300) {
						deliver(handler, readAll(connection.getInputStream()), null, null);
					} else {
						deliver(handler, null, new VolleyError("HTTP " + status), "服务器返回错误：HTTP " + status);
					}
					connection.disconnect();
				} catch (Exception e) {
					// Timeouts, malformed URLs and read errors all end here, with the exception's
					// message added to errMsg.
					deliver(handler, null, new VolleyError(e), "网络连接失败：" + e.getMessage());
				}
			}
		});
		// A daemon thread does not keep the process's JVM alive while a request is still pending.
		thread.setDaemon(true);
		thread.start();
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The loop stops when read returns -1 at the end of the stream.
			while ((n = input.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}

	private void deliver(final MyHttpResponseHandler handler, final String response, final VolleyError error, final String errMsg) {
		// Each answer is queued on the main looper, so onSuccess and onFailure run there in the
		// order the requests finish.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					handler.onSuccess(response);
				} else {
					handler.onFailure(error, errMsg);
				}
			}
		});
	}
}
