/*
 * Supplies one random UUID as a device identifier, cached in a static field and kept in
 * SharedPreferences so it stays the same across launches.
 */
package com.garledor.taofu.util;

import android.text.TextUtils;

import java.util.UUID;

public class DeviceUti {

    static String devuceid = "";
/**
 * 获取UUID
 */
    public static String getDeviceID() {

        // Once set, the cached value is returned without touching preferences. The write-back runs
        // on the first call of each process, even when the value was just read.
        if (TextUtils.isEmpty(devuceid)) {
            devuceid = ShareprefrensUtils.getSharePreferences(ShareprefrensUtils.UUID, "");
            if (TextUtils.isEmpty(devuceid)) {
                devuceid = UUID.randomUUID().toString();
            }
            ShareprefrensUtils.setSharePreferences(ShareprefrensUtils.UUID, devuceid);
        }
        return devuceid;
    }
}
