/*
 * Lets the user record or pick a short video, uploads it, and submits the returned address for
 * label review. initView reads the record passed under "info" and calls getInfo, whose result goes
 * to refreshView to preview any video already on file. Choosing a video goes selectPhoto, then
 * onActivityResult, then upload, which stores the server's reply in url. The submit button then
 * sends url through request. Two fields carry state between these steps: file holds the camera
 * output between selectPhoto and onActivityResult, and url holds the upload result until submit,
 * so an upload must finish before submitting works.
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
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.CallBackNoPListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.CameraUtil;
import com.garledor.taofu.util.FileUtil;
import com.garledor.taofu.util.GetPathFromUri;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.PhotoDialogView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class LarberReview6Activity extends BaseActivity {

    /**
     * View fields are filled by LarberReview6Activity_ViewBinding, which looks each one up by id.
     */
    TextView title_center;
    View title_left;
    View larber_upload_file;
    ImageView larber_upload_image;
    ImageView larber_upload_icon;
    View larber_reload;
    View login_login;
    /**
     * The record from the "info" extra: its Id is used for the initial lookup and its LabelId for
     * the submit.
     */
    LabelBean.Baber baber;

    /**
     * Output file from the camera helper. It stays null until the camera option is chosen, and the
     * camera result is ignored while it is null.
     */
    File file;

    /**
     * Address returned by the upload call. It is null until an upload succeeds, and a failed
     * upload keeps the previous value.
     */
    String url;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_larber_review6);
        initView();
    }
    private void initView() {
        // The caller must put a LabelBean.Baber under "info", because baber.Id is read below
        // without a null check.
        baber = (LabelBean.Baber) getIntent().getSerializableExtra("info");
        title_center.setText("个人展示视频审核");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        larber_upload_file.setOnClickListener(this);
        larber_reload.setOnClickListener(this);
        getInfo(baber.Id);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.login_login:
                // Submitting is refused until upload's onSuccess has set url, so picking a file
                // alone is not enough.
                if (url == null) {
                    ToastUtils.showToast("请上传视频");
                    return;
                } else {
                    request(baber.LabelId, url);
                }
                break;
            // The reload button and the upload area open the same chooser.
            case R.id.larber_reload:
            case R.id.larber_upload_file:
                selectPhoto();
                break;
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * Shows a three-option dialog. Index 0 opens the camera and index 1 opens the album. Any other
     * index, such as the cancel option at 2, only dismisses the dialog.
     */
    private void selectPhoto() {
        PhotoDialogView dialogView = new PhotoDialogView(this);
        dialogView.setText("相机", "相册", "取消");
        dialogView.setOnItemCLick(new PhotoDialogView.OnItemCLickListener() {
            @Override
            public void onItemClick(int postion) {
                switch (postion) {
                    case 0:
                        // The camera path keeps the output file so onActivityResult can find
                        // the recording; the album path returns its location through the result
                        // Intent instead.
                        file = CameraUtil.openCameraToVideo(LarberReview6Activity.this, CameraUtil.SELECT_CAMERA);
                        break;
                    case 1:
                        CameraUtil.chooseVideo(LarberReview6Activity.this, CameraUtil.SELECT_GALLARY);
                        break;
                }
                dialogView.dismiss();
            }
        });
        dialogView.show();
    }

    /**
     * Sends the file at path as one multipart part named "File" with the current token. On success
     * the returned string becomes url, which enables submitting. The loading dialog is closed in
     * onFinish on every outcome.
     */
    private void upload(String path) {
        showLoading("上传中");
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("File", file.getName(), requestFile);
        HttpService.requestApiNoP().uploadfile(part, AppEnvirment.getToken()).enqueue(new CallBackNoPListener<String>() {
            @Override
            public void onSuccess(String s, String msg) {
                LogUtil.d("S" + s);
                url = s;
                dismissLoading();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Submits the uploaded address for review with LabelType "video". The same address goes into
     * both Describe and PictureData. Nothing is sent when no user is logged in. On success the
     * screen closes.
     */
    private void request(int LabelId, String url) {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        showLoading("上传中");
        ParamLarber type = new ParamLarber();
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        type.Describe = url;
        type.LabelType = "video";
        type.LabelId = LabelId;
        type.PictureData = url;
        HttpService.requestApi().labelexamine(type).enqueue(new CallBackListener<String>() {
            @Override
            public void onSuccess(String s, String msg) {
                LogUtil.d("S" + s);
                dismissLoading();
                finish();
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Loads the label record by Id for the logged-in user and hands it to refreshView. Without
     * user info it returns before showing the loading dialog.
     */
    private void getInfo(int Id) {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        showLoading(null);
        ParamLarber type = new ParamLarber();
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        type.Id=Id;
        HttpService.requestApi().labelinfo(type).enqueue(new CallBackListener<LabelBean.Baber>() {
            @Override
            public void onSuccess(LabelBean.Baber info, String msg) {
                LogUtil.d("S" + info);
                refreshView(info);
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.showToast(msg);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Only the first entry of PersonalPictureData is used. A null or empty list, or an empty first
     * entry, leaves the placeholder untouched. Otherwise the entry is loaded as a server path, for
     * example PHOTO_BASE + "x.mp4", and the play icon and reload button are shown.
     */
    private void refreshView(LabelBean.Baber info) {
        if (info == null) {
            return;
        }
        if (info.PersonalPictureData == null || info.PersonalPictureData.size() <= 0) {

        } else {
            String s = info.PersonalPictureData.get(0);
            if (!TextUtils.isEmpty(s)) {
                ImageLoader.loadImage(this, larber_upload_image, BaseIP.PHOTO_BASE + info.PersonalPictureData.get(0));
                larber_upload_icon.setVisibility(View.VISIBLE);
                larber_reload.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, larber_upload_icon, R.drawable.label_icon_play);
            }

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results reuse the path kept in file. Unlike album picks, they skip the format,
        // size and duration checks.
        if (requestCode == CameraUtil.SELECT_CAMERA) {
            if (file == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                // The path is read on a worker thread. The preview and the upload start are posted
                // back to the UI thread.
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        final String filePath = file.getAbsolutePath();
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageLoader.loadImage(LarberReview6Activity.this, larber_upload_image, filePath);
                                ImageLoader.loadImage(LarberReview6Activity.this, larber_upload_icon, R.drawable.label_icon_play);
                                upload(filePath);
                            }
                        });

                    }
                });

            }
        } else if (requestCode == CameraUtil.SELECT_GALLARY) {
            // Album picks are checked in this order: the path must resolve, it must end in ".mp4",
            // and the file must be at most 20 MB. Each failure shows a toast and stops.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        Uri uri = data.getData();
                        // Resolving a content Uri to a file path is done off the main thread.
                        final String filePath = GetPathFromUri.getPath(LarberReview6Activity.this, uri);
                        if (filePath == null) {
                            ToastUtils.showToast("视频地址为空");
                            return;
                        } else if (!filePath.endsWith(".mp4")) {
                            ToastUtils.showToast("仅支持mp4格式视频");
                            return;
                        } else {
                            File file = new File(filePath);
                            // The limit is 20 * 1024 * 1024 = 20,971,520 bytes, so a
                            // 21,000,000-byte file is rejected and a 20,000,000-byte one passes.
                            if (file.length() > 20 * 1024 * 1024) {
                                ToastUtils.showToast("请选择 20M 以下视频");
                                return;
                            }
                        }
                        // The duration is read on the worker thread, and the check below compares
                        // it against 15 * 1000.
                        final long du = FileUtil.getRingDuring(filePath);
                        LogUtil.d("du = " + du);
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // With a limit of 15000, a value of 15001 is rejected and exactly
                                // 15000 passes. A rejected clip gets no preview and no upload.
                                if (du > 15 * 1000) {
                                    ToastUtils.showToast("请选择15秒以下视频");
                                    return;
                                }
                                ImageLoader.loadImage(LarberReview6Activity.this, larber_upload_image, filePath);
                                ImageLoader.loadImage(LarberReview6Activity.this, larber_upload_icon, R.drawable.label_icon_play);
                                upload(filePath);
                            }
                        });
                    }
                });

            }
        }

    }
}
