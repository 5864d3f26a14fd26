/*
 * Passes each page console message to the SDK log and returns true, marking it handled so WebView
 * does not log it itself.
 */
package com.dramerix.sdk.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.dramerix.sdk.utils.LogUtil;

/**
 * 页面的控制台输出写入日志
 */
public class WanWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtil.i("h5 console: " + consoleMessage.message());
        return true;
    }
}
