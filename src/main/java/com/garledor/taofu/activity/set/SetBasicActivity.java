/*
 * Shows the logged-in user's basic details from AppEnvirment.getUserInfo. If IdCard is set, the
 * real name and ID number appear in the plain views. Otherwise the alternate views show a red,
 * underlined prompt that opens the real-name flow. The phone number is shown in both cases. Any
 * returning activity result runs initView again, so the screen reflects whatever user info is
 * current.
 */
package com.garledor.taofu.activity.set;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.activity.login.LoginActivity;
import com.garledor.taofu.bean.UserInfoBean;

public class SetBasicActivity extends BaseActivity   {

    TextView title_center;
    View title_left;
    TextView set_basic_name;
    TextView set_basic_idcard;
    TextView set_basic_name2;
    TextView set_basic_idcard2;
    TextView set_basic_phone;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_basic);
        initView();
    }

    /**
     * Safe to call repeatedly. Each branch sets the visibility of all four name and ID views, and
     * rerunning replaces the click listeners on the prompt views.
     */
    private void initView() {
        title_center.setText("基本信息");

        title_left.setOnClickListener(this);

        UserInfoBean userInfoBean=AppEnvirment.getUserInfo();
        // With no user info, no text is filled and the layout's default visibility stays.
        if (userInfoBean!=null){
            // A null or empty IdCard counts as not yet verified.
            if (TextUtils.isEmpty(userInfoBean.IdCard)){
                set_basic_name.setVisibility(View.GONE);
                set_basic_idcard.setVisibility(View.GONE);
                set_basic_name2.setVisibility(View.VISIBLE);
                set_basic_idcard2.setVisibility(View.VISIBLE);
                set_basic_name2.setText("请先实名认证");
                set_basic_idcard2.setText("请先实名认证");
                set_basic_name2.setTextColor(getResources().getColor(R.color.color_fe5959));
                set_basic_idcard2.setTextColor(getResources().getColor(R.color.color_fe5959));
                // setFlags replaces all paint flags with the underline flag, which is why
                // anti-aliasing is turned back on right after.
                set_basic_name2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                set_basic_name2.getPaint().setAntiAlias(true);
                set_basic_idcard2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                set_basic_idcard2.getPaint().setAntiAlias(true);

                set_basic_name2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request code sends the result back to onActivityResult, which reloads
                        // this view.
                        RouterUtil.startRealName(SetBasicActivity.this, LoginActivity.GO_REALNAME);
                    }
                });
                set_basic_idcard2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RouterUtil.startRealName(SetBasicActivity.this, LoginActivity.GO_REALNAME);
                    }
                });
            }else {

                set_basic_name.setText(userInfoBean.IdName);
                set_basic_idcard.setText(userInfoBean.IdCard);
                set_basic_name.setVisibility(View.VISIBLE);
                set_basic_idcard.setVisibility(View.VISIBLE);
                set_basic_name2.setVisibility(View.GONE);
                set_basic_idcard2.setVisibility(View.GONE);
            }
            // The phone number is set whether or not the user is verified.
            set_basic_phone.setText(userInfoBean.Mobile);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * Reloads on every request and result code, including a cancelled real-name flow.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initView();
    }
}
