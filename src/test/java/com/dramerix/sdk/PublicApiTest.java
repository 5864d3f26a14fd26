/*
 * Drives the public entry points end to end. DataUtil events must reach the tracker chosen from
 * config, and YSDKHelper must check login, amount and order id before paying. WanRequest and
 * RequestHelper must report start, then success or error, then end, against a local BackendServer.
 * Each test's callbacks write into the heard list, which is compared as a string.
 */
package com.dramerix.sdk;

import static com.dramerix.sdk.TestSupport.logs;
import static com.dramerix.sdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.count.DataUtil;
import com.dramerix.sdk.http.RequestHelper;
import com.dramerix.sdk.http.WanRequest;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.ysdk.YSDKHelper;
import com.dramerix.sdk.ysdk.YSDKLoginCallBack;
import com.dramerix.sdk.ysdk.YSDKPayCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Job 11: the public calls of DataUtil, YSDKHelper, WanRequest and RequestHelper. */
@RunWith(RobolectricTestRunner.class)
public class PublicApiTest {
    /**
     * A synchronized list lets callbacks and the test thread share it without extra locking.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    /**
     * Records each callback stage as a short word. Success keeps its data, so tests can pull
     * fields out after the eight-character "success " prefix.
     */
    private HttpCallback recorder() {
        return new HttpCallback() {
            @Override
            public void onHttpStart() {
                heard.add("start");
            }

            @Override
            public void onHttpSuccess(String data) {
                heard.add("success " + data);
            }

            @Override
            public void onHttpError(String msg) {
                heard.add("error");
            }

            @Override
            public void onHttpEnd() {
                heard.add("end");
            }
        };
    }

    @Test
    public void dataUtilCallsReachTheActiveTracker() {
        Map<String, String> user = new HashMap<>();
        user.put("userid", "7");
        DataUtil.setLoginer(null, user);
        DataUtil.setLogout(null, user);
        DataUtil.setRegister(null, user);
        user.put("amount", "30");
        DataUtil.setPurchase(null, user);
        // Login, logout and register each set the unique id, to 7, null and 7 in that order;
        // endsWith skips the init lines logged earlier at app start.
        assertTrue(logs("TeaAgent").endsWith("setUserUniqueID 7\nsetUserUniqueID null\nsetUserUniqueID 7\n"));
        assertEquals("register platform true\npurchase amount 30 true\n", logs("EventUtils"));
    }

    @Test
    public void ysdkHelperSignsInPaysAndSignsOut() {
        YSDKHelper.setLoginListener(new YSDKLoginCallBack() {
            public void loginSuccess(Map<String, Object> map) {
                heard.add("login " + map.get("type"));
            }

            public void loginError(String msg) {
                heard.add("login error");
            }

            public void userError() {
                heard.add("user error");
            }
        });
        YSDKPayCallBack pay = new YSDKPayCallBack() {
            public void paySuccess() {
                heard.add("paid");
            }

            public void payError(String msg) {
                heard.add(msg.substring(0, 4));
            }
        };
        // This first pay comes before any login, so it fails with a message starting 未登录, of which
        // the callback keeps four characters.
        YSDKHelper.pay(60, "o1", pay);
        YSDKHelper.WXLogin();
        // heard shows two wechat logins, so the QQ call made after the WeChat login still reports
        // the existing wechat account.
        YSDKHelper.QQLogin();
        assertTrue(YSDKHelper.isLogin());
        // An empty order id and a zero amount are each refused with their own message. The third
        // call, with valid input, reaches the payment step, which reports a cancel here.
        YSDKHelper.pay(60, "", pay);
        YSDKHelper.pay(0, "o1", pay);
        YSDKHelper.pay(60, "o1", pay);
        YSDKHelper.logout();
        assertFalse(YSDKHelper.isLogin());
        assertEquals("[未登录，, login wechat, login wechat, 订单号为, 数量不正, 用户取消]", heard.toString());
    }

    @Test
    public void getIsSentAsGetAndAPayResultIsCommitted() throws Exception {
        BackendServer server = new BackendServer(0, "0", BackendServer.configAppKey());
        // The base URL is built from the server's reported port and published as sdk.api.base,
        // which the RequestHelper calls below reach.
        String base = "http://127.0.0.1:" + server.port() + "/v3";
        System.setProperty("sdk.api.base", base);
        WanRequest.getInstance().get(null, base + "/ysdk/login?sign=x", recorder());
        waitFor(() -> heard.contains("end"));
        // The reply body is passed to onHttpSuccess as-is, and server.requests confirms the
        // method.
        assertEquals("[start, success {\"errno\":0,\"msg\":\"sign error\"}, end]", heard.toString());
        assertTrue(server.requests.get(0).startsWith("GET "));

        Map<String, Object> login = new HashMap<>();
        login.put("ysdk_uid", "U1");
        heard.clear();
        RequestHelper.getUserAccount(null, login, recorder());
        waitFor(() -> heard.contains("end"));
        // substring(8) strips "success " to leave the JSON body. Its token is saved so the
        // following pay calls are made as this user.
        SpUtil.setUserToken(JsonUtils.getStringValue(heard.get(1).substring(8), "token"));
        heard.clear();
        RequestHelper.payInit(null, new HashMap<>(), recorder());
        waitFor(() -> heard.contains("end"));
        Map<String, Object> result = new HashMap<>();
        // The order id returned by payInit is fed into payResultCommit, which the server answers
        // with an empty JSON object.
        result.put("order_id", JsonUtils.getStringValue(heard.get(1).substring(8), "order_id"));
        heard.clear();
        RequestHelper.payResultCommit(result, recorder());
        waitFor(() -> heard.contains("end"));
        assertEquals("[start, success {}, end]", heard.toString());

        heard.clear();
        // Without an order id, the commit is reported through onHttpError, yet start and end still
        // surround it.
        RequestHelper.payResultCommit(new HashMap<>(), recorder());
        waitFor(() -> heard.contains("end"));
        assertEquals("[start, error, end]", heard.toString());
        server.stop();
    }
}
