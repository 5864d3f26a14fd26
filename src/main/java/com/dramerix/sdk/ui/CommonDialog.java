/*
 * AlertDialog subclass that back cannot cancel, with each button mapped to a caller-chosen integer
 * tag; setButton returns the dialog so calls can be chained.
 */
package com.dramerix.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dramerix.sdk.utils.DialogUtils;

/**
 * 通用对话框：标题、文本内容和最多三个按钮，点击按钮时把按钮的tag交给回调
 */
public class CommonDialog extends AlertDialog {

    public CommonDialog(Context context, String title, String content) {
        super(context);
        setTitle(title);
        setMessage(content);
        setCancelable(false);
    }

    public void setStrContent(String content) {
        setMessage(content);
    }

    /**
     * @param which BUTTON_POSITIVE、BUTTON_NEGATIVE 或 BUTTON_NEUTRAL
     */
    public CommonDialog setButton(int which, String text, final int tag, final DialogUtils.DialogClickCallBack callBack) {
        // Setting the same which again replaces that button's listener. The framework's which
        // argument is ignored in favor of tag, and AlertDialog dismisses the dialog after the
        // click either way.
        setButton(which, text, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                if (callBack != null) {
                    callBack.onClick(CommonDialog.this, tag);
                }
            }
        });
        return this;
    }
}
