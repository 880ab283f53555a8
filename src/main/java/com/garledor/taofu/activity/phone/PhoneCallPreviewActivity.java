/*
 * Fills a call-preview screen from a PreviewData passed in the launching intent under "info". It
 * shows a photo, name, number, up to three text lines, an optional muted looping video and a
 * column of extra images. onCreate does all of the view work synchronously, then starts a
 * phone-number lookup whose asynchronous result fills the label under the number. The view fields
 * are assigned by PhoneCallPreviewActivity_ViewBinding and are used right after setContentView, so
 * they must be bound by then. When the extra is missing, every view keeps its layout default.
 */
package com.garledor.taofu.activity.phone;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.bean.PreviewData;
import com.garledor.taofu.bean.param.ParamRecord;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.net.CallBackListListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ToolUnitUtil;
import com.garledor.taofu.view.MyVideo;

import java.util.List;

public class PhoneCallPreviewActivity extends BaseActivity {
    View title_left;
    ImageView call_iv_icon;
    TextView call_tv_name;
    TextView tv_call_number;
    TextView call_tv_company;
    TextView call_tv_stu;
    TextView call_tv_other;
    TextView tv_call_number_label;
    MyVideo myvideo;
    View myvideo_m;
    LinearLayout call_aaa;

    PreviewData previewData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call_preview);

        title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Media paths in the payload are relative, and each one is prefixed with BaseIP.PHOTO_BASE
        // below before it is loaded.
        previewData = (PreviewData) getIntent().getSerializableExtra("info");
        if (previewData != null) {
            // The call_bg drawable stays as the overlay's background until the video's first frame
            // renders, when playVideo swaps it for a translucent colour.
            myvideo_m.setBackgroundResource(R.drawable.call_bg);
            if (previewData.image != null) {
                ImageLoader.loadImage(this, call_iv_icon, BaseIP.PHOTO_BASE + previewData.image);
            } else {
                call_iv_icon.setVisibility(View.GONE);
            }
            call_tv_name.setText(previewData.name);
            tv_call_number.setText(previewData.phone);
            // words fills up to three lines in order and hides the unused ones. For example, two
            // entries set company and stu and hide other, and any entries past the third are
            // ignored.
            if (previewData.words.size() > 0) {
                call_tv_company.setText(previewData.words.get(0));
                if (previewData.words.size() > 1) {
                    call_tv_stu.setText(previewData.words.get(1));
                    if (previewData.words.size() > 2) {
                        call_tv_other.setText(previewData.words.get(2));
                    } else {
                        call_tv_other.setVisibility(View.GONE);
                    }
                } else {
                    call_tv_stu.setVisibility(View.GONE);
                    call_tv_other.setVisibility(View.GONE);
                }
            } else {
                call_tv_company.setVisibility(View.GONE);
                call_tv_stu.setVisibility(View.GONE);
                call_tv_other.setVisibility(View.GONE);
            }
            // With no video, myvideo and its overlay keep whatever visibility the layout gives
            // them.
            if (previewData.video != null) {
                myvideo.setVisibility(View.VISIBLE);
                myvideo_m.setVisibility(View.VISIBLE);
                playVideo(BaseIP.PHOTO_BASE + previewData.video);
            }
            if (previewData.images != null && previewData.images.size() != 0) {
                call_aaa.setVisibility(View.VISIBLE);
                // Each extra image gets its own ImageView, 80 dp wide and wrap-content high with a
                // 15 dp top margin, appended to call_aaa in list order.
                for (int i = 0; i < previewData.images.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams
                            = new LinearLayout.LayoutParams(ToolUnitUtil.dipToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = ToolUnitUtil.dipToPx(15);
                    ImageLoader.loadImage(this, imageView, BaseIP.PHOTO_BASE + previewData.images.get(i));
                    call_aaa.addView(imageView, layoutParams);
                }
            }
            // Runs last; the label is filled later by the network callback, not before onCreate
            // returns.
            requestTel(previewData.phone);
        }
    }

    /**
     * Shows the overlay, sets the remote path on the video view and registers listeners that mute
     * and loop the player once it is prepared.
     */
    private void playVideo(final String videoPath) {
        myvideo_m.setVisibility(View.VISIBLE);
        myvideo.setVideoPath(videoPath);
        myvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Volume 0 on both channels mutes the preview, and looping restarts it each time
                // it reaches the end.
                mediaPlayer.setVolume(0f, 0f);
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
                LogUtil.d("onPrepared = ");
            }
        });
        myvideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // The first rendered frame is the point where the video becomes visible, so the
                // static background is replaced by a translucent tint only then.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    myvideo_m.setBackgroundColor(getResources().getColor(R.color.color_8c000000));
                }
                return false;
            }
        });
        myvideo.start();
    }

    /**
     * Looks up details for the given number and writes them to tv_call_number_label. Only the
     * first result is used, an empty list leaves the label as it is, and failures are ignored.
     */
    private void requestTel(String tel) {
        ParamRecord paramRecord = new ParamRecord();
        paramRecord.tel = tel;
        HttpService.requestApi().tel(paramRecord).enqueue(new CallBackListListener<ContactBean.NumType>() {
            @Override
            public void onSuccess(List<ContactBean.NumType> list, String msg) {
                if (list.size() == 0) {
                    return;
                }
                ContactBean.NumType numType = list.get(0);
                String label = "";
                // Province is left out when it is null or equal to City, so a name is not
                // repeated: Province "A", City "A", Supply "C" gives "A C", while Province "A",
                // City "B" gives "A B C".
                if (numType.Province == null) {
                    label = numType.City + " " + numType.Supply;
                } else if (numType.Province.equals(numType.City)) {
                    label = numType.City + " " + numType.Supply;
                } else {
                    label = numType.Province + " " + numType.City + " " + numType.Supply;
                }
                tv_call_number_label.setText(label);
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
