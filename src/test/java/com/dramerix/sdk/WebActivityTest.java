/*
 * Robolectric tests that drive WebActivity as its page would, through the JavaScript interface
 * registered on the WebView as "AndroidBox", whose H5GameMutually(action, json) takes every bridge
 * call. Each test gets a freshly built screen in start() and then checks the effects through
 * Robolectric shadows: dialogs, toasts, the clipboard, started intents, DownloadManager requests
 * and the URLs the WebView loads. Tracker and YSDK calls are checked through the log lines those
 * classes write, read back with TestSupport.logs(tag). TestSupport.Page is installed as a shadow,
 * so the javascript: calls the activity makes can be read with Page.call(name).
 */
package com.dramerix.sdk;

import static com.dramerix.sdk.TestSupport.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-6, 8 and 9: the screen, its lifecycle and the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Page.class)
public class WebActivityTest {
    private ActivityController<WebActivity> controller;
    private WebView webView;
    private WebActivity.AndroidForJs box;

    @Before
    public void start() throws Exception {
        TestSupport.freshYsdk();
        // setup() takes the activity through create, start and resume, so the page is already
        // loading and the bridge is already registered before any test runs.
        controller = Robolectric.buildActivity(WebActivity.class).setup();
        webView = controller.get().findViewById(R.id.wan_webview);
        // A bridge registered under any other name leaves box null; the first test's assertNotNull
        // catches that before the others fail on a null call.
        box = (WebActivity.AndroidForJs) shadowOf(webView).getJavascriptInterface("AndroidBox");
    }

    /**
     * This gives null when no dialog has been shown in the current test, which the update test
     * relies on for its first check.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void opensTheEntranceUrlWithJavaScriptAndTheBridge() {
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(box);
        assertEquals("https://h5.sdkhost.example/game/index.html", shadowOf(webView).getLastLoadedUrl());

        ProgressBar bar = controller.get().findViewById(R.id.wan_web_bar);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Any progress below 100 shows the bar and sets its value, while 100 hides it with GONE,
        // so a finished page leaves no empty bar behind.
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void lifecycleReachesTheTrackerAndYsdk() {
        controller.pause().resume();
        // Each check expects the two calls on consecutive log lines, so it also checks their
        // order. Both the tracker and YSDK must get both calls.
        assertTrue(logs("TeaAgent").contains("onPause\nonResume"));
        assertTrue(logs("YSDKApi").contains("onPause\nonResume"));
        // Only YSDK is checked for stop and destroy, because TeaAgent has no stop or destroy hook
        // to log.
        controller.pause().stop().destroy();
        assertTrue(logs("YSDKApi").contains("onStop\nonDestroy"));
    }

    @Test
    public void onloadSendsPackAndDeviceInfoToThePage() throws Exception {
        box.H5GameMutually("onload", "");
        String call = TestSupport.Page.call("sdkShellInit");
        // The shell gets two single-quoted JSON arguments: pack info carrying sdk_version 1.0.0,
        // then device info with a non-empty random_id.
        assertTrue(call, call.matches("javascript:sdkShellInit\\('\\{.*\"sdk_version\":\"1.0.0\".*\\}','\\{.*\"random_id\":\".+\\}'\\)"));
        assertTrue(call.contains("\"channel_ad_id\":\"1001\""));
    }

    @Test
    public void updateAsksOnlyForANewerVersionAndDownloads() {
        // update_version 1 counts as not newer, so no dialog appears; the call with version 2
        // below does show one.
        box.H5GameMutually("update", "{\"update\":1,\"update_version\":1}");
        assertNull(dialog());

        box.H5GameMutually("update", "{\"update\":1,\"update_version\":2,\"update_notice\":\"new\","
                + "\"update_url\":\"https://dl.sdkhost.example/game.apk\"}");
        AlertDialog update = dialog();
        assertEquals(Constants.STR_UPDATE, shadowOf(update).getTitle().toString());
        // With update 1 the player may decline, so the negative button is visible; with update 2,
        // checked further down, it is hidden and the update is forced.
        assertEquals(View.VISIBLE, update.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's download work is posted to the main thread, so the looper must be idled
        // before DownloadManager has the request.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());

        box.H5GameMutually("update", "{\"update\":2,\"update_version\":3}");
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // A link with an ftp scheme is refused with the download-error toast, and the request
        // count stays at 1.
        shadowOf(webView).getDownloadListener().onDownloadStart("ftp://bad", "", "", "", 0);
        assertEquals(Constants.TOAST_DOWNLOAD_ERROR, ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void registerShowsTheAccountAndTellsTheTracker() {
        box.H5GameMutually("register", "{\"username\":\"u1\",\"password\":\"p1\",\"account\":\"42\"}");
        // The dialog lists the username and password the page sent, on two lines labelled account
        // and password.
        assertEquals("账号：u1\n密码：p1", message(dialog()));
        assertTrue(logs("EventUtils").contains("register platform true"));
        assertTrue(logs("TeaAgent").contains("setUserUniqueID 42"));
    }

    @Test
    public void alertsAreCopiedAndQqOpensTheServiceChat() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The result's receiver does nothing, because the test checks only what the alerts cause,
        // never how they are dismissed.
        JsResult result = new JsResult(r -> { });
        // The qq action only stores the number; it is the later alert with the text "qq" that
        // opens the chat for 80001.
        box.H5GameMutually("qq", "{\"qq\":\"80001\"}");
        // Any other alert text is copied to the clipboard and then shown in a dialog.
        chrome.onJsAlert(webView, "", "hello", result);
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("hello", message(dialog()));

        chrome.onJsAlert(webView, "", "qq", result);
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=80001", chat.getDataString());

        // With this set, starting an activity that nothing resolves fails, as on a phone without
        // QQ, and the screen then asks the player to check that QQ is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        chrome.onJsAlert(webView, "", "qq", result);
        assertTrue(message(dialog()).contains("请确认手机是否已安装qq"));
    }

    @Test
    public void payCountsWholeAmountsOnly() {
        box.H5GameMutually("pay", "{\"pay_amount\":\"6\"}");
        // "6" is counted, but "6.00" does not count as a whole amount and logs nothing, so exactly
        // one purchase line, amount 6 with success, is left.
        box.H5GameMutually("pay", "{\"pay_amount\":\"6.00\"}");
        assertEquals("purchase amount 6 true\n", logs("EventUtils"));
    }
}
