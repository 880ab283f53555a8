/*
 * Identity form that takes a name and an 18-character id number. It then opens
 * RealNameResultActivity with both values as the "name" and "idcard" extras under request code
 * GO_REALNAME. When that screen reports success, this one returns RESULT_SUCCESS and closes. A
 * skip button returns RESULT_SUCCESS at once without any check.
 */
package com.garledor.taofu.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.util.MyUtil;
import com.garledor.taofu.util.ToastUtils;

public class RealNameActivity extends BaseActivity {

    @BindView(R.id.title_center)
    TextView title_center;
    @BindView(R.id.title_left)
    View title_left;
    @BindView(R.id.login_login)
    View login_login;

    /**
     * As the checks in onClick show, login_psw1 is the name field and login_psw2 the id number
     * field.
     */
    @BindView(R.id.login_psw1)
    EditText login_psw1;
    @BindView(R.id.login_psw2)
    EditText login_psw2;
    @BindView(R.id.login_real_no)
    View login_real_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name);
        initView();
    }


    private void initView() {
        title_center.setText("实名认证");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        login_real_no.setOnClickListener(this);
        MyUtil.setCheckBtn(login_psw1, login_psw2, login_login);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.login_real_no:
                // Skipping returns the same RESULT_SUCCESS as a completed check.
                setResult(LoginActivity.RESULT_SUCCESS);
                finish();
                break;
            case R.id.login_login:
                if (TextUtils.isEmpty(login_psw1.getText().toString())) {
                    ToastUtils.showToast("姓名不能为空");
                } else if (TextUtils.isEmpty(login_psw2.getText().toString())) {
                    ToastUtils.showToast("身份证不能为空");
                } else if (login_psw2.getText().toString().length() !=18) {
                    ToastUtils.showToast("身份证格式不正确");
                } else {
                    Intent intent = new Intent(this, RealNameResultActivity.class);
                    intent.putExtra("name", login_psw1.getText().toString());
                    intent.putExtra("idcard", login_psw2.getText().toString());
                    startActivityForResult(intent, LoginActivity.GO_REALNAME);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a success from the result screen under GO_REALNAME closes this form; any other
        // result leaves it open so the entries can be corrected.
        if (requestCode == LoginActivity.GO_REALNAME && resultCode == LoginActivity.RESULT_SUCCESS) {
            setResult(LoginActivity.RESULT_SUCCESS);
            finish();
        }
    }
}
