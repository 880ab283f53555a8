package com.garledor.taofu.fragment;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseFragment;
import com.garledor.taofu.R;
import com.garledor.taofu.activity.contact.PhoneRecordInfoActivity;
import com.garledor.taofu.adapter.OnItemClickListener;
import com.garledor.taofu.adapter.RecordsAdapter;
import com.garledor.taofu.bean.CallBean;
import com.garledor.taofu.bean.CallRecordNetBean;
import com.garledor.taofu.bean.param.ParamRecord;
import com.garledor.taofu.manager.CallUtil;
import com.garledor.taofu.net.CallBackListListener;
import com.garledor.taofu.net.HttpService;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Recent calls tab: the phone's call log through CallUtil, one row per number, newest first, with
 * the server's records of the same numbers merged in (IdName and each call's CallRecordId).
 */
public class Fragment2 extends BaseFragment {
    RecyclerView listview;
    private RecordsAdapter adapter;

    private static final int PERMISSION_REQUEST_CODE = 1283;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment2;
    }

    /**
     * Runs on every resume and show, so the list reloads each time the tab returns once the
     * permission is granted; after a refusal it does not ask again.
     */
    @Override
    protected void requestData() {
        String[] perms = {Manifest.permission.READ_CALL_LOG};
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            // The loading view closes only on the final isFinsh batch, so it stays up through the
            // partial batches.
            showLoading(null);
            CallUtil.getInstance().getCalls(callBack);
        } else if (!denied) {
            EasyPermissions.requestPermissions(this, "需要获取通话记录权限", PERMISSION_REQUEST_CODE, perms);
        }
    }

    @Override
    protected void stopRequestData() {

    }

    @Override
    protected void initializeViews(View container) {
        listview = container.findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listview.setLayoutManager(manager);
        // The adapter starts with no data. The first onData batch fills it.
        adapter = new RecordsAdapter(getActivity(), null);
        listview.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {
                // The item is sent as an Intent extra, so CallBean must be Serializable or
                // Parcelable.
                startActivity(new Intent(getActivity(), PhoneRecordInfoActivity.class).putExtra("info", (CallBean) o));
            }
        });
    }

    CallUtil.CallBack callBack = new CallUtil.CallBack() {
        @Override
        public void onData(List<CallBean> callBeans, boolean isFinsh) {
            // Partial batches are shown at once. The server request runs only after the final
            // batch, so one complete load makes one request.
            adapter.setData(callBeans);
            if (isFinsh) {
                dismissLoading();
                request(callBeans);
            }
        }
    };

    /**
     * The server's records of my calls, newest first like the call log: each number's records go
     * into its callRecordNetBeans, its n-th call gets the n-th record's CallRecordId, and the newest
     * record gives the IdName and the region shown by the row.
     */
    private void request(final List<CallBean> callBeans) {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        ParamRecord param = new ParamRecord();
        param.Mobile = AppEnvirment.getUserInfo().Mobile;
        HttpService.requestApi().callrecords(param).enqueue(new CallBackListListener<CallRecordNetBean>() {
            @Override
            public void onSuccess(List<CallRecordNetBean> netBeans, String msg) {
                // A null response leaves the list as the call log alone, with no server data
                // merged in.
                if (netBeans == null) {
                    return;
                }
                for (CallBean callBean : callBeans) {
                    // The list is cleared first so that a second response for the same beans does
                    // not add the same records twice.
                    callBean.callRecordNetBeans.clear();
                    for (CallRecordNetBean netBean : netBeans) {
                        // Numbers match only as identical strings. callBean.Mobile must not be
                        // null, or equals throws.
                        if (callBean.Mobile.equals(netBean.Mobile)) {
                            callBean.callRecordNetBeans.add(netBean);
                        }
                    }
                    // Calls and records are paired by position, up to the shorter list. With 3
                    // calls and 2 records, calls 0 and 1 get an id and call 2 keeps its own.
                    for (int i = 0; i < callBean.callInfos.size() && i < callBean.callRecordNetBeans.size(); i++) {
                        callBean.callInfos.get(i).CallRecordId = callBean.callRecordNetBeans.get(i).CallRecordId;
                    }
                    if (callBean.callRecordNetBeans.size() > 0) {
                        callBean.IdName = callBean.callRecordNetBeans.get(0).IdName;
                        callBean.simState = callBean.callRecordNetBeans.get(0).MobileRegion;
                    }
                }
                // callBeans is the same list the adapter already shows, changed in place. setData
                // is called again so the rows redraw with the merged fields.
                adapter.setData(callBeans);
            }

            @Override
            public void onFail(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback so CallUtil stops calling into this fragment after it is
        // destroyed.
        CallUtil.getInstance().removeCall(callBack);
    }
}
