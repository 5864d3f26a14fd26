/*
 * Receives HTTP results; only success and error must be implemented, while start and end default
 * to doing nothing.
 */
package com.dramerix.sdk.callback;

/**
 * http回调，开始与结束可选
 */
public abstract class HttpCallback {

    public void onHttpStart() {
    }

    public abstract void onHttpSuccess(String data);

    public abstract void onHttpError(String msg);

    public void onHttpEnd() {
    }
}
