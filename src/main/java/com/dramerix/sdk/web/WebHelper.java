/*
 * Configures a WebView for the H5 game. It turns on JavaScript and DOM storage, scales the page to
 * fit the view width, and lets media play without a tap.
 */
package com.dramerix.sdk.web;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView设置
 */
public class WebHelper {

    public static void init(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
