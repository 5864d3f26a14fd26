/*
 * Runs HTTP GET and POST requests on a background thread pool and reports back on the main thread.
 * One lazily created instance holds a Handler on the main looper, and every callback event is
 * posted through it. start posts onHttpStart before it submits the work, and the worker posts
 * success or error and then end. The Handler runs posts in order, so the callback sees start, then
 * success or error, then end.
 */
package com.dramerix.sdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.thread.ThreadPoolProxyFactory;
import com.dramerix.sdk.utils.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求
 */

public class WanRequest {

	/**
	 * This is bound to the main looper, so getInstance may be called first from any thread.
	 */
	private Handler handler;
	/**
	 * volatile together with the double-checked lock in getInstance keeps other threads from
	 * seeing a half-built instance.
	 */
	private static volatile WanRequest instance;

	private WanRequest() {
		handler = new Handler(Looper.getMainLooper());
	}

	public static WanRequest getInstance() {
		if (instance == null) {
			synchronized (WanRequest.class) {
				if (instance == null) {
					instance = new WanRequest();
				}
			}
		}
		return instance;
	}

	/**
	 * @param context
	 * @param url     请求地址
	 * @param param   post的数据
	 * @param cb      http回调
	 */
	public void post(final Activity context, final String url, final String param, final HttpCallback cb) {
		// An empty URL produces only onHttpError, with no start or end events.
		if (TextUtils.isEmpty(url)) {
			onError(cb, "请求地址为空");
			return;
		}
		String postMsg = TextUtils.isEmpty(param) ? "" : param;
		start(context, url, postMsg, "POST", cb);
	}

	/**
	 * @param context
	 * @param url     请求地址
	 * @param cb      http回调
	 */
	public void get(final Activity context, final String url, final HttpCallback cb) {
		// get needs a callback and returns silently without one, while post accepts a null
		// callback.
		if (cb == null) {
			LogUtil.i("请求支付回调为空！");
			return;
		}
		if (TextUtils.isEmpty(url)) {
			onError(cb, "请求地址为空");
			return;
		}
		start(context, url, "", "GET", cb);
	}

	private void start(final Context context, final String url, final String json, final String requestMethod, final HttpCallback callback) {
		onStart(callback);
		if (TextUtils.isEmpty(url)) {
			onError(callback, "url is null");
			return;
		}
		// Empty or "POST" gives POST, and any other value gives GET.
		final String method = TextUtils.isEmpty(requestMethod) || requestMethod.equals("POST") ? "POST" : "GET";
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
					httpURLConnection.setRequestMethod(method);
					httpURLConnection.setRequestProperty("Charset", "UTF-8");
					// The connect timeout is 5 * 1000 = 5000 ms.
					httpURLConnection.setConnectTimeout(5 * 1000);
					//设置应用程序要将数据写入连接，只有POST写入；GET开启输出会被改为POST
					httpURLConnection.setDoOutput(method.equals("POST"));
					//禁用缓存
					httpURLConnection.setUseCaches(false);
					//添加cookies
					httpURLConnection.setRequestProperty("Cookie", CookieUtil.getCookie(context, url));
					// Writing a body would turn a GET into a POST, so only a POST writes one.
					if (method.equals("POST")) {
						OutputStream outputStream = httpURLConnection.getOutputStream();
						// getBytes() uses the platform default charset, which is UTF-8 on Android.
						outputStream.write(json.getBytes());
						outputStream.flush();
						outputStream.close();
					}

					BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection
							.getInputStream(), "UTF-8"), 8 * 1024);
					StringBuilder resultBuffer = new StringBuilder();
					String tempLine;
					// readLine drops the line breaks, so a multi-line reply arrives as one joined
					// string.
					while ((tempLine = br.readLine()) != null) {
						resultBuffer.append(tempLine);
					}
					br.close();
					//获得cookies
					CookieUtil.setCookie(context, httpURLConnection);
					String data = resultBuffer.toString();
					// An empty reply body is reported as an error, not a success.
					if (TextUtils.isEmpty(data)) {
						onError(callback, "data is null");
					} else {
						onSuccess(callback, data);
					}
				} catch (Exception e) {
					// This also covers HTTP status 400 and above, because getInputStream throws
					// IOException for those codes.
					onError(callback, "local error:" + e.getMessage());
				}
				// This runs after both the success and the error paths, so every started request
				// ends with onHttpEnd.
				onEnd(callback);
			}
		};
		// The caller's thread returns right away, and all network work happens on the pool.
		ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(runnable);
	}

	/**
	 * Each event method skips a null callback and otherwise runs the callback on the main thread
	 * through the shared Handler.
	 */
	private void onStart(final HttpCallback callBack) {
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onHttpStart();
				}
			});
		}
	}

	private void onSuccess(final HttpCallback callBack, final String data) {
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onHttpSuccess(data);
				}
			});
		}
	}

	private void onError(final HttpCallback callBack, final String msg) {
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onHttpError(msg);
				}
			});
		}
	}

	private void onEnd(final HttpCallback callBack) {
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onHttpEnd();
				}
			});
		}
	}

}
