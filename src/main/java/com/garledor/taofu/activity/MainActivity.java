/*
 * Hosts the app's four main tabs, swapping one fragment at a time into the main content container,
 * and does the start-up work tied to calls and contacts. onCreate runs initView, which wires the
 * tabs, opens the dial-pad tab, starts CallListenerService, may prompt for the background pop-up
 * setting, and then checks the call-log and contacts permissions. Once both permissions are held,
 * a contacts observer is registered, and each contacts change resets the success flags on
 * PhoneUtil and CallUtil; onDestroy unregisters it. onResume sends a return-call event when a call
 * is active but no call view is showing.
 */
package com.garledor.taofu.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.BaseFragment;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.fragment.Fragment1;
import com.garledor.taofu.fragment.Fragment2;
import com.garledor.taofu.fragment.Fragment3;
import com.garledor.taofu.fragment.Fragment4;
import com.garledor.taofu.manager.CallUtil;
import com.garledor.taofu.manager.EventManager;
import com.garledor.taofu.manager.PhoneUtil;
import com.garledor.taofu.phone.CallPhoneActivityUtil;
import com.garledor.taofu.phone.listenphonecall.CallListenerService;
import com.garledor.taofu.phone.phonecallui.PhoneBackManager;
import com.garledor.taofu.phone.phonecallui.PhoneCallManager;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.view.MainTabView;

import ezy.assist.compat.SettingsCompat;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主页
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Shown on the first three tabs and hidden on the fourth, through setShowPlaceholder.
     */
    View main_statusBar_placeholder;

    TextView title;

    /**
     * The title bar is hidden only while the fourth tab is selected.
     */
    View title_layout;

    MainTabView main_tab_1;

    MainTabView main_tab_2;

    MainTabView main_tab_3;

    MainTabView main_tab_4;

    /**
     * Each fragment is created on the first selection of its tab and then kept, so later
     * selections pass the same instance to switchNewFragment.
     */
    private BaseFragment fragment1;

    private BaseFragment fragment2;

    private BaseFragment fragment3;

    private BaseFragment fragment4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();

    }

    /**
     * Click listeners are set before switch1, so the dial-pad tab is already selected and showing
     * when the permission and settings prompts appear.
     */
    private void initView(){
        main_tab_1.setOnClickListener(this);
        main_tab_2.setOnClickListener(this);
        main_tab_3.setOnClickListener(this);
        main_tab_4.setOnClickListener(this);
        main_tab_1.setTabInfo("拨号盘", R.drawable.icon_tab1, R.drawable.icon_tab1_p);
        main_tab_2.setTabInfo("通话记录", R.drawable.icon_tab2, R.drawable.icon_tab2_p);
        main_tab_3.setTabInfo("通讯录", R.drawable.icon_tab3, R.drawable.icon_tab3_p);
        main_tab_4.setTabInfo("管理中心", R.drawable.icon_tab4, R.drawable.icon_tab4_p);

        switch1();

        Intent intent = new Intent(this, CallListenerService.class);
        // On API 26 and later the service is started as a foreground service, which the platform
        // requires to call startForeground soon after starting.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // The settings dialog is shown first and the permission request follows it; each step runs
        // on its own conditions.
        goIntentSetting();
        methodRequiresTwoPermission();
    }

    /**
     * Stays null until registerContact runs, so onDestroy can tell whether there is an observer to
     * unregister.
     */
    ContentResolver resolver = null;

    Observer observer;

    /**
     * Registered with notifyForDescendants set to true, so changes to URIs under the contacts URI
     * also reach the observer.
     */
    private void registerContact() {
        resolver = getContentResolver();
        Uri uri = ContactsContract.Contacts.CONTENT_URI;
        observer = new Observer(new Handler());

        resolver.registerContentObserver(uri, true, observer);

    }

    /**
     * Built with a Handler created on the thread that calls registerContact, so onChange is
     * delivered through that handler.
     */
    private class Observer extends ContentObserver {

        public Observer(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // On every contacts change, PhoneUtil's success flag is cleared before getPhone(null)
            // runs again, and CallUtil's flag is cleared as well.
            PhoneUtil.getInstance().setSuccess(false);
            PhoneUtil.getInstance().getPhone(null);
            CallUtil.getInstance().setSuccess(false);
            LogUtil.d("vv onChange = " + selfChange);

        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 1282 must match the request code passed to requestPermissions in
        // methodRequiresTwoPermission; only that request, with both permissions granted, runs it
        // again, which now holds both and does the whole setup: the contacts observer, the
        // contacts load and, when logged in, the overlay prompt.
        if (requestCode == 1282 && perms.size() == 2) {
            methodRequiresTwoPermission();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected boolean isImmersiveState() {
        return true;
    }

    /**
     * GONE rather than INVISIBLE, so the placeholder takes no layout space when hidden.
     */
    public void setShowPlaceholder(boolean isShow) {
        main_statusBar_placeholder.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the four tab ids are handled; a click from any other view does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_tab_1: {
                switch1();
                break;
            }
            case R.id.main_tab_2: {
                switch2();
                break;
            }
            case R.id.main_tab_3: {
                switch3();
                break;
            }
            case R.id.main_tab_4: {
                switch4();
                break;
            }
        }
    }

    /**
     * Each switch method sets the title, marks only its own tab as checked and then places its
     * fragment in the main content container.
     */
    private void switch1() {
        title.setText("拨号盘");
        if (fragment1 == null) {
            fragment1 = new Fragment1();
        }
        main_tab_1.setChecked(true);
        main_tab_2.setChecked(false);
        main_tab_3.setChecked(false);
        main_tab_4.setChecked(false);
        setShowPlaceholder(true);
        title_layout.setVisibility(View.VISIBLE);
        switchNewFragment(R.id.main_content, fragment1);
    }

    private void switch2() {
        title.setText("最近通话");
        if (fragment2 == null) {
            fragment2 = new Fragment2();
        }
        main_tab_1.setChecked(false);
        main_tab_2.setChecked(true);
        main_tab_3.setChecked(false);
        main_tab_4.setChecked(false);
        setShowPlaceholder(true);
        title_layout.setVisibility(View.VISIBLE);
        switchNewFragment(R.id.main_content, fragment2);
    }

    private void switch3() {
        title.setText("通讯录");
        if (fragment3 == null) {
            fragment3 = new Fragment3();
        }
        main_tab_1.setChecked(false);
        main_tab_2.setChecked(false);
        main_tab_3.setChecked(true);
        main_tab_4.setChecked(false);
        setShowPlaceholder(true);
        title_layout.setVisibility(View.VISIBLE);
        switchNewFragment(R.id.main_content, fragment3);
    }

    /**
     * Unlike the other three tabs, this one hides both the status-bar placeholder and the title
     * bar.
     */
    private void switch4() {
        title.setText("管理中心");
        if (fragment4 == null) {
            fragment4 = new Fragment4();
        }
        main_tab_1.setChecked(false);
        main_tab_2.setChecked(false);
        main_tab_3.setChecked(false);
        main_tab_4.setChecked(true);
        setShowPlaceholder(false);
        title_layout.setVisibility(View.GONE);
        switchNewFragment(R.id.main_content, fragment4);
    }

    /**
     * Returns true when READ_CALL_LOG and READ_CONTACTS are both held. Otherwise it requests them
     * under code 1282, and onPermissionsGranted calls it again when both are granted.
     */
    private boolean methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};

        if (EasyPermissions.hasPermissions(this, perms)) {
            registerContact();
            PhoneUtil.getInstance().getPhone(null);

            // Without a login, setup stops after the contacts work. With a login, the overlay
            // prompt runs in every branch below, whether the user info or its IdCard is present or
            // not.
            if (!AppEnvirment.isLogin()) {
                return true;
            }
            UserInfoBean userInfoBean = AppEnvirment.getUserInfo();
            if (userInfoBean != null) {
                if (!TextUtils.isEmpty(userInfoBean.IdCard)) {
                    CallPhoneActivityUtil.askForDrawOverlay(MainActivity.this);
                } else {
                    CallPhoneActivityUtil.askForDrawOverlay(MainActivity.this);
                }
            } else {
                CallPhoneActivityUtil.askForDrawOverlay(MainActivity.this);
            }
            // Already have permission
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要获取获取/拨打电话权限",
                    1282, perms);
            // The return value is not used by initView or onPermissionsGranted.
            return false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Below API 23 this screen does not check for an active call on resume.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        if (PhoneBackManager.phoneCallManager != null) {
            if (PhoneCallManager.call != null) {
                if (PhoneBackManager.curCallView == null) {
                    // Sends KEY_RETURNCALL only when a call is active under PhoneCallManager but no
                    // call view is showing, so returning to this screen during a call can bring
                    // the call view back.
                    EventManager.getEventManager().notifiEvent(EventManager.KEY_RETURNCALL, "");
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null resolver means registerContact ran, so an observer is registered and can be
        // removed here.
        if (resolver != null) {
            resolver.unregisterContentObserver(observer);
        }
    }

    /**
     * Returns at once when SettingsCompat reports that the background pop-up permission is already
     * granted; otherwise it shows a dialog that can be cancelled.
     */
    private void goIntentSetting() {
        if (SettingsCompat.isBackgroudPeermission()) {
            return;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setMessage("确保通话页面正常显示，请打开允许后台弹出界面权限");
        alertBuilder.setCancelable(true);
        alertBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Opens this package's application details screen in system settings; any
                // exception from startActivity is caught and printed, and the dialog closes either
                // way.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }
}
