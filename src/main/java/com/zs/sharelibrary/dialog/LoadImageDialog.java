/*
 * createDialog builds a non-cancelable ProgressDialog with the share_loading message and remembers
 * it in sDialog. getDialog returns the most recently created dialog, or null before the first one
 * is created.
 */
package com.zs.sharelibrary.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.zs.sharelibrary.R;

/**
 * 分享图片预加载时的等待框
 */
public class LoadImageDialog {
    private static Dialog sDialog;

    public static Dialog createDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.share_loading));
        dialog.setCancelable(false);
        sDialog = dialog;
        return dialog;
    }

    public static Dialog getDialog(Context context) {
        return sDialog;
    }
}
