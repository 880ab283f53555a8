/*
 * Runs a label review screen. It loads the label's earlier submission, lets the user pick a photo
 * from the camera or the gallery, compresses and uploads it, then submits a typed description with
 * the server path of the upload. onCreate fetches details through getInfo, and refreshView fills
 * the form from the response. A pick goes out through selectPhoto and comes back in
 * onActivityResult, which compresses the image on a worker thread and calls upload on the UI
 * thread. upload stores the server's reply in url, and the submit button calls request only when
 * both the description and url are present; a successful request closes the screen.
 */
package com.garledor.taofu.activity.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.garledor.taofu.view.PhotoDialogView;

import java.io.File;

import butterknife.BindView;
import retrofit2.Call;

/**
 * 学历审核
 */
public class LarberReview4Activity extends BaseActivity {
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
    @BindView(R.id.larber_edit1)
    EditText larber_edit1;
    @BindView(R.id.login_login)
    View login_login;
    /**
     * Set only when the camera is launched; onActivityResult reads it for SELECT_CAMERA, so it
     * must survive until the camera returns.
     */
    File file;
    /**
     * Label passed in under the "info" intent extra. Its Id selects the details to load and its
     * LabelId is what the submission is filed under. initView dereferences it at once, so the
     * starting intent must carry it.
     */
    LabelBean.Baber baber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_larber_review4);
        initView();
    }

    private void initView() {
        baber = (LabelBean.Baber) getIntent().getSerializableExtra("info");
        title_center.setText("学历审核");
        title_left.setOnClickListener(this);
        login_login.setOnClickListener(this);
        larber_upload_file.setOnClickListener(this);
        larber_reload.setOnClickListener(this);
        // The fetch starts right after the listeners are set, so the form can fill in while the
        // user is already using it. With no logged-in user the fetch is skipped and no loading
        // indicator appears.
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
            // The empty-slot button and the reload button open the same picker, so replacing a
            // photo follows the same path as the first upload.
            case R.id.larber_upload_file:
                selectPhoto();
                break;
            case R.id.login_login:
                // The checks run in order: an empty description is reported before a missing
                // upload, so with both missing only the description message appears.
                if (TextUtils.isEmpty(larber_edit1.getText().toString())) {
                    ToastUtils.showToast("请输入您的学历");
                    return;
                }
                // url is non-null only after an upload has succeeded on this screen. A photo
                // restored by refreshView does not set it, so the user must upload again before
                // submitting.
                if (url == null) {
                    ToastUtils.showToast("请上传证明材料");
                    return;
                }
                request(baber.LabelId, url);
                break;

        }
    }

    private void selectPhoto() {
        // Dialog item 0 opens the camera and item 1 the gallery. Any other index, such as the
        // cancel item, only closes the dialog, and the dialog is dismissed in every case.
        final PhotoDialogView dialogView = new PhotoDialogView(this);
        dialogView.setText("相机", "相册", "取消");
        dialogView.setOnItemCLick(new PhotoDialogView.OnItemCLickListener() {
            @Override
            public void onItemClick(int postion) {
                switch (postion) {
                    case 0:
                        // SELECT_CAMERA marks a camera result and SELECT_GALLARY a gallery one;
                        // onActivityResult dispatches on these same codes.
                        file = CameraUtil.openCamera(LarberReview4Activity.this, CameraUtil.SELECT_CAMERA);
                        break;
                    case 1:
                        CameraUtil.choosePhoto(LarberReview4Activity.this, CameraUtil.SELECT_GALLARY);
                        break;
                    default:
                        break;
                }
                dialogView.dismiss();
            }
        });
        dialogView.show();
    }

    /**
     * Server path of the latest successful upload, taken as returned by the upload call. It is not
     * cleared when a new upload starts, so a failed re-upload leaves the previous value in place.
     */
    String url;

    /**
     * Sends the image at path as a base64 string in ParamType.File. On success the reply becomes
     * url and the preview loads from BaseIP.PHOTO_BASE + url. For example, a reply of "a.jpg"
     * loads PHOTO_BASE + "a.jpg" while url keeps just "a.jpg". It is called on the UI thread,
     * because onActivityResult switches back to it before calling.
     */
    private void upload(final String path) {
        showLoading("上传中");
        ParamType type = new ParamType();
        type.File = FileUtil.imageToBase64(path);
        Call<BaseBean> call = HttpService.requestApi().upload(type);
        CallBackListener<String> back = new CallBackListener<String>() {
            @Override
            public void onSuccess(String s, String attr) {
                LogUtil.d("S" + s);
                url = s;
                ImageLoader.loadImage(LarberReview4Activity.this,larber_upload_image, BaseIP.PHOTO_BASE + url);
                larber_upload_icon.setVisibility(View.GONE);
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
        // With no logged-in user nothing is sent and no loading indicator appears. The payload
        // carries the user's FuHao, the typed description, the fixed type "image", the label id
        // and the uploaded path. Success dismisses loading and closes the screen.
        if (AppEnvirment.getUserInfo() == null) return;
        showLoading(null);
        ParamLarber type = new ParamLarber();
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        type.Describe = larber_edit1.getText().toString();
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
        // Asks labelinfo for the label's details by Id for the current user. The response goes to
        // refreshView, and the loading indicator is cleared in onFinish.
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

    /**
     * Only the first entry of each list is used. The first picture becomes the preview, with the
     * placeholder icon hidden and the reload button shown, and the first description fills the
     * text field. A null response or empty lists leave the form unchanged.
     */
    private void refreshView(LabelBean.Baber info) {
        if (info == null) return;
        if (info.PersonalPictureData != null && info.PersonalPictureData.size() > 0) {
            ImageLoader.loadImage(LarberReview4Activity.this,larber_upload_image, BaseIP.PHOTO_BASE + info.PersonalPictureData.get(0));
            larber_upload_icon.setVisibility(View.GONE);
            larber_reload.setVisibility(View.VISIBLE);
        }
        if(info.PersonalDescribe!=null&&info.PersonalDescribe.size()>0){
            larber_edit1.setText(info.PersonalDescribe.get(0));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code picks the branch: a camera result reads the file created in
        // selectPhoto, and a gallery result reads the Uri in data. A result other than RESULT_OK
        // does nothing.
        if (requestCode == CameraUtil.SELECT_CAMERA) {
            if (file == null) return;
            if (resultCode == RESULT_OK) {
                // Compression runs on a worker thread and upload is posted back to the UI thread.
                // This keeps image work off the main thread while the view updates inside upload
                // stay on it.
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = file.getAbsolutePath();
                        final String newpath = ImageUtil.getCompressImage(filePath);
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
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
                        // data is read only for a RESULT_OK result, and its Uri is turned into a
                        // file path before compression.
                        Uri uri = data.getData();
                        String filePath = GetPathFromUri.getPath(LarberReview4Activity.this, uri);
                        final String newpath = ImageUtil.getCompressImage(filePath);
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upload(newpath);
                            }
                        });
                    }
                });
            }
        }
    }


}
