/*
 * Shows the signed-in user's personal display labels as rows in a vertical layout. It also lets
 * the user add labels not yet set, delete checked labels in a manage mode, or preview the
 * outgoing-call display. onResume calls getshowList, which on success rebuilds every row through
 * refreshAll and refresh and then calls getNoList to fill noList, which decides whether the add
 * button shows. refresh also fills previewData from labels that are verified and shown. setLarbers
 * and delLarbers post comma-joined label ids and then reload through getshowList.
 */
package com.garledor.taofu.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.activity.phone.PhoneCallPreviewActivity;
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.bean.PreviewData;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.dialog.CommonDialog;
import com.garledor.taofu.dialog.LarberBottomDialog;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;

public class SetLaberActivity extends BaseActivity {
    @BindView(R.id.title_center)
    TextView title_center;
    @BindView(R.id.title_left)
    View title_left;
    /**
     * When true, rows show checkboxes and login_login deletes instead of previewing; refresh reads
     * it, so it must be flipped before rows are rebuilt.
     */
    boolean isEdit = false;
    @BindView(R.id.title_right)
    TextView title_right;
    @BindView(R.id.login_login)
    TextView login_login;
    @BindView(R.id.larber_add_new)
    View larber_add_new;
    @BindView(R.id.larber_layout)
    LinearLayout larber_layout;
    /**
     * Replaced wholesale by each successful getshowList; rows are built in this list's order.
     */
    List<LabelBean.Baber> showList = new ArrayList<>();//标签列表
    PreviewData previewData = new PreviewData();//预览数据
    int mType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_laber);
        // initView only wires listeners; rows first appear when the fetch started in onResume
        // returns.
        initView();
    }

    private void initView() {
        title_center.setText("个人展示标签设置");
        title_left.setOnClickListener(this);
        title_right.setVisibility(View.VISIBLE);
        title_right.setOnClickListener(this);
        login_login.setOnClickListener(this);
        larber_add_new.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The activity is the click listener for every wired view, so one switch on the view id
        // routes all taps.
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // The texts and colour are set from the old mode, then isEdit flips, then rows are
                // rebuilt without a request so each row's checkbox visibility matches the new
                // mode.
                if(!isEdit){
                    login_login.setText("删除选中标签");
                    title_right.setText("完成");
                    title_right.setTextColor(getResources().getColor(R.color.color_fe5959));
                }else{
                    login_login.setText("预览去电展示效果");
                    title_right.setText("管理");
                    title_right.setTextColor(getResources().getColor(R.color.color_999999));
                }
                isEdit = !isEdit;
                // Rows are inflated fresh, so checkbox states from before the toggle do not carry
                // over.
                refreshAll(false);
                break;
            case R.id.login_login:
                if (isEdit) {
                    // Reads the Baber tagged on each checked, visible row; rows for labels with
                    // IsShow false are hidden and never tagged, so the visibility test keeps them
                    // out.
                    final List<LabelBean.Baber> dellist = new ArrayList<>();
                    for(int i = 0;i<larber_layout.getChildCount();i++){
                        View row = larber_layout.getChildAt(i);
                        View larber = row.findViewById(R.id.larber);
                        CheckBox larber_check = row.findViewById(R.id.larber_check);
                        if(larber_check.isChecked()&&larber.getVisibility()==View.VISIBLE){
                            dellist.add((LabelBean.Baber) larber.getTag());
                        }
                    }
                    // With nothing checked, no dialog opens and no request is made.
                    if (dellist.size() == 0) {
                        return;
                    }
                    // Only the right button deletes, passing the final list captured above; the
                    // left button just closes the dialog.
                    final CommonDialog commonDialog = new CommonDialog(this);
                    commonDialog.showDialog("确定要删除这"+dellist.size()+"个标签?");
                    commonDialog.setBottomRightBtnListener("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                            delLarbers(dellist);
                        }
                    });
                    commonDialog.setBottomLeftBtn("我再想想", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            commonDialog.dismiss();
                        }
                    });
                } else {
                    // previewData holds what the last refreshAll collected and travels in the
                    // "info" extra.
                    startActivity(new Intent(this, PhoneCallPreviewActivity.class).putExtra("info", previewData));
                }
                break;
            case R.id.larber_add_new:
                // noList stays null until getNoList first succeeds, so taps before then do
                // nothing; the dialog hands the picked labels to setLarbers.
                if (noList != null) {
                    LarberBottomDialog bottomDialog = new LarberBottomDialog(this);
                    bottomDialog.setBottomRightBtnListener(new LarberBottomDialog.OnDelClickListener() {
                        @Override
                        public void onDelOnclick(List<LabelBean.Baber> list) {
                            setLarbers(list);
                        }
                    });
                    bottomDialog.showDialog(noList.List);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume also reloads the rows after returning from LarberReview3Activity or
        // the preview screen.
        getshowList();
    }

    /**
     * Clears the rows and the whole preview before rebuilding, so duplicates from a previous pass
     * never pile up and a label no longer in the list leaves nothing behind.
     */
    private void refreshAll(boolean isRequest) {
        larber_layout.removeAllViews();
        previewData.words.clear();
        previewData.images.clear();
        previewData.name = null;
        previewData.phone = null;
        previewData.image = null;
        previewData.video = null;
        // One inflated row per label, added in showList order.
        for (int i = 0; i < showList.size(); i++) {
            refresh(isRequest,showList.get(i));
        }
    }

    private void refresh(boolean isRequest, LabelBean.Baber baber) {
        // Inflated without a parent, so the layout params are given at addView: full width, height
        // wrapping the content.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_larber_item, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        larber_layout.addView(view, layoutParams);
        View line_5 = view.findViewById(R.id.line_5);
        View larber = view.findViewById(R.id.larber);
        CheckBox larber_check = view.findViewById(R.id.larber_check);
        ImageView larber_icon = view.findViewById(R.id.larber_icon);
        TextView larber_title = view.findViewById(R.id.larber_title);
        ImageView larber_icon2 = view.findViewById(R.id.larber_icon2);
        TextView larber_content = view.findViewById(R.id.larber_content);
        TextView larber_statue = view.findViewById(R.id.larber_statue);
        ImageView larber_statue2_iv2 = view.findViewById(R.id.larber_statue2_iv2);
        RelativeLayout larber_statue2 = view.findViewById(R.id.larber_statue2);
        ImageView larber_statue2_iv1 = view.findViewById(R.id.larber_statue2_iv1);
        View larber_right_center = view.findViewById(R.id.larber_right_center);
        // The checkbox and its divider follow the current mode.
        if (isEdit) {
            larber_check.setVisibility(View.VISIBLE);
            line_5.setVisibility(View.VISIBLE);
        } else {
            larber_check.setVisibility(View.GONE);
            line_5.setVisibility(View.GONE);
        }
        // Only shown labels get the tag; the delete loop and both click handlers read the Baber
        // back from it.
        if (baber.IsShow) {
            larber.setTag(baber);
            larber.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, larber_icon, BaseIP.PHOTO_BASE + baber.Icon);

            larber_title.setText(baber.Title);
            // A Weight 1 row is not clickable, while a Weight 2 row opens LarberReview3Activity
            // with the tagged Baber.
            if (baber.Status == 0) {//未填写
                if (baber.Weight == 1) {
                    larber.setOnClickListener(null);
                } else if (baber.Weight == 2) {
                    larber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SetLaberActivity.this, LarberReview3Activity.class);
                            intent.putExtra("info", (Serializable) view.getTag());
                            startActivity(intent);
                        }
                    });
                }
                larber_icon2.setVisibility(View.GONE);
                // Explain is shown only when it is non-empty.
                if (TextUtils.isEmpty(baber.Explain)) {
                    larber_content.setVisibility(View.GONE);
                } else {
                    larber_content.setVisibility(View.VISIBLE);
                    larber_content.setText(baber.Explain);
                }
                larber_statue.setText(baber.AuditReason);
                larber_statue.setTextColor(getResources().getColor(R.color.color_999999));
                larber_statue2.setVisibility(View.GONE);
            } else if (baber.Status == 1) {//认证中

                // While the label is under review the row is not clickable and only AuditReason
                // shows, in the orange colour.
                larber.setOnClickListener(null);
                larber_content.setVisibility(View.GONE);

                larber_statue.setVisibility(View.VISIBLE);
                larber_statue.setText(baber.AuditReason);
                larber_statue.setTextColor(getResources().getColor(R.color.color_ff9900));
                larber_icon2.setVisibility(View.GONE);
                larber_statue2.setVisibility(View.GONE);
            } else if (baber.Status == 2) {//认证成功
                // A Weight 1 row gets the verified badge and hides the right area; a Weight 2 row
                // is clickable and shows the right area and a different icon.
                larber_icon2.setVisibility(View.VISIBLE);
                if (baber.Weight == 1) {
                    larber.setOnClickListener(null);
                    larber_right_center.setVisibility(View.GONE);
                    larber_icon2.setImageResource(R.drawable.label_icon_verified);
                } else if (baber.Weight == 2) {
                    larber.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(SetLaberActivity.this, LarberReview3Activity.class);
                            intent.putExtra("info", (Serializable) view.getTag());
                            startActivity(intent);
                        }
                    });
                    larber_right_center.setVisibility(View.VISIBLE);
                    larber_icon2.setImageResource(R.drawable.yesupdate);
                }
                larber_content.setVisibility(View.GONE);
                // An empty Describe hides both the status text and the thumbnail area.
                if (TextUtils.isEmpty(baber.Describe)) {
                    larber_statue.setVisibility(View.GONE);
                    larber_statue2.setVisibility(View.GONE);
                } else {
                    if ("word".equals(baber.LabelType)) {
                        larber_statue2.setVisibility(View.GONE);
                        // A Weight 2 word over 10 characters moves to the wider content line; for
                        // example, 11 characters go there, while 10 characters, or Weight 1, stay
                        // in the status line.
                        if (baber.Describe.length() > 10 && baber.Weight == 2) {
                            larber_content.setVisibility(View.VISIBLE);
                            larber_content.setText(baber.Describe);
                            larber_statue.setVisibility(View.GONE);
                        } else {
                            larber_statue.setVisibility(View.VISIBLE);
                            larber_statue.setText(baber.Describe);
                        }
                    } else if ("image".equals(baber.LabelType) || "video".equals(baber.LabelType)) {
                        // Describe is taken as an image path under PHOTO_BASE, and video labels
                        // also show the second overlay image.
                        if ("video".equals(baber.LabelType)) {
                            larber_statue2_iv2.setVisibility(View.VISIBLE);
                        } else {
                            larber_statue2_iv2.setVisibility(View.GONE);
                        }
                        larber_statue.setVisibility(View.GONE);
                        larber_statue2.setVisibility(View.VISIBLE);
                        ImageLoader.loadImage(this, larber_statue2_iv1, BaseIP.PHOTO_BASE + baber.Describe);
                    }
                }
                // Any Surplus other than -1 replaces the content line with the count of changes
                // left this month, for example "3"; this overrides a long word Describe placed
                // there above.
                if(baber.Surplus!=-1){
                    larber_content.setVisibility(View.VISIBLE);
                    larber_content.setText("（本月剩余修改次数："+baber.Surplus+"次）");
                }

            }
        } else {//不展示标签
            larber.setVisibility(View.GONE);
        }

        // Only labels that are verified and shown feed the preview. LabelId 1, 2, 5 and 6 set
        // single fields, so a later label with the same id overwrites an earlier one. LabelId 3
        // and 4 and other word labels append to words, skipping duplicates, and other image labels
        // go to images. The id checks come first, so LabelType decides only for ids outside 1 to
        // 6.
        if (baber.Status == 2 && baber.IsShow) {
            if (baber.LabelId == 1) {
                previewData.name = baber.Describe;
            } else if (baber.LabelId == 2) {
                previewData.phone = baber.Describe;
            } else if (baber.LabelId == 3) {
                if(!previewData.words.contains(baber.Describe)){
                    previewData.words.add(baber.Describe);
                }
            } else if (baber.LabelId == 4) {
                if(!previewData.words.contains(baber.Describe)){
                    previewData.words.add(baber.Describe);
                }
            } else if (baber.LabelId == 5) {
                previewData.image = baber.Describe;
            } else if (baber.LabelId == 6) {
                previewData.video = baber.Describe;
            } else if (baber.LabelType != null && baber.LabelType.equals("image")) {
                if(!previewData.images.contains(baber.Describe)){
                    previewData.images.add(baber.Describe);
                }
            } else if (baber.LabelType != null && baber.LabelType.equals("word")) {
                if(!previewData.words.contains(baber.Describe)){
                    previewData.words.add(baber.Describe);
                }
            }
        }else {
            // Removes this label's value, so a matching value added earlier in the same pass by
            // another label with the same id or the same Describe is dropped as well.
            if (baber.LabelId == 1) {
                previewData.name = null;
            } else if (baber.LabelId == 2) {
                previewData.phone = null;
            } else if (baber.LabelId == 3) {
                previewData.words.remove(baber.Describe);
            } else if (baber.LabelId == 4) {
                previewData.words.remove(baber.Describe);
            } else if (baber.LabelId == 5) {
                previewData.image = null;
            } else if (baber.LabelId == 6) {
                previewData.video = null;
            } else if (baber.LabelType != null && baber.LabelType.equals("image")) {
                previewData.images.remove(baber.Describe);
            } else if (baber.LabelType != null && baber.LabelType.equals("word")) {
                previewData.words.remove(baber.Describe);
            }
        }
    }

    private void getshowList() {

        // Without a logged-in user no request is made and the current rows stay.
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        ParamLogin paramLogin = new ParamLogin();
        paramLogin.FuHao = AppEnvirment.getUserInfo().FuHao;
        HttpService.requestApi().personallabellist(paramLogin).enqueue(new CallBackListener<LabelBean>() {
            @Override
            public void onSuccess(LabelBean object, String tip) {
                LogUtil.d("Object " + object);
                showList.clear();
                if(object!=null&&object.List!=null){
                    mType = object.Type;
                    showList.addAll(object.List);
                    // Each successful load rebuilds the rows and then refetches the unset labels,
                    // so noList and the add button stay current after adds and deletes.
                    refreshAll(true);
                    getNoList();
                }
            }

            @Override
            public void onFail(String tip) {
                ToastUtils.showToast(tip);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * The last response from notsetlabellist; the add click shows its List.
     */
    private LabelBean noList = null;

    private void getNoList() {

        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        ParamLarber param = new ParamLarber();
        param.FuHao = AppEnvirment.getUserInfo().FuHao;
        HttpService.requestApi().notsetlabellist(param).enqueue(new CallBackListener<LabelBean>() {
            @Override
            public void onSuccess(LabelBean object, String tip) {
                noList = object;
                // The add button hides when there is nothing left to add, including a null body or
                // list.
                if (object == null || object.List == null || object.List.size() == 0) {
                    larber_add_new.setVisibility(View.GONE);
                } else {
                    larber_add_new.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(String tip) {
                ToastUtils.showToast(tip);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void setLarbers(List<LabelBean.Baber> babers) {

        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        // Shows a loading indicator while the request runs; dismissLoading is called in both
        // onSuccess and onFinish.
        showLoading("");
        ParamLarber param = new ParamLarber();
        param.FuHao = AppEnvirment.getUserInfo().FuHao;
        // Joins the ids with commas; for example, ids 4, 7 and 9 give "4,7,9".
        for (int i = 0; i < babers.size(); i++) {
            if (i == 0) {
                param.LabelIds = babers.get(i).Id + "";
            } else {
                param.LabelIds += "," + babers.get(i).Id;
            }
        }
        HttpService.requestApi().setlabel(param).enqueue(new CallBackListener<Object>() {
            @Override
            public void onSuccess(Object object, String tip) {
                LogUtil.d("Object " + object);
                // Reloading the list also refetches noList, so labels just added drop out of the
                // add dialog.
                getshowList();
                dismissLoading();
            }

            @Override
            public void onFail(String tip) {
                ToastUtils.showToast(tip);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }

    private void delLarbers(List<LabelBean.Baber> babers) {

        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        showLoading("");
        ParamLarber param = new ParamLarber();
        param.FuHao = AppEnvirment.getUserInfo().FuHao;
        // Builds the id string the same way as setLarbers, for example "3,8" for two checked rows.
        for (int i = 0; i < babers.size(); i++) {
            if (i == 0) {
                param.LabelIds = babers.get(i).Id + "";
            } else {
                param.LabelIds += "," + babers.get(i).Id;
            }
        }
        HttpService.requestApi().dellabel(param).enqueue(new CallBackListener<Object>() {
            @Override
            public void onSuccess(Object object, String tip) {
                LogUtil.d("Object " + object);
                // The reload rebuilds the rows without the deleted labels and puts those labels
                // back among the ones that can be added.
                getshowList();
                dismissLoading();
            }

            @Override
            public void onFail(String tip) {
                ToastUtils.showToast(tip);
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
