/*
 * Shows the device's contacts as a list sorted by PinyinComparator, with a letter side bar that
 * jumps to a section and a search box that narrows the list. Each resume checks the READ_CONTACTS
 * permission and, once it is granted, init asks PhoneUtil for contacts through callBac. The
 * callback refills SourceDateList, and on the final batch it sorts the list and re-applies the
 * search text through filterData, which hands the result to the adapter. Both the callback and
 * filterData use the adapter that initData creates.
 */
package com.garledor.taofu.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garledor.taofu.BaseFragment;
import com.garledor.taofu.R;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.activity.contact.ContactInfoActivity;
import com.garledor.taofu.activity.contact.NewContactActivity;
import com.garledor.taofu.adapter.sort.PinyinComparator;
import com.garledor.taofu.adapter.sort.PinyinUtils;
import com.garledor.taofu.adapter.sort.SideBar;
import com.garledor.taofu.adapter.sort.SortAdapter;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.manager.PhoneUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class Fragment3 extends BaseFragment implements View.OnClickListener {
    RecyclerView listview;
    EditText fragment3_search;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapter adapter;
    private View fragment_add;
    private List<ContactBean> SourceDateList = new ArrayList<>();
    PinyinComparator pinyinComparator = new PinyinComparator();

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_add) {
            RouterUtil.startActivity(getActivity(), NewContactActivity.class, -1);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment3;
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void stopRequestData() {

    }

    @Override
    protected void initializeViews(View container) {
        listview = container.findViewById(R.id.listview);
        sideBar = container.findViewById(R.id.sideBar);
        dialog = container.findViewById(R.id.dialog);
        fragment_add = container.findViewById(R.id.fragment_add);
        fragment3_search = container.findViewById(R.id.fragment3_search);
    }

    @Override
    protected void initData() {

        // A fresh list is made before the adapter is built over it below, so the adapter and
        // callBac share this instance. Later loads clear and refill it rather than reassigning the
        // field.
        SourceDateList = new ArrayList<>();
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 means no contact starts with that letter, so the list stays where
                // it is; otherwise offset 0 puts that letter's first contact at the top. manager
                // is assigned further down, but this listener only runs on later touches.
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        Collections.sort(SourceDateList, pinyinComparator);
        manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new SortAdapter(getActivity(), SourceDateList);
        listview.setLayoutManager(manager);
        listview.setAdapter(adapter);
        fragment_add.setOnClickListener(this);
        adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, ContactBean contactBean) {

                startActivity(new Intent(getActivity(), ContactInfoActivity.class).putExtra("info", contactBean));

            }
        });
        fragment3_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    LinearLayoutManager manager;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so contacts reload each time the tab returns once permission is
        // granted; after a refusal it does not ask again.
        methodRequiresReadContactsPermission();
    }

    /**
     * With the permission granted, contacts load straight away; without it, EasyPermissions asks
     * only while denied is false.
     */
    private void methodRequiresReadContactsPermission() {
        String[] perms = {Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {   // Already have permission, do the thing

            init();
        } else if (!denied) {  // Ask for the permission, unless it was refused
            EasyPermissions.requestPermissions(this, "需要获取联系人权限", PERMISSION_REQUEST_CODE, perms);
        }

    }

    /**
     * Tags the READ_CONTACTS request sent above.
     */
    private static final int PERMISSION_REQUEST_CODE = 1280;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    private void init() {
        // The loading indicator stays up until the callback receives a batch marked finished.
        showLoading(null);
        PhoneUtil.getInstance().getPhone(callBac);

    }

    PhoneUtil.CallBack callBac = new PhoneUtil.CallBack() {
        @Override
        public void onData(List<ContactBean> contacts, boolean isFinish) {
            // Each call replaces the list's contents with contacts instead of appending to them.
            SourceDateList.clear();
            SourceDateList.addAll(contacts);
            // Sorting, the image reset and filtering wait for the final batch; an exception thrown
            // there is caught so dismissLoading below still runs.
            if (isFinish) {
                try {
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter.resetImage();
                    // Re-applies the current search text so a reload keeps the user's filter.
                    filterData(fragment3_search.getText().toString());
                } catch (Exception e) {

                }
                dismissLoading();
            }

        }
    };


    /**
     * A contact matches when its name contains filterStr, or when PinyinUtils.getFirstSpell of the
     * name starts with filterStr as returned, lower-cased or upper-cased. For example, if
     * getFirstSpell gave "ZS", typing "zs" would match through the lower-cased form. Empty text
     * shows SourceDateList itself, which the sort below then reorders in place.
     */
    private void filterData(String filterStr) {
        List<ContactBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (ContactBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                if ((name != null && name.indexOf(filterStr) != -1) ||
                        PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toLowerCase()
                        .startsWith(filterStr)
                        || PinyinUtils.getFirstSpell(name).toUpperCase()
                        .startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);

        adapter.updateList(filterDateList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the same callback instance that init passed to getPhone.
        PhoneUtil.getInstance().removeCall(callBac);
    }
}
