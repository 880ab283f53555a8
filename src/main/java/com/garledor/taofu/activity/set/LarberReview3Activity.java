/*
 * Shows one review label's details, takes the user's text answers and an optional picture or
 * video, and submits them to the server. initView reads a LabelBean.Baber from the "info" extra
 * and calls getInfo, whose response goes to refreshView to build the input rows and upload area.
 * The upload and reload views open a camera or gallery dialog. onActivityResult checks and
 * prepares the chosen file on a worker thread, then on the UI thread shows a preview and calls
 * upload or uploadVideo, which put the server's returned string into url. The submit view
 * validates the form, and request then sends text, url and the label type, closing the screen on
 * success.
 */
package com.garledor.taofu.activity.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.bean.param.ParamType;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.CallBackNoPListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.CameraUtil;
import com.garledor.taofu.util.FileUtil;
import com.garledor.taofu.util.GetPathFromUri;
import com.garledor.taofu.util.ImageUtil;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.PhotoDialogView;

import java.io.File;

import butterknife.BindView;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * View fields are filled by LarberReview3Activity_ViewBinding, which throws if any of the ids is
 * missing from the layout.
 */
public class LarberReview3Activity extends BaseActivity {

    @BindView(R.id.title_center)
    TextView title_center;
    @BindView(R.id.title_left)
    View title_left;

    @BindView(R.id.larber_upload_file)
    View larber_upload_file;
    @BindView(R.id.larber_upload_image)
    ImageView larber_upload_image;
    @BindView(R.id.larber_upload_icon)
    ImageView larber_upload_icon;
    @BindView(R.id.label_icon_play)
    ImageView label_icon_play;
    @BindView(R.id.larber_reload)
    View larber_reload;

    @BindView(R.id.login_login)
    View login_login;

    @BindView(R.id.larber_upload_name)
    TextView larber_upload_name;
    @BindView(R.id.larber_upload_tag)
    TextView larber_upload_tag;

    @BindView(R.id.larber_layout)
    LinearLayout larber_layout;

    @BindView(R.id.image_lin)
    LinearLayout image_lin;

    /**
     * Item passed in by the launching Intent: its Id fetches details, its LabelId is submitted,
     * and its LabelType ("word", "image" or "video") picks the picker, the upload call and how
     * Describe is built.
     */
    LabelBean.Baber baber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_larber_review3);
        initView();
    }

    private void initView() {
        // The launching Intent must carry a LabelBean.Baber under "info", since baber.Id is read
        // right after.
        baber = (LabelBean.Baber) getIntent().getSerializableExtra("info");
        title_center.setText("公司／职位审核");
        title_left.setOnClickListener(this);

        login_login.setOnClickListener(this);
        larber_upload_file.setOnClickListener(this);
        larber_reload.setOnClickListener(this);

        // getInfo is asynchronous, so the input rows and upload area appear only after its
        // response.
        getInfo(baber.Id);
    }

    /**
     * Shared by every clickable view: a tap within 500 ms of the last accepted tap is dropped.
     * Taps at 1000 and 1300 ms: the second is ignored (300 < 500); a tap at 1600 ms is accepted,
     * because only accepted taps update this field.
     */
    long lastClickTime;

    @Override
    public void onClick(View v) {
        // The base class sees every tap, including ones the debounce below drops.
        super.onClick(v);
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.login_login:
                // Each row added by refreshView must be non-empty; the first empty row's hint is
                // shown and submission stops. With no rows the loop passes straight through.
                for (int i = 0; i < larber_layout.getChildCount(); i++) {
                    EditText larber_edit1 = larber_layout.getChildAt(i).findViewById(R.id.larber_edit1);
                    if (TextUtils.isEmpty(larber_edit1.getText().toString())) {
                        ToastUtils.showToast(larber_edit1.getHint().toString());
                        return;
                    }
                }
                // When refreshView shows the upload area, a finished upload is required. url is
                // only set by a successful upload or by an existing PersonalPictureData entry, and
                // a new upload clears it until it succeeds.
                // image_lin's tag holds the picture label set in refreshView.
                if (image_lin.getVisibility() == View.VISIBLE && url == null) {
                    ToastUtils.showToast("请" + image_lin.getTag());
                    return;
                }

                // The url passed here is the field, which is the finished upload or the earlier
                // picture.
                request(baber.LabelId, url);

                break;
            case R.id.larber_reload:
            case R.id.larber_upload_file:
                // Any LabelType other than "video" goes to the photo picker.
                if ("video".equals(baber.LabelType)) {
                    selectVideo();
                } else {
                    selectPhoto();
                }
                break;
        }
    }

    /**
     * Target file for a camera capture, read by onActivityResult for SELECT_CAMERA. It stays
     * null if the camera was never opened.
     */
    File file;

    /**
     * Server-side path of the chosen file; sent as PictureData for every type and also as Describe
     * for video labels.
     */
    String url;
    /**
     * Path of the compressed image, written on a worker thread and read by the preview, upload and
     * request for "image" labels.
     */
    String newpath;

    /**
     * Request codes SELECT_CAMERA and SELECT_GALLARY must match the checks in onActivityResult.
     * The video picker uses the same two codes.
     */
    private void selectPhoto() {
        PhotoDialogView dialogView = new PhotoDialogView(this);
        dialogView.setText("相机", "相册", "取消");
        dialogView.setOnItemCLick(new PhotoDialogView.OnItemCLickListener() {
            @Override
            public void onItemClick(int postion) {
                switch (postion) {
                    // Camera stores its target in file so onActivityResult can read the capture;
                    // gallery needs no file because the result Intent carries a Uri. Any other
                    // position only dismisses the dialog.
                    case 0:
                        //拍照
                        file = CameraUtil.openCamera(LarberReview3Activity.this, CameraUtil.SELECT_CAMERA);
                        break;
                    case 1:
                        //相册
                        CameraUtil.choosePhoto(LarberReview3Activity.this, CameraUtil.SELECT_GALLARY);
                        break;
                }
                dialogView.dismiss();
            }
        });
        dialogView.show();
    }

    /**
     * Same dialog and request codes as selectPhoto, so onActivityResult tells a video from a photo
     * by baber.LabelType, not by request code.
     */
    private void selectVideo() {
        PhotoDialogView dialogView = new PhotoDialogView(this);
        dialogView.setText("相机", "相册", "取消");
        dialogView.setOnItemCLick(new PhotoDialogView.OnItemCLickListener() {
            @Override
            public void onItemClick(int postion) {
                switch (postion) {
                    case 0:
                        //拍照
                        file = CameraUtil.openCameraToVideo(LarberReview3Activity.this, CameraUtil.SELECT_CAMERA);
                        break;
                    case 1:
                        //相册
                        CameraUtil.chooseVideo(LarberReview3Activity.this, CameraUtil.SELECT_GALLARY);
                        break;
                }
                dialogView.dismiss();
            }
        });
        dialogView.show();
    }

    /**
     * Sends the image as a base64 string in ParamType.File; on success the returned string becomes
     * url.
     */
    private void upload(String path) {
        showLoading("上传中");
        url = null;

        ParamType type = new ParamType();
        // The whole file is encoded into one string before the call is queued.
        type.File = FileUtil.imageToBase64(path);
        HttpService.requestApi().upload(type)
                .enqueue(new CallBackListener<String>() {
                    @Override
                    public void onSuccess(String s, String msg) {
                        LogUtil.d("S" + s);
                        url = s;
                        dismissLoading();
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure url stays null, so submit keeps showing the upload prompt
                        // until a later upload succeeds.
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Unlike upload, sends the raw file bytes as a multipart part through requestApiNoP, with the
     * token passed as its own argument.
     */
    private void uploadVideo(String path) {
        showLoading("上传中");
        url = null;

        File file = new File(path);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part is named "File" and carries the file's own name as its filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("File", file.getName(), fileBody);

        HttpService.requestApiNoP().uploadfile(body, AppEnvirment.getToken())
                .enqueue(new CallBackNoPListener<String>() {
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
     * Returns silently when no user is logged in. Describe depends on LabelType; any other type
     * leaves it unset.
     */
    private void request(int LabelId, String url) {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        showLoading(null);

        ParamLarber type = new ParamLarber();
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        // Row texts are joined with single spaces, which refreshView splits back apart: rows "A"
        // and "B" give "A B".
        if ("word".equals(baber.LabelType)) {
            for (int i = 0; i < larber_layout.getChildCount(); i++) {
                EditText larber_edit1 = larber_layout.getChildAt(i).findViewById(R.id.larber_edit1);
                if (i == 0) {
                    type.Describe = larber_edit1.getText().toString();
                } else {
                    type.Describe = type.Describe + " " + larber_edit1.getText().toString();
                }
            }
        } else if ("image".equals(baber.LabelType)) {
            // Encodes the compressed file again, separately from the upload call.
            type.Describe = FileUtil.imageToBase64(newpath);
        } else if ("video".equals(baber.LabelType)) {
            type.Describe = url;
        }
        type.LabelType = baber.LabelType;
        type.LabelId = LabelId;
        // Sent for every type, and may be null when the upload area is hidden.
        type.PictureData = url;
        HttpService.requestApi().labelexamine(type)
                .enqueue(new CallBackListener<String>() {
                    @Override
                    public void onSuccess(String s, String msg) {
                        LogUtil.d("S" + s);
                        dismissLoading();

                        // The screen closes only on success; a failure leaves the form filled for
                        // another try.
                        finish();
                    }

                    @Override
                    public void onFail(String msg) {
                        ToastUtils.showToast(msg + "");
                    }

                    @Override
                    public void onFinish() {
                        dismissLoading();
                    }
                });
    }

    /**
     * Fetches the full label by Id and passes it to refreshView; a failure only shows a toast,
     * leaving no rows or upload area.
     */
    private void getInfo(int Id) {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        showLoading(null);

        ParamLarber type = new ParamLarber();
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        type.Id = Id;
        HttpService.requestApi().labelinfo(type)
                .enqueue(new CallBackListener<LabelBean.Baber>() {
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

    private void refreshView(LabelBean.Baber info) {
        if (info == null) {
            return;
        }
        // The server's title replaces the fixed title set in initView.
        title_center.setText(info.Title);

        if (info.LabelDescribe != null) {
            // The earlier answer is the first PersonalDescribe entry split on spaces. Piece n
            // pre-fills the n-th row shown.
            String[] pieces = new String[0];
            if (info.PersonalDescribe != null && info.PersonalDescribe.size() > 0) {
                pieces = info.PersonalDescribe.get(0).split(" ");
            }

            for (int i = 0; i < info.LabelDescribe.size(); i++) {
                // Empty labels make no row, so the pieces are counted by the rows added.
                if (TextUtils.isEmpty(info.LabelDescribe.get(i))) {
                    continue;
                }
                // Inflated without a parent, so the layout params are supplied explicitly when
                // adding the row.
                View view = LayoutInflater.from(this).inflate(R.layout.activity_larber_review_item, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                larber_layout.addView(view, layoutParams);
                TextView larber_name = view.findViewById(R.id.larber_name);
                EditText larber_edit1 = view.findViewById(R.id.larber_edit1);
                larber_name.setText(info.LabelDescribe.get(i));
                larber_edit1.setHint("请输入您的" + info.LabelDescribe.get(i));

                // Pre-fills only when a piece exists for this row, so fewer saved pieces than
                // rows leaves the later rows empty.
                if (pieces.length >= larber_layout.getChildCount()) {
                    // Labels "A", "", "B" with pieces ["x", "y"]: row A is child 1 and gets
                    // pieces[0] "x"; row B is child 2, and 2 >= 2 gives it pieces[1] "y".
                    larber_edit1.setText(pieces[larber_layout.getChildCount() - 1]);
                }
            }
        }
        // Only the first LabelPictureData entry is used, as the upload's name and as the prompt
        // shown on submit. When the list is null or empty the area is hidden and submit needs no
        // upload.
        if (info.LabelPictureData != null && info.LabelPictureData.size() > 0) {
            larber_upload_name.setText(info.LabelPictureData.get(0));
            larber_upload_tag.setText(info.Notes);

            image_lin.setVisibility(View.VISIBLE);
            image_lin.setTag(info.LabelPictureData.get(0));

            // An earlier picture pre-fills url, so the user can submit without uploading again;
            // its preview is loaded from BaseIP.PHOTO_BASE plus the stored path.
            if (info.PersonalPictureData != null &&
                    info.PersonalPictureData.size() > 0 &&
                    !TextUtils.isEmpty(info.PersonalPictureData.get(0))) {
                ImageLoader.loadImage(LarberReview3Activity.this, larber_upload_image, BaseIP.PHOTO_BASE + info.PersonalPictureData.get(0));
                url = info.PersonalPictureData.get(0);
                larber_upload_icon.setVisibility(View.GONE);
                larber_reload.setVisibility(View.VISIBLE);

                // The play icon follows the type of the item passed in the Intent, not the fetched
                // info.
                if ("video".equals(baber.LabelType)) {
                    label_icon_play.setVisibility(View.VISIBLE);
                } else {
                    label_icon_play.setVisibility(View.GONE);
                }
            }

        } else {
            image_lin.setVisibility(View.GONE);
        }
    }

    /**
     * requestCode picks camera or gallery and baber.LabelType picks video or image; any result
     * other than RESULT_OK is ignored. File work runs on a worker thread, and views and the upload
     * call go back to the UI thread.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CameraUtil.SELECT_CAMERA) {
            if ("video".equals(baber.LabelType)) {
                if (file != null && resultCode == RESULT_OK) {
                    // A recorded video goes straight to upload, without the format, size and
                    // duration checks the gallery branch applies.
                    ThreadPoolManager.runSubThread(new Runnable() {
                        @Override
                        public void run() {
                            // The preview is loaded from the local file path.
                            final String filePath = file.getAbsolutePath();
                            ThreadPoolManager.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.loadImage(LarberReview3Activity.this, larber_upload_image, filePath);
                                    label_icon_play.setVisibility(View.VISIBLE);
                                    ImageLoader.loadImage(LarberReview3Activity.this, label_icon_play, R.drawable.label_icon_play);
                                    uploadVideo(filePath);
                                }
                            });
                        }
                    });
                }
            } else {
                if (file != null && resultCode == RESULT_OK) {
                    ThreadPoolManager.runSubThread(new Runnable() {
                        @Override
                        public void run() {
                            String path = file.getAbsolutePath();
                            // Compression runs off the UI thread; newpath is set here before the
                            // UI runnable reads it.
                            newpath = ImageUtil.getCompressImage(path);

                            ThreadPoolManager.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.loadImage(LarberReview3Activity.this, larber_upload_image, newpath);
                                    larber_upload_icon.setVisibility(View.GONE);
                                    upload(newpath);
                                }
                            });
                        }
                    });
                }
            }
        } else if (requestCode == CameraUtil.SELECT_GALLARY) {
            //相册
            if ("video".equals(baber.LabelType)) {
                if (resultCode == RESULT_OK) {
                    data.getData();
                    ThreadPoolManager.runSubThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result Intent is read inside the worker runnable through the
                            // captured final parameter.
                            final Uri uri = data.getData();
                            final String filePath = GetPathFromUri.getPath(LarberReview3Activity.this, uri);
                            if (filePath == null) {
                                ToastUtils.showToast("视频地址为空");
                                return;
                            }
                            // Only a lowercase ".mp4" suffix passes; ".MP4" is rejected.
                            if (!filePath.endsWith(".mp4")) {
                                ToastUtils.showToast("仅支持mp4格式视频");
                                return;
                            }
                            File file = new File(filePath);
                            // 20 * 1024 * 1024 = 20,971,520 bytes, so a 21,000,000-byte file is
                            // rejected.
                            if (file.length() > 20 * 1024 * 1024) {
                                ToastUtils.showToast("请选择 20M 以下视频");
                                return;
                            }

                            // The duration is read on the worker thread and checked on the UI
                            // thread.
                            final long du = FileUtil.getRingDuring(filePath);
                            LogUtil.d("du = " + du);

                            ThreadPoolManager.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Compared against 15 * 1000 = 15000: a du of 15000 passes and
                                    // 15001 is rejected.
                                    if (du > 15 * 1000) {
                                        ToastUtils.showToast("请选择15秒以下视频");
                                        return;
                                    }

                                    ImageLoader.loadImage(LarberReview3Activity.this, larber_upload_image, filePath);
                                    label_icon_play.setVisibility(View.VISIBLE);
                                    ImageLoader.loadImage(LarberReview3Activity.this, label_icon_play, R.drawable.label_icon_play);
                                    uploadVideo(filePath);
                                }
                            });
                        }
                    });
                }
            } else {
                if (resultCode == RESULT_OK) {
                    ThreadPoolManager.runSubThread(new Runnable() {
                        @Override
                        public void run() {
                            Uri uri = data.getData();
                            String path = GetPathFromUri.getPath(LarberReview3Activity.this, uri);
                            if (path == null) {
                                ToastUtils.showToast("图片为空");
                                return;
                            }
                            // Only .jpg and .png in all-lowercase or all-uppercase pass; ".Jpg" or
                            // ".jpeg" are rejected.
                            if (!path.endsWith(".jpg") &&
                                    !path.endsWith(".png") &&
                                    !path.endsWith(".JPG") &&
                                    !path.endsWith(".PNG")) {
                                ToastUtils.showToast("仅支持jpg和png格式图片");
                                return;
                            }

                            // The compressed path goes into newpath, which both the preview and a
                            // later "image" submission read.
                            newpath = ImageUtil.getCompressImage(path);

                            ThreadPoolManager.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.loadImage(LarberReview3Activity.this, larber_upload_image, newpath);
                                    larber_upload_icon.setVisibility(View.GONE);
                                    upload(newpath);
                                }
                            });
                        }
                    });

                }
            }
        }
    }

}
