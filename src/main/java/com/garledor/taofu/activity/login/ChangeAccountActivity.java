/*
 * Lets the user enter a numeric account and sends them to face, fingerprint or password login for
 * that account. The route comes from the "type" extra, or from stored preferences when that extra
 * is absent. Each child screen is started for a result with a request code from LoginActivity.
 * onActivityResult matches that code, passes RESULT_SUCCESS up with setResult and, on most routes,
 * opens MainActivity before closing. initView dereferences the view fields, so they must already
 * be filled by the matching _ViewBinding class.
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
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ShareprefrensUtils;
import com.garledor.taofu.util.ToastUtils;

public class ChangeAccountActivity extends BaseActivity {
    View title_left;
    TextView title_center;
    View login_login;
    EditText login_phone;
    View login_psw;
    View login_sms;
    View login_register;
    /**
     * The initial 1 is overwritten in onCreate by the intent extra, which is 0 when the extra is
     * absent. A value of 1 or 2 forces face or fingerprint login. Any other value falls back to
     * stored settings, and only 0 lets a face or fingerprint success open MainActivity.
     */
    int type = 1;//1:人脸切换 2:指纹切换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_login);
        initView();
        // initView never reads type, so reading the extra after it is harmless; without the extra
        // type ends up 0, not 1.
        type = getIntent().getIntExtra("type", 0);

    }

    /**
     * Sets the title, makes this activity the click handler for five views and links the account
     * field to the login button through MyUtil.setCheckBtn.
     */
    private void initView() {
        title_center.setText("登录");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_psw.setOnClickListener(this);
        login_sms.setOnClickListener(this);
        login_register.setOnClickListener(this);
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
                // The account must be non-empty and numeric before any route starts; either
                // failure shows a toast and starts nothing.
                if (TextUtils.isEmpty(login_phone.getText().toString())) {
                    ToastUtils.showToast("账号不能为空");
                    return;
                }
                if (!MyUtil.isNumeric(login_phone.getText().toString())) {
                    ToastUtils.showToast("账号格式不正确");
                    return;
                }
                // An explicit type wins over stored preferences: with type 2 the fingerprint
                // screen opens even when IS_FACE is stored as true.
                if (type == 1) {//人脸换脸
                    RouterUtil.startFaceLogin(ChangeAccountActivity.this, login_phone.getText().toString(), LoginActivity.GO_FACE_LOGIN);
                    return;
                } else if (type == 2) {
                    RouterUtil.startFingerLogin(ChangeAccountActivity.this, login_phone.getText().toString(), LoginActivity.GO_FINGER_LOGIN);
                    return;
                }
                // Reached for type 0 or any value other than 1 and 2. The stored IS_FACE flag is
                // checked first, then the FINGER_ACCOUNT check against the device ID, and password
                // login is the last fallback.
                if(ShareprefrensUtils.getSharePreferencesBoolean(ShareprefrensUtils.IS_FACE,false)){////人脸换脸
                    RouterUtil.startFaceLogin(ChangeAccountActivity.this, login_phone.getText().toString(), LoginActivity.GO_FACE_LOGIN);
                    return;
                }else if (ShareprefrensUtils.getSharePreferencesValue(ShareprefrensUtils.FINGER_ACCOUNT, DeviceUti.getDeviceID())) {//指纹换账号
                    RouterUtil.startFingerLogin(ChangeAccountActivity.this, login_phone.getText().toString(), LoginActivity.GO_FINGER_LOGIN);
                    return;
                } else {//密码换账号
                    RouterUtil.startChangePswLogin(this, login_phone.getText().toString(), LoginActivity.GO_PSW_LOGIN);
                }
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
        // A result other than RESULT_SUCCESS leaves this screen open so the user can pick another
        // route. Every success is passed on with setResult before finish so the caller sees it.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.GO_REGISTER) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                RouterUtil.startActivity(this, MainActivity.class, -1);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_LOGIN) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                RouterUtil.startActivity(this, MainActivity.class, -1);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_SMS_LOGIN) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                RouterUtil.startActivity(this, MainActivity.class, -1);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_FACE_LOGIN) {//人脸切换
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                // MainActivity opens here only when type is 0; with type 1 or 2 the screen just
                // returns success to whoever opened it.
                if (type == 0)
                    RouterUtil.startActivity(this, MainActivity.class, -1);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_FINGER_LOGIN) {//指纹切换
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                if (type == 0)
                    RouterUtil.startActivity(this, MainActivity.class, -1);
                finish();
            }
        } else if (requestCode == LoginActivity.GO_PSW_LOGIN) {//原密码切换 password
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
                setResult(LoginActivity.RESULT_SUCCESS);
                RouterUtil.startActivity(this, MainActivity.class, -1);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
