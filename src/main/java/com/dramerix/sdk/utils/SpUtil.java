/*
 * Gives access to per-install values. The token, service QQ and random id live in private
 * SharedPreferences, the app key and channel id come from the packaged config, and the IMEI and
 * MAC are read from the device on each call. Every read falls back to "", so callers need no null
 * checks.
 */
package com.dramerix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.dramerix.sdk.WanApplication;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.config.Constants;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * 本地保存的数据（SharedPreferences）与打包配置、设备信息
 */
public class SpUtil {

    private static final String KEY_TOKEN = "user_token";
    private static final String KEY_SERVICE_QQ = "service_qq";
    private static final String KEY_RANDOM_ID = "random_id";

    private static SharedPreferences sp() {
        return WanApplication.getContext().getSharedPreferences(Constants.SDK_AS_CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static String getAppKey() {
        return ConfigUtil.instance().getString(Constants.CONFIG_APP_KEY);
    }

    public static String getChannelId() {
        return ConfigUtil.instance().getString(Constants.CONFIG_CHANNEL_ID);
    }

    public static String getUserToken() {
        return sp().getString(KEY_TOKEN, "");
    }

    public static void setUserToken(String token) {
        sp().edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getServiceQQ() {
        return sp().getString(KEY_SERVICE_QQ, "");
    }

    public static void setServiceQQ(String qq) {
        sp().edit().putString(KEY_SERVICE_QQ, qq).apply();
    }

    /**
     * 首次使用时生成，之后保持不变
     */
    public static String getPhoneRandomId() {
        String id = sp().getString(KEY_RANDOM_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but the in-memory preferences already hold the new
            // id, so an immediate second call returns the same value.
            sp().edit().putString(KEY_RANDOM_ID, id).apply();
        }
        return id;
    }

    /**
     * 没有权限或读不到时为 ""
     */
    public static String getPhoneIMei() {
        try {
            TelephonyManager tm = (TelephonyManager) WanApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws without the phone-state permission, and the catch turns that into
            // "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * wlan0 的硬件地址，读不到时为 ""
     */
    public static String getPhoneMac() {
        try {
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Bytes are joined with colons in lowercase hex, e.g. 0a:1b:2c:3d:4e:5f. A missing
                // wlan0 or a null address throws and yields "".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
