/*
 * Bottom sheet that lists LabelBean.Baber items in a Larber3ViewList of checkboxes and returns the
 * checked ones through OnDelClickListener when the right button is pressed. Set the listener with
 * setBottomRightBtnListener, then call showDialog with the labels; the left button only closes.
 */
package com.garledor.taofu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.garledor.taofu.R;
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.view.Larber3ViewList;

import java.util.List;

/**
 * 底部添加标签框：未添加的标签，三个一行的勾选框；确定时交回勾选的标签
 */
public class LarberBottomDialog extends Dialog implements View.OnClickListener {
    public interface OnDelClickListener {
        void onDelOnclick(List<LabelBean.Baber> list);
    }

    private OnDelClickListener listener;
    private final Larber3ViewList larber_list;

    public LarberBottomDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_larber_bottom);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        larber_list = findViewById(R.id.larber_list);
        findViewById(R.id.dialog_left).setOnClickListener(this);
        findViewById(R.id.dialog_right).setOnClickListener(this);
    }

    public void setBottomRightBtnListener(OnDelClickListener listener) {
        this.listener = listener;
    }

    public void showDialog(List<LabelBean.Baber> list) {
        // The list is refreshed before show, so the items are in place when the sheet appears.
        larber_list.refeshView(list);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Dismissed before the callback for either button; with no listener set, the right button
        // also just closes the sheet.
        if (v.getId() == R.id.dialog_right && listener != null) {
            listener.onDelOnclick(larber_list.getCheckedList());
        }
    }
}
