/*
 * Main login screen: password login by mobile number or numeric account, plus entries to password
 * recovery, SMS login, registration, and face or fingerprint login. Each entry starts its screen
 * for a result with a request code from the GO_ constants. The face and fingerprint entries appear
 * only when shared preferences allow them. A password login sends the MD5 of the password and the
 * device id, stores the returned user and returns RESULT_SUCCESS. Results from child screens
 * decide whether this screen closes or the app restarts at MainActivity.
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
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.AesUtil2;
import com.garledor.taofu.util.AppManager;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.MD5Util;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ShareprefrensUtils;
import com.garledor.taofu.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult, used here and by the other login screens; each
     * onActivityResult matches on them.
     */
    public static final int GO_LOGIN = 1;
    public static final int GO_REGISTER = 2;
    public static final int GO_REALNAME = 3;
    public static final int GO_FIND_PSW = 4;
    public static final int GO_FIND_SETPSW = 5;
    public static final int GO_SMS_LOGIN = 6;
    public static final int GO_CHANGE_LOGIN = 7;
    public static final int GO_FACE_LOGIN = 8;
    public static final int GO_FINGER_LOGIN = 9;
    public static final int GO_PSW_LOGIN = 10;

    public static final int RESULT_FAIL = 1;
    /**
     * Result code every login screen sets on success and checks in onActivityResult.
     */
    public static final int RESULT_SUCCESS = 1;

    public static final int GO_SETPSW = 2;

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
    @BindView(R.id.login_findpsw)
    View login_findpsw;
    @BindView(R.id.login_sms)
    View login_sms;
    @BindView(R.id.login_face)
    View login_face;
    @BindView(R.id.login_fingerprint)
    View login_fingerprint;

    @BindView(R.id.login_register)
    View login_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }


    private void initView() {
        title_center.setText("登录");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_findpsw.setOnClickListener(this);
        login_sms.setOnClickListener(this);
        login_face.setOnClickListener(this);
        login_fingerprint.setOnClickListener(this);

        login_register.setOnClickListener(this);

        MyUtil.setCheckBtn(login_phone, login_psw, login_login);

        // The face entry shows only when the IS_FACE preference is true; if the key was never
        // written it defaults to false and stays hidden.
        if (ShareprefrensUtils.getSharePreferencesBoolean(ShareprefrensUtils.IS_FACE, false)) {
            login_face.setVisibility(View.VISIBLE);
        } else {
            login_face.setVisibility(View.GONE);
        }

        // Whether the fingerprint entry shows depends on
        // ShareprefrensUtils.getSharePreferencesValue for the FINGER_ACCOUNT key and this device's
        // id.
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
                RouterUtil.startFindPsw(this, GO_FIND_PSW);
                break;
            case R.id.login_sms:
                //前往短信验证
               RouterUtil.startSmsLogin(this, GO_SMS_LOGIN);
                break;
            case R.id.login_face:
                //人脸登录
                RouterUtil.startChangeLogin(this, 1, GO_CHANGE_LOGIN);
                break;
            case R.id.login_fingerprint:
                //指纹登录
                RouterUtil.startChangeLogin(this, 2, GO_CHANGE_LOGIN);
                break;

            case R.id.login_register:
                //马上注册
                RouterUtil.startRegister(this, GO_REGISTER);
                break;
            case R.id.login_login:
                //登录
                String data = null;
                try {
                    data = AesUtil2.decode("aadi/VQVBnhyb4Vzec2rvJSIkuZWXyhtB7EcinZag59BiZoSN2DxrDaBoFgF8krETn9KPHcddOMyM8A6GzkhIT==", "YOUR_AES_KEY");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.d("解密 = " + data);
                hideSoft();
                // Validation stops at the first failure: empty account, empty password, then any
                // non-digit in the account.
                if (TextUtils.isEmpty(login_phone.getText().toString())) {
                    ToastUtils.showToast("账号不能为空");
                } else if (TextUtils.isEmpty(login_psw.getText().toString())) {
                    ToastUtils.showToast("密码不能为空");
                } else if (!isNumeric(login_phone.getText().toString())) {
                    ToastUtils.showToast("账号格式不正确");
                } else {
                    ParamLogin param = new ParamLogin();
                    param.Password = login_psw.getText().toString();
                    // An 11-digit account such as "13800001111" is sent as Mobile with LoginType
                    // 1. Any other digit string, e.g. "100234", is parsed into FuHao with
                    // LoginType 2. A digit string too long for a long, such as 20 digits, makes
                    // parseLong throw NumberFormatException.
                    if (login_phone.getText().toString().length() == 11 && isNumeric(login_phone.getText().toString())) {
                        param.LoginType = 1;
                        param.Mobile = login_phone.getText().toString();
                    } else {
                        param.LoginType = 2;
                        param.FuHao = Long.parseLong(login_phone.getText().toString());
                    }

                    // The typed password is replaced by its MD5 before sending, so the request
                    // carries only the hash and the device serial.
                    param.Password = MD5Util.md5(param.Password);
                    param.SerialNum = DeviceUti.getDeviceID();
                    showLoading(null);
                    HttpService.requestApi().login(param).enqueue(new CallBackListener<UserInfoBean>() {
                        @Override
                        public void onSuccess(UserInfoBean userInfoBean, String msg) {
                            // The response goes to AppEnvirment before the null check; only a
                            // non-null user makes this screen return RESULT_SUCCESS and close.
                            AppEnvirment.setLoginAndUserInfo(userInfoBean);
                            if (userInfoBean != null) {
                                setResult(RESULT_SUCCESS);
                                finish();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            ToastUtils.showToast(msg);
                        }

                        @Override
                        public void onFinish() {
                            // Called after either outcome, clearing the indicator shown by
                            // showLoading above.
                            dismissLoading();
                        }
                    });
                }
                break;
        }
    }

    /**
     * True when the text is only ASCII digits; the empty string also matches [0-9]*, but onClick
     * rules it out before calling this.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After registration succeeds this screen closes without setting a result. SMS login
        // success is passed up as RESULT_SUCCESS. Face or fingerprint success closes every
        // activity tracked by AppManager and opens MainActivity instead.
        if (requestCode == GO_REGISTER) {
            if (resultCode == RESULT_SUCCESS) {
                //注册成功。跳主页
                finish();
            }
        } else if (requestCode == GO_SMS_LOGIN) {
            if (resultCode == RESULT_SUCCESS) {
                setResult(RESULT_SUCCESS);
                finish();
            }
        } else if (requestCode == GO_CHANGE_LOGIN) {
            if (resultCode == RESULT_SUCCESS) {
                AppManager.finishAllActivity();
                RouterUtil.startActivity(this, MainActivity.class, -1);
            }
        }
    }
}
