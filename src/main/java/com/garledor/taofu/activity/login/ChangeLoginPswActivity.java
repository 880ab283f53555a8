/*
 * Logs in with a password for the account passed in the "phone" extra. The password is MD5-hashed
 * and sent to the login API together with the device ID. On success the user info goes to
 * AppEnvirment and RESULT_SUCCESS is returned to the caller. A button to switch to the general
 * login screen is also offered, and its success results are passed on in onActivityResult.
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
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.MD5Util;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ToastUtils;

public class ChangeLoginPswActivity extends BaseActivity {
    View title_left;
    TextView title_center;
    View login_login;
    EditText login_phone;
    View login_psw;
    /**
     * Set from the intent extra in initView and read on every login click to choose the login type
     * and account field.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw_login);
        initView();
    }

    private void initView() {
        title_center.setText("登录");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_psw.setOnClickListener(this);
        // Read before any click can happen; onClick calls phone.length(), so the extra must be
        // present.
        phone=getIntent().getStringExtra("phone");
        MyUtil.setCheckBtn(login_phone, login_login);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.login_register:
                RouterUtil.startRegister(this, LoginActivity.GO_REGISTER);
                break;
            case R.id.login_login:
                hideSoft();
                // In this screen login_phone holds the password, so an empty field stops the
                // request here.
                if (TextUtils.isEmpty(login_phone.getText().toString())) {
                    ToastUtils.showToast("密码不能为空");
                    return;
                }
                ParamLogin paramLogin = new ParamLogin();
                paramLogin.Password = login_phone.getText().toString();
                // An eleven-digit numeric account is sent as Mobile with LoginType 1. Anything
                // else gets LoginType 2 and must parse as a long into FuHao: "12345678901" takes
                // type 1, "123456" takes type 2 with FuHao 123456.
                if (phone.length() == 11 && MyUtil.isNumeric(phone)) {
                    paramLogin.LoginType = 1;
                    paramLogin.Mobile = phone;
                } else {
                    paramLogin.LoginType = 2;
                    paramLogin.FuHao = Long.parseLong(phone);
                }
                // Replaces the plain password with its hash before sending; it must follow the
                // assignment above, which first put the raw text into Password.
                paramLogin.Password= MD5Util.md5(paramLogin.Password);
                paramLogin.SerialNum= DeviceUti.getDeviceID();
                showLoading(null);
                HttpService.requestApi().login(paramLogin).enqueue(new CallBackListener<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean userInfoBean, String msg) {
                        // setLoginAndUserInfo is called before the null check, so it also receives
                        // a null bean; only a non-null bean closes the screen with success.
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
                break;
            case R.id.login_psw:
                RouterUtil.startLogin(this, LoginActivity.GO_LOGIN);
                break;
            case R.id.login_sms:
                RouterUtil.startSmsLogin(this, LoginActivity.GO_SMS_LOGIN);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.GO_LOGIN || requestCode == LoginActivity.GO_REGISTER) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_SMS_LOGIN) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_FACE_LOGIN) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_FINGER_LOGIN) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        }
    }
}
