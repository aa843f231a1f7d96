/*
 * Stand-in for the afinal library's FinalHttp (net.tsz.afinal), which no package registry serves.
 * A small working replacement written from the app's calls: real HTTP through HttpURLConnection on
 * a background thread, every callback delivered on the main thread. A non-2xx answer or no
 * connection reaches onFailure.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		send(url, null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(url, params == null ? new AjaxParams() : params, callBack);
	}

	@SuppressWarnings("unchecked")
	private <T> void send(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		callBack.onStart();
		// Each request gets its own new daemon thread here, whereas afinal's FinalHttp runs its
		// requests on a shared thread pool.
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					if (params != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", params.getContentType());
						OutputStream out = conn.getOutputStream();
						params.writeTo(out);
						out.close();
					}
					final int status = conn.getResponseCode();
					if (status / 100 != 2) {
						fail(main, callBack, new IOException("HTTP " + status), status, conn.getResponseMessage());
						return;
					}
					final long total = conn.getContentLengthLong();
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						body.write(buf, 0, n);
						final long current = body.size();
						main.post(new Runnable() {
							public void run() {
								callBack.onLoading(total, current);
							}
						});
					}
					in.close();
					final String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
					main.post(new Runnable() {
						public void run() {
							((AjaxCallBack<Object>) callBack).onSuccess(text);
						}
					});
				} catch (IOException e) {
					fail(main, callBack, e, 0, String.valueOf(e.getMessage()));
				}
			}
		});
		worker.setDaemon(true);
		worker.start();
	}

	private static void fail(Handler main, final AjaxCallBack<?> callBack, final Throwable t, final int errorNo,
			final String strMsg) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
