/*
 * Loads the packaged JSON config from assets once, on first use, and serves its values with
 * empty-string or zero defaults. The first instance() call must come after the application context
 * is set, because the constructor reads assets through WanApplication.getContext().
 */
package com.dramerix.sdk.config;

import com.dramerix.sdk.WanApplication;
import com.dramerix.sdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * 打包配置：assets/package_config 中的json
 */
public class ConfigUtil {

    private static ConfigUtil instance;
    private JSONObject json;

    private ConfigUtil() {
        try {
            InputStream in = WanApplication.getContext().getAssets().open(Constants.CONFIG_NAME);
            // The \\A delimiter makes Scanner return the whole stream as one token. An empty file
            // throws, which leaves json null, so every getter returns its default.
            json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
        } catch (Exception e) {
            LogUtil.e("read " + Constants.CONFIG_NAME + " error: " + e.getMessage());
        }
    }

    public static synchronized ConfigUtil instance() {
        if (instance == null) {
            instance = new ConfigUtil();
        }
        return instance;
    }

    /**
     * @return 配置值，不存在时为 ""
     */
    public String getString(String key) {
        return json == null ? "" : json.optString(key, "");
    }

    /**
     * @return 配置值，不存在或不是数字时为 0
     */
    public int getInt(String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }
}
