/*
 * Builds the request bodies for the login, pay-init and pay-result endpoints. Each method adds
 * channel and device identifiers from SpUtil to the caller's map. The payment calls also add the
 * stored user token and the YSDK login fields. The map is then turned into JSON and sent through
 * MRequest.post to the matching URL from Constants.
 */
package com.dramerix.sdk.http;

import android.app.Activity;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.utils.AppUtils;
import com.dramerix.sdk.utils.JsonUtils;
import com.dramerix.sdk.utils.SpUtil;
import com.dramerix.sdk.ysdk.YSDKHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求帮助
 */
public class RequestHelper {

    /**
     * ysdkLogin  用户登录获取账号
     */
    public static void getUserAccount(Activity activity, Map<String, Object> map, HttpCallback httpCallback) {
        // A null map is replaced with a new one. Otherwise the caller's map is filled in place,
        // and any of its entries with these keys are overwritten.
        if (map == null){
            map = new HashMap<>();
        }
        map.put("channel_ad_id", SpUtil.getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        // Login always sends ysdk_debug as false, while the payment calls take it from the YSDK
        // login info.
        map.put("ysdk_debug", false);
        String postData = JsonUtils.mapToJsonString(map);
        MRequest.post(activity, postData, Constants.getLoginUrl(), httpCallback);
    }

    /**
     * ysdkPayInit  用户支付-获取支付参数
     */
    public static void payInit(Activity activity, Map<String, Object> map, HttpCallback httpCallback) {
        if (map == null){
            map = new HashMap<>();
        }
        map.put("channel_ad_id", SpUtil.getChannelId());
        map.put("random_id", SpUtil.getPhoneRandomId());
        map.put("imei", SpUtil.getPhoneIMei());
        map.put("mac", SpUtil.getPhoneMac());
        map.put("game_version", AppUtils.getVersionName());
        // The result is used without a null check, so YSDKHelper.getLoginInfo must return a map. A
        // key it lacks is sent as a null value.
        Map<String, Object> yMap = YSDKHelper.getLoginInfo();
        map.put("token", SpUtil.getUserToken());
        map.put("ysdk_uid", yMap.get("uid"));
        map.put("ysdk_zone_id", yMap.get("zoneId"));
        map.put("ysdk_open_key", yMap.get("payToken"));
        map.put("ysdk_debug", yMap.get("debug"));
        map.put("ysdk_account_type", yMap.get("type"));
        map.put("ysdk_pf",yMap.get("pf"));
        map.put("ysdk_pfkey",yMap.get("pfKey"));

        String postData = JsonUtils.mapToJsonString(map);
        MRequest.post(activity, postData, Constants.getPayUrl(), httpCallback);
    }

    /**
     * paySuccess  上传支付结果
     */
    public static void payResultCommit(Map<String, Object> map,  HttpCallback httpCallback) {
        // A null map sends nothing, so the callback is never called, not even onHttpStart.
        if (map != null){
            map.put("token", SpUtil.getUserToken());
            map.put("channel_ad_id", SpUtil.getChannelId());
            map.put("random_id", SpUtil.getPhoneRandomId());
            map.put("imei", SpUtil.getPhoneIMei());
            map.put("mac", SpUtil.getPhoneMac());
            Map<String, Object> yMap = YSDKHelper.getLoginInfo();
            map.put("ysdk_uid", yMap.get("uid"));
            map.put("ysdk_zone_id", yMap.get("zoneId"));
            map.put("ysdk_open_key", yMap.get("payToken"));
            map.put("ysdk_debug", yMap.get("debug"));
            map.put("ysdk_account_type", yMap.get("type"));
            map.put("ysdk_pf", yMap.get("pf"));
            map.put("ysdk_pfkey", yMap.get("pfKey"));
            // No Activity is available here, so null reaches WanRequest, where it serves as the
            // cookie context.
            MRequest.post(null, JsonUtils.mapToJsonString(map), Constants.getPaySuccessUrl(), httpCallback);
        }
    }
}
