/*
 * Shows an update prompt as soon as it is constructed. Its download button hands the URL to
 * FileUtils, and without forceUpdate a cancel button is added that only closes the dialog.
 */
package com.dramerix.sdk.ui;

import android.app.Dialog;
import android.content.Context;

import com.dramerix.sdk.config.Constants;
import com.dramerix.sdk.utils.DialogUtils;
import com.dramerix.sdk.utils.FileUtils;

/**
 * 游戏更新对话框，创建即显示；强制更新时没有取消按钮
 */
public class UpdateDialog extends CommonDialog {

    public UpdateDialog(Context context, final String downloadUrl, String content, boolean forceUpdate) {
        super(context, Constants.STR_UPDATE, content);
        setButton(BUTTON_POSITIVE, Constants.STR_DOWNLOAD, 0, new DialogUtils.DialogClickCallBack() {
            @Override
            public void onClick(Dialog dialog, int tag) {
                FileUtils.download(downloadUrl);
            }
        });
        if (!forceUpdate) {
            setButton(BUTTON_NEGATIVE, Constants.STR_CANCEL, 0, null);
        }
        // show() runs inside the constructor, so creating an UpdateDialog needs a context that can
        // host a window right away.
        show();
    }
}
