/*
 * Colors the status bar with the title bar color so both look like one strip.
 */
package com.dalvevel.champion.utils;

import android.app.Activity;
import android.view.WindowManager;

import com.dalvevel.champion.R;

public class TitleUtils {
    /**
     * 设置Actionbar的样式（通知栏的颜色与标题栏一致）
     */
    public static void setActionbarStatus(Activity activity) {
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so the flag is set first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.title_bg));
    }
}
