/*
 * Status bar helpers: one colours the bar, the other makes it translucent black with content drawn
 * underneath; both choose light or dark status bar icons.
 */
package com.garledor.taofu.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * 状态栏着色；darkText 为 true 时状态栏文字为深色
     */
    public static void setStatusBarForColor(Activity activity, int alpha, boolean darkText, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // alpha works as transparency here: 0 gives full opacity 255, and 55 gives 200.
        window.setStatusBarColor(Color.argb(255 - alpha, Color.red(color), Color.green(color), Color.blue(color)));
        setTextColor(window, darkText, 0);
    }

    /**
     * 透明状态栏，内容延伸到状态栏下（由页面自己的占位 View 撑开）
     */
    public static void setStatusBarForFakeBarView(Activity activity, int alpha, boolean darkText) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Here alpha is used directly as the opacity of black, so 0 makes the bar fully
        // transparent.
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
        // These layout flags let the content draw under the status bar, so the page must leave
        // room for it itself.
        setTextColor(window, darkText, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static void setTextColor(Window window, boolean darkText, int flags) {
        if (darkText) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // setSystemUiVisibility replaces all flags, so setStatusBarForColor, which passes 0, also
        // clears the layout flags set by setStatusBarForFakeBarView.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
