package com.garledor.taofu.activity.phone;

import android.os.Bundle;
import android.view.WindowManager;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.phone.phonecallui.PhoneBackManager;

/**
 * 通话页面基类：锁屏时也显示并点亮屏幕
 */
public class BasePhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let this window show over the lock screen, wake the screen, and keep it on
        // while the window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on stop so that other code sees no call screen in front while this one is
        // hidden, unless another call screen has put itself in front meanwhile.
        if (getClass().getName().equals(PhoneBackManager.curCallView)) {
            PhoneBackManager.curCallView = null;
        }
    }
}
