/*
 * Static list of live activities in the order they were added, where the last entry is the current
 * one. The finish methods close the current activity, every activity of one class, all of them, or
 * all except MainActivity.
 */
package com.garledor.taofu.util;

import android.app.Activity;

import com.garledor.taofu.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：BaseActivity 创建时加入、销毁时移除
 */
public class AppManager {
    private static final List<Activity> activityStack = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static Activity currentActivity() {
        // Returns null when no activity has been added.
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public static void finishCurrentActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public static void finishActivity(Class<?> cls) {
        // Iterates over a copy, so a removeActivity call made while finishing cannot disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Exact class match: subclasses of cls are not finished.
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public static void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
    }

    public static void finishAllActivityNoMaintivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            // instanceof, so subclasses of MainActivity are kept as well.
            if (!(activity instanceof MainActivity)) {
                activity.finish();
            }
        }
    }
}
