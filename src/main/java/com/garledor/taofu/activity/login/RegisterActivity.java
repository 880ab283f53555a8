/*
 * Registration screen: the user enters a phone number, requests an SMS code, types the code and
 * ticks the agreement box before continuing. Sending the code and verifying it are two separate
 * server calls. Only a successful verify moves on to the set-password screen, which is started for
 * a result under LoginActivity.GO_SETPSW. When that chain reports LoginActivity.RESULT_SUCCESS
 * back, this screen passes the same result up and closes.
 */
package com.garledor.taofu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.param.ParamSms;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.CountDownUtil;

public class RegisterActivity extends BaseActivity {
@BindView(R.id.title_center)
TextView title_center;
@BindView(R.id.title_left)
View title_left;
@BindView(R.id.login_login)
View login_login;
@BindView(R.id.login_phone)
EditText login_phone;
@BindView(R.id.login_psw)
EditText login_psw;
@BindView(R.id.login_getsms)
View login_getsms;
@BindView(R.id.register_sms_num)
TextView register_sms_num;
@BindView(R.id.login_go_login)
View login_go_login;
@BindView(R.id.about_user)
View about_user;
@BindView(R.id.about_priv)
View about_priv;
@BindView(R.id.check_register)
CheckBox check_register;

/**
 * Drives the resend timer on login_getsms and register_sms_num. It is started only after the
 * server accepts a send request.
 */
CountDownUtil countDownUtil;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register);
    initView();
}

private void initView() {

    title_center.setText("注册");
    title_left.setOnClickListener(this);
    login_login.setOnClickListener(this);
    login_getsms.setOnClickListener(this);
    login_go_login.setOnClickListener(this);
    about_user.setOnClickListener(this);
    about_priv.setOnClickListener(this);
    // The countdown length is 60 * 1000 ms, that is 60 seconds.
    countDownUtil = new CountDownUtil(login_getsms, register_sms_num, 60 * 1000L);

    MyUtil.setCheckBtn(login_phone, login_psw, login_login);
}

@Override
public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
        case R.id.title_left:
            finish();
            break;

        case R.id.login_go_login:
            finish();
            break;

        case R.id.about_user:
            RouterUtil.startWebData(this, 1, -1);
            break;

        case R.id.about_priv:
            RouterUtil.startWebData(this, 2, -1);
            break;

        // Checks run in order and stop at the first failure: empty phone, empty login_psw field,
        // then an unticked agreement box. For example, a filled phone and code with the box
        // unticked shows a toast and sends nothing.
        case R.id.login_login:
            hideSoft();
            if (TextUtils.isEmpty(login_phone.getText().toString())) {
                ToastUtils.showToast("手机号不能为空");
                return;
            }

            if (TextUtils.isEmpty(login_psw.getText().toString())) {
                ToastUtils.showToast("验证码不能为空");
                return;
            }

            if (!check_register.isChecked()) {
                ToastUtils.showToast("请同意后进行注册");
                return;
            }

            // The verify request carries the phone, the entered code and the same value 2 that the
            // send request below uses.
            ParamSms ps = new ParamSms(login_phone.getText().toString(), login_psw.getText().toString(), 2);

            showLoading(null);
            HttpService.requestApi().checkverify(ps).enqueue(new CallBackListener<String>() {

                @Override
                public void onSuccess(String s, String result) {
                    // The phone field is read again when the response arrives, so the number
                    // handed to the next screen is whatever the field holds at that moment.
                    RouterUtil.startSetPsw(RegisterActivity.this, login_phone.getText().toString(), LoginActivity.GO_SETPSW);
                }

                @Override
                public void onFail(String result) {
                    ToastUtils.showToast(result);
                }

                @Override
                public void onFinish() {
                    // onFinish hides the loading dialog for both outcomes, pairing with the
                    // showLoading call above.
                    dismissLoading();
                }
            });
            break;

        // Only a non-empty phone is needed here; the code field and the agreement box are not
        // checked before sending.
        case R.id.login_getsms:
            if (TextUtils.isEmpty(login_phone.getText().toString())) {
                ToastUtils.showToast("手机号不能为空");
                return;
            }
            ParamSms sms = new ParamSms(login_phone.getText().toString(), 2);
            showLoading(null);
            HttpService.requestApi().sendmessage(sms).enqueue(new CallBackListener<String>() {

                @Override
                public void onSuccess(String s, String result) {
                    countDownUtil.start();
                }

                @Override
                public void onFail(String result) {
                    ToastUtils.showToast(result);
                }

                @Override
                public void onFinish() {
                    dismissLoading();
                }
            });
            break;
    }
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Any other request code or result leaves the screen open, for example when the user backs out
    // of setting a password.
    if (requestCode == LoginActivity.GO_SETPSW && resultCode == LoginActivity.RESULT_SUCCESS) {
        setResult(LoginActivity.RESULT_SUCCESS);
        finish();
    }
}
}
