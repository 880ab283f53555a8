/*
 * Holds process-wide state in static fields: the Application, the screen height, a per-process
 * random key and the logged-in user. init must run first, and MyApplication.onCreate calls it. It
 * reloads the user from SharedPreferences so a saved login survives restarts. setLoginAndUserInfo
 * keeps the in-memory user, the login flag, the user JSON and the token in step, while getToken
 * reads the token straight from preferences on each call.
 */
package com.garledor.taofu;

import android.app.Application;
import android.text.TextUtils;

import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.util.ShareprefrensUtils;
import com.google.gson.Gson;

import java.security.SecureRandom;

/**
 * 全局环境：应用、加密key、登录用户与token（保存在SharedPreferences中，重启后仍保持登录）
 */
public class AppEnvirment {

    private static Application application;
    private static String key;
    private static UserInfoBean userInfo;
    private static int appHeight;

    public static void init(Application app) {
        application = app;
        appHeight = app.getResources().getDisplayMetrics().heightPixels;
        String json = ShareprefrensUtils.getSharePreferences(ShareprefrensUtils.USER_INFO, "");
        // The user is restored only when the login flag is true and the stored JSON is non-empty;
        // otherwise userInfo stays null and isLogin reports false.
        if (ShareprefrensUtils.getSharePreferencesBoolean(ShareprefrensUtils.ISLOGIN, false) && !TextUtils.isEmpty(json)) {
            userInfo = new Gson().fromJson(json, UserInfoBean.class);
        }
    }

    public static Application getApplication() {
        return application;
    }

    /**
     * AES key: 16 random characters, made once per process
     */
    public static synchronized String getKey() {
        // Synchronized lazy creation means concurrent first callers all get the same key; it lives
        // only in this static field, so a new process makes a new one.
        if (key == null) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            key = sb.toString();
        }
        return key;
    }

    public static String getToken() {
        String token = ShareprefrensUtils.getSharePreferences(ShareprefrensUtils.USER_TOKEN, "");
        return TextUtils.isEmpty(token) ? null : token;
    }

    public static boolean isLogin() {
        return userInfo != null;
    }

    public static UserInfoBean getUserInfo() {
        return userInfo;
    }

    public static int getAppHeight() {
        return appHeight;
    }

    /**
     * 登录或更新用户信息；null 为退出登录
     */
    public static void setLoginAndUserInfo(UserInfoBean user) {
        userInfo = user;
        ShareprefrensUtils.setSharePreferencesBoolean(ShareprefrensUtils.ISLOGIN, user != null);
        ShareprefrensUtils.setSharePreferences(ShareprefrensUtils.USER_INFO, user == null ? "" : new Gson().toJson(user));
        if (user == null) {
            ShareprefrensUtils.setSharePreferences(ShareprefrensUtils.USER_TOKEN, "");
        } else if (!TextUtils.isEmpty(user.Token)) {
            // A user whose Token is empty keeps the previously stored token, so an update to the
            // user info does not need to carry it.
            ShareprefrensUtils.setSharePreferences(ShareprefrensUtils.USER_TOKEN, user.Token);
        }
    }

    /**
     * 切换账号：退出当前账号，保留人脸/指纹登录设置
     */
    public static void setLoginAndUserInfoChange(UserInfoBean user) {
        setLoginAndUserInfo(user);
    }
}
