/*
 * Links to the user agreement, the privacy policy and account deletion, and shows the server's
 * version beside the installed one. initView registers UpdateUtil and requests the version for
 * Type 0. When the returned Version string differs from this package's versionName, the label
 * announces a new version and a tap downloads from the returned Address. UpdateUtil is
 * unregistered in onDestroy.
 */
package com.garledor.taofu.activity.set;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.VersionBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.util.UpdateUtil;

/**
 * 关于：用户协议、隐私政策、注销账号，以及服务器上的版本；与本应用不同时点击下载新版本
 */
public class SetAboutActivity extends BaseActivity {

    TextView title_center;
    View title_left;
    View about_user;
    View about_priv;
    View about_go_del;
    TextView about_version;
    TextView set_basic_name;

    private VersionBean versionBean;
    private UpdateUtil updateUtil;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_about);
        initView();
    }

    private void initView() {
        title_center.setText("关于我们");
        title_left.setOnClickListener(this);
        about_user.setOnClickListener(this);
        about_priv.setOnClickListener(this);
        about_go_del.setOnClickListener(this);
        about_version.setOnClickListener(this);
        // 下载完成后安装
        updateUtil = new UpdateUtil(this);
        // Registered here and unregistered in onDestroy, so the two calls pair over the activity's
        // life.
        updateUtil.register();

        ParamLogin param = new ParamLogin();
        param.Type = 0;//0表示android
        HttpService.requestApi().version(param).enqueue(new CallBackListener<VersionBean>() {
            @Override
            public void onSuccess(VersionBean bean, String msg) {
                versionBean = bean;
                // For example, server "2.1" with installed "2.0" shows the new-version label with
                // V2.1, while equal strings show just "V2.1".
                about_version.setText(isNewVersion() ? "发现新版本 V" + bean.Version : "V" + bean.Version);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private boolean isNewVersion() {
        try {
            // Compares the two version strings for equality only, with no numeric ordering; a
            // missing package name yields false.
            return !versionBean.Version.equals(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.about_user:
                // -1 because nothing is expected back from the web pages or the deletion screen.
                RouterUtil.startWebData(this, 1, -1);
                break;
            case R.id.about_priv:
                RouterUtil.startWebData(this, 2, -1);
                break;
            case R.id.about_go_del:
                RouterUtil.startActivity(this, SetDelAcountActivity.class, -1);
                break;
            case R.id.about_version:
                // versionBean stays null until the request succeeds, so taps before then, or after
                // a failed request, do nothing.
                if (versionBean != null && isNewVersion()) {
                    updateUtil.start(versionBean.Address);
                    ToastUtils.showToast("下载中");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateUtil.unregister();
    }
}
