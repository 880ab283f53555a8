/*
 * Runs a photo review screen that takes pictures only from the camera, shows each one at once,
 * uploads it, and submits it for the label passed in. onCreate loads earlier details through
 * getInfo and refreshView. selectPhoto starts the camera, and onActivityResult compresses the
 * image on a worker thread, stores its path in newpath, and then previews and uploads it on the UI
 * thread. upload clears url first and sets it to the full photo address only on success, so
 * submitting is blocked while an upload is pending or after one fails. request then sends that
 * address together with a base64 copy of the file at newpath.
 */
package com.garledor.taofu.activity.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.BaseBean;
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.bean.param.ParamType;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.CameraUtil;
import com.garledor.taofu.util.FileUtil;
import com.garledor.taofu.util.GetPathFromUri;
import com.garledor.taofu.util.ImageUtil;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;

import java.io.File;

import butterknife.BindView;
import retrofit2.Call;

/**
 * 个人照片审核
 */
public class LarberReview5Activity extends BaseActivity {
    @BindView(R.id.title_center)
    TextView title_center;
    @BindView(R.id.title_left)
    View title_left;
    @BindView(R.id.larber_upload_file)
    View larber_upload_file;
    @BindView(R.id.larber_upload_image)
    ImageView larber_upload_image;
    @BindView(R.id.larber_upload_icon)
    View larber_upload_icon;
    @BindView(R.id.larber_reload)
    View larber_reload;
    @BindView(R.id.login_login)
    View login_login;
    /**
     * Set by selectPhoto and read for SELECT_CAMERA; it is null if the camera was never opened.
     */
    File file;
    /**
     * Label taken from the "info" intent extra. initView reads its Id straight away for getInfo,
     * and its LabelId files the submission, so the extra must be present.
     */
    LabelBean.Baber baber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_larber_review5);
        initView();
    }

    private void initView() {
        baber = (LabelBean.Baber) getIntent().getSerializableExtra("info");
        title_center.setText("个人照片审核");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        larber_upload_file.setOnClickListener(this);
        larber_reload.setOnClickListener(this);
        getInfo(baber.Id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.larber_reload:
            // Both buttons start the camera directly; no chooser dialog appears on this screen.
            case R.id.larber_upload_file:
                selectPhoto();
                break;
            case R.id.login_login:
                // Only the upload is checked here, since this screen has no text field. A preview
                // restored by refreshView does not set url, so a fresh upload is still needed.
                if (url == null) {
                    ToastUtils.showToast("请上传照片");
                    return;
                }
                request(baber.LabelId, url);
                break;

        }
    }

    private void selectPhoto() {
        // This screen offers only the camera; the SELECT_GALLARY branch below is not reached.
        file = CameraUtil.openCamera(LarberReview5Activity.this, CameraUtil.SELECT_CAMERA);
    }

    /**
     * Full photo address, made of BaseIP.PHOTO_BASE followed by the server's reply. It is null
     * until an upload succeeds and is reset whenever a new upload starts.
     */
    String url;

    private void upload(String path) {
        showLoading("上传中");
        // Clearing url first means a failed re-upload leaves nothing to submit, rather than the
        // previous photo.
        url = null;
        ParamType type = new ParamType();
        type.File = FileUtil.imageToBase64(path);
        Call<BaseBean> call = HttpService.requestApi().upload(type);
        CallBackListener<String> back = new CallBackListener<String>() {
            @Override
            public void onSuccess(String s, String attr) {
                LogUtil.d("S" + s);
                // Here url holds the prefixed address: a reply of "b.jpg" stores PHOTO_BASE +
                // "b.jpg", and that whole string is later sent as PictureData.
                url = BaseIP.PHOTO_BASE + s;
                dismissLoading();
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        };
        call.enqueue(back);
    }

    /**
     * 提交认证信息
     */
    private void request(final int LabelId, String url) {
        // With no logged-in user nothing is sent and no loading indicator appears. Describe is
        // filled by reading the file at newpath again and encoding it as base64, so newpath must
        // still point to the compressed image from the latest pick.
        if (AppEnvirment.getUserInfo() == null) return;
        showLoading(null);
        ParamLarber type = new ParamLarber();
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        type.Describe = FileUtil.imageToBase64(newpath);
        type.LabelType = "image";
        type.LabelId = LabelId;
        type.PictureData = url;
        Call<BaseBean> call = HttpService.requestApi().labelexamine(type);
        CallBackListener<String> back = new CallBackListener<String>() {
            @Override
            public void onSuccess(String s, String attr) {
                LogUtil.d("S" + s);
                dismissLoading();
                finish();
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        };
        call.enqueue(back);
    }

    /**
     * 获取标签详情
     */
    private void getInfo(int Id) {
        // Fetches the label's details by Id for the current user and passes the response to
        // refreshView. The loading indicator is cleared in onFinish.
        if (AppEnvirment.getUserInfo() == null) return;
        showLoading(null);
        ParamLarber type = new ParamLarber();
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        type.Id = Id;
        Call<BaseBean> call = HttpService.requestApi().labelinfo(type);
        CallBackListener<LabelBean.Baber> back = new CallBackListener<LabelBean.Baber>() {
            @Override
            public void onSuccess(LabelBean.Baber info, String attr) {
                LogUtil.d("S" + info);
                refreshView(info);
            }

            @Override
            public void onFail(String error) {
                ToastUtils.showToast(error);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        };
        call.enqueue(back);
    }

    private void refreshView(LabelBean.Baber info) {
        // A null response leaves the placeholder in place, and only the first picture entry is
        // ever shown.
        if (info == null) return;
        // The earlier photo is shown only when the response also has a non-empty first
        // PersonalDescribe entry.
        if (info.PersonalPictureData != null && info.PersonalPictureData.size() > 0
                && info.PersonalDescribe != null && info.PersonalDescribe.size() > 0 && !TextUtils.isEmpty(info.PersonalDescribe.get(0))) {
            ImageLoader.loadImage(LarberReview5Activity.this,larber_upload_image, BaseIP.PHOTO_BASE + info.PersonalPictureData.get(0));
            larber_upload_icon.setVisibility(View.GONE);
            larber_reload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches follow the same steps: compress off the UI thread, then on the UI thread
        // preview the local file, hide the placeholder icon and upload. A result other than
        // RESULT_OK does nothing.
        if (requestCode == CameraUtil.SELECT_CAMERA) {
            if (file == null) return;
            if (resultCode == RESULT_OK) {
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = file.getAbsolutePath();
                        // newpath is written on the worker thread and read in the posted UI task
                        // and later by request, so each pick replaces the value request will
                        // encode.
                        newpath = ImageUtil.getCompressImage(filePath);
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The local file is previewed before the upload ends, so the image
                                // can show even if the upload fails and url stays null.
                                ImageLoader.loadImage(LarberReview5Activity.this,larber_upload_image, newpath);
                                larber_upload_icon.setVisibility(View.GONE);
                                upload(newpath);
                            }
                        });
                    }
                });
            }
        } else if (requestCode == CameraUtil.SELECT_GALLARY) {
            if (resultCode == RESULT_OK) {
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = data.getData();
                        String filePath = GetPathFromUri.getPath(LarberReview5Activity.this, uri);
                        newpath = ImageUtil.getCompressImage(filePath);
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.loadImage(LarberReview5Activity.this,larber_upload_image, newpath);
                                larber_upload_icon.setVisibility(View.GONE);
                                upload(newpath);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Path of the latest compressed image. onActivityResult sets it, and the preview, upload and
     * request all read it.
     */
    String newpath;

}
