/*
 * Reports whether SDK initialization succeeded, or why it failed.
 */
package com.dramerix.sdk.callback;

/**
 * 初始化回调
 */
public interface InitCallback {

    void onSuccess();

    void onError(String msg);
}
