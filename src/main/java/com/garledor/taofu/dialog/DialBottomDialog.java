/*
 * Bottom sheet shown before dialing: it loads the user's call labels from the server into a
 * checkable list, then on the call button packs the checked label ids, the privacy switch and the
 * description into a CallConfig. The CallConfig goes into the static PhoneCallManager.callConfig
 * before CallPhoneActivityUtil dials. setData must be called before the user can press call,
 * because onClick dials with the activity and number stored there.
 */
package com.garledor.taofu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.Switch;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.CallConfig;
import com.garledor.taofu.bean.CallLabelBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.CallBackListListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.phone.CallPhoneActivityUtil;
import com.garledor.taofu.phone.phonecallui.PhoneCallManager;
import com.garledor.taofu.view.LarberCallViewList;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨号前的底部弹框：选择本次通话对方可见的标签、是否隐私通话、来电说明，存入
 * PhoneCallManager.callConfig（呼出页面随 callup 发送），再经 CallPhoneActivityUtil 拨出
 */
public class DialBottomDialog extends Dialog implements View.OnClickListener {
    private Activity activity;
    private String phone;
    private LarberCallViewList labels;
    private Switch privacy;
    private EditText describe;

    public DialBottomDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_dial_bottom);
        // Bottom gravity with full width and wrapped height makes the dialog a sheet along the
        // bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        labels = findViewById(R.id.dial_bottom_labels);
        privacy = findViewById(R.id.dial_bottom_privacy);
        describe = findViewById(R.id.dial_bottom_describe);
        findViewById(R.id.dial_bottom_cancel).setOnClickListener(this);
        findViewById(R.id.dial_bottom_call).setOnClickListener(this);
    }

    public void setData(Activity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    /**
     * Shows at once; the label switches (preset from each label's IsShow) arrive with calllabellist.
     */
    public void showDialog() {
        // Shown before the request returns, so the sheet appears at once and the labels fill in
        // when the response arrives on the UI thread.
        show();
        // Without a logged-in user there is no FuHao to query, so no labels are loaded and the
        // checked list stays with whatever the view already holds.
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        ParamLogin param = new ParamLogin();
        param.FuHao = AppEnvirment.getUserInfo().FuHao;
        HttpService.requestApi().calllabellist(param).enqueue(new CallBackListListener<CallLabelBean>() {
            @Override
            public void onSuccess(List<CallLabelBean> list, String msg) {
                if (list != null) {
                    labels.refeshView(list);
                }
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the sheet first; only the call button goes on to build a config and
        // dial.
        dismiss();
        if (v.getId() == R.id.dial_bottom_call) {
            CallConfig config = new CallConfig();
            // A new list for every call, left empty when no label is checked.
            config.PLabelIdList = new ArrayList<>();
            for (CallLabelBean label : labels.getCheckedList()) {
                config.PLabelIdList.add(label.LabelId);
            }
            config.Privacy = privacy.isChecked();
            config.Describe = describe.getText().toString();
            // Handed over through a static field rather than a parameter, so it must be stored
            // before callPhone starts the call page that reads it.
            PhoneCallManager.callConfig = config;
            CallPhoneActivityUtil.callPhone(activity, phone);
        }
    }
}
