/*
 * A progress dialog that adds nothing to the platform ProgressDialog; it only passes the context
 * up.
 */
package com.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框 (下载进度等)
 */
public class CommonProgressDialog extends ProgressDialog {

    public CommonProgressDialog(Context context) {
        super(context);
    }
}
