/*
 * Logs in with a phone number and an SMS code, and links to password recovery, registration, and
 * face or fingerprint login. The code button sends the phone to sendmessage and starts the
 * one-minute countdown only after the server accepts. The login button sends a LoginType 3
 * ParamLogin with the device ID. On a non-null user it stores the user through AppEnvirment and
 * returns RESULT_SUCCESS to the caller. Results from screens opened here come back through
 * onActivityResult.
 */
package com.garledor.taofu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.bean.param.ParamSms;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.AppManager;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ShareprefrensUtils;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.CountDownUtil;

/**
 * 短信验证码登录：login_sms 获取验证码（sendmessage Type 3，与登录的 LoginType 3 相同），
 * 倒计时显示在 register_sms_num，验证码填在 login_psw
 */
public class SmsLoginActivity extends BaseActivity {
    TextView title_center;
    View title_left;
    View login_login;
    EditText login_phone;
    EditText login_psw;
    TextView register_sms_num;
    TextView login_findpsw;
    View login_sms;
    View login_face;
    View login_fingerprint;
    View login_register;

    CountDownUtil countDownUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_login);
        // The view fields must already be bound by BaseActivity.setContentView when initView runs,
        // or the first setText would fail.
        initView();
    }

    private void initView() {
        title_center.setText("短信验证码登录");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_findpsw.setOnClickListener(this);
        login_sms.setOnClickListener(this);
        login_face.setOnClickListener(this);
        login_fingerprint.setOnClickListener(this);
        login_register.setOnClickListener(this);
        // Built over the send button and the number label with a one-minute span; start is called
        // only after a successful send.
        countDownUtil = new CountDownUtil(login_sms, register_sms_num, 60 * 1000L);

        MyUtil.setCheckBtn(login_phone, login_psw, login_login);

        // The face entry is shown only when the IS_FACE flag is stored as true; a missing flag
        // hides it.
        if (ShareprefrensUtils.getSharePreferencesBoolean(ShareprefrensUtils.IS_FACE, false)) {
            login_face.setVisibility(View.VISIBLE);
        } else {
            login_face.setVisibility(View.GONE);
        }

        // The fingerprint entry depends on the stored FINGER_ACCOUNT checked against this device's
        // ID.
        if (ShareprefrensUtils.getSharePreferencesValue(ShareprefrensUtils.FINGER_ACCOUNT,
                DeviceUti.getDeviceID())) {
            login_fingerprint.setVisibility(View.VISIBLE);
        } else {
            login_fingerprint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.login_findpsw:
                //找回密码
                RouterUtil.startFindPsw(this, LoginActivity.GO_FIND_PSW);
                break;
            // Face and fingerprint both use GO_CHANGE_LOGIN and differ only by the type extra, 1
            // or 2; their success is handled in onActivityResult.
            case R.id.login_face:
                //人脸登录
                RouterUtil.startChangeLogin(this, 1, LoginActivity.GO_CHANGE_LOGIN);
                break;
            case R.id.login_fingerprint:
                //指纹登录
                RouterUtil.startChangeLogin(this, 2, LoginActivity.GO_CHANGE_LOGIN);
                break;
            case R.id.login_register:
                //马上注册
                RouterUtil.startRegister(this, LoginActivity.GO_REGISTER);
                break;
            case R.id.login_sms:
                //获取验证码
                if (TextUtils.isEmpty(login_phone.getText().toString())) {
                    ToastUtils.showToast("手机号不能为空");
                    return;
                }
                // Reached with any non-empty phone text; its format is left to the server.
                showLoading(null);
                HttpService.requestApi().sendmessage(new ParamSms(login_phone.getText().toString(), 3)).enqueue(new CallBackListener<String>() {
                    @Override
                    public void onSuccess(String s, String msg) {
                        // Started only on success, so a failed send does not begin the waiting
                        // period.
                        countDownUtil.start();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        // Dismissal sits here rather than in both outcome callbacks.
                        dismissLoading();
                    }
                });
                break;
            case R.id.login_login:
                //登录
                hideSoft();
                // The keyboard was hidden just before, so it closes even when this validation
                // fails and a toast is shown.
                if (TextUtils.isEmpty(login_phone.getText().toString())) {
                    ToastUtils.showToast("手机号不能为空");
                } else if (TextUtils.isEmpty(login_psw.getText().toString())) {
                    ToastUtils.showToast("验证码不能为空");
                } else {
                    ParamLogin param = new ParamLogin();
                    param.LoginType = 3;
                    param.Mobile = login_phone.getText().toString();
                    param.VerifyCode = login_psw.getText().toString();
                    // The device ID sent with the login is the same value the fingerprint check in
                    // initView reads.
                    param.SerialNum = DeviceUti.getDeviceID();
                    showLoading(null);
                    HttpService.requestApi().login(param).enqueue(new CallBackListener<UserInfoBean>() {
                        @Override
                        public void onSuccess(UserInfoBean userInfoBean, String msg) {
                            // This runs even for a null user, which clears the saved login and
                            // token; only a non-null user closes the screen with RESULT_SUCCESS.
                            AppEnvirment.setLoginAndUserInfo(userInfoBean);
                            if (userInfoBean != null) {
                                setResult(LoginActivity.RESULT_SUCCESS);
                                finish();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtils.showToast(msg);
                        }

                        @Override
                        public void onFinish() {
                            dismissLoading();
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful registration is passed up as RESULT_SUCCESS, so the screen that opened this
        // one sees the login as completed.
        if (requestCode == LoginActivity.GO_REGISTER) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_CHANGE_LOGIN) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                // After a face or fingerprint account switch, every tracked activity is finished
                // and MainActivity is started fresh with no result expected.
                AppManager.finishAllActivity();
                RouterUtil.startActivity(this, MainActivity.class, -1);
            }
        }
    }
}
