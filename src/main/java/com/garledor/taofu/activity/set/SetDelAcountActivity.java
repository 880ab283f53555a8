/*
 * Account-deletion screen. The delete button opens a confirmation dialog. Confirming sends a
 * cancellation request for the logged-in user. On success the app closes every activity, clears
 * login and user info, and starts MainActivity. Backing out of the dialog only closes it.
 */
package com.garledor.taofu.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.dialog.CommonDialog;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.AppManager;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ToastUtils;

public class SetDelAcountActivity extends BaseActivity {

    TextView title_center;
    View title_left;
    View about_del_loginout;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_about_del);
        initView();
    }
    private void initView() {
        title_center.setText("注销账号");
        title_left.setOnClickListener(this);
        about_del_loginout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            // The right button confirms and the left button only dismisses. Nothing is sent until
            // the user confirms.
            case R.id.about_del_loginout:
                final CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.showDialog("确认注销桃福账号？");
                commonDialog.setBottomRightBtnListener("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonDialog.dismiss();
                        // The dialog is already closed at this point, so without user info the tap
                        // ends silently.
                        if(AppEnvirment.getUserInfo()==null){
                            return;
                        }
                        showLoading(null);
                        ParamLogin param = new ParamLogin();
                        param.FuHao=AppEnvirment.getUserInfo().FuHao;
                        HttpService.requestApi().cancellation(param).enqueue(new CallBackListener<String>() {
                            @Override
                            public void onSuccess(String data, String msg) {
                                LogUtil.d("s"+data);
                                dismissLoading();
                                ToastUtils.showToast("删除");
                                // All activities are closed and login state is cleared before
                                // MainActivity is started. On failure the user stays on this
                                // screen with a toast.
                                AppManager.finishAllActivity();
                                AppEnvirment.setLoginAndUserInfo(null);
                                RouterUtil.startActivity(SetDelAcountActivity.this, MainActivity.class, -1);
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
                });
                commonDialog.setBottomLeftBtn("我再想想", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonDialog.dismiss();
                    }
                });
                break;
        }
    }
}
