/*
 * Receives YSDK login outcomes: success with a login map, a failure message, or an account problem
 * that needs a new login.
 */
package com.dramerix.sdk.ysdk;

import java.util.Map;

/**
 * ysdk登录结果回调
 */
public interface YSDKLoginCallBack {

    /**
     * @param map 登录信息，见 YSDKHelper.getLoginInfo
     */
    void loginSuccess(Map<String, Object> map);

    void loginError(String msg);

    /**
     * 账号异常（唤醒账号不一致、登录态过期），需要重新登录
     */
    void userError();
}
