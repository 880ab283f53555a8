/*
 * First-time label setup screen. initView requests the user's unset labels once and hands them to
 * the LarberViewList. The bottom button sends the labels checked there to setlabel as comma-joined
 * ids. When the request returns, success or failure, the screen opens SetLaberActivity.
 */
package com.garledor.taofu.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.LarberViewList;

import java.util.List;

import butterknife.BindView;

public class SetLaberFirstActivity extends BaseActivity {
    @BindView(R.id.title_center)
    TextView title_center;
    @BindView(R.id.title_left)
    View title_left;
    @BindView(R.id.larber_list)
    LarberViewList larber_list;
    @BindView(R.id.login_login)
    View login_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_laberfirst);
        initView();
    }

    private void initView() {
        title_center.setText("个人展示标签设置");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        // The list loads only once, in onCreate, not on each resume.
        getList();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.login_login:
                // The ids come from whatever LarberViewList reports as checked at the moment of
                // the tap.
                setLarbers(larber_list.getCheckedList());
                break;
        }
    }

    private void getList() {

        // Without a logged-in user nothing is requested, so the list stays empty.
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        ParamLarber param = new ParamLarber();
        param.FuHao = AppEnvirment.getUserInfo().FuHao;
        HttpService.requestApi().notsetlabellist(param).enqueue(new CallBackListener<LabelBean>() {
            @Override
            public void onSuccess(LabelBean object, String tip) {
                LogUtil.d("Object " + object);
                // A null body or list leaves the view as it was.
                if(object!=null&&object.List!=null){
                    larber_list.refeshView(object.List);
                }
            }

            @Override
            public void onFail(String tip) {
                ToastUtils.showToast(tip);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void setLarbers(List<LabelBean.Baber> babers) {

        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        // The loading indicator is dismissed in onSuccess and in onFinish.
        showLoading("");
        ParamLarber param = new ParamLarber();
        param.FuHao = AppEnvirment.getUserInfo().FuHao;
        try {
            // Non-null entries are joined with commas; for example, ids 2 and 6 give "2,6".
            for (int i = 0; i < babers.size(); i++) {
                if (babers.get(i) != null) {
                    if (i == 0) {
                        param.LabelIds = babers.get(i).Id + "";
                    } else {
                        param.LabelIds += "," + babers.get(i).Id;
                    }
                }
            }
        } catch (Exception e) {
        }
        HttpService.requestApi().setlabel(param).enqueue(new CallBackListener<Object>() {
            @Override
            public void onSuccess(Object object, String tip) {
                LogUtil.d("Object " + object);
                dismissLoading();
                // Success closes the loading indicator before moving on to the full label screen.
                RouterUtil.startActivity(SetLaberFirstActivity.this,SetLaberActivity.class,-1);
            }

            @Override
            public void onFail(String tip) {
                // On failure the same screen opens without a toast, so the user lands there
                // whichever way the request ends.
                RouterUtil.startActivity(SetLaberFirstActivity.this,SetLaberActivity.class,-1);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
