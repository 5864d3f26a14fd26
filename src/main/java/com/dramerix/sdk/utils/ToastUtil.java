/*
 * Shows short or long toasts through the application context, so no activity is needed. Calls must
 * come from a thread that has a looper.
 */
package com.dramerix.sdk.utils;

import android.widget.Toast;

import com.dramerix.sdk.WanApplication;

/**
 * 提示
 */
public class ToastUtil {

    public static void showShort(String msg) {
        Toast.makeText(WanApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(WanApplication.getContext(), msg, Toast.LENGTH_LONG).show();
    }
}
