/*
 * Reads the device call log on a worker thread, merges its rows into one CallBean per number
 * (after stripNumber normalises the number) and caches the result in phoneDtos, sorted by each
 * entry's newest call. Registered CallBack listeners get every delivery on the UI thread through
 * onCallBack: partial snapshots with isFinsh false once a load passes 1000 rows, then the final
 * list with true. isSuccess decides whether getCalls replays the cache or queries again, and
 * deleteCallLog clears it. getCallInfoList only reads what the last load cached, so it returns
 * nothing useful until a load has run.
 */
package com.garledor.taofu.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.bean.CallBean;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.util.DateUtil;
import com.garledor.taofu.util.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通话记录工具类
 */

public class CallUtil {

    /**
     * True only after a load has finished and cached its sorted list; while it is false, getCalls
     * queries again. Calling setSuccess(false) from outside forces the next getCalls to reload.
     */
    boolean isSuccess = false;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    private Uri callUri = CallLog.Calls.CONTENT_URI;
    private String[] columns = {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.PHONE_ACCOUNT_ID}; // 要查询的列

    /**
     * Shared instance, created by getInstance on first use.
     */
    public static CallUtil util;
    /**
     * Cached entries, newest call first. The list is synchronized because the worker thread
     * rewrites it while UI-thread code copies it in getCallInfoList and onCallBack.
     */
    List<CallBean> phoneDtos = Collections.synchronizedList(new ArrayList<CallBean>());
    /**
     * Listeners that every onCallBack notifies. Each stays registered until removeCall, so it also
     * receives later loads started by other callers.
     */
    List<CallBack> callBacks = new ArrayList<>();

    public static CallUtil getInstance() {
        if (util == null) {
            util = new CallUtil();
        }
        return util;
    }

    public void removeCall(CallBack callBack) {
        callBacks.remove(callBack);
    }

    /**
     * Registers callback once, even when called repeatedly with it, then either replays the cached
     * list as final or starts a fresh query. Results arrive later on the UI thread, never as a
     * return value, and a replay or reload notifies every registered listener, not only this one.
     */
    public void getCalls(CallBack callback) {
        try {
            if (!callBacks.contains(callback)) {
                callBacks.add(callback);
            }
            if (phoneDtos.size() > 0 && isSuccess) {
                onCallBack(phoneDtos, true);
                return;
            }
            // Before M, or when the telecom lookup throws, both ids stay empty and every row ends
            // up with simType 1.
            String sim1AccountId = "";
            String sim2AccountId = "";
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    TelecomManager telecomManager = (TelecomManager) AppEnvirment.getApplication().getSystemService(Context.TELECOM_SERVICE);
                    List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
                    // Only the first two call-capable accounts count: index 0 is SIM 1 and index 1
                    // is SIM 2; any further accounts are ignored.
                    for (int i = 0; i < phoneAccountHandleList.size(); i++) {
                        String accountId = phoneAccountHandleList.get(i).getId();
                        if (i == 0) {
                            sim1AccountId = accountId;
                        } else if (i == 1) {
                            sim2AccountId = accountId;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Copied into effectively final locals so the Runnable can read them.
            String finalSim1AccountId = sim1AccountId;
            String finalSim2AccountId = sim2AccountId;
            ThreadPoolManager.runSubThread(new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = null;
                    try {
                        // Cleared before the query, so a later failure delivers only rows from
                        // this load.
                        phoneDtos.clear();
                        ContentResolver cr = AppEnvirment.getApplication().getContentResolver();
                        // DEFAULT_SORT_ORDER puts the newest call first. The LinkedHashMap
                        // therefore holds numbers in order of their latest call, and the first row
                        // seen for a number is its newest.
                        cursor = cr.query(callUri, columns, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
                        Map<String, CallBean> callBeanMap = new LinkedHashMap<>();
                        // With no cursor there is no data: an empty final delivery goes out, and
                        // isSuccess stays false so the next getCalls queries again.
                        if (cursor == null) {
                            onCallBack(phoneDtos, true);
                            return;
                        }
                        int rowCount = 0;
                        while (cursor.moveToNext()) {
                            rowCount++;
                            String name = null;
                            String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                            String accountId = cursor.getString(cursor.getColumnIndex(CallLog.Calls.PHONE_ACCOUNT_ID));
                            long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                            int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
                            int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                            // Rows without a number are skipped, but they are still counted in
                            // rowCount.
                            if (number != null) {
                                // Example: "+86 10-1234 5678" becomes "1012345678", so rows that
                                // format one number differently share a single entry.
                                number = stripNumber(number);
                                CallBean callBean;
                                callBean = callBeanMap.get(number);
                                // The contact lookup runs only when a number is first seen, so it
                                // happens once per distinct number rather than once per row.
                                if (callBean == null) {
                                    callBean = new CallBean();
                                    callBeanMap.put(number, callBean);
                                    if (name == null) {
                                        ContactBean contactBean = PhoneUtil.getInstance().getContact(number);
                                        if (contactBean != null && !TextUtils.isEmpty(contactBean.name)) {
                                            name = contactBean.name;
                                        }
                                    }
                                }
                                // name is reset to null for every row, so later rows for a number
                                // already seen keep isExitName as the contact name found first.
                                if (name == null) {
                                    callBean.isExitName = callBean.name != null;
                                } else {
                                    callBean.isExitName = true;
                                    callBean.name = name;
                                }
                                callBean.Mobile = number;
                                CallBean.CallInfo callInfo = new CallBean.CallInfo();
                                // lastCall follows the row just read, which under the
                                // date-descending order is the oldest call so far; the sort below
                                // resets it to the newest.
                                callBean.lastCall = callInfo;
                                // Only an account matching the second SIM's id gives simType 2; a
                                // null id, the first SIM's id or any unknown id gives 1.
                                if (accountId != null) {
                                    if (accountId.equals(finalSim1AccountId)) {
                                        callInfo.simType = 1;
                                    } else if (accountId.equals(finalSim2AccountId)) {
                                        callInfo.simType = 2;
                                    } else {
                                        callInfo.simType = 1;
                                    }
                                } else {
                                    callInfo.simType = 1;
                                }
                                callInfo.time = dateLong;
                                callInfo.timeStr = DateUtil.getCallTime(dateLong);
                                callInfo.Mobile = number;
                                callInfo.durationStr = DateUtil.getCallDucation(duration);
                                callInfo.type = type;
                                callInfo.duration = duration;
                                callBean.callInfos.add(callInfo);
                            }
                            // Once rowCount passes 1000, this block runs for every later row,
                            // because the extra increment only pushes it higher: row 1001 makes it
                            // 1002, and row 1002 then makes it 1003. Each such row re-sorts all
                            // entries and posts a snapshot with isFinsh false.
                            if (rowCount > 1000) {//没加载一次，就排序并回调给用户。这样的话，会不停的操作界面，可能会卡，但是保证数据的完成性。
                                rowCount++;
                                // Sorting a copy leaves the map's insertion order untouched for
                                // the rows still to come.
                                List<CallBean> callBeans = new ArrayList<>(callBeanMap.values());
                                for (int i = 0; i < callBeans.size(); i++) {
                                    List<CallBean.CallInfo> callInfos = callBeans.get(i).callInfos;
                                    if (callInfos.size() > 0) {
                                        Collections.sort(callInfos, new Comparator<CallBean.CallInfo>() {
                                            @Override
                                            public int compare(CallBean.CallInfo left, CallBean.CallInfo right) {
                                                // With left.time 100 and right.time 200, left is
                                                // before right and 1 is returned, so the call at 200
                                                // sorts ahead of the call at 100.
                                                Date leftDate = new Date(left.time);
                                                Date rightDate = new Date(right.time);

                                                // Newest first; equal times return 0, as the
                                                // comparator contract asks.
                                                if (leftDate.before(rightDate)) {
                                                    return 1;
                                                } else {
                                                    return leftDate.equals(rightDate) ? 0 : -1;
                                                }
                                            }
                                        });

                                        // After the sort, index 0 is the newest call, and it
                                        // becomes lastCall.
                                        callBeans.get(i).lastCall = callInfos.get(0);
                                    }
                                }
                                // Every entry gets a lastCall when it is created, so this
                                // comparator never sees a null; entries are ordered by their
                                // newest call, latest first.
                                Collections.sort(callBeans, new Comparator<CallBean>() {
                                    @Override
                                    public int compare(CallBean left, CallBean right) {
                                        Date leftDate = new Date(left.lastCall.time);
                                        Date rightDate = new Date(right.lastCall.time);
                                        if (leftDate.before(rightDate)) {
                                            return 1;
                                        } else {
                                            return leftDate.equals(rightDate) ? 0 : -1;
                                        }
                                    }
                                });
                                // Replaces the cache with this snapshot, so getCallInfoList sees
                                // the rows read so far.
                                phoneDtos.clear();
                                phoneDtos.addAll(callBeans);
                                onCallBack(callBeans, false);
                            }
                        }
                        // Closed here on success; the catch closes it on failure.
                        cursor.close();
                        // The final pass repeats the per-entry and the cross-entry sorts over the
                        // complete set of rows.
                        List<CallBean> callBeans = new ArrayList<>(callBeanMap.values());
                        for (int i = 0; i < callBeans.size(); i++) {
                            List<CallBean.CallInfo> callInfos = callBeans.get(i).callInfos;
                            if (callInfos.size() > 0) {
                                Collections.sort(callInfos, new Comparator<CallBean.CallInfo>() {
                                    @Override
                                    public int compare(CallBean.CallInfo left, CallBean.CallInfo right) {
                                        Date leftDate = new Date(left.time);
                                        Date rightDate = new Date(right.time);

                                        if (leftDate.before(rightDate)) {
                                            return 1;
                                        } else {
                                            return leftDate.equals(rightDate) ? 0 : -1;
                                        }
                                    }
                                });

                                callBeans.get(i).lastCall = callInfos.get(0);
                            }
                        }
                        Collections.sort(callBeans, new Comparator<CallBean>() {
                            @Override
                            public int compare(CallBean left, CallBean right) {
                                Date leftDate = new Date(left.lastCall.time);
                                Date rightDate = new Date(right.lastCall.time);
                                if (leftDate.before(rightDate)) {
                                    return 1;
                                } else {
                                    return leftDate.equals(rightDate) ? 0 : -1;
                                }
                            }
                        });
                        phoneDtos.clear();
                        phoneDtos.addAll(callBeans);
                        // Set only once the sorted list is cached, so a getCalls call made during
                        // the sort loads again rather than replaying a partial list.
                        isSuccess = true;
                        // Passes the shared list itself; onCallBack copies it only when its
                        // UI-thread task runs.
                        onCallBack(phoneDtos, true);
                    } catch (Exception e) {
                        // On any failure, whatever has been collected so far is delivered as
                        // final, and the cursor is closed.
                        if (cursor != null) {
                            cursor.close();
                        }
                        onCallBack(phoneDtos, true);
                    }
                }
            });
        } catch (Exception e) {
            // A failure before the worker starts, such as while registering or submitting the
            // task, still ends in a final delivery of whatever is cached.
            e.printStackTrace();
            onCallBack(phoneDtos, true);
        }
    }

    /**
     * Posts to the UI thread and gives each non-null listener its own ArrayList copy, so a
     * listener that changes its list affects neither the other listeners nor the cache; the
     * CallBean objects themselves are shared. An exception from one listener ends that round for
     * every listener after it.
     */
    private void onCallBack(List<CallBean> callBeans, boolean isFinsh) {
        ThreadPoolManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < callBacks.size(); i++) {
                        if (callBacks.get(i) != null) {
                            callBacks.get(i).onData(new ArrayList<>(callBeans), isFinsh);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Works like the list overload, but gives each listener a list of the map's values in map
     * order.
     */
    private void onCallBack(Map<String, CallBean> arrayMap, boolean isFinsh) {
        ThreadPoolManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < callBacks.size(); i++) {
                        if (callBacks.get(i) != null) {
                            callBacks.get(i).onData(new ArrayList<>(arrayMap.values()), isFinsh);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * isFinsh is false for partial snapshots taken during a load, and true for the last delivery
     * of a load, for a replay and for a failure.
     */
    public interface CallBack {
        void onData(List<CallBean> callBeans, boolean isFinsh);
    }

    /**
     * Removes every space, every dash and every "+86" anywhere in the string; the replaceAll
     * patterns are single literal characters, and replace matches literally.
     */
    private static String stripNumber(String number) {
        return number.replaceAll(" ", "").replaceAll("-", "").replace("+86", "");
    }

    /**
     * Deletes every log row for the number: each stored number that, stripped as the load strips
     * it, is the entry's Mobile, so rows saved with spaces, dashes or +86 go too.
     */
    public void deleteCallLog(CallBean callLog) {
        // Forces the next getCalls to query again instead of replaying the cache.
        isSuccess = false;
        ContentResolver contentResolver = AppEnvirment.getApplication().getContentResolver();
        // Every stored number is fetched and compared after stripping, because an SQL match on
        // Mobile would miss rows stored in another format, such as "+86 10-1234 5678".
        Cursor cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER}, null, null, null);
        while (cursor != null && cursor.moveToNext()) {
            String number = cursor.getString(0);
            if (number != null && stripNumber(number).equals(callLog.Mobile)) {
                // Deletes by the exact stored text, so each formatting variant is removed by its
                // own delete; meeting a variant again later deletes nothing more.
                contentResolver.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[]{number});
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Drops the entry from the cache so getCallInfoList stops returning its calls. This, like
        // the queries above, runs on the calling thread.
        phoneDtos.remove(callLog);
    }

    /**
     * Collects the calls of every cached entry whose Mobile exactly equals one of the contact's
     * numbers, working from a snapshot of the cache; the contact's numbers must already be in
     * stripped form to match. Calls are grouped per number, newest first within each group, rather
     * than merged into one order. A number listed twice in num adds its calls twice, and an empty
     * cache or a null num gives an empty list.
     */
    public List<CallBean.CallInfo> getCallInfoList(ContactBean contactBean) {
        List<CallBean.CallInfo> infoList = new ArrayList<>();
        List<CallBean> phoneDtos = new ArrayList<>(this.phoneDtos);
        if (contactBean.num != null) {
            for (int i = 0; i < contactBean.num.size(); i++) {
                for (int j = 0; j < phoneDtos.size(); j++) {
                    if (contactBean.num.get(i).equals(phoneDtos.get(j).Mobile)) {
                        infoList.addAll(phoneDtos.get(j).callInfos);
                    }
                }
            }
        }
        return infoList;
    }
}
