/*
 * Swaps a button for a countdown label. start hides the button, shows the label and runs a timer
 * that ticks once a second; when it finishes, the button returns and the label is hidden.
 */
package com.garledor.taofu.view;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

/**
 * 获取验证码倒计时：倒计时期间隐藏获取按钮，显示剩余秒数
 */
public class CountDownUtil {
    private final View button;
    private final TextView textView;
    private final CountDownTimer timer;

    public CountDownUtil(View button, TextView textView, long millis) {
        this.button = button;
        this.textView = textView;
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds, rounded down by integer division: 4500 ms left shows "4s".
                CountDownUtil.this.textView.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                CountDownUtil.this.button.setVisibility(View.VISIBLE);
                CountDownUtil.this.textView.setVisibility(View.GONE);
            }
        };
    }

    public void start() {
        button.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        timer.start();
    }
}
