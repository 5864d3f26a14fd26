/*
 * Reads the application's manifest meta-data into a JSON object of string values. Each instance()
 * call builds it anew from the package manager, so later changes to the package info are seen
 * instead of a cached copy.
 */
package com.dramerix.sdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dramerix.sdk.WanApplication;
import com.dramerix.sdk.utils.LogUtil;

import org.json.JSONObject;

/**
 * AndroidManifest 中 application 的 meta-data，读成json
 */
public class MetaConfig {

    private JSONObject json;

    private MetaConfig() {
        try {
            Context context = WanApplication.getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // With no meta-data or empty meta-data, json stays null, so getJson returns null and
            // getString returns "".
            if (metaData != null && !metaData.isEmpty()) {
                json = new JSONObject();
                for (String key : metaData.keySet()) {
                    // Every value is stored in its String.valueOf form, so an integer entry such
                    // as 1108 comes back as the string "1108".
                    json.put(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (Exception e) {
            LogUtil.e("read meta-data error: " + e.getMessage());
        }
    }

    /**
     * 每次读取当前应用的 meta-data
     */
    public static MetaConfig instance() {
        return new MetaConfig();
    }

    /**
     * @return meta-data 的json，没有 meta-data 时为 null
     */
    public JSONObject getJson() {
        return json;
    }

    public String getString(String key) {
        return json == null ? "" : json.optString(key, "");
    }
}
