/*
 * End-to-end tests of YSDK sign-in and paying, driven through the page's bridge calls. The calls
 * go through WebActivity, the YSDKApi class (whose login flag and recharge answer the tests set)
 * and a BackendServer running over real HTTP on a free local port. The SDK finds that server
 * through the system property "sdk.api.base", so serve() must run before the flow that needs it.
 * The back-end calls run off the main thread, so the tests poll with waitFor and idle the main
 * looper by hand to run posted callbacks and countdowns. Results are read from the page calls Page
 * recorded, the latest dialogs and the server's request and order lists.
 */
package com.dramerix.sdk;

import static com.dramerix.sdk.TestSupport.Page.call;
import static com.dramerix.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.dramerix.sdk.ui.WebActivity;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.ysdk.YSDKHelper;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import backend.BackendServer;

/** Jobs 7 and 10: YSDK sign-in and pay through the stand-in back end, as the page drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Page.class)
public class YsdkFlowTest {
    private BackendServer server;
    private WebActivity.AndroidForJs box;

    @Before
    public void start() throws Exception {
        TestSupport.freshYsdk();
        box = TestSupport.start();
    }

    @After
    public void stop() {
        // A test that never called serve leaves server null; stopping it frees the port for the
        // next test.
        if (server != null) {
            server.stop();
        }
    }

    private void serve(String canSwitch, String appKey) throws Exception {
        // Port 0 lets the system pick a free port, which port() then reads back for the base URL.
        server = new BackendServer(0, canSwitch, appKey);
        System.setProperty("sdk.api.base", "http://127.0.0.1:" + server.port() + "/v3");
    }

    /** Clicks a button of the latest dialog (on the login choice: positive QQ, negative WeChat). */
    private static void click(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // The click's posted work runs only when the looper is idled, so a dialog it opens is the
        // latest one once this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loginWithQq() throws Exception {
        box.H5GameMutually("ysdk_login", "");
        click(AlertDialog.BUTTON_POSITIVE);
        // The login answers at once, but the back-end round trip runs elsewhere, so this waits
        // until the page has been handed the user data.
        waitFor(() -> call("getYsdkUserData") != null);
    }

    @Test
    public void loginReachesThePageAndASignedInPlayerWaitsOrSwitches() throws Exception {
        // The key from package_config makes the server accept the SDK's signs; the error test
        // below uses another key to make it refuse them.
        serve("0", BackendServer.configAppKey());
        // the game was closed with back and opened again: its new screen stays and signs in
        TestSupport.screen.pause().stop().destroy();
        box = TestSupport.start();
        assertFalse(TestSupport.screen.get().isFinishing());
        loginWithQq();
        assertEquals("qq", YSDKHelper.getLoginInfo().get("type"));
        String user = call("getYsdkUserData");
        // The first open id the server sees gets user id 10001 (10001 plus zero known ids), and
        // the page's token must be the one the SDK saved.
        assertTrue(user, user.matches(".*\"userid\":\"10001\".*") && user.contains("\"token\":\"" + SpUtil.getUserToken() + "\""));
        String account = call("getUnionUserData");
        // The server sends the password DES-encrypted, so 8 plain hex characters here show that
        // the SDK decrypted it with the same appKey.
        assertTrue(account, account.matches(".*\"password\":\"[0-9a-f]{8}\".*") && account.contains("\"username\":\"ysdk10001\""));

        // signed in: the countdown goes on to the back end after 3 s
        box.H5GameMutually("ysdk_login", "");
        // Once signed in, ysdk_login starts a 3 s countdown: after 2 s only the first login
        // request exists, and after 4 s a second one has arrived carrying the session cookie from
        // the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, server.requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> server.requests.size() == 2);
        assertTrue(server.requests.get(1).contains("cookie=sid="));

        // its button signs out and asks again; the countdown no longer logs in
        box.H5GameMutually("ysdk_login", "");
        click(AlertDialog.BUTTON_POSITIVE);
        assertFalse(YSDKHelper.isLogin());
        // The prompt asks the player to choose a login method, which is the login choice shown
        // again.
        assertEquals("请选择登录方式", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The short sleep gives any late background request time to arrive, so the count of 2
        // proves that the cancelled countdown sent nothing.
        Thread.sleep(300);
        assertEquals(2, server.requests.size());
    }

    @Test
    public void errorsAskAgainAndAWakeUpOfAnotherAccountSwitches() throws Exception {
        // A non-zero flag makes the login fail. The negative button picks WeChat, and a new dialog
        // proves that the choice is offered again.
        YSDKApi.setLoginFlag(1004);
        box.H5GameMutually("ysdk_login", "");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != first);

        // a refused sign: nothing reaches the page and the login choice is asked again
        YSDKApi.setLoginFlag(0);
        // A server with a different appKey refuses every sign, so the login ends without user data
        // and shows the choice again.
        serve("0", "another-key");
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        click(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != second);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != second);
        assertNull(call("getYsdkUserData"));

        // a back end that is down: the login choice is asked again
        server.stop();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Clearing the record makes ysdk_login offer the choice instead of starting the countdown.
        YSDKApi.logout();
        box.H5GameMutually("ysdk_login", "");
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        click(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != choice);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog() != choice);

        // The login just above signed in with a random open id, so this different one is reported
        // as another account, and the page is told to switch.
        YSDKHelper.onNewIntent(new Intent().putExtra("open_id", "SOMEONE-ELSE"));
        assertTrue(call("switchAccount") != null);
    }

    @Test
    public void payOpensAnOrderThatThePageOrYsdkPays() throws Exception {
        // can_switch "1" hands the order to the page, which gets the order JSON unchanged through
        // h5pay.
        serve("1", BackendServer.configAppKey());
        loginWithQq();
        String order = "{\"amount\":\"6\",\"role_name\":\"角色\",\"server_id\":\"3\"}";
        box.H5GameMutually("ysdk_pay", order);
        waitFor(() -> call("h5pay") != null);
        assertEquals("javascript:h5pay('" + order + "')", call("h5pay"));
        // Request 0 is the login and request 1 the payinit, which must carry the session cookie.
        assertTrue(server.requests.get(1).contains("cookie=sid="));
        server.stop();

        serve("0", BackendServer.configAppKey());
        YSDKApi.logout();
        // The recorded calls are cleared so that loginWithQq waits for a new getYsdkUserData
        // instead of seeing the earlier one.
        TestSupport.Page.urls.clear();
        loginWithQq();
        box.H5GameMutually("ysdk_pay", order);
        waitFor(() -> server.orders.size() == 1);
        Thread.sleep(300);
        // YSDK answers unpaid, and the sleep and idle let any report finish, so an empty paid list
        // shows that an unpaid order is never reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.paidOrders.isEmpty());

        // a paid order whose first report fails is reported again
        YSDKApi.setRechargePaid(true);
        // The first paysuccess gets HTTP 500. The order still ends up paid with amount 6, so the
        // SDK must have sent the report again.
        server.failPaySuccess = 1;
        box.H5GameMutually("ysdk_pay", order);
        waitFor(() -> server.paidOrders.size() == 1);
        assertEquals("6", server.orders.get(server.paidOrders.get(0)));
    }
}
