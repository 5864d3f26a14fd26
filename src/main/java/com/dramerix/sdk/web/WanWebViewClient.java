/*
 * Lets WebView load http and https links itself and hands every other scheme to an ACTION_VIEW
 * intent.
 */
package com.dramerix.sdk.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dramerix.sdk.utils.LogUtil;

/**
 * http(s)页面留在WebView中打开，其它协议（如支付、QQ）交给系统处理
 */
public class WanWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtil.e("no app for " + url);
        }
        // true is returned even when no activity handles the scheme, so WebView never tries to
        // load such a URL itself.
        return true;
    }
}
