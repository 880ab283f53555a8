/*
 * Logs in by face for the account passed in the "phone" extra. The login button opens the camera
 * with a file to write to. After RESULT_OK the photo is compressed on a worker thread, then on the
 * UI thread it is base64-encoded and sent with LoginType 4 and the device ID. Success stores the
 * user info and returns RESULT_SUCCESS; success results from the password and SMS screens are
 * passed on the same way.
 */
package com.garledor.taofu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.CameraUtil;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.FileUtil;
import com.garledor.taofu.util.ImageUtil;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;

import java.io.File;

public class FaceLoginActivity extends BaseActivity {
    View title_left;
    TextView title_center;
    View login_login;
    TextView face_phone;
    View login_psw;
    View login_sms;
    String phone;
    /**
     * The photo target returned when the camera opens; it must stay set until the camera returns,
     * and while it is null no photo is processed.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_login);
        initView();
    }

    private void initView() {
        title_center.setText("登录");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_psw.setOnClickListener(this);
        login_sms.setOnClickListener(this);
        phone=getIntent().getStringExtra("phone");
        face_phone.setText(phone);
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
                file=CameraUtil.openCameraToPer(this,CameraUtil.SELECT_CAMERA);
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
        // The camera check below is a separate if, not part of this else-if chain, so it is tested
        // for every result.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginActivity.GO_REGISTER) {
            if (resultCode == LoginActivity.RESULT_SUCCESS) {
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
        // The camera result is judged by Activity's RESULT_OK, unlike child login screens, which
        // report LoginActivity.RESULT_SUCCESS.
        if(requestCode==CameraUtil.SELECT_CAMERA&&file!=null&&resultCode==RESULT_OK){
            ThreadPoolManager.runSubThread(new Runnable() {
                @Override
                public void run() {
                    String filePath = file.getAbsolutePath();
                    // Compression runs off the UI thread; request is then posted back to the UI
                    // thread because it shows toasts and the loading view.
                    String newpath= ImageUtil.getCompressImage(filePath);
                    LogUtil.d("newpath = "+newpath);
                    ThreadPoolManager.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            request(newpath);
                        }
                    });
                }
            });

        }
    }
    /**
     * The empty-phone check only runs after the photo has been taken and compressed. LoginType is
     * 4 for both account forms: an eleven-digit numeric phone goes into Mobile, and any other
     * value must parse as a long into FuHao.
     */
    private void request(String newpath) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机号不能为空");
            return;
        }
        ParamLogin paramLogin = new ParamLogin();
        paramLogin.LoginType = 4;
        if(phone.length() == 11 && MyUtil.isNumeric(phone)){
            paramLogin.Mobile=phone;
        }else{
            paramLogin.FuHao=Long.parseLong(phone);
        }
        // Encodes the compressed file, not the original photo, and does so on the UI thread.
        paramLogin.FaceData= FileUtil.imageToBase64(newpath);
        paramLogin.SerialNum= DeviceUti.getDeviceID();
        showLoading(null);
        HttpService.requestApi().login(paramLogin).enqueue(new CallBackListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfoBean, String msg) {
                // setLoginAndUserInfo also receives a null bean; only a non-null bean closes the
                // screen with success.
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
}
