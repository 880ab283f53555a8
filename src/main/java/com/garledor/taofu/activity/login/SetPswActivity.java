/*
 * Final registration step: the user types a new password twice. After local checks, the phone
 * number from the intent and an MD5 hash of the password are sent to the register call. A
 * successful response stores the returned user info and opens the real-name screen for a result
 * under LoginActivity.GO_REALNAME. When that screen reports LoginActivity.RESULT_SUCCESS, this one
 * returns the same result to its caller and closes.
 */
package com.garledor.taofu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.MD5Util;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ToastUtils;

public class SetPswActivity extends BaseActivity {
@BindView(R.id.title_center)
TextView title_center;
@BindView(R.id.title_left)
View title_left;
@BindView(R.id.login_login)
View login_login;
@BindView(R.id.login_psw1)
EditText login_psw1;
@BindView(R.id.login_psw2)
EditText login_psw2;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setpsw);
    initView();
}

private void initView() {
    title_center.setText("设置密码");
    title_left.setOnClickListener(this);
    login_login.setOnClickListener(this);

    MyUtil.setCheckBtn(login_psw1, login_psw2, login_login);
}

@Override
public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
        case R.id.title_left:
            finish();
            break;

        case R.id.login_login:
            hideSoft();
            String psw1 = login_psw1.getText().toString();
            String psw2 = login_psw2.getText().toString();

            // Checks stop at the first failure: either field empty, either shorter than 6
            // characters, then a mismatch. For example, 'abc123' and 'abc124' both pass the length
            // check but fail the equality test, so no request is sent.
            if (TextUtils.isEmpty(psw1)) {
                ToastUtils.showToast("密码不能为空");
                return;
            }

            if (TextUtils.isEmpty(psw2)) {
                ToastUtils.showToast("密码不能为空");
                return;
            }

            if (psw1.length() < 6 || psw2.length() < 6) {
                ToastUtils.showToast("密码为6-16位字母或者数字");
                return;
            }

            if (!psw1.equals(psw2)) {
                ToastUtils.showToast("两次输入的密码不一致");
                return;
            }

            // The phone number comes from the 'phone' extra of the intent that started this
            // screen.
            String phone = getIntent().getStringExtra("phone");
            ParamLogin pl = new ParamLogin();
            pl.Mobile = phone;
            pl.NewPassword = login_psw2.getText().toString();
            // Only the MD5Util hash is sent; the plain text taken from login_psw2 is overwritten
            // in the param before the request.
            pl.NewPassword = MD5Util.md5(pl.NewPassword);

            HttpService.requestApi().register(pl).enqueue(new CallBackListener<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean userInfoBean, String result) {
                    AppEnvirment.setLoginAndUserInfo(userInfoBean);

                    // The real-name screen is started for a result so that its success can flow
                    // back through onActivityResult below. This screen stays open meanwhile.
                    RouterUtil.startRealName(SetPswActivity.this, LoginActivity.GO_REALNAME);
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

    // Forwarding the result lets the register screen that started this one close too.
    if (requestCode == LoginActivity.GO_REALNAME && resultCode == LoginActivity.RESULT_SUCCESS) {
        setResult(LoginActivity.RESULT_SUCCESS);
        finish();
    }
}
}
