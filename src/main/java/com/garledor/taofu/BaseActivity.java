/*
 * Base for every screen: it registers with AppManager on create and removes itself on destroy, and
 * it binds ButterKnife right after the layout is set. It applies the status bar style chosen
 * through setStatusBar(boolean, boolean) and offers one reusable loading dialog, keyboard hiding
 * and hide/show fragment switching. Permission results are passed on to EasyPermissions.
 */
package com.garledor.taofu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.garledor.taofu.util.AppManager;
import com.garledor.taofu.util.StatusBarUtil;

import butterknife.ButterKnife;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 所有页面的基类：ButterKnife绑定、加载框、软键盘、状态栏、Fragment切换、页面栈
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressDialog loadingDialog;
    private Fragment currentFragment;
    private boolean fullScreen;
    private boolean darkText = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.addActivity(this);
        // fullScreen and darkText are read here, which is why the two-argument setStatusBar must
        // be called before super.onCreate to have any effect.
        setStatusBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after super.setContentView means subclass view fields are usable as soon as
        // setContentView(int) returns.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog window from outliving its activity.
        dismissLoading();
        AppManager.removeActivity(this);
        super.onDestroy();
    }

    /**
     * Left empty so subclasses can call super.onClick without effect.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 沉浸式状态栏（内容延伸到状态栏下）
     */
    protected boolean isImmersiveState() {
        return false;
    }

    public void setStatusBar() {
        if (isImmersiveState() || fullScreen) {
            StatusBarUtil.setStatusBarForFakeBarView(this, 0, darkText);
        } else {
            StatusBarUtil.setStatusBarForColor(this, 0, darkText, getResources().getColor(R.color.white));
        }
    }

    /**
     * 在 super.onCreate 之前调用：是否全屏、状态栏文字是否为深色
     */
    public void setStatusBar(boolean fullScreen, boolean darkText) {
        this.fullScreen = fullScreen;
        this.darkText = darkText;
    }

    public void showLoading(String msg) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the call
        // is skipped.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        // One non-cancelable dialog is reused across calls; a null or empty msg falls back to the
        // default text.
        loadingDialog.setMessage(TextUtils.isEmpty(msg) ? "加载中" : msg);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void hideSoft() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示 fragment，隐藏当前的；首次显示时添加到容器
     */
    public void switchNewFragment(int containerViewId, BaseFragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(containerViewId, fragment);
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after
        // onSaveInstanceState, at the cost of this change not being saved in that state.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
