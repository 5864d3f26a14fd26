/*
 * Signs and sends POST requests to the back end and unwraps the reply envelope. post derives a
 * signature from the body and the stored app key, appends it to the URL, and hands the request to
 * WanRequest together with a wrapping callback. The wrapper parses the response: errno 1 with
 * non-empty data passes data on to the caller, and anything else becomes an error. Start and end
 * events pass straight through, and the caller's callback may be null.
 */
package com.dramerix.sdk.http;

import android.app.Activity;
import android.text.TextUtils;

import com.dramerix.sdk.callback.HttpCallback;
import com.dramerix.sdk.utils.DesTool;
import com.dramerix.sdk.utils.LogUtil;
import com.dramerix.sdk.utils.SpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 请求加密
 */
public class MRequest {

    /**
     * 获取签名
     *
     * @param json post的数据字符串
     * @return 签名
     */
    private static String getSign(String json) {
        // 数据md5后拼接appKey，再进行两次md5
        String bodyMd5 = DesTool.Md5(json);
        // The signature depends on the app key stored in SpUtil, so that key must be saved before
        // any signed request is sent.
        String appKey = SpUtil.getAppKey();
        // There are three MD5 passes in all: md5(md5(md5(body) + appKey)). post sends exactly the
        // string it signed, so any change to the body must happen before getSign.
        return DesTool.Md5(DesTool.Md5(bodyMd5 + appKey));
    }


    /**
     * 包装回调
     */
    private static HttpCallback wrapCallback(final HttpCallback httpCallback) {
        // WanRequest posts every event through a main-looper Handler, so this wrapper, and the
        // caller's callback, run on the main thread.
        return new HttpCallback() {
            //当http开始
            @Override
            public void onHttpStart() {
                MRequest.onStart(httpCallback);
            }

            @Override
            public void onHttpSuccess(String jsonStr) {

                try {
                    JSONObject response = new JSONObject(jsonStr);
                    // getInt throws if errno is missing or not a number. The catch below reports
                    // that as a "local error".
                    int errno = response.getInt("errno");
                    String data = null;

                    //当errno == 1表示有结果返回
                    if (errno == 1) {
                        data = response.getString("data");
                        if (TextUtils.isEmpty(data)){
                            String errorInfo = "data error：json value of data is null";
                            LogUtil.e(errorInfo);
                            MRequest.onError(httpCallback, errorInfo);
                        }else {
                            // An empty array "[]" is replaced with "{}" so callers can parse it as
                            // an object. Non-empty arrays and plain strings pass through
                            // unchanged.
                            Object json = new JSONTokener(data).nextValue();
                            if (json instanceof JSONArray) {
                                JSONArray array = (JSONArray) json;
                                if (array.length() == 0) {
                                    data = "{}";  //data是数组 项数是空 转换为object
                                }
                            }
                            MRequest.onSuccess(httpCallback, data);
                        }
                    } else {
                        // The full raw response text is put into the error message.
                        MRequest.onError(httpCallback, "errno error：" + jsonStr);
                    }
                } catch (Exception e) {
                    // The caller's onHttpSuccess runs inside this try block, so an exception
                    // thrown there also arrives as onHttpError, right after a success.
                    MRequest.onError(httpCallback, "local error:" + e.getMessage());
                }

            }

            @Override
            public void onHttpError(String error) {
                MRequest.onError(httpCallback, error);
            }

            @Override
            public void onHttpEnd() {
                MRequest.onEnd(httpCallback);
            }
        };
    }

    //当http开始
    private static void onStart(HttpCallback httpCallback) {
        if (httpCallback != null) {
            httpCallback.onHttpStart();
        }
    }

    //当http异步成功时，返回结果
    private static void onSuccess(HttpCallback httpCallback, String json) {
        if (httpCallback != null) {
            httpCallback.onHttpSuccess(json);
        }
    }

    //当http异步错误时，返回错误信息
    private static void onError(HttpCallback httpCallback, String error) {
        // Errors are logged even when no callback was given.
        LogUtil.e(error);
        if (httpCallback != null) {
            httpCallback.onHttpError(error);
        }
    }

    //当http异步结束时
    private static void onEnd(HttpCallback httpCallback) {
        if (httpCallback != null) {
            httpCallback.onHttpEnd();
        }
    }


    /**
     * 通过post请求
     *
     * @param postData "data":{"a":1,"b","c"}
     * @param url      请求地址，签名拼接在其后
     */
    public static void post(Activity activity, String postData, String url, HttpCallback httpCallback) {
        //data为空时 默认传空数据
        if (TextUtils.isEmpty(postData)) {
            // A null body becomes "", so getSign and WanRequest always get a non-null string, and
            // the empty body is what gets signed.
            postData = "";
        }
        String sign = getSign(postData);
        // The signature is appended right after "sign=" in the URLs from Constants.
        WanRequest.getInstance().post(activity, url + sign, postData, wrapCallback(httpCallback));
    }
}
