/*
 * Shows a modal spinner dialog and dismisses it again; callers keep the returned Dialog and hand
 * it back to disDialog.
 */
package com.dalvevel.champion.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中的对话框
 */
public class DialogMyUtils {

    public static Dialog setShowDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Only outside touches are blocked; the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void disDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
