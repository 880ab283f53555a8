/*
 * Static helpers that hand work either to the UpdateThreadPoolManager pool or to the main thread,
 * through one Handler bound to the main Looper.
 */
package com.garledor.taofu.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 子线程执行（UpdateThreadPoolManager 的线程池）与主线程投递
 */
public class ThreadPoolManager {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runSubThread(Runnable runnable) {
        UpdateThreadPoolManager.getInstance().executeTask(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, before this method returns; on any other
        // thread it is queued behind pending main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void postOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
