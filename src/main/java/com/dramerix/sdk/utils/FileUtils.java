/*
 * Queues a download of the given URL with the system DownloadManager. The file is saved in the
 * app's external Downloads directory under the URL's last path segment.
 */
package com.dramerix.sdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dramerix.sdk.WanApplication;
import com.dramerix.sdk.config.Constants;

/**
 * 文件下载
 */
public class FileUtils {

    /**
     * 交给系统下载管理器下载到应用的下载目录，出错时提示
     */
    public static void download(String url) {
        try {
            Context context = WanApplication.getContext();
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The notification stays visible while the download runs and after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        } catch (Exception e) {
            LogUtil.e("download error: " + e.getMessage());
            // Errors from parsing, building the request or enqueueing all end here, so the user
            // sees a toast instead of a crash.
            ToastUtil.showShort(Constants.TOAST_DOWNLOAD_ERROR);
        }
    }
}
