/*
 * Reads versionName and versionCode of the host package, turning any lookup failure into "" or 0
 * so callers never see an exception.
 */
package com.dramerix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dramerix.sdk.WanApplication;

/**
 * 应用信息
 */
public class AppUtils {

    private static PackageInfo getPackageInfo() throws Exception {
        Context context = WanApplication.getContext();
        // Flags 0 requests only the basic package info, which already holds both version fields.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * @return versionName，读不到时为 ""
     */
    public static String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return versionCode，读不到时为 0
     */
    public static int getVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
