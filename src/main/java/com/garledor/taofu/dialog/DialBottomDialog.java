package com.garledor.taofu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.garledor.taofu.R;

public class DialBottomDialog extends Dialog {
    public DialBottomDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setData(Activity activity, String phone) {
    }

    public void showDialog() {
    }
}
