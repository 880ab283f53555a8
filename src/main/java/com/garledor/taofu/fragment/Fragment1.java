package com.garledor.taofu.fragment;

import android.view.View;

import com.garledor.taofu.BaseFragment;
import com.garledor.taofu.R;

public class Fragment1 extends BaseFragment {
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_skeleton1;
    }

    @Override
    protected void requestData() {
    }

    @Override
    protected void stopRequestData() {
    }

    @Override
    protected void initializeViews(View container) {
    }

    @Override
    protected void initData() {
    }
}
