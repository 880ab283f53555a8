/*
 * Shows the call-history detail screen for one phone number, built from a CallBean passed in the
 * Intent extra "info". initView wires the click handling and the records list, initData fills the
 * title and photo from local data, and request() asks the server for the last call's labels. The
 * server reply can replace the title, and refreshAll turns its labels into rows. The check2 flag
 * switches between two tabs, and the add and delete buttons swap with the tab. Deleting needs
 * WRITE_CALL_LOG first and then clears the log both locally and on the server; adding a contact
 * comes back through onActivityResult with request code 301.
 */
package com.garledor.taofu.activity.contact;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.adapter.sort.RecordsSubAdapter;
import com.garledor.taofu.bean.CallBean;
import com.garledor.taofu.bean.CallLabelBean;
import com.garledor.taofu.bean.CallRecordNetBean;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.bean.param.ParamRecord;
import com.garledor.taofu.dialog.CommonDialog;
import com.garledor.taofu.dialog.DialBottomDialog;
import com.garledor.taofu.imageloader.ContactPhotoLoader;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.manager.CallUtil;
import com.garledor.taofu.manager.PhoneUtil;
import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.phone.CallPhoneActivityUtil;
import com.garledor.taofu.util.OpenFileUtil;
import com.garledor.taofu.util.PermissionCode;
import com.garledor.taofu.util.StatusBarUtil;
import com.garledor.taofu.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Clicks on every wired view arrive at onClick, and the EasyPermissions callbacks let a
 * WRITE_CALL_LOG grant resume the delete flow.
 */
public class PhoneRecordInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    View title_left;
    /**
     * refreshView shows listview1 on the first tab and listview2, which holds the call records, on
     * the second; until a tab is tapped their visibility is whatever the layout gives.
     */
    View listview1;
    RecyclerView listview2;
    TextView contact_tab1, contact_tab2;
    View contact_tab1_line, contact_tab2_line;
    View contact_tab1_rel, contact_tab2_rel;
    View contact_phone_1_lin, contact_phone_1_line;
    TextView contact_phone1, contact_phone2;
    View contact_phone_2_lin, contact_phone_2_line;
    LinearLayout contact_lin_all;
    ImageView contact_icon;
    TextView contact_name;
    TextView contact_phone1_state;
    View contact_add, contact_del;

    ContactPhotoLoader loader;

    /**
     * Only refreshView reads this flag: false selects the first tab and true the second; the
     * onClick tab cases set it before calling refreshView.
     */
    boolean check2 = false;

    View call;

    RecordsSubAdapter adapter;

    CallBean callBean;

    /**
     * Holds the Describe of the label titled 公司, set in refreshAll; the contact_add case copies it
     * into the new contact, and it stays null until labels have loaded.
     */
    private String company;

    /**
     * Holds IdName from the last request() reply, stored even when empty; onActivityResult uses it
     * to rebuild the title after a contact is added.
     */
    private String idName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonerecord_info);
        // initView reads the view fields, so it has to run after setContentView and after those
        // fields are bound.
        initView();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setStatusBarForColor(this, 0, true, getResources().getColor(R.color.color_ffebeb));
    }

    private void initView() {
        // The launching Intent has to carry a CallBean under "info", because callInfos is read
        // from it a few lines below.
        callBean = (CallBean) getIntent().getSerializableExtra("info");
        title_left.setOnClickListener(this);
        contact_tab1_rel.setOnClickListener(this);
        contact_tab2_rel.setOnClickListener(this);
        contact_add.setOnClickListener(this);
        contact_del.setOnClickListener(this);
        call.setOnClickListener(this);
        loader = new ContactPhotoLoader(this, R.drawable.recent_icon_default);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listview2.setLayoutManager(manager);
        // The adapter gets its own ArrayList copy, so later adds or removes on callBean.callInfos
        // do not change the adapter's list.
        List<CallBean.CallInfo> callInfos = new ArrayList<>(callBean.callInfos);
        adapter = new RecordsSubAdapter(this, callInfos);
        listview2.setAdapter(adapter);
        initData();
        // request() runs after initData so a server reply can replace the local title; any
        // exception it throws is dropped, and the screen keeps the local data.
        try {
            request();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Title rule: with both IdName and name the title is "IdName(name)", with only one of them
     * that one is shown, and with neither the Mobile is shown; for example, IdName "A" and name
     * "B" give "A(B)".
     */
    private void initData() {
        if (callBean != null) {
            if (TextUtils.isEmpty(callBean.IdName)) {
                if (TextUtils.isEmpty(callBean.name)) {
                    contact_name.setText(callBean.Mobile);
                } else {
                    contact_name.setText(callBean.name);
                }
            } else {
                if (TextUtils.isEmpty(callBean.name)) {
                    contact_name.setText(callBean.IdName);
                } else {
                    contact_name.setText(callBean.IdName + "(" + callBean.name + ")");
                }
            }
            contact_phone1.setText(callBean.Mobile);
            // The photo comes from the local contact that matches Mobile; when no contact matches,
            // contact_icon is left as it is.
            ContactBean contactBean = PhoneUtil.getInstance().getContact(callBean.Mobile);
            if (contactBean != null) {
                loader.loadPhoto(contact_icon, contactBean.photo);
            }
        }
    }

    /**
     * Rebuilds the label rows from scratch. Because every view is removed first, a null list
     * leaves the area empty, which is what onFail and a null reply both produce. Each remaining
     * label inflates one row, and its Type decides the row's look: "word" shows text, while
     * "video" and "image" show a thumbnail loaded from BaseIP.PHOTO_BASE plus Describe.
     */
    private void refreshAll(List<CallLabelBean> PLabelList) {

        contact_lin_all.removeAllViews();
        if (PLabelList == null) {
            return;
        }
        for (int i = 0; i < PLabelList.size(); i++) {
            final CallLabelBean callLabelBean = PLabelList.get(i);
            // A label titled 姓名, or with LabelId 1, gets no row.
            if ("姓名".equals(callLabelBean.Title) || 1 == callLabelBean.LabelId) {
                continue;
            }

            // The 公司 label still gets a row; its Describe is kept as well so a new contact can be
            // prefilled with it.
            if ("公司".equals(callLabelBean.Title)) {
                company = callLabelBean.Describe;
            }

            View view = LayoutInflater.from(this).inflate(R.layout.activity_phonerecord_info_item, null);
            ImageView icon1 = view.findViewById(R.id.icon1);
            TextView title1 = view.findViewById(R.id.title1);
            TextView title1_name = view.findViewById(R.id.title1_name);
            TextView title1_content = view.findViewById(R.id.title1_content);
            View larber6_statue2 = view.findViewById(R.id.larber6_statue2);
            ImageView larber6_statue2_iv1 = view.findViewById(R.id.larber6_statue2_iv1);
            ImageView larber6_statue2_iv2 = view.findViewById(R.id.larber6_statue2_iv2);

            // Icon is a path appended to BaseIP.PHOTO_BASE; when it is null, the row keeps the
            // icon it was inflated with.
            if (callLabelBean.Icon != null) {
                ImageLoader.loadImage(this, icon1, BaseIP.PHOTO_BASE + callLabelBean.Icon);
            }
            title1.setText(callLabelBean.Title);

            if ("word".equals(callLabelBean.Type)) {
                if (callLabelBean.Describe == null) {
                    title1_name.setVisibility(View.GONE);
                    title1_content.setVisibility(View.GONE);
                } else if (callLabelBean.Describe.length() > 5) {
                    title1_name.setVisibility(View.GONE);
                    title1_content.setVisibility(View.VISIBLE);
                    title1_content.setText(callLabelBean.Describe);
                } else {
                    title1_content.setVisibility(View.GONE);
                    title1_name.setVisibility(View.VISIBLE);
                    title1_name.setText(callLabelBean.Describe);
                }
                // isOther marks the extra label that request() builds from netBean.Describe, and
                // it gets a local drawable as its icon.
                if(callLabelBean.isOther){
                    icon1.setImageResource(R.drawable.recent_icon_description);
                }
                larber6_statue2.setVisibility(View.GONE);
            } else if ("video".equals(callLabelBean.Type)) {
                title1_name.setVisibility(View.GONE);
                title1_content.setVisibility(View.GONE);
                larber6_statue2.setVisibility(View.VISIBLE);
                // The iv2 view is shown only for video rows; tapping the thumbnail iv1 opens the
                // video URL through OpenFileUtil.
                larber6_statue2_iv2.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(this, larber6_statue2_iv1, BaseIP.PHOTO_BASE + callLabelBean.Describe);

                // callLabelBean is a final local on each loop pass, so each row's listener opens
                // its own label's Describe.
                larber6_statue2_iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(OpenFileUtil.getVideoFileIntentToNet(BaseIP.PHOTO_BASE + callLabelBean.Describe));
                    }
                });

            } else if ("image".equals(callLabelBean.Type)) {
                title1_name.setVisibility(View.GONE);
                title1_content.setVisibility(View.GONE);
                larber6_statue2.setVisibility(View.VISIBLE);
                larber6_statue2_iv2.setVisibility(View.GONE);
                ImageLoader.loadImage(this, larber6_statue2_iv1, BaseIP.PHOTO_BASE + callLabelBean.Describe);
            }

            // A Type that matches none of the three branches still adds the row, with its views as
            // inflated.
            contact_lin_all.addView(view);
        }
    }

    /**
     * Switches only the lists, the tab colors and the underlines; the add and delete buttons are
     * swapped by the onClick tab cases.
     */
    private void refreshView() {
        if (!check2) {
            listview1.setVisibility(View.VISIBLE);
            listview2.setVisibility(View.GONE);
            contact_tab1.setTextColor(getResources().getColor(R.color.color_fe5959));
            contact_tab2.setTextColor(getResources().getColor(R.color.color_999999));
            contact_tab1_line.setVisibility(View.VISIBLE);
            contact_tab2_line.setVisibility(View.GONE);
        } else {
            listview2.setVisibility(View.VISIBLE);
            listview1.setVisibility(View.GONE);
            contact_tab2.setTextColor(getResources().getColor(R.color.color_fe5959));
            contact_tab1.setTextColor(getResources().getColor(R.color.color_999999));
            contact_tab2_line.setVisibility(View.VISIBLE);
            contact_tab1_line.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs for every click before the id picks the action here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.contact_tab1_rel:
                check2 = false;
                contact_del.setVisibility(View.GONE);
                contact_add.setVisibility(View.VISIBLE);
                refreshView();
                break;
            case R.id.contact_tab2_rel:
                check2 = true;
                refreshView();
                contact_del.setVisibility(View.VISIBLE);
                contact_add.setVisibility(View.GONE);
                break;
            case R.id.contact_add:
                // The contact counts as existing when isExitName is set or the call already has a
                // name. Otherwise a new ContactBean holding the Mobile and the company from the
                // labels opens NewContactActivity, and its result returns as request code 301.
                if (callBean.isExitName || !TextUtils.isEmpty(callBean.name)) {
                    ToastUtils.showToast("联系人已存在");
                } else {
                    ContactBean contactBean = new ContactBean();
                    contactBean.num = new ArrayList<>();
                    contactBean.num.add(callBean.Mobile);
                    contactBean.company=company;
                    startActivityForResult(new Intent(this, NewContactActivity.class).putExtra("info",
                            contactBean).putExtra("isUpdate", false), 301);
                }
                break;
            case R.id.contact_del:
                // The delete dialog opens only once the permission is held.
                methodRequiresWriteCallLogPermission();
                break;
            case R.id.call:
                // Shows dial options for the Mobile in a bottom dialog.
                DialBottomDialog dialBottomDialog = new DialBottomDialog(this);
                dialBottomDialog.setData(this, callBean.Mobile);
                dialBottomDialog.showDialog();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 301 with data is handled here; every other result, including 301 without data,
        // goes to CallPhoneActivityUtil. When 301 returns data but no ContactBean, nothing
        // happens.
        if (requestCode == 301 && data != null) {
            ContactBean contactBean = (ContactBean) data.getSerializableExtra("info");
            if (contactBean != null) {
                contact_phone1.setText(callBean.Mobile);
                loader.loadPhoto(contact_icon, contactBean.photo);
                // setSuccess(false) followed by getCalls reloads the calls, and the loading
                // indicator stays up until callBack.onData dismisses it.
                CallUtil.getInstance().setSuccess(false);
                showLoading(null);
                CallUtil.getInstance().getCalls(callBack);

                // idName is set only after request() succeeds, so the title falls back to the
                // contact name or the Mobile until then.
                if (!TextUtils.isEmpty(idName)) {
                    if (TextUtils.isEmpty(contactBean.name)) {
                        contact_name.setText(idName);
                    } else {
                        contact_name.setText(idName + "(" + contactBean.name + ")");
                    }
                } else {
                    if (TextUtils.isEmpty(contactBean.name)) {
                        contact_name.setText(callBean.Mobile);
                    } else {
                        contact_name.setText(contactBean.name);
                    }
                }
            }
        } else {
            CallPhoneActivityUtil.onActivityResult(this, callBean.Mobile, requestCode, resultCode);
        }
    }

    /**
     * callBack is passed to getCalls in onActivityResult and removed in onDestroy; each onData
     * call only hides the loading indicator and ignores the calls it receives.
     */
    CallUtil.CallBack callBack = new CallUtil.CallBack() {
        @Override
        public void onData(List<CallBean> calls, boolean isFinsih) {
            dismissLoading();
        }
    };

    /**
     * The confirm button runs these steps in order: dismiss the dialog, delete the local call log
     * for callBean, send the server delete, close the screen, then show a toast. requestDel's
     * reply is not waited on.
     */
    private void delCall() {
        final CommonDialog commonDialog =
                new CommonDialog(this);
        commonDialog.showDialog("确认清空该手机通话记录？");
        commonDialog.setBottomRightBtnListener("清空", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
                CallUtil.getInstance().deleteCallLog(callBean);
                requestDel();
                finish();
                ToastUtils.showToast("清空成功");
            }
        });
        // The left button only dismisses the dialog, so nothing is deleted.
        commonDialog.setBottomLeftBtn("我再想想", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Deleting needs WRITE_CALL_LOG. If it is already granted the dialog opens at once; otherwise
     * the request uses code REQUESTION_CALLRECORD and the dialog opens in onPermissionsGranted.
     */
    private boolean methodRequiresWriteCallLogPermission() {
        String[] perms = {Manifest.permission.WRITE_CALL_LOG};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission
            delCall();
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要修改通话记录权限",
                    PermissionCode.REQUESTION_CALLRECORD, perms);
        }
        // The return value tells whether the dialog opened at once; the onClick caller ignores it.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Besides the base handling, every permission result goes to CallPhoneActivityUtil along
        // with the Mobile.
        CallPhoneActivityUtil.onRequestPermissionsResult(this, callBean.Mobile, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            // Must match the request code used in methodRequiresWriteCallLogPermission.
            case PermissionCode.REQUESTION_CALLRECORD:
                delCall();
                break;
        }
    }

    /**
     * A denial leaves the screen unchanged, so the delete never starts.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes callBack from CallUtil so onData no longer reaches this activity after it is
        // destroyed.
        CallUtil.getInstance().removeCall(callBack);
    }

    private void request() {
        // Nothing is requested when there is no user info, because the request needs the user's
        // Mobile.
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        // No label request is made when the last call is outgoing or voicemail.
        if (callBean.lastCall.type == CallLog.Calls.OUTGOING_TYPE || callBean.lastCall.type == CallLog.Calls.VOICEMAIL_TYPE) {
            return;
        }
        // The request carries the user's Mobile and the last call's CallRecordId; the reply sets
        // idName, the title, the region, the head image and the label rows.
        ParamRecord type = new ParamRecord();
        type.Mobile = AppEnvirment.getUserInfo().Mobile;
        type.CallRecordId = callBean.lastCall.CallRecordId;
        HttpService.requestApi().callrecordlabels(type).enqueue(new CallBackListener<CallRecordNetBean>() {
            @Override
            public void onSuccess(CallRecordNetBean netBean, String result) {
                if (netBean != null) {
                    idName = netBean.IdName;
                    // The title changes only when IdName is non-empty, and it uses the same
                    // IdName(name) format as initData.
                    if (!TextUtils.isEmpty(netBean.IdName)) {
                        if (TextUtils.isEmpty(callBean.name)) {
                            contact_name.setText(netBean.IdName);
                        } else {
                            contact_name.setText(netBean.IdName + "(" + callBean.name + ")");
                        }
                    }
                    contact_phone1.setText(callBean.Mobile);
                    contact_phone1_state.setText(netBean.MobileRegion);
                    if (!TextUtils.isEmpty(netBean.HeadImg)) {
                        ImageLoader.loadImage(PhoneRecordInfoActivity.this, contact_icon, BaseIP.PHOTO_BASE + netBean.HeadImg);
                    }
                    // A non-empty Describe becomes an extra "word" label appended after the
                    // server's labels, and it is flagged isOther so refreshAll gives it the local
                    // icon. The list is created first when the server sent none.
                    if (!TextUtils.isEmpty(netBean.Describe)) {
                        if (netBean.PLabelList == null) {
                            netBean.PLabelList = new ArrayList<>();
                        }
                        CallLabelBean callLabelBean = new CallLabelBean();
                        callLabelBean.Title = "来电说明";
                        callLabelBean.Describe = netBean.Describe;
                        callLabelBean.Type = "word";
                        callLabelBean.isOther=true;
                        netBean.PLabelList.add(callLabelBean);
                    }
                    refreshAll(netBean.PLabelList);
                }else {
                    refreshAll(null);
                }

            }

            @Override
            public void onFail(String result) {
                // A failure clears the label rows but keeps the title and phone set by initData.
                refreshAll(null);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Gathers the CallRecordId of every server record for this number and asks the server to
     * delete them; the request is sent even when the list is empty. Every callback body is empty,
     * so neither success nor failure changes anything here.
     */
    private void requestDel() {
        ParamRecord type = new ParamRecord();
        type.CallRecordIdList = new ArrayList<>();
        for(int i=0;i<callBean.callRecordNetBeans.size();i++){
            type.CallRecordIdList.add(callBean.callRecordNetBeans.get(i).CallRecordId);
        }
        HttpService.requestApi().deletecallrecord(type).enqueue(new CallBackListener() {
            @Override
            public void onSuccess(Object data, String result) {

            }

            @Override
            public void onFail(String result) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
