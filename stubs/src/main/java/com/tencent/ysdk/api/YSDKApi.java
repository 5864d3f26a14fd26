/*
 * Stand-in for YSDK's API (sign-in and billing), which is not served. One login record is kept in
 * memory: login() signs a player in on that platform and tells the UserListener (flag 0),
 * getLoginRecord() reads it and logout() clears it. handleIntent() reports a wake-up intent that
 * carries another account's open_id. recharge() answers unpaid; only a test's own call to
 * setRechargePaid(true) makes it answer paid. The lifecycle calls are only logged.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.UUID;

public class YSDKApi {
    private static final String TAG = "YSDKApi";
    /** Wake-up flags: the same account (or none signed in), another account. */
    private static final int WAKEUP_SAME = 3302;
    private static final int WAKEUP_OTHER = 3303;

    private static UserListener userListener;
    private static UserLoginRet record;
    private static int loginFlag = 0;
    private static boolean rechargePaid = false;

    /** Test hook: the flag that the next logins answer with (0 signs in). */
    public static void setLoginFlag(int flag) {
        loginFlag = flag;
    }

    /** Test hook: whether recharge answers paid. */
    public static void setRechargePaid(boolean paid) {
        rechargePaid = paid;
    }

    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = loginFlag;
        ret.ret = loginFlag == 0 ? 0 : 1;
        if (ret.ret == 0) {
            ret.platform = platform.val();
            ret.open_id = random().toUpperCase();
            ret.accessToken = random();
            ret.payToken = random();
            ret.pf = platform == ePlatform.QQ ? "qq_m_qq-android" : "wechat_wx-android";
            ret.pf_key = random();
            record = ret;
        }
        Log.i(TAG, "login " + platform + " flag " + ret.flag + " open_id " + ret.open_id);
        if (userListener != null) {
            // In this stub the listener is told at once, inside login() and on the caller's
            // thread; YSDK itself first opens QQ or WeChat authorization and notifies the listener
            // later.
            userListener.OnLoginNotify(ret);
        }
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static int getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = 3100;
            ret.platform = ePlatform.None.val();
        } else {
            ret.ret = 0;
            ret.flag = 0;
            ret.platform = record.platform;
            ret.open_id = record.open_id;
            ret.accessToken = record.accessToken;
            ret.payToken = record.payToken;
            ret.pf = record.pf;
            ret.pf_key = record.pf_key;
        }
        return ret.platform;
    }

    public static void logout() {
        Log.i(TAG, "logout");
        record = null;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        Log.i(TAG, "setBuglyListener");
    }

    /** A wake-up intent carries the waking account in the extra "open_id". */
    public static void handleIntent(Intent intent) {
        String openId = intent == null ? null : intent.getStringExtra("open_id");
        Log.i(TAG, "handleIntent open_id " + openId);
        if (openId != null && userListener != null) {
            WakeupRet ret = new WakeupRet();
            ret.flag = record == null || openId.equals(record.open_id) ? WAKEUP_SAME : WAKEUP_OTHER;
            userListener.OnWakeupNotify(ret);
        }
    }

    public static void recharge(String zoneId, String count, boolean canChange, String metaData,
                                String orderId, PayListener listener) {
        Log.i(TAG, "recharge zone " + zoneId + " count " + count + " order " + orderId + " paid " + rechargePaid);
        PayRet ret = new PayRet();
        if (rechargePaid) {
            ret.ret = 0;
            ret.payState = 0;
        } else {
            ret.ret = 1;
            ret.flag = 4001;
        }
        // In this stub the listener gets a fixed result at once, with no payment screen, whereas
        // YSDK's recharge shows its billing screen first.
        listener.OnPayNotify(ret);
    }

    public static void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode);
    }
}
