/*
 * Opens WebActivity in a single test, plays the page's side of the bridge, and prints every URL
 * the SDK loaded into the WebView in order.
 */
package com.dramerix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.dramerix.sdk.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The README's start: launches the manifest's app in Robolectric, says "onload" through AndroidBox
 * as the H5 page does and prints what the page was given. With -Dsdk.api.base pointing at the
 * stand-in back end it also signs in with QQ and pays through the page's bridge.
 * Run: mvn -B test -Dtest=RunApp [-Dsdk.api.base=http://127.0.0.1:PORT/v3]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Page.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        WebActivity.AndroidForJs box = TestSupport.start();
        box.H5GameMutually("onload", "");
        if (System.getProperty("sdk.api.base") != null) {
            box.H5GameMutually("ysdk_login", "");
            // Clicks the login dialog's positive button, which is QQ login, then idles the main
            // looper so the work the click queued can run.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A getUnionUserData URL marks that login finished and the page received the user
            // data. The pay JSON then carries amount, role and server as strings.
            TestSupport.waitFor(() -> TestSupport.Page.call("getUnionUserData") != null);
            box.H5GameMutually("ysdk_pay", "{\"amount\":\"6\",\"role_name\":\"hero\",\"server_id\":\"1\"}");
            TestSupport.waitFor(() -> TestSupport.Page.call("h5pay") != null);
        }
        System.out.println("=== what the page was given:");
        for (String url : TestSupport.Page.urls) {
            System.out.println(url);
        }
    }
}
