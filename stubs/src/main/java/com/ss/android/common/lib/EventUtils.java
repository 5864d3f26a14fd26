/* Stand-in for the Toutiao tracker's events (not served): it only logs what it receives. */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    private static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean success) {
        Log.i(TAG, "register " + method + " " + success);
    }

    public static void setPurchase(String type, String name, String id, int count, String channel,
                                   String currency, boolean success, int amount) {
        Log.i(TAG, "purchase amount " + amount + " " + success);
    }
}
