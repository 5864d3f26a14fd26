/*
 * Checks the packaged config at start-up and assembles the package and device details handed to
 * the H5 page as JSON strings. Both builders gather values from config, package info, saved
 * preferences and Build fields into a HashMap and then serialize it with JsonUtils, so key order
 * in the output is not fixed.
 */
package com.dramerix.sdk.impl;

import android.os.Build;
import android.text.TextUtils;

import com.dramerix.sdk.WanApplication;
import com.dramerix.sdk.callback.InitCallback;
import com.dramerix.sdk.config.ConfigUtil;
import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.SpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK初始化，以及交给h5的包信息和设备信息
 */
public class InitImpl {

    private static InitImpl instance;

    public static synchronized InitImpl getInstance() {
        if (instance == null) {
            instance = new InitImpl();
        }
        return instance;
    }

    /**
     * 打包配置缺失、有误或没有入口地址时失败
     */
    public void init(InitCallback callback) {
        // Only the entrance URL is checked. A missing config file reads as "" through ConfigUtil,
        // so it fails the same way as an absent key.
        if (TextUtils.isEmpty(ConfigUtil.instance().getString(Constants.CONFIG_ENTRANCE_URL))) {
            callback.onError("配置文件" + Constants.CONFIG_NAME + "缺失或有误");
        } else {
            callback.onSuccess();
        }
    }

    /**
     * @return 包信息json
     */
    public String getPackInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("sdk_tag", Constants.getSdkTag());
        map.put("sdk_version", Constants.SDK_VERSION);
        map.put("package_name", WanApplication.getContext().getPackageName());
        map.put("game_version", AppUtils.getVersionName());
        map.put("version_code", AppUtils.getVersionCode());
        map.put("channel_ad_id", SpUtil.getChannelId());
        return JsonUtils.mapToJsonString(map);
    }

    /**
     * @return 设备信息json
     */
    public String getDevInfo() {
        Map<String, Object> map = new HashMap<>();
        // random_id is created and saved on the first call, so reading device info can write
        // preferences.
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("os_version", Build.VERSION.RELEASE);
        return JsonUtils.mapToJsonString(map);
    }
}
