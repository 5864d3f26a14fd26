/*
 * Keeps the application context in a static field for the SDK's helpers and starts the statistics
 * module when the process starts.
 */
package com.dramerix.sdk;

import android.app.Application;
import android.content.Context;

import com.dramerix.sdk.count.DataUtil;

/**
 * 应用入口：保存应用上下文供工具类使用，并初始化统计
 */
public class WanApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DataUtil.applicationOnCreate(this);
    }
}
