package com.garledor.taofu.activity.set;

import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.BaseActivity;

public class SetAboutActivity extends BaseActivity {
    TextView title_center;
    View title_left;
    View about_user;
    View about_priv;
    View about_go_del;
    TextView about_version;
    TextView set_basic_name;
}
