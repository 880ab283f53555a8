/*
 * Reads and writes typed values in one private preferences file named by SHARE_KEY, reached
 * through MyApplication.getInstance(). The public key constants name the entries that other
 * classes share, such as UUID in DeviceUti. Every getter returns the supplied default when the key
 * is absent. The scalar setters commit synchronously, so the value is on disk when they return,
 * while the set helper applies asynchronously. Storing a different type under an existing key
 * makes the matching getter throw ClassCastException.
 */
package com.garledor.taofu.util;

import android.content.SharedPreferences;

import com.garledor.taofu.MyApplication;

import java.util.HashSet;
import java.util.Set;

import static android.content.Context.MODE_PRIVATE;

public class ShareprefrensUtils {
    /**
     * The preferences file name; every method opens the same file through it.
     */
    private static String SHARE_KEY = "futao_key";
    /**
     * 设备UUID
     */
    public static String UUID = "UUID";
    public static String FIRST_LARBR="first_larber" ;
    /**
     * 是否登錄
     */
    public static String ISLOGIN = "islogin";
    /**
     * 用户信息
     */
    public static String USER_INFO = "user_info";
    /**
     *  用户的token信息
     */
    public static String USER_TOKEN = "token";
    /**
     * 是否添加人脸密码
     */
    public static String IS_FACE = "face";
    /**
     * 登录账号
     */
    public static String FINGER_ACCOUNT = "fingerprint_account";

    /**
     * set Str
     *
     * @param key 携带的key
     */
    public static void setSharePreferences(String key, String value) {
        SharedPreferences shePreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        shePreferences.edit().putString(key, value).commit();
    }

    /**
     * get str
     *
     * @param key 携带的key
     */
    public static String getSharePreferences(String key, String defaultValue) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * set int
     *
     * @param key 携带的key
     */
    public static void setSharePreferencesInt(String key, int value) {
        SharedPreferences shePreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        shePreferences.edit().putInt(key, value).commit();
    }

    /**
     * get int
     *
     * @param key 携带的key
     */
    public static int getSharePreferencesInt(String key, int defaultValue) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * set boolean
     */
    public static void setSharePreferencesBoolean(String key, boolean value) {
        SharedPreferences shePreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        shePreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * get boolean
     */
    public static boolean getSharePreferencesBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * set Long
     */
    public static void setSharePreferencesLong(String key, long value) {
        SharedPreferences shePreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        shePreferences.edit().putLong(key, value).commit();
    }

    /**
     * get long
     */
    public static long getSharePreferencesLong(String key, long defaultValue) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * 用于储存set集合
     */
    public static void setSharePreferencesSetValue(String key, String value, boolean isAdd) {
        SharedPreferences shePreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        // The set returned by getStringSet must not be modified, so it is copied before the
        // change. Adding a value twice or removing one that is absent leaves the set as it was.
        Set<String> set = new HashSet<>(shePreferences.getStringSet(key, new HashSet<String>()));
        if (set == null) {
            set = new HashSet<>();
        }
        if (isAdd) {
            set.add(value);
        } else {
            set.remove(value);
        }
        // apply writes in the background; a read right after it in the same process already sees
        // the new set.
        shePreferences.edit().putStringSet(key, set).apply();
    }

    /**
     * 取出set集合中的值
     */
    public static boolean getSharePreferencesValue(String key, String value) {
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences(SHARE_KEY, MODE_PRIVATE);
        Set<String> set = sharedPreferences.getStringSet(key, new HashSet<String>());
        if (set == null) {
            set = new HashSet<>();
        }
        return set.contains(value);
    }
}
