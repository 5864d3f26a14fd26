/*
 * Looks up layout and view ids by name in the host package at run time; an unknown name yields 0
 * rather than an exception.
 */
package com.dramerix.sdk.utils;

import android.content.Context;

import com.dramerix.sdk.WanApplication;

/**
 * 按名称取资源id
 */
public class ResourceUtil {

    private static int getId(String name, String type) {
        Context context = WanApplication.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getResId(String name) {
        return getId(name, "id");
    }
}
