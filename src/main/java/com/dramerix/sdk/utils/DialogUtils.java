/*
 * Builds the SDK's fixed dialogs from CommonDialog. Each is shown at once, cannot be cancelled,
 * and passes button taps to a DialogClickCallBack as integer tags.
 */
package com.dramerix.sdk.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.dramerix.sdk.ui.CommonDialog;

/**
 * 对话框
 */
public class DialogUtils {

    /**
     * tag is the value given when the button was set, so one callback can tell the buttons apart.
     */
    public interface DialogClickCallBack {
        void onClick(Dialog dialog, int tag);
    }

    /**
     * h5的提示消息
     */
    public static void showH5MsgDialog(Context context, String msg) {
        // A null callback still closes the dialog on tap, because AlertDialog dismisses after any
        // button click.
        new CommonDialog(context, "提示", msg).setButton(AlertDialog.BUTTON_POSITIVE, "确定", 0, null).show();
    }

    /**
     * 应用宝登录方式选择：QQ登录 tag 101，微信登录 tag 102
     */
    public static void showYYBLogin(Context context, DialogClickCallBack callBack) {
        CommonDialog dialog = new CommonDialog(context, "登录", "请选择登录方式");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "QQ登录", 101, callBack);
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "微信登录", 102, callBack);
        dialog.show();
    }

    /**
     * 注册后的账号信息
     */
    public static void showAccountDialog(Context context, String username, String password) {
        new CommonDialog(context, "账号信息", "账号：" + username + "\n密码：" + password)
                .setButton(AlertDialog.BUTTON_POSITIVE, "确定", 0, null).show();
    }

    /**
     * 已登录时的等待框，按钮切换账号；内容由调用方设置
     */
    public static CommonDialog showChangeLoginDialog(Context context, DialogClickCallBack callBack) {
        CommonDialog dialog = new CommonDialog(context, "登录", "游戏正在登录...");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "切换账号", 0, callBack);
        dialog.show();
        // The dialog is returned so the caller can replace its text with setStrContent or dismiss
        // it later.
        return dialog;
    }
}
