/*
 * Wraps the YSDK API in static methods for QQ and WeChat login, recharge payment and the activity
 * lifecycle calls the SDK needs. All state is static and shared: the first activity, the launcher
 * flags, one login callback and the most recent pay callback. Host activities forward lifecycle
 * events here, with onCreate or onLauncherCreate running first so the SDK is initialised and the
 * launch intent is handled. setLoginListener must run before a login result arrives, because the
 * SDK listener reports through loginSuccess and loginError, and these drop results while no
 * callback is stored. pay checks its input, then passes the order to YSDKApi.recharge with a
 * shared listener that reports through the stored pay callback.
 */
package com.dramerix.sdk.ysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯ysdk的简单封装辅助类
 * <p>
 * 主要用于 qq微信登录和qq钱包、微信钱包支付功能
 */


public class YSDKHelper {
    /**
     * Tag for every log line written here; it is public and not final, so callers can reassign it.
     */
    public static String LOG_TAG = "YSDKHelper";

    private static final String TYPE_QQ = "qq";
    private static final String TYPE_WECHAT = "wechat";

    /**
     * Set when a login screen is opened and set again from the login record in getLoginInfo; the
     * value from the record is the one callers receive.
     */
    private static String type = TYPE_QQ;// "wechat":微信登录；"qq":qq登录
    /**
     * The activity that initialised the SDK through onLauncherCreate; it becomes null again only
     * in onDestroy of that same activity.
     */
    private static Activity firstActivity = null;
    // Launcher是否被创建
    private static boolean hasLaunch = false;

    // 是否能调用finish方法
    private static boolean canFinish = true;
    /**
     * Created on the first pay call and reused afterwards. It reads the static ysdkPayCallBack
     * when a result arrives, so each result goes to whichever callback the latest pay call stored.
     */
    private static PayListener payListener;
    private static YSDKPayCallBack ysdkPayCallBack;
    /**
     * Set only by a setLoginListener call made while this is null, and cleared when the first
     * activity is destroyed.
     */
    private static YSDKLoginCallBack loginCallBack;

    /**
     * 直接调用QQ登录界面登录
     */
    public static void QQLogin() {
        showLog("QQ登录。");
        // An existing login record skips the login screen and reports success from the record, so
        // the requested platform is not applied: with a QQ session, WXLogin still reports type
        // "qq".
        if (isLogin()) {
            showLog("已登录，返回。");
            loginSuccess();
        } else {
            showLog("调起QQ登录。");
            type = TYPE_QQ;
            YSDKApi.login(ePlatform.QQ);
        }
    }

    /**
     * 直接调用微信登录界面登录
     */
    public static void WXLogin() {
        showLog("微信登录。");
        if (isLogin()) {
            showLog("已登录，返回。");
            loginSuccess();
        } else {
            showLog("调起微信登录。");
            type = TYPE_WECHAT;
            YSDKApi.login(ePlatform.WX);
        }
    }

    /**
     * 通过登录记录判断是否已登录
     *
     * @return true，已经登录，false，未登录
     */
    public static boolean isLogin() {
        // getLoginRecord fills this new result object, and only ret 0 counts as logged in; both
        // login methods and pay depend on this check.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        return ret.ret == 0;
    }

    /**
     * 登出
     */
    public static void logout() {
        showLog("登出。");
        YSDKApi.logout();
    }

    /**
     * 初始化ysdk；launcher未创建时按launcher的方式创建
     *
     * @param activity
     */
    public static void onCreate(Activity activity) {
        showLog("Main --> onCreate ");
        // hasLaunch is true only after the host has called onLauncherCreate directly, because the
        // path below resets it; in that case only the plain SDK onCreate runs.
        if (hasLaunch) {
            showLog("have launcher， onCreate");
            YSDKApi.onCreate(activity);

        } else {
            showLog("no launcher，onLauncherCreate ");
            // Forced true so that a second, different activity reaching onLauncherCreate is
            // finished instead of being kept open.
            canFinish = true;
            onLauncherCreate(activity);
            // onLauncherCreate has just set the flag to true, and this line sets it back. Hosts
            // that only use this method therefore keep hasLaunch false, and onNewIntent keeps
            // handing intents to the SDK.
            hasLaunch = false;
        }

    }

    public static void onNewIntent(Intent intent) {
        showLog("Main --> onNewIntent ");
        // With no host-driven launcher, each new intent, such as a login return intent, goes to
        // the SDK here; otherwise this method ignores it.
        if (!hasLaunch) {
            // launcher未创建时，由此处理intent
            showLog("no launcher，onLauncherHandleIntent.. ");
            onLauncherHandleIntent(intent);
        } else {
            showLog("have launcher， return..");
        }

    }

    public static void onResume(Activity activity) {
        showLog("Main --> onResume ");
        YSDKApi.onResume(activity);
    }

    public static void onPause(Activity activity) {
        showLog("Main --> onPause ");
        YSDKApi.onPause(activity);
    }

    public static void onStop(Activity activity) {
        showLog("Main --> onStop ");
        YSDKApi.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        showLog("Main --> onDestroy ");
        YSDKApi.onDestroy(activity);
        // 首个页面关闭后再次打开的页面重新作为首个页面，并重新设置登录回调
        if (activity == firstActivity) {
            firstActivity = null;
            loginCallBack = null;
        }
    }

    public static void onRestart(Activity activity) {
        showLog("Main --> onRestart ");
        YSDKApi.onRestart(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        showLog("Main --> onActivityResult ");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 将qq、微信登录回调的Intent交给ysdk处理
     *
     * @param intent 登录回调的Intent
     */
    public static void onLauncherHandleIntent(Intent intent) {
        showLog("Launcher --> onLauncherHandleIntent ");
        YSDKApi.handleIntent(intent);
    }

    /**
     * @param activity
     * @return true 表示当前activity不是首个启动页，已处理intent（允许时结束该页），false 表示首次创建并初始化ysdk
     */
    public static boolean onLauncherCreate(Activity activity) {
        showLog("Launcher onLauncherCreate... ");
        // Set before the branch, so both outcomes mark the launcher as created.
        hasLaunch = true;
        // Only the first activity initialises ysdk. Any later, different instance opened while it
        // lives just hands its intent to ysdk and is closed when canFinish allows it. The same
        // instance created again goes through initialisation again.
        if (firstActivity != null && !firstActivity.equals(activity)) {
            YSDKApi.handleIntent(activity.getIntent());
            showLog("Launcher onLauncherCreate ---> return ");
            if (canFinish) {
                showLog("Launcher ---> finish ");
                activity.finish();
            }
            return true;
        } else {
            // Storing the activity first sends any later, different instance down the branch above
            // while this one lives.
            firstActivity = activity;
            YSDKApi.onCreate(activity);
            // The intent is handled only after onCreate, so the SDK is already initialised when it
            // receives the launch intent.
            YSDKApi.handleIntent(activity.getIntent());
            return false;
        }

    }

    /**
     * 设置登录回调，首个页面关闭前只在第一次调用时生效，同时注册bugly监听
     */
    public static void setLoginListener(final YSDKLoginCallBack ysdkLoginCallBack) {
        showLog("setLoginListener... ");
        // Only the first call takes effect until onDestroy of the first activity clears it. Later
        // calls neither replace the callback nor register the listeners again.
        if (loginCallBack == null) {
            loginCallBack = ysdkLoginCallBack;

            YSDKApi.setUserListener(new UserListener() {
                @Override
                public void OnLoginNotify(UserLoginRet userLoginRet) {
                    showLog("setLoginListener --> OnLoginNotify ");
                    // Flag 0 means success. Each other listed flag maps to a fixed message for
                    // loginError, and any unlisted flag gives the generic "登录失败". For example,
                    // flag 1004 reports that the QQ client is not installed.
                    switch (userLoginRet.flag) {
                        case 0:
                            // On success the helper reads the stored login record again through
                            // getLoginInfo; it does not use the fields of userLoginRet.
                            loginSuccess();
                            break;
                        case 1001:
                            loginError("用户取消授权，请重试");
                            break;
                        case 1002:
                            loginError("QQ登录失败，请重试");
                            break;
                        case 1003:
                            loginError("QQ登录异常，请重试");
                            break;
                        case 1004:
                            loginError("手机未安装手Q，请安装后重试");
                            break;
                        case 1005:
                            loginError("手机手Q版本太低，请升级后重试");
                            break;
                        case 2000:
                            loginError("手机未安装微信，请安装后重试");
                            break;
                        case 2001:
                            loginError("手机微信版本太低，请升级后重试");
                            break;
                        case 2002:
                            loginError("用户取消授权，请升级后重试");
                            break;
                        case 2003:
                            loginError("用户拒绝了授权，请升级后重试");
                            break;
                        case 2004:
                            loginError("微信登录失败，请升级后重试");
                            break;
                        case 3100:
                            loginError("您尚未登录或者之前的登录已过期，请重试");
                            break;
                        case 3101:
                            loginError("您的账号没有进行实名认证，请实名认证后重试");
                            break;
                        default:
                            loginError("登录失败");
                            break;
                    }
                }

                @Override
                public void OnWakeupNotify(WakeupRet wakeupRet) {
                    showLog("setLoginListener --> OnWakeupNotify ");
                    // 3302 以外的唤醒结果都通知账号异常
                    if (3302 != wakeupRet.flag) {
                        loginCallBack.userError();
                    }
                }

                @Override
                public void OnRelationNotify(UserRelationRet relationRet) {
                    showLog("setLoginListener --> OnRelationNotify ");
                }
            });


            showLog("setBuglyListener... ");
            // Registered only together with the first login callback. The extra crash message
            // carries the current local time in the pattern below, and no extra binary data is
            // attached.
            YSDKApi.setBuglyListener(new BuglyListener() {
                @Override
                public String OnCrashExtMessageNotify() {
                    showLog("OnCrashExtMessageNotify called");
                    Date date = new Date();
                    // A new formatter is built on each call, so no SimpleDateFormat, which is not
                    // thread-safe, is shared between calls.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String time = sdf.format(date);
                    return "new Upload extra crashing message for bugly on " + time;
                }

                @Override
                public byte[] OnCrashExtDataNotify() {
                    return null;
                }
            });
        }

    }

    /**
     * 登录信息，通过loginCallBack.loginSuccess()返回
     *
     * @return {
     * "token" : "313145...",
     * "uid": "343282...",
     * "type":"qq" or "wechat",
     * "payToken": "4e904f6...",
     * "pf": "qq_m_qq-2001-android-2011-Android",
     * "pfKey": "2692e0c4f7..."
     * "zoneId": "1",
     * "debug":false
     * }
     */
    public static Map<String, Object> getLoginInfo() {
        UserLoginRet userLoginRet = new UserLoginRet();
        // The returned platform code is only logged; the map values come from the filled
        // userLoginRet.
        int platform = YSDKApi.getLoginRecord(userLoginRet);
        String accessToken = userLoginRet.getAccessToken();
        String openId = userLoginRet.open_id;
        ePlatform loginPlatform = ePlatform.getEnum(userLoginRet.platform);
        // Any platform other than QQ, including an empty record, is reported as wechat.
        if (loginPlatform == ePlatform.QQ) {
            type = TYPE_QQ;
        } else {
            type = TYPE_WECHAT;
        }

        // Only the arrival of the access token is logged, not its value; the open id is logged as
        // is.
        Log.d(LOG_TAG, platform + "  userLoginRet.getAccessToken() received");
        Log.d(LOG_TAG, "userLoginRet.open_id:" + openId);
        Log.d(LOG_TAG, loginPlatform + "  type:" + type);

        Map<String, Object> map = new HashMap<>();
        map.put("token", accessToken);
        map.put("uid", openId);
        map.put("type", type);
        map.put("payToken", userLoginRet.getPayToken());
        map.put("pf", userLoginRet.pf);
        map.put("pfKey", userLoginRet.pf_key);
        // debug and zoneId are constants, and zoneId matches the "1" that pay passes to recharge.
        map.put("debug", false);
        map.put("zoneId", "1");
        return map;

    }

    private static void loginSuccess() {
        showLog("loginSuccess... ");
        // Without a stored callback the result is dropped. This happens when login finishes before
        // setLoginListener runs, or after the first activity has been destroyed.
        if (loginCallBack != null) {
            loginCallBack.loginSuccess(getLoginInfo());
        }
    }

    private static void loginError(String message) {
        showLog("loginError: " + message);
        if (loginCallBack != null) {
            loginCallBack.loginError(message);
        }
    }

    /**
     * 支付方法
     *
     * @param count             充值数量
     * @param orderId           预下单构造的orderId
     * @param ysdkPayCallBack 支付结果回调方法
     */
    public static void pay(int count, String orderId, final YSDKPayCallBack ysdkPayCallBack) {
        showLog("pay...");
        // Stored before any check, so validation failures also reach this caller. It also replaces
        // the callback that will receive results of earlier recharges that are still pending.
        YSDKHelper.ysdkPayCallBack = ysdkPayCallBack;
        // The checks run in this order: login, order id, count. For example, pay(0, "", cb) while
        // logged out reports only the login message.
        if (!isLogin()) {
            payError("未登录，请登录后再重试");
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            payError("订单号为空，请重试");
            return;
        }
        // Zero and negative counts are rejected; a count of 6 becomes the recharge amount "6".
        if (count <= 0) {
            payError("数量不正确或者为0，请重试");
            return;
        }
        String zoneId = "1";
        String rechargeCount = String.valueOf(count);
        // canChange false, null metaData and zone "1" are the same for every recharge.
        boolean canChange = false;
        String metaData = null;
        showLog("count: " + count);
        showLog("orderId: " + orderId);


        if (payListener == null) {
            payListener = new PayListener() {
                @Override
                public void OnPayNotify(PayRet ret) {
                    Log.d(LOG_TAG, ret.toString());
                    // When ret is 0, payState -1 and 0 both count as success, 1 as a cancel, and
                    // any other state as an error. When ret is nonzero, the flag chooses the
                    // message.
                    if (ret.ret == 0) {
                        switch (ret.payState) {
                            case -1:
                                paySuccess();
                                break;
                            case 0:
                                paySuccess();
                                break;
                            case 1:
                                payError("用户取消支付：" + ret.toString());
                                break;
                            default:
                                payError("支付异常" + ret.toString());
                                break;
                        }
                    } else {
                        switch (ret.flag) {
                            case 4001:  // 用户取消;
                                payError("用户取消支付：" + ret.toString());
                                break;
                            case 4002:  // 参数错误;
                                payError("支付失败，参数错误" + ret.toString());
                                break;
                            // Besides the pay error, 3100 tells the login callback that the user
                            // state is invalid, so the host can start a new login.
                            case 3100:  // 登录态过期，重新拉起登陆
                                payError("登录态过期，请重新登录：" + ret.toString());
                                if (loginCallBack != null) {
                                    loginCallBack.userError();
                                }
                                break;

                            default:
                                payError("支付异常" + ret.toString());
                                break;
                        }

                    }
                }
            };
        }
        // The one shared listener receives results for this order and for any earlier order.
        YSDKApi.recharge(zoneId, rechargeCount, canChange, metaData, orderId, payListener);
    }

    private static void paySuccess() {
        showLog("paySuccess ");

        // pay always assigns this field, but the caller may have passed null.
        if (ysdkPayCallBack != null) {
            ysdkPayCallBack.paySuccess();
        }
    }

    private static void payError(String message) {
        showLog("payError: " + message);
        if (ysdkPayCallBack != null) {
            ysdkPayCallBack.payError(message);
        }
    }

    /**
     * All helper logging goes through Log.i with LOG_TAG.
     */
    private static void showLog(String s) {
        Log.i(LOG_TAG, s);
    }


}
