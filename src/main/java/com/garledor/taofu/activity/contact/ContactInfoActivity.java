/*
 * Shows one contact's details and call records, and lets the user dial, edit or delete the
 * contact. initView wires the clicks, fills the records list from CallUtil, renders the contact
 * through initData and sends its numbers to a remote lookup in request. Every later change to
 * contactBean, from the lookup answer or from the edit screen, ends in another initData call, so
 * initData alone maps the contact onto the views. The number last picked for dialing is kept in
 * num, because the call flow's activity and permission results come back here and are passed on
 * with it.
 */
package com.garledor.taofu.activity.contact;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.adapter.sort.RecordsSubAdapter;
import com.garledor.taofu.bean.CallBean;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.bean.param.ParamRecord;
import com.garledor.taofu.dialog.CommonDialog;
import com.garledor.taofu.dialog.DialBottomDialog;
import com.garledor.taofu.imageloader.ContactPhotoLoader;
import com.garledor.taofu.manager.CallUtil;
import com.garledor.taofu.manager.PhoneUtil;
import com.garledor.taofu.net.CallBackListListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.phone.CallPhoneActivityUtil;
import com.garledor.taofu.util.PermissionCode;
import com.garledor.taofu.util.StatusBarUtil;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.BindView;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 联系人详情
 */
public class ContactInfoActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cantact_info);
        initView();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setStatusBarForColor(this, 0, true, getResources().getColor(R.color.color_ffebeb));
    }

    /**
     * Views bound by id from activity_cantact_info; each phone, company and note row has a "_lin"
     * container and a "_line" separator that initData always shows or hides together.
     */
    @BindView(R.id.title_left)
    View title_left;
    @BindView(R.id.listview1)
    View listview1;
    @BindView(R.id.listview2)
    RecyclerView listview2;
    @BindView(R.id.contact_tab1)
    TextView contact_tab1;
    @BindView(R.id.contact_tab1_line)
    View contact_tab1_line;
    @BindView(R.id.contact_tab2)
    TextView contact_tab2;
    @BindView(R.id.contact_tab2_line)
    View contact_tab2_line;
    @BindView(R.id.contact_tab1_rel)
    View contact_tab1_rel;
    @BindView(R.id.contact_tab2_rel)
    View contact_tab2_rel;
    @BindView(R.id.contact_phone_1_lin)
    View contact_phone_1_lin;
    @BindView(R.id.contact_phone_1_line)
    View contact_phone_1_line;
    @BindView(R.id.contact_phone1)
    TextView contact_phone1;
    @BindView(R.id.contact_phone_2_lin)
    View contact_phone_2_lin;
    @BindView(R.id.contact_phone_2_line)
    View contact_phone_2_line;
    @BindView(R.id.contact_phone2)
    TextView contact_phone2;
    @BindView(R.id.contact_company_lin)
    View contact_company_lin;
    @BindView(R.id.contact_company_line)
    View contact_company_line;
    @BindView(R.id.contact_company)
    TextView contact_company;
    @BindView(R.id.contact_other1_lin)
    View contact_other1_lin;
    @BindView(R.id.contact_other1_line)
    View contact_other1_line;
    @BindView(R.id.contact_other1)
    TextView contact_other1;
    @BindView(R.id.contact_icon)
    ImageView contact_icon;
    @BindView(R.id.contact_name)
    TextView contact_name;
    @BindView(R.id.contact_phone1_state)
    TextView contact_phone1_state;
    @BindView(R.id.contact_phone2_state)
    TextView contact_phone2_state;
    @BindView(R.id.contact_edit)
    View contact_edit;
    @BindView(R.id.contact_del)
    View contact_del;
    @BindView(R.id.call1)
    View call1;
    @BindView(R.id.call2)
    View call2;
    /**
     * Lists the contact's call records in listview2, the second tab.
     */
    RecordsSubAdapter adapter;

    /**
     * Loads the contact photo into contact_icon and is built with recent_icon_default as its
     * default drawable.
     */
    ContactPhotoLoader loader;
    /**
     * The contact on screen; replaced by onActivityResult after an edit, and read by both
     * asynchronous callbacks when they finish.
     */
    ContactBean contactBean;
    /**
     * Selected tab: false shows listview1 and tab 1, true shows the records list listview2 and tab
     * 2; only refreshView reads it.
     */
    boolean check2 = false;

    /**
     * Runs once from onCreate. The adapter starts on an empty list and gets the real records
     * through setData, so the list has an adapter even when contactBean is null.
     */
    private void initView() {
        // The contact arrives as a serialized extra under "info", so this is a copy of the
        // contact, not a shared object. When it is null, no records are listed, initData skips
        // everything and no number lookup is made.
        contactBean = (ContactBean) getIntent().getSerializableExtra("info");
        // Each clickable view routes to this activity's onClick, which dispatches by view id.
        title_left.setOnClickListener(this);
        contact_tab1_rel.setOnClickListener(this);
        contact_tab2_rel.setOnClickListener(this);
        contact_edit.setOnClickListener(this);
        contact_del.setOnClickListener(this);
        call1.setOnClickListener(this);
        call2.setOnClickListener(this);
        loader = new ContactPhotoLoader(this, R.drawable.recent_icon_default);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listview2.setLayoutManager(manager);
        List<CallBean.CallInfo> callInfos = new ArrayList<>();
        adapter = new RecordsSubAdapter(this, callInfos);
        listview2.setAdapter(adapter);
        // CallUtil builds the record list from the contact; with no contact the adapter is given
        // null.
        adapter.setData(contactBean == null ? null : CallUtil.getInstance().getCallInfoList(contactBean));
        // initData fills the views from the received contact first; request then asks the server
        // about the numbers and calls initData again when the answer arrives.
        initData();
        // request gets contactBean.num itself, the list whose indexes onSuccess later pairs with
        // numTypes.
        request(contactBean == null ? null : contactBean.num);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Maps contactBean onto the views and may run several times: from initView, after the number
     * lookup and after an edit. Only the first two numbers get rows; with three numbers, for
     * example, the third is not shown. A state label is set only when numTypes has an entry at the
     * same index, so with a shorter numTypes the label keeps its earlier text.
     */
    private void initData() {
        if (contactBean != null) {
            contact_name.setText(contactBean.name);
            loader.loadPhoto(contact_icon, contactBean.photo);
            List<String> nums = contactBean.num;
            // With no numbers both phone rows and their separators are hidden.
            if (nums == null || nums.size() == 0) {
                contact_phone_1_lin.setVisibility(View.GONE);
                contact_phone_1_line.setVisibility(View.GONE);
                contact_phone_2_lin.setVisibility(View.GONE);
                contact_phone_2_line.setVisibility(View.GONE);
            } else {
                if (nums.size() == 1) {
                    contact_phone_1_lin.setVisibility(View.VISIBLE);
                    contact_phone_1_line.setVisibility(View.VISIBLE);
                    contact_phone_2_lin.setVisibility(View.GONE);
                    contact_phone_2_line.setVisibility(View.GONE);
                    contact_phone1.setText(nums.get(0));
                    if (contactBean.numTypes != null && contactBean.numTypes.size() > 0) {
                        contact_phone1_state.setText(contactBean.numTypes.get(0).type);
                    }
                } else {
                    contact_phone_1_lin.setVisibility(View.VISIBLE);
                    contact_phone_1_line.setVisibility(View.VISIBLE);
                    contact_phone_2_lin.setVisibility(View.VISIBLE);
                    contact_phone_2_line.setVisibility(View.VISIBLE);
                    contact_phone1.setText(nums.get(0));
                    contact_phone2.setText(nums.get(1));
                    if (contactBean.numTypes != null && contactBean.numTypes.size() > 0) {
                        contact_phone1_state.setText(contactBean.numTypes.get(0).type);
                    }
                    if (contactBean.numTypes != null && contactBean.numTypes.size() > 1) {
                        contact_phone2_state.setText(contactBean.numTypes.get(1).type);
                    }

                }
            }
            // Company and note follow one rule: hidden with their separator when the text is null
            // or empty, shown with the text otherwise.
            String company = contactBean.company;
            if (TextUtils.isEmpty(company)) {
                contact_company_lin.setVisibility(View.GONE);
                contact_company_line.setVisibility(View.GONE);
            } else {
                contact_company_lin.setVisibility(View.VISIBLE);
                contact_company_line.setVisibility(View.VISIBLE);
                contact_company.setText(company);
            }

            String note = contactBean.note;
            if (TextUtils.isEmpty(note)) {
                contact_other1_lin.setVisibility(View.GONE);
                contact_other1_line.setVisibility(View.GONE);
            } else {
                contact_other1_lin.setVisibility(View.VISIBLE);
                contact_other1_line.setVisibility(View.VISIBLE);
                contact_other1.setText(note);
            }
            // getCantactDeatail is given the contact and a callback; when the callback runs,
            // company and note are read again from contactBean and the same rule is applied. The
            // work is posted through ThreadPoolManager.runOnUiThread because views may only be
            // changed on the UI thread and the callback's thread is not fixed here.
            PhoneUtil.getInstance().getCantactDeatail(contactBean, new Runnable() {
                @Override
                public void run() {
                    ThreadPoolManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String company = contactBean.company;
                            if (TextUtils.isEmpty(company)) {
                                contact_company_lin.setVisibility(View.GONE);
                                contact_company_line.setVisibility(View.GONE);
                            } else {
                                contact_company_lin.setVisibility(View.VISIBLE);
                                contact_company_line.setVisibility(View.VISIBLE);
                                contact_company.setText(company);
                            }

                            String note = contactBean.note;
                            if (TextUtils.isEmpty(note)) {
                                contact_other1_lin.setVisibility(View.GONE);
                                contact_other1_line.setVisibility(View.GONE);
                            } else {
                                contact_other1_lin.setVisibility(View.VISIBLE);
                                contact_other1_line.setVisibility(View.VISIBLE);
                                contact_other1.setText(note);
                            }
                        }
                    });

                }
            });
        }
    }

    /**
     * Switches tabs by check2: the active tab text gets color_fe5959 and its underline, the other
     * gets color_999999 with its underline hidden, and only the matching list is visible.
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

    /**
     * Number taken by the last tap on call1 or call2. It stays null until a call button is tapped,
     * and is passed with each permission result and each non-edit activity result to
     * CallPhoneActivityUtil.
     */
    String num;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both call buttons read the number from the phone row's TextView, so they dial what
            // initData last displayed, and open a DialBottomDialog for it.
            case R.id.call1:
                num = contact_phone1.getText().toString();
                DialBottomDialog dialBottomDialog = new DialBottomDialog(this);
                dialBottomDialog.setData(ContactInfoActivity.this, num);
                dialBottomDialog.showDialog();
                break;
            case R.id.call2:
                num = contact_phone2.getText().toString();
                DialBottomDialog dialBottomDialog2 = new DialBottomDialog(this);
                dialBottomDialog2.setData(ContactInfoActivity.this, num);
                dialBottomDialog2.showDialog();
                break;
            // Deleting needs WRITE_CONTACTS, so the confirmation dialog appears only once that
            // permission is held or granted.
            case R.id.contact_del:
                methodRequiresWriteContactsPermission();
                break;
            case R.id.contact_edit:
                // Opens the editor with the current contact and isUpdate set to true; request code
                // 200 is how onActivityResult tells this result apart from the call flow's.
                startActivityForResult(new Intent(ContactInfoActivity.this, NewContactActivity.class).putExtra("info", contactBean).putExtra("isUpdate", true), 200);
                break;
            case R.id.contact_tab1_rel:
                check2 = false;
                refreshView();
                break;
            case R.id.contact_tab2_rel:
                check2 = true;
                refreshView();
                break;
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * Asks for confirmation first. The delete button dismisses the dialog, deletes through
     * PhoneUtil, shows the success toast and closes this screen; the other button only dismisses.
     */
    private void delContact() {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.showDialog("确认删除该联系人？");
        commonDialog.setBottomRightBtnListener("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
                PhoneUtil.getInstance().delContact(contactBean);
                ToastUtils.showToast("删除成功");
                ContactInfoActivity.this.finish();
            }
        });
        commonDialog.setBottomLeftBtn("我再想想", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
    }

    /**
     * Code 200 is the edit screen, whose result carries the updated contact under "info"; when
     * data is null the shown contact stays as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (data != null) {
                contactBean = (ContactBean) data.getSerializableExtra("info");
                // The photo loader is reset before initData loads the edited contact's photo
                // again.
                loader.reset();
                initData();
            }
        } else {
            // Any other request code is handed to the call flow together with the last dialed
            // number.
            CallPhoneActivityUtil.onActivityResult(ContactInfoActivity.this, num, requestCode, resultCode);
        }
    }

    /**
     * Returns true when the permission was already held and the dialog shown now, false when a
     * request was started; in that case onPermissionsGranted opens the dialog if the user grants
     * it.
     */
    private boolean methodRequiresWriteContactsPermission() {
        String[] perms = {Manifest.permission.WRITE_CONTACTS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission
            delContact();
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要添加联系人权限",
                    PermissionCode.REQUESTION_CONTACT, perms);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission result, whatever its request code, is also passed to
        // CallPhoneActivityUtil with num.
        CallPhoneActivityUtil.onRequestPermissionsResult(this, num, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        //获取权限成功
        if (requestCode == PermissionCode.REQUESTION_CONTACT) {
            // Only REQUESTION_CONTACT leads to the delete dialog; grants for other codes are
            // ignored here.
            delContact();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //获取权限失败
    }

    /**
     * Joins the numbers with commas into one tel parameter, so ["111","222","333"] becomes
     * "111,222,333", and asks the server about all of them in one call. Does nothing for a null or
     * empty list.
     */
    private void request(final List<String> nums) {
        if (nums == null || nums.size() == 0) {
            return;
        }
        ParamRecord param = new ParamRecord();
        for (int i = 0; i < nums.size(); i++) {
            if (i == 0) {
                param.tel = nums.get(i);
            } else {
                param.tel = param.tel + "," + nums.get(i);
            }
        }
        // Runs asynchronously; onFail and onFinish do nothing, so on failure the labels stay as
        // initData set them.
        HttpService.requestApi().tel(param).enqueue(new CallBackListListener<ContactBean.NumType>() {
            @Override
            public void onSuccess(List<ContactBean.NumType> numTypes, String result) {
                // The answer is dropped when there is no contact or no numTypes list to fill.
                if (contactBean == null || contactBean.numTypes == null) {
                    return;
                }
                // Entry i of numTypes is paired with number i of nums and filled from the answer
                // entry whose Mobile equals that number. The label becomes "City Supply" when
                // Province equals City, else "Province City Supply", and the search stops at that
                // match; for example Province "X", City "X", Supply "Y" gives "X Y". With a null
                // Province the label is "City Supply" and later answer entries are still checked.
                for (int i = 0; i < contactBean.numTypes.size(); i++) {
                    ContactBean.NumType numType = contactBean.numTypes.get(i);
                    for (int j = 0; j < numTypes.size(); j++) {
                        if (nums.get(i).equals(numTypes.get(j).Mobile)) {
                            numType.Mobile = numTypes.get(j).Mobile;
                            numType.Province = numTypes.get(j).Province;
                            numType.City = numTypes.get(j).City;
                            numType.Supply = numTypes.get(j).Supply;
                            if (numType.Province != null) {
                                if (numType.Province.equals(numType.City)) {
                                    numType.type = numType.City + " " + numType.Supply;
                                } else {
                                    numType.type = numType.Province + " " + numType.City + " " + numType.Supply;
                                }
                                break;
                            }
                            numType.type = numType.City + " " + numType.Supply;
                        }
                    }
                }
                // Renders again so the phone state labels show the new type text.
                initData();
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
