/*
 * Sets the static instance and then initializes AppEnvirment once, when the process starts and
 * before any activity is created.
 */
package com.garledor.taofu;

import android.app.Application;

/**
 * 应用入口：保存单例并初始化全局环境
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppEnvirment.init(this);
    }
}
