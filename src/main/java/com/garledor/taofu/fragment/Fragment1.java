/*
 * Dial pad tab: each key appends its text to the number field, the delete key drops the last
 * character, and the call key hands the current number to CallPhoneFragmentUtil. That helper works
 * through this fragment, so activity and permission results are passed back to it together with
 * the number as the field reads at that moment.
 */
package com.garledor.taofu.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garledor.taofu.BaseFragment;
import com.garledor.taofu.R;
import com.garledor.taofu.phone.CallPhoneFragmentUtil;

/**
 * 拨号盘：按键输入号码，删除，呼叫（经 CallPhoneFragmentUtil 的登录、实名、权限等检查后拨出）
 */
public class Fragment1 extends BaseFragment implements View.OnClickListener {
    TextView dial_num;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment1;
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void stopRequestData() {
    }

    @Override
    protected void initializeViews(View container) {
        dial_num = container.findViewById(R.id.dial_num);
        ViewGroup keys = container.findViewById(R.id.dial_keys);
        // Expects dial_keys to hold rows that are ViewGroups, and every child of each row gets
        // this listener; each such child is treated as a key and cast to TextView in onClick.
        for (int i = 0; i < keys.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) keys.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setOnClickListener(this);
            }
        }
        container.findViewById(R.id.dial_del).setOnClickListener(this);
        container.findViewById(R.id.dial_call).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Read before branching, since both the call and the delete branch need the current text.
        String num = dial_num.getText().toString();
        if (v.getId() == R.id.dial_call) {
            CallPhoneFragmentUtil.callPhone(this, num);
        } else if (v.getId() == R.id.dial_del) {
            // Guards the empty field; for "138" the substring keeps "13".
            if (num.length() > 0) {
                dial_num.setText(num.substring(0, num.length() - 1));
            }
        } else {
            // Any view other than call or delete is a key, so its label is appended; pressing "8"
            // after "13" gives "138".
            dial_num.append(((TextView) v).getText());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The number is read from the field again here, so the field should not change between the
        // request and its result.
        CallPhoneFragmentUtil.onActivityResult(this, dial_num.getText().toString(), requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission outcome to the same helper with the current number, as
        // onActivityResult does for activity results.
        CallPhoneFragmentUtil.onRequestPermissionsResult(this, dial_num.getText().toString(), requestCode, permissions, grantResults);
    }
}
