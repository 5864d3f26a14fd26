/*
 * Copies Set-Cookie response headers into the WebView CookieManager under the request URL and
 * reads them back for later requests, so HTTP calls and web pages share one cookie store.
 */
package com.dramerix.sdk.http;

import android.content.Context;
import android.webkit.CookieManager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

/**
 * 保存服务器下发的cookie，并在下次请求时带上
 */
public class CookieUtil {

    public static String getCookie(Context context, String url) {
        String cookie = CookieManager.getInstance().getCookie(url);
        return cookie == null ? "" : cookie;
    }

    public static void setCookie(Context context, HttpURLConnection connection) {
        String url = connection.getURL().toString();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // Header names are matched case-insensitively. The status line's null key is skipped
            // because equalsIgnoreCase(null) returns false.
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    CookieManager.getInstance().setCookie(url, cookie);
                }
            }
        }
    }
}
