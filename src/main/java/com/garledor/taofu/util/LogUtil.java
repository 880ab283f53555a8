/*
 * Debug logging with a fixed default tag or a given one; String.valueOf makes a null message log
 * as the text "null".
 */
package com.garledor.taofu.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "taofu";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
