/*
 * Lets tests act as the H5 page. The WebView shadow records each loaded URL so the SDK's
 * javascript: calls can be read back, and start() opens WebActivity and returns the AndroidBox
 * bridge. waitFor drives the main looper while background work completes. freshYsdk clears static
 * YSDKHelper fields and the YSDK state so a test starts like a new process.
 */
package com.dramerix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.dramerix.sdk.ui.WebActivity;
import com.dramerix.sdk.ysdk.YSDKHelper;
import com.tencent.ysdk.api.YSDKApi;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests share: the page's side of the WebView, waiting on the main looper, logs. */
public class TestSupport {
    /** The screen that start() opened last. */
    public static ActivityController<WebActivity> screen;

    /** Records every URL the SDK loads, so the page's calls can be read in order. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        public static final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            urls.add(url);
            // The recorded URL still goes to the real shadow, so WebView behavior is unchanged.
            super.loadUrl(url);
        }

        /** The last call of the page's function name, or null. */
        public static String call(String name) {
            String found = null;
            for (String url : urls) {
                // Later matches overwrite earlier ones, so the most recent call wins. The "("
                // stops a name from matching a longer name with the same prefix.
                if (url.startsWith("javascript:" + name + "(")) {
                    found = url;
                }
            }
            return found;
        }
    }

    /** Starts WebActivity as the launcher does and gives the page's bridge. */
    public static WebActivity.AndroidForJs start() {
        screen = Robolectric.buildActivity(WebActivity.class).setup();
        WebView webView = screen.get().findViewById(R.id.wan_webview);
        return (WebActivity.AndroidForJs) shadowOf(webView).getJavascriptInterface("AndroidBox");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms make the ten-second limit. No failure is raised on timeout, so the
        // assertion that follows reports it.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    /** A new app process: YSDKHelper binds its login listener to the first activity only. */
    public static void freshYsdk() throws Exception {
        for (String name : new String[]{"loginCallBack", "firstActivity"}) {
            Field field = YSDKHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            // The static fields are set to null through reflection, so the next activity becomes
            // YSDKHelper's first again.
            field.set(null, null);
        }
        YSDKApi.logout();
        YSDKApi.setLoginFlag(0);
        YSDKApi.setRechargePaid(false);
        Page.urls.clear();
    }
}
