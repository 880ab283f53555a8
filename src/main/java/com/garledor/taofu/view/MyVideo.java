/*
 * Each dimension takes the full size its measure spec allows, whatever the video's aspect ratio;
 * an UNSPECIFIED spec gives 0.
 */
package com.garledor.taofu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的背景视频
 */
public class MyVideo extends VideoView {

    public MyVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
