/*
 * Receives the result of a YSDK payment, either success or a failure message.
 */
package com.dramerix.sdk.ysdk;

/**
 * ysdk支付结果回调
 */
public interface YSDKPayCallBack {

    void paySuccess();

    void payError(String msg);
}
