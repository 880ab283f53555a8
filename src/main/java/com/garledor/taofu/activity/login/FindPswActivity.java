/*
 * Handles the first step of password recovery and reuses the register layout with a new title and
 * register_gologin hidden. Asking for a code sends an SMS request with code 4, and only a
 * successful send starts a 60-second countdown on the get-code button. Continuing checks the phone
 * and code with checkverify and on success opens the set-password screen with GO_FIND_SETPSW. When
 * that screen reports success, this one returns RESULT_SUCCESS and closes.
 */
package com.garledor.taofu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.param.ParamSms;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.CountDownUtil;

public class FindPswActivity extends BaseActivity {
    View title_left;
    TextView title_center;
    View login_login;
    EditText login_phone;
    EditText login_psw;
    View login_getsms;
    TextView register_sms_num;
    /**
     * Created in initView from the get-code button, the counter text and 60*1000 = 60000 ms.
     */
    CountDownUtil countDownUtil;
    View login_go_login;
    View register_gologin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }
    private void initView() {
        title_center.setText("密码找回");
        // Hidden because the register layout's own go-to-login view is not used in recovery.
        register_gologin.setVisibility(View.GONE);
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_getsms.setOnClickListener(this);
        login_go_login.setOnClickListener(this);
        countDownUtil=new CountDownUtil(login_getsms,register_sms_num,60*1000L);
        MyUtil.setCheckBtn(login_phone, login_psw, login_login);

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.login_login://下一步
                hideSoft();
                // In this screen login_psw holds the SMS verification code, not a password.
                if(TextUtils.isEmpty(login_phone.getText().toString())){
                    ToastUtils.showToast("手机号不能为空");
                    return;
                }
                if(TextUtils.isEmpty(login_psw.getText().toString())){
                    ToastUtils.showToast("验证码不能为空");
                    return;
                }
                // Passes the same 4 as the send request below, so the check matches the code that
                // was sent.
                ParamSms paramSms=new ParamSms(login_phone.getText().toString(),login_psw.getText().toString(),4);
                showLoading(null);
                HttpService.requestApi().checkverify(paramSms).enqueue(new CallBackListener<String>() {
                    @Override
                    public void onSuccess(String s, String msg) {
                        // The phone is read from the field again when the check succeeds, so the
                        // text at that moment is what goes forward.
                        RouterUtil.startFindSetPsw(FindPswActivity.this,login_phone.getText().toString(),LoginActivity.GO_FIND_SETPSW);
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
            case R.id.login_getsms:
                if(TextUtils.isEmpty(login_phone.getText().toString())){
                    ToastUtils.showToast("手机号不能为空");
                    return;
                }
                ParamSms param=new ParamSms(login_phone.getText().toString(),4);
                showLoading(null);
                HttpService.requestApi().sendmessage(param).enqueue(new CallBackListener<String>() {
                    @Override
                    public void onSuccess(String s, String msg) {
                        // The countdown starts only after the server accepts the send; a failed
                        // send shows the message and leaves the button as it was.
                        countDownUtil.start();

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
            case R.id.login_go_login:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a success from the set-password step finishes recovery; any other result keeps this
        // screen open for another try.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.GO_FIND_SETPSW) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        }
    }
}
