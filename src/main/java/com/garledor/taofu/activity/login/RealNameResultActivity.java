/*
 * Second real-name step: takes a name and ID number from the launching intent, lets the user take
 * a photo with the camera, compresses it on a worker thread, and uploads it as Base64 with those
 * identity values. The camera returns through onActivityResult, which proceeds only when the
 * request code, a stored file and RESULT_OK all line up. A successful upload saves the returned
 * user info and finishes with LoginActivity.RESULT_SUCCESS so the caller can close in turn.
 */
package com.garledor.taofu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.CameraUtil;
import com.garledor.taofu.util.FileUtil;
import com.garledor.taofu.util.ImageUtil;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;

import java.io.File;

public class RealNameResultActivity extends BaseActivity {
@BindView(R.id.title_center)
TextView title_center;
@BindView(R.id.title_left)
View title_left;
@BindView(R.id.login_login)
View login_login;

String name;
String idcard;

/**
 * The file CameraUtil returns when the camera opens; onActivityResult reads its path, so a null
 * here means no upload happens.
 */
File file;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_real_name2);
    initView();
}

private void initView() {
    title_center.setText("实名认证");
    title_left.setOnClickListener(this);
    login_login.setOnClickListener(this);

    name = getIntent().getStringExtra("name");
    idcard = getIntent().getStringExtra("idcard");

    // Without an ID number there is nothing to submit, so the screen shows a toast and closes at
    // once.
    if (TextUtils.isEmpty(idcard)) {
        ToastUtils.showToast("请先完成身份信息");
        finish();
        return;
    }
}

@Override
public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
        case R.id.title_left:
            finish();
            break;

        case R.id.login_login:
            file = CameraUtil.openCameraToPer(this, CameraUtil.SELECT_CAMERA);
            break;
    }
}

@Override
public void onActivityResult(int requestCode, int resultCode,Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // compress the captured photo off the UI thread, then upload it
    if (requestCode == CameraUtil.SELECT_CAMERA&&file!=null&&resultCode== RESULT_OK) {
        ThreadPoolManager.runSubThread(new Runnable() {
            @Override
            public void run() {
                String filePath=file.getAbsolutePath();
                // Compression runs on the worker thread; the resulting path is handed back to the
                // UI thread because upload shows dialogs and starts the request.
                final String newpath = ImageUtil.getCompressImage(filePath);
                LogUtil.d("newpath = "+newpath);
                ThreadPoolManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload(newpath);
                    }
                });
            }
        });
    }
}

private void upload(String path) {
    // The upload needs the signed-in user's FuHao value, so with no stored user info it returns
    // before any loading state is shown.
    UserInfoBean ui = AppEnvirment.getUserInfo();
    if (ui == null) {
        return;
    }

    showLoading("上传中");
    ParamLogin pl = new ParamLogin();
    pl.PhotoData = FileUtil.imageToBase64(path);
    pl.FuHao = AppEnvirment.getUserInfo().FuHao;
    pl.IdName = name;
    pl.IdCard = idcard;

    showLoading(null);

    HttpService.requestApi().realname(pl).enqueue(new CallBackListener<UserInfoBean>() {
        @Override
        public void onSuccess(UserInfoBean s, String result) {
            // setLoginAndUserInfo is called with whatever came back, but only a non-null bean
            // closes the screen with success.
            AppEnvirment.setLoginAndUserInfo(s);
            if (s != null) {
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
            }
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
}

}
