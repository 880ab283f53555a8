package com.garledor.taofu.dialog;

import android.app.Dialog;
import android.content.Context;

import com.garledor.taofu.R;
import com.garledor.taofu.bean.LabelBean;

import java.util.List;

public class LarberBottomDialog extends Dialog {
    public interface OnDelClickListener {
        void onDelOnclick(List<LabelBean.Baber> list);
    }

    public LarberBottomDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setBottomRightBtnListener(OnDelClickListener listener) {
    }

    public void showDialog(List<LabelBean.Baber> list) {
    }
}
