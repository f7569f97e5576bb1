package com.lanrotro.afinal;

import android.os.Handler;
import android.os.Looper;

import com.lanrotro.afinal.exception.HttpException;
import com.lanrotro.afinal.http.AjaxCallBack;
import com.lanrotro.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP请求：表单POST（UTF-8），经 HttpURLConnection 发送，所以JVM的 http.proxyHost/http.proxyPort 对它有效。
 * 请求在后台线程执行，回调都投递到主线程：先 onStart()，再 onSuccess(返回内容) 或 onFailure。
 */
public class FinalHttp {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(final String url, AjaxParams params, final AjaxCallBack<Object> callBack) {
		final String body = params == null ? "" : params.toString();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				doPost(url, body, callBack);
			}
		});
	}

	private void doPost(String url, String body, final AjaxCallBack<Object> callBack) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			final int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				final String result = read(conn.getInputStream());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onSuccess(result);
					}
				});
			} else {
				failure(callBack, new HttpException(), code, conn.getResponseMessage());
			}
		} catch (IOException e) {
			failure(callBack, e, 0, e.getMessage());
		} catch (RuntimeException e) {
			// 例如URL不合法
			failure(callBack, e, 0, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void failure(final AjaxCallBack<Object> callBack, final Throwable t, final int code, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, code, msg);
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return bos.toString("UTF-8");
	}
}
