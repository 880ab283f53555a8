/*
 * Foreground service that keeps the app process running with a notification in the given channel,
 * so the incoming call screen can come up while the app is in the background. It does nothing
 * besides post that notification, and refuses binding. formatPhoneNumber is a static helper for
 * cleaning numbers for display and contact lookup.
 */
package com.garledor.taofu.phone.listenphonecall;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.garledor.taofu.R;

/**
 * 常驻前台服务：MainActivity 启动它（API 26 起为前台服务），让应用在后台时来电界面也能及时弹出
 */
public class CallListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one given to NotificationCompat.Builder below, or the
            // notification has no channel on API 26 and later.
            NotificationChannel channel = new NotificationChannel("futao", "ForegroundNotificationChannel",
                    NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }
        // Id 2: id 1 is the call notification, which PhoneCallService cancels when a call ends.
        startForeground(2, new NotificationCompat.Builder(this, "futao")
                .setSmallIcon(R.drawable.logo_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("通话服务运行中")
                .build());
    }

    /**
     * 去掉空格、"-" 和 "+86"（与 CallUtil 的通话记录号码一致），用于显示和查找联系人
     */
    public static String formatPhoneNumber(String number) {
        if (number == null) {
            return null;
        }
        // Replacements apply in order; "+86 138-1234-5678" becomes "+86138-1234-5678", then
        // "+8613812345678", then "13812345678".
        return number.replaceAll(" ", "").replaceAll("-", "").replace("+86", "");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
