/*
 * Settings screen that shows the signed-in mobile number, lets the user turn face and fingerprint
 * unlock on or off, and offers sign-out and account switching. initView fills the views and reads
 * each switch's stored state before attaching its listener. Turning either switch on needs an ID
 * card number in the stored user info. Without one, the user is sent to real-name verification and
 * the switch is reset. The fingerprint setting is stored as true only when fingerprintCallback
 * reports success, and every reset to off goes back through the switch listener, which stores
 * false.
 */
package com.garledor.taofu.activity.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.hailong.biometrics.fingerprint.FingerprintCallback;
import com.hailong.biometrics.fingerprint.FingerprintVerifyManager;
import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.activity.login.LoginActivity;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.util.AppManager;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.ShareprefrensUtils;
import com.garledor.taofu.util.ToastUtils;

public class SetSetActivity extends BaseActivity {
    @BindView(R.id.title_center)
    TextView title_center;
    @BindView(R.id.title_left)
    View title_left;

    @BindView(R.id.set_set_phone)
    TextView set_set_phone;
    @BindView(R.id.set_set_change)
    TextView set_set_change;
    @BindView(R.id.set_loginout)
    View set_loginout;
    @BindView(R.id.set_switch_face)
    Switch set_switch_face;
    @BindView(R.id.set_switch_finger)
    Switch set_switch_finger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_set);
        initView();
    }

    /**
     * Runs right after setContentView in onCreate. Every annotated field must already hold its
     * layout view here, because each one is dereferenced.
     */
    private void initView() {
        title_center.setText("设置");
        title_left.setOnClickListener(this);
        set_loginout.setOnClickListener(this);
        set_set_change.setOnClickListener(this);
        // setFlags replaces all of the paint's existing flags, so anti-aliasing is switched back
        // on in the next line.
        set_set_change.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        set_set_change.getPaint().setAntiAlias(true);//抗锯齿

        // With no stored user, the phone label keeps whatever text the layout gives it.
        UserInfoBean userInfoBean = AppEnvirment.getUserInfo();
        if (userInfoBean != null) {
            set_set_phone.setText(userInfoBean.Mobile);
        }

        // The saved value is applied before the listener is attached, so restoring it neither
        // writes preferences back nor sends the user to verification.
        set_switch_face.setChecked(ShareprefrensUtils.getSharePreferencesBoolean(ShareprefrensUtils.IS_FACE, false));
        set_switch_face.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserInfoBean userInfoBean = AppEnvirment.getUserInfo();
                // A missing user counts the same as an empty ID card number. Turning the switch
                // off never checks either.
                if (isChecked && (userInfoBean == null || TextUtils.isEmpty(userInfoBean.IdCard))) {
                    ToastUtils.showToast("完成实名后开启");
                    RouterUtil.startRealName(SetSetActivity.this, LoginActivity.GO_REALNAME);
                    // This resets the switch, which fires this listener again with false; that
                    // call only stores the face setting as off.
                    set_switch_face.setChecked(false);
                } else {
                    ShareprefrensUtils.setSharePreferencesBoolean(ShareprefrensUtils.IS_FACE, isChecked);
                }
            }
        });


        // Read with the device ID alongside the FINGER_ACCOUNT key, the same pair every write in
        // this class uses. As with the face switch, it is read before the listener exists, so
        // loading starts no fingerprint prompt.
        set_switch_finger.setChecked(ShareprefrensUtils.getSharePreferencesValue(ShareprefrensUtils.FINGER_ACCOUNT, DeviceUti.getDeviceID()));
        set_switch_finger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserInfoBean userInfoBean = AppEnvirment.getUserInfo();
                if (isChecked && (userInfoBean == null || TextUtils.isEmpty(userInfoBean.IdCard))) {
                    ToastUtils.showToast("完成实名后开启");
                    RouterUtil.startRealName(SetSetActivity.this, LoginActivity.GO_REALNAME);
                    // Resetting re-enters this listener with false, which stores the fingerprint
                    // setting as off for this device ID.
                    set_switch_finger.setChecked(false);
                } else {
                    // Turning on stores nothing at this point; the true value is written only by
                    // fingerprintCallback.onSucceeded.
                    if (isChecked) {
                        fingerprint();
                    } else {
                        ShareprefrensUtils.setSharePreferencesSetValue(ShareprefrensUtils.FINGER_ACCOUNT, DeviceUti.getDeviceID(), false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.set_loginout:
                // Both account actions first close every open activity, then clear the stored
                // login before opening the next screen.
                AppManager.finishAllActivity();
                AppEnvirment.setLoginAndUserInfo(null);
                RouterUtil.startActivity(SetSetActivity.this, MainActivity.class, -1);
                break;
            case R.id.set_set_change:
                // Uses the separate change-login clearing call and opens the login screen in
                // change-account mode instead of the main screen.
                AppManager.finishAllActivity();
                AppEnvirment.setLoginAndUserInfoChange(null);
                RouterUtil.startChangeLogin(SetSetActivity.this, LoginActivity.GO_CHANGE_LOGIN);
                break;
        }
    }

    /**
     * Every outcome except success moves the switch back to off.
     */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        // The switch is already checked from the tap that started verification, so only the stored
        // value and a confirmation toast are needed.
        @Override
        public void onSucceeded() {
            ShareprefrensUtils.setSharePreferencesSetValue(ShareprefrensUtils.FINGER_ACCOUNT, DeviceUti.getDeviceID(), true);
            ToastUtils.showToast("开启成功");
        }

        @Override
        public void onFailed() {
            // Unchecking fires the switch listener with false, which stores the setting as off.
            // Each reset below works the same way.
            set_switch_finger.setChecked(false);
            Toast.makeText(SetSetActivity.this,getString(R.string.biometricprompt_verify_failed),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUsepwd() {
            set_switch_finger.setChecked(false);
        }

        @Override
        public void onCancel() {
            set_switch_finger.setChecked(false);
        }

        @Override
        public void onHwUnavailable() {
            set_switch_finger.setChecked(false);
        }

        @Override
        public void onNoneEnrolled() {
            set_switch_finger.setChecked(false);

            // Tells the user no fingerprint is enrolled. Because the dialog is not cancelable,
            // back and outside taps do nothing, and one of its two buttons must be pressed.
            AlertDialog.Builder lertDialogBuilder = new AlertDialog.Builder(SetSetActivity.this);
            lertDialogBuilder.setTitle(getString(R.string.biometricprompt_tip))
                    .setMessage("添加指纹")
                    .setCancelable(false)
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // 跳转到开启指纹界面
                                    Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
                                    startActivity(intent);
                                }
                            })
                    .setPositiveButton(getString(R.string.biometricprompt_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create().show();
        }
    };

    /**
     * Starts verification with the callback above, tinted with the app's primary colour. Any
     * exception thrown while building it is caught and ignored.
     */
    private void fingerprint() {
        try {
            FingerprintVerifyManager.Builder builder = new FingerprintVerifyManager.Builder(this);
            builder.callback(fingerprintCallback)
                    .fingerprintColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build();
        } catch (Exception e) {

        }
    }

}
