/*
 * Wraps the Toutiao TeaAgent analytics SDK. init takes the app id and name from meta config
 * through ConfigData and falls back to the local ConfigUtil config. It initializes TeaAgent with
 * the fixed channel "jrtt" only when both values are valid, and then sets a static flag. Every
 * other method does nothing unless that flag is set; otherwise they forward lifecycle, user id,
 * register and purchase events.
 */
package com.dramerix.sdk.count;

import android.content.Context;
import android.text.TextUtils;

import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.utils.LogUtil;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

/*
 * 今日头条数据
 */
public class Jrtt {

    /**
     * Only init sets this to true, and nothing resets it.
     */
    private static boolean isJrttInit = false;

    public static void init(Context application) {
        int appId = ConfigData.getJRTTAppId();
        String appName = ConfigData.getJRTTAppName();
        // If either value is missing, both are replaced. For example, meta id 123 with an empty
        // meta name discards 123 and reads both id and name from local config.
        if (appId == 0
                || TextUtils.isEmpty(appName)) {
            appId = ConfigUtil.instance().getInt(Constants.JRTT_APP_ID);
            appName = ConfigUtil.instance().getString(Constants.JRTT_APP_NAME);
            setLog("JRTT use local config!");
        }
        String appChannel = "jrtt";

        setLog("*****************");
        setLog("appId: " + appId);
        setLog("appName: " + appName);

        // 0 means not configured, since both getJRTTAppId and a missing local entry yield it.
        if (appId == 0
                || TextUtils.isEmpty(appName)) {
            setLog("JRTT params error!");
        } else {
            isJrttInit = true;
            // The app id, name and channel are all fixed once here, and later calls only report
            // events against this setup.
            TeaAgent.init(TeaConfigBuilder.create(application).setAppName(appName).setChannel(appChannel).setAid(appId).createTeaConfig());
            setLog("JRTT init success!");
        }
    }

    public static void onResume(Context activity) {
        if (isJrttInit) {
            TeaAgent.onResume(activity);
            setLog("JRTT onResume!");
        }
    }

    public static void onPause(Context activity) {
        if (isJrttInit) {
            TeaAgent.onPause(activity);
            setLog("JRTT onPause!");
        }
    }

    public static void setUserUniqueId(String uid) {
        if (isJrttInit) {
            TeaAgent.setUserUniqueID(uid);//设置当前用户的user_unique_id
            setLog("JRTT setUserUniqueID: " + uid);
        }
    }

    public static void clearUserUniqueId() {
        if (isJrttInit) {
            // Passing null clears the id, so events after logout are not tied to the previous
            // user.
            TeaAgent.setUserUniqueID(null);//清除当前用户的user_unique_id
            setLog("JRTT clear UserUniqueID");
        }
    }

    public static void setRegister(String uid) {
        if (isJrttInit) {
            // The register event is always tagged "platform" with success set to true.
            EventUtils.setRegister("platform", true);
            setLog("JRTT Register: " + uid);
            // Registration also binds the uid as the user unique id, the same way setUserUniqueId
            // does at login.
            TeaAgent.setUserUniqueID(uid);
        }
    }

    public static void setPurchase(int currencyAmount) {

        if (isJrttInit) {
            // Only the count (1), the success flag and the currency amount are supplied. The item
            // fields are null, so every purchase is reported as one unnamed item.
            EventUtils.setPurchase(null, null, null, 1, null, null, true, currencyAmount);
            setLog("JRTT pay ,amount: " + currencyAmount);
        }
    }


    private static void setLog(String msg) {
        LogUtil.i(msg);
    }
}
