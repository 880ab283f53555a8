/*
 * Template for fragments: onCreateView inflates setLayoutId and then runs initializeViews and
 * initData, while subclasses fetch in requestData and halt in stopRequestData. Fetching follows
 * visibility, so a fragment hidden by BaseActivity.switchNewFragment stops and one shown again
 * restarts. Loading calls go to the hosting activity only when it is a BaseActivity.
 */
package com.garledor.taofu;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fragment 基类：加载布局、初始化控件和数据；显示时请求数据，隐藏时停止
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int setLayoutId();

    protected abstract void requestData();

    protected abstract void stopRequestData();

    protected abstract void initializeViews(View container);

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutId(), container, false);
        initializeViews(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still gets onResume along with its activity, so this check keeps
        // background tabs from fetching.
        if (!isHidden()) {
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This runs even when the fragment is already hidden, so stopRequestData can be called
        // twice in a row and must tolerate that.
        stopRequestData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopRequestData();
        } else {
            requestData();
        }
    }

    public void showLoading(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(msg);
        }
    }

    public void dismissLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    /**
     * Set when the user refuses the permission this fragment asked for, so the resume that follows
     * the permission dialog does not ask again.
     */
    protected boolean denied;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result decides; an empty result array, as from a cancelled request,
        // leaves denied false.
        denied = grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED;
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
