/*
 * Login screen that signs in by fingerprint for the account passed in the "phone" extra, which it
 * also displays. Tapping the login button builds a FingerprintVerifyManager with
 * fingerprintCallback. A matched scan sends a login request with LoginType 5 and the device id,
 * stores the returned user info and closes with RESULT_SUCCESS. Other buttons open the password
 * and SMS login screens, and a success from those or from registration is passed back up the same
 * way. When no fingerprint is enrolled, a dialog offers the system enrolment screen.
 */
package com.garledor.taofu.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.hailong.biometrics.fingerprint.FingerprintCallback;
import com.hailong.biometrics.fingerprint.FingerprintVerifyManager;
import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FingerLoginActivity extends BaseActivity {

    @BindView(R.id.title_center)
    TextView title_center;
    @BindView(R.id.title_left)
    View title_left;
    @BindView(R.id.fuhao)
    TextView fuhao;
    @BindView(R.id.login_login)
    View login_login;
    @BindView(R.id.login_psw)
    View login_psw;
    @BindView(R.id.login_sms)
    View login_sms;
    /**
     * Account id shown in fuhao and used by the fingerprint login; it may be an 11-digit mobile
     * number or a numeric account number, and is null if the extra was not supplied.
     */
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger_login);
        initView();
    }


    private void initView() {
        title_center.setText("登录");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_psw.setOnClickListener(this);
        login_sms.setOnClickListener(this);
        phone = getIntent().getStringExtra("phone");
        fuhao.setText(phone);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.login_login:
                // Starts verification; the outcome arrives later through fingerprintCallback, not
                // as a return value here.
                fingerprint();
                break;
            case R.id.login_psw:
                //前往登陆界面
                RouterUtil.startLogin(this, LoginActivity.GO_LOGIN);
                break;
            case R.id.login_register:
                //马上注册
                RouterUtil.startRegister(this, LoginActivity.GO_REGISTER);
                break;
            case R.id.login_sms:
                //前往短信验证
                RouterUtil.startSmsLogin(this, LoginActivity.GO_SMS_LOGIN);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every child request code leads to the same action on success: pass RESULT_SUCCESS on and
        // close, so a login finished on another screen also closes this one. Any other result
        // leaves the screen open.
        if (requestCode == LoginActivity.GO_REGISTER) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                //注册成功。跳主页
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_LOGIN) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_SMS_LOGIN) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
        }
    }

    private void fingerprint() {
        try {
            FingerprintVerifyManager.Builder builder = new FingerprintVerifyManager.Builder(this);
            // The builder gets the callback and the primary colour for the prompt; any exception
            // while building is swallowed, so a failure leaves the screen unchanged with no
            // message shown.
            builder.callback(fingerprintCallback)
                    .fingerprintColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .build();
        } catch (Exception ignored) {
        }
    }

    /**
     *  Handle fingerprint verification callback
     * */
    private FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        // On a matched fingerprint, logs in without a password: only the account id and device
        // serial are sent. A null or empty phone stops here with no message.
        @Override
        public void onSucceeded() {
            if (TextUtils.isEmpty(phone)) {
                return;
            }
            ParamLogin param = new ParamLogin();
            param.LoginType = 5;
            // An 11-character all-digit id goes in Mobile, e.g. "13800001111"; anything else is
            // parsed as a long into FuHao, e.g. "100234" becomes 100234. A non-digit value, or one
            // too large for a long, makes parseLong throw NumberFormatException.
            if (phone.length() == 11 && isNumeric(phone)) {

                param.Mobile = phone;
            } else {
                param.FuHao = Long.parseLong(phone);
            }
            param.SerialNum = DeviceUti.getDeviceID();
            showLoading(null);
            HttpService.requestApi().login(param).enqueue(new CallBackListener<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean data, String msg) {
                    // The response goes to AppEnvirment first; only a non-null user closes the
                    // screen with RESULT_SUCCESS, otherwise it stays open.
                    AppEnvirment.setLoginAndUserInfo(data);
                    if (data != null) {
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
                    // Runs after success or failure and clears the indicator shown before the
                    // request.
                    dismissLoading();
                }
            });
        }

        @Override
        public void onFailed() {
            // A scan that does not match only shows a toast; tapping login again starts a new
            // attempt.
            Toast.makeText(FingerLoginActivity.this, getString(R.string.biometricprompt_verify_failed), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onUsepwd() {
            // do nothing
        }

        @Override
        public void onCancel() {
            // do nothing
        }

        @Override
        public void onHwUnavailable() {
            // do nothing
        }

        @Override
        public void onNoneEnrolled() {
            // With no enrolled fingerprint, a dialog that cannot be cancelled offers to open the
            // system enrolment screen through the "android.settings.FINGERPRINT_ENROLL" action, or
            // simply to dismiss.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FingerLoginActivity.this);
            alertDialogBuilder.setTitle(getString(R.string.biometricprompt_tip))
                    .setMessage("添加指纹")
                    .setCancelable(false)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent("android.settings.FINGERPRINT_ENROLL");
                            startActivity(intent);
                        }
                    })
                    .setPositiveButton(getString(R.string.biometricprompt_cancel)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create()
                    .show();
        }
    };


    /**
     * Returns true when every character is an ASCII digit; because the pattern is [0-9]* the empty
     * string matches too, e.g. "" gives true and "12a" gives false.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
}
