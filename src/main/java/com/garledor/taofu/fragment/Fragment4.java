/*
 * Builds the profile tab: the user's number, the avatar, two completeness bars for basic info and
 * labels, and entries that open the settings screens. Every resume draws the cached AppEnvirment
 * user at once, then fetches the user from the server again, stores the result and redraws. The
 * label entry also requires a filled-in IdCard and, on the first visit, asks the server for unset
 * labels to choose between two label screens. Tapping the avatar picks a camera or gallery image,
 * which is compressed off the UI thread, shown from its local path, then uploaded as Base64, after
 * which the server's path replaces the local one.
 */
package com.garledor.taofu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseFragment;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.activity.set.SetAboutActivity;
import com.garledor.taofu.activity.set.SetBasicActivity;
import com.garledor.taofu.activity.set.SetLaberActivity;
import com.garledor.taofu.activity.set.SetLaberFirstActivity;
import com.garledor.taofu.activity.set.SetSetActivity;
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.CameraUtil;
import com.garledor.taofu.util.FileUtil;
import com.garledor.taofu.util.GetPathFromUri;
import com.garledor.taofu.util.ImageUtil;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ShareprefrensUtils;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.PhotoDialogView;

import java.io.File;

public class Fragment4 extends BaseFragment implements View.OnClickListener {

    private View set_about;
    private View set_set;
    private TextView set_tv_futao;
    private ImageView set_iv_avator;
    private View rel_set_bg;
    private View set_laber;
    private View set_basic;
    private TextView basic_progress_tv;
    private ProgressBar basic_progress;
    private ProgressBar laber_progress;
    private TextView laber_progress_tv;

    @Override
    public void onClick(View v) {
        // Every entry except About first checks AppEnvirment.isLogin() and, when logged out, opens
        // login with code 1 instead of its own screen. Tapping the number while logged in does
        // nothing.
        switch (v.getId()) {
            case R.id.set_about:

                RouterUtil.startActivity(getActivity(), SetAboutActivity.class, -1);
                break;
            case R.id.set_tv_futao:
                if (!AppEnvirment.isLogin()) {
                    RouterUtil.startLogin(getActivity(), 1);
                }
                break;
            case R.id.set_basic:
                if (!AppEnvirment.isLogin()) {
                    RouterUtil.startLogin(getActivity(), 1);
                    return;
                }
                RouterUtil.startActivity(getActivity(), SetBasicActivity.class, -1);
                break;
            case R.id.set_laber:
                if (!AppEnvirment.isLogin()) {
                    RouterUtil.startLogin(getActivity(), 1);
                    return;
                }
                UserInfoBean userInfoBean = AppEnvirment.getUserInfo();
                // A null user skips this check; an empty IdCard sends the user to real-name
                // verification instead of the label screens.
                if (userInfoBean != null && TextUtils.isEmpty(userInfoBean.IdCard)) {
                    ToastUtils.showToast("请实名后使用");
                    RouterUtil.startRealName(getActivity(), 3);
                    return;
                }
                // FIRST_LARBR defaults to true and is set to false before the request goes out, so
                // only one tap ever takes this path, whatever the request's outcome. Later taps
                // fall through to SetLaberActivity.
                if (ShareprefrensUtils.getSharePreferencesBoolean(ShareprefrensUtils.FIRST_LARBR, true)) {
                    ShareprefrensUtils.setSharePreferencesBoolean(ShareprefrensUtils.FIRST_LARBR, false);
                    ParamLarber type = new ParamLarber();
                    type.FuHao = AppEnvirment.getUserInfo().FuHao;
                    HttpService.requestApi().notsetlabellist(type).enqueue(new CallBackListener<LabelBean>() {
                        @Override
                        public void onSuccess(LabelBean labelBean, String result) {
                            LogUtil.d("Object " + labelBean);
                            // When unset labels come back in a non-empty List, the first-time
                            // label screen opens; a null bean or an empty List opens the normal
                            // label screen.
                            if (labelBean != null && labelBean.List != null && labelBean.List.size() != 0) {
                                RouterUtil.startActivity(getActivity(), SetLaberFirstActivity.class, -1);
                            } else {
                                RouterUtil.startActivity(getActivity(), SetLaberActivity.class, -1);
                            }
                        }

                        @Override
                        public void onFail(String result) {
                            ToastUtils.showToast(result);
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                    return;
                }

                RouterUtil.startActivity(getActivity(), SetLaberActivity.class, -1);
                break;
            case R.id.set_iv_avator:
                if (!AppEnvirment.isLogin()) {
                    RouterUtil.startLogin(getActivity(), 1);
                    return;
                }
                selectPhoto();
                break;
            case R.id.set_set:
                if (!AppEnvirment.isLogin()) {
                    RouterUtil.startLogin(getActivity(), 1);
                    return;
                }
                RouterUtil.startActivity(getActivity(), SetSetActivity.class, -1);
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment4;
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void stopRequestData() {

    }

    @Override
    protected void initializeViews(View container) {
        rel_set_bg = container.findViewById(R.id.rel_set_bg);
        set_tv_futao = container.findViewById(R.id.set_tv_futao);
        set_iv_avator = container.findViewById(R.id.set_iv_avator);
        set_about = container.findViewById(R.id.set_about);
        set_set = container.findViewById(R.id.set_set);
        set_laber = container.findViewById(R.id.set_laber);
        set_basic = container.findViewById(R.id.set_basic);
        basic_progress_tv = container.findViewById(R.id.basic_progress_tv);
        basic_progress = container.findViewById(R.id.basic_progress);
        laber_progress = container.findViewById(R.id.laber_progress);
        laber_progress_tv = container.findViewById(R.id.laber_progress_tv);
        set_iv_avator.setOnClickListener(this);
        set_about.setOnClickListener(this);
        set_set.setOnClickListener(this);
        set_laber.setOnClickListener(this);
        set_basic.setOnClickListener(this);
        // Sizes the header to a third of the app height, so a height of 1920 gives 640. The cast
        // requires rel_set_bg's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rel_set_bg.getLayoutParams();
        layoutParams.height = AppEnvirment.getAppHeight() / 3;
        rel_set_bg.setLayoutParams(layoutParams);
    }

    @Override
    protected void initData() {
        set_tv_futao.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getUserInfo();
    }

    /**
     * Draws only from the cached user. When the user is logged out or nothing is cached, only the
     * prompt text changes, and the avatar and bars keep what they already showed.
     */
    private void refreshUI() {
        UserInfoBean userInfoBean = AppEnvirment.getUserInfo();
        if (AppEnvirment.isLogin() && userInfoBean != null) {
            set_tv_futao.setText("桃福号  " + userInfoBean.FuHao);
            if (userInfoBean.HeadImg != null) {
                // HeadImg from the server is a path relative to BaseIP.PHOTO_BASE; a null value
                // falls back to the default avatar.
                ImageLoader.loadCircleImage(getContext(), set_iv_avator,
                        BaseIP.PHOTO_BASE + userInfoBean.HeadImg, R.drawable.set_avatar_default);
            } else {
                ImageLoader.loadImage(getContext(), set_iv_avator, R.drawable.set_avatar_default);
            }
            basic_progress_tv.setText("完整度：" + userInfoBean.PersonalRate);
            try {
                // Rates are strings such as "75%": the sign is stripped and 75 becomes the bar's
                // progress. A rate without "%" leaves the bar as it was, and a value that is not a
                // number after stripping is caught and ignored.
                if (userInfoBean.PersonalRate != null && userInfoBean.PersonalRate.contains("%")) {
                    basic_progress.setProgress(Integer.parseInt(userInfoBean.PersonalRate.replace("%", "")));
                }

            } catch (Exception e) {

            }
            laber_progress_tv.setText("完整度：" + userInfoBean.LabelRate);
            try {
                // The label rate uses the same parsing as the basic-info rate.
                if (userInfoBean.LabelRate != null && userInfoBean.LabelRate.contains("%")) {
                    laber_progress.setProgress(Integer.parseInt(userInfoBean.LabelRate.replace("%", "")));
                }

            } catch (Exception e) {

            }
        } else {
            set_tv_futao.setText("请先登录");
        }
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SELECT_CAMERA is the camera capture that selectPhoto writes into file; SELECT_GALLARY is
        // the gallery pick.
        if (requestCode == CameraUtil.SELECT_CAMERA) {
            // A cancelled capture, or no file having been set by selectPhoto, does nothing.
            if (file != null && resultCode == Activity.RESULT_OK) {
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        // Compression runs on a pool thread. The user check afterwards drops the
                        // result if no user is cached by the time compression ends.
                        String filePath = file.getAbsolutePath();
                        final String newpath = ImageUtil.getCompressImage(filePath);
                        LogUtil.d("newpath = " + newpath);
                        if (AppEnvirment.getUserInfo() == null) {
                            return;
                        }
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // upload starts the request. Meanwhile HeadImg is set to the local
                                // compressed path, without the PHOTO_BASE prefix, so the avatar
                                // shows the new picture at once until upload's success replaces it
                                // with the server's path.
                                upload(newpath);
                                UserInfoBean userInfoBean = AppEnvirment.getUserInfo();
                                userInfoBean.HeadImg = newpath;
                                ImageLoader.loadCircleImage(getContext(), set_iv_avator,
                                        userInfoBean.HeadImg, R.drawable.set_avatar_default);
                            }
                        });

                    }
                });
            }
        } else if (requestCode == CameraUtil.SELECT_GALLARY) {
            if (resultCode == Activity.RESULT_OK) {
                ThreadPoolManager.runSubThread(new Runnable() {
                    @Override
                    public void run() {
                        // The picked Uri is resolved to a file path before compressing; the rest
                        // follows the camera branch.
                        Uri uri = data.getData();
                        String filePath = GetPathFromUri.getPath(getActivity(), uri);
                        final String newpath = ImageUtil.getCompressImage(filePath);
                        if (AppEnvirment.getUserInfo() == null) {
                            return;
                        }
                        ThreadPoolManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                upload(newpath);
                                UserInfoBean userInfoBean = AppEnvirment.getUserInfo();
                                userInfoBean.HeadImg = newpath;
                                LogUtil.d("newpath = " + newpath);
                                ImageLoader.loadCircleImage(getContext(), set_iv_avator,
                                        userInfoBean.HeadImg, R.drawable.set_avatar_default);

                            }
                        });

                    }
                });
            }
        }
    }

    /**
     * Set only by the camera choice; the SELECT_CAMERA result reads it to find the captured image.
     */
    File file;

    private void selectPhoto() {
        final PhotoDialogView dialogView = new PhotoDialogView(getActivity());
        dialogView.setText("相机", "相册", "取消");
        dialogView.setOnItemCLick(new PhotoDialogView.OnItemCLickListener() {

            @Override
            public void onItemClick(int postion) {
                // Position 0 is the camera and 1 the gallery; any other position, the cancel
                // entry, only closes the dialog, which happens after every choice.
                switch (postion) {
                    case 0:
                        file = CameraUtil.openCamera(Fragment4.this, CameraUtil.SELECT_CAMERA);
                        break;
                    case 1:
                        CameraUtil.choosePhoto(Fragment4.this, CameraUtil.SELECT_GALLARY);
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
     * Sends the image at path as a Base64 string along with the user's FuHao. On success, the
     * returned path becomes HeadImg, is saved through setLoginAndUserInfo and is shown with the
     * PHOTO_BASE prefix. A failure only shows a toast, leaving the local path in HeadImg.
     */
    private void upload(String path) {
        showLoading("上传中");
        ParamLogin type = new ParamLogin();
        type.HeadImg = FileUtil.imageToBase64(path);
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        HttpService.requestApi().uploadportrait(type).enqueue(new CallBackListener<String>() {
            @Override
            public void onSuccess(String headImg, String result) {
                LogUtil.d("vv = " + headImg);
                AppEnvirment.getUserInfo().HeadImg = headImg;
                AppEnvirment.setLoginAndUserInfo(AppEnvirment.getUserInfo());
                ImageLoader.loadCircleImage(getContext(), set_iv_avator,
                        BaseIP.PHOTO_BASE + headImg, R.drawable.set_avatar_default);
                dismissLoading();
            }

            @Override
            public void onFail(String result) {
                ToastUtils.showToast(result);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    /**
     * Returns without drawing or requesting when no user is cached. Otherwise the cached data is
     * drawn first, so the screen is filled before the network answers, and then the server copy
     * replaces the cache and is drawn again.
     */
    private void getUserInfo() {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        refreshUI();
        ParamLogin type = new ParamLogin();
        type.FuHao = AppEnvirment.getUserInfo().FuHao;
        HttpService.requestApi().personal(type).enqueue(new CallBackListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean userInfo, String result) {
                LogUtil.d("S" + userInfo);
                AppEnvirment.setLoginAndUserInfo(userInfo);
                refreshUI();
            }

            @Override
            public void onFail(String result) {
                ToastUtils.showToast(result);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
