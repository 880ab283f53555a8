/*
 * A dialog in the MyDialog style holding a message line and two bottom buttons; showDialog sets
 * the message and shows it, and each setter gives one button its text and click listener. The
 * setters do not dismiss the dialog, so a listener must call dismiss itself if the button should
 * close it.
 */
package com.garledor.taofu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.R;

/**
 * 通用确认框：提示文字，左右两个按钮
 */
public class CommonDialog extends Dialog {

    private final TextView messageView;
    private final TextView leftBtn;
    private final TextView rightBtn;

    public CommonDialog(Context context) {
        // Every view is looked up once here, so the setters and showDialog can be called before
        // the dialog is first shown.
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_common);
        messageView = findViewById(R.id.dialog_message);
        leftBtn = findViewById(R.id.dialog_left);
        rightBtn = findViewById(R.id.dialog_right);
    }

    public void showDialog(String message) {
        messageView.setText(message);
        show();
    }

    public void setBottomLeftBtn(String text, View.OnClickListener listener) {
        leftBtn.setText(text);
        leftBtn.setOnClickListener(listener);
    }

    public void setBottomRightBtnListener(String text, View.OnClickListener listener) {
        rightBtn.setText(text);
        rightBtn.setOnClickListener(listener);
    }
}
