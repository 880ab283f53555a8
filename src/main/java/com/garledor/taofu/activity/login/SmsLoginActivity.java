package com.garledor.taofu.activity.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garledor.taofu.BaseActivity;

public class SmsLoginActivity extends BaseActivity {
    TextView title_center;
    View title_left;
    View login_login;
    EditText login_phone;
    EditText login_psw;
    TextView register_sms_num;
    TextView login_findpsw;
    View login_sms;
    View login_face;
    View login_fingerprint;
    View login_register;
}
