/*
 * Converts maps to JSON text and reads single fields from JSON text, returning "" or 0 when
 * parsing fails or the field is absent.
 */
package com.dramerix.sdk.utils;

import org.json.JSONObject;

import java.util.Map;

/**
 * json工具
 */
public class JsonUtils {

    public static String mapToJsonString(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }

    /**
     * @return 字段值，json有误或字段不存在时为 ""
     */
    public static String getStringValue(String json, String key) {
        try {
            return new JSONObject(json).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return 字段值，json有误、字段不存在或不是数字时为 0
     */
    public static int getIntValue(String json, String key) {
        try {
            // optInt also converts numeric strings, so {"n":"5"} yields 5, while a non-numeric
            // value yields 0.
            return new JSONObject(json).optInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
