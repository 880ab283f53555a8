/*
 * Shows a short toast from any thread by going through ThreadPoolManager.runOnUiThread, with the
 * application context from AppEnvirment, so no activity is needed.
 */
package com.garledor.taofu.util;

import android.widget.Toast;

import com.garledor.taofu.AppEnvirment;

/**
 * 任意线程可调用，在主线程显示
 */
public class ToastUtils {

    public static void showToast(final String msg) {
        ThreadPoolManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppEnvirment.getApplication(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
