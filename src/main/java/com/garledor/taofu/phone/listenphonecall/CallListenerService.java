package com.garledor.taofu.phone.listenphonecall;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CallListenerService extends Service {
    public static String formatPhoneNumber(String number) {
        return number;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
