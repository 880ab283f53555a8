/*
 * Robolectric tests of PhoneRecordInfoActivity, reached as a user reaches it: MainActivity's
 * recent-calls tab, then a click on the first row, whose captured intent builds the details
 * screen. setUp clears calls and contacts through Fragment2Test and points the app at TestServer.
 * Tests seed the call log with logCall, and when logged in they also seed server records and
 * labels through the app's own API. The cases cover the caller's verified labels, clearing a
 * number's log locally and on the server, the WRITE_CALL_LOG request, and saving the caller as a
 * contact.
 */
package com.garledor.taofu.activity.contact;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.adapter.RecordsAdapter;
import com.garledor.taofu.bean.CallConfig;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.bean.param.ParamRecord;
import com.garledor.taofu.dialog.CommonDialog;
import com.garledor.taofu.fragment.Fragment2Test;
import com.garledor.taofu.net.HttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static android.os.Looper.getMainLooper;
import static com.garledor.taofu.TestServer.waitUntil;
import static com.garledor.taofu.fragment.Fragment2Test.addContact;
import static com.garledor.taofu.fragment.Fragment2Test.logCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneRecordInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        // Call log and contacts are emptied first, so the recent list holds only what the test
        // logs.
        Fragment2Test.freshCallsAndContacts();
        TestServer.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
    }

    /**
     * Counts call log rows whose number column equals the string exactly, so differently formatted
     * copies of one number are counted separately.
     */
    private static int logged(String number) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, null, "number=?", new String[]{number}, null)) {
            return c.getCount();
        }
    }

    /** A new user with a verified name and a verified 公司 label calls me; I am then logged in. */
    private static String verifiedCallerCallsMe() throws Exception {
        // The callee is registered without logging in, then a new verified caller logs in; the
        // label setup and the call below are sent as the caller.
        UserInfoBean me = TestServer.register(TestServer.newMobile(), "123456");
        UserInfoBean caller = TestServer.loginNewUser(true);
        ParamLarber labels = new ParamLarber();
        // Label 3 is the one later shown under 公司; LabelIds is a string list and LabelId a single
        // int.
        labels.LabelIds = "3";
        TestServer.send(HttpService.requestApi().setlabel(labels));
        ParamLarber company = new ParamLarber();
        company.LabelId = 3;
        company.Describe = "桃福科技";
        TestServer.send(HttpService.requestApi().labelexamine(company));
        // The server's review step approves the pending label so it counts as verified.
        TestServer.get().reviewLabels();
        CallConfig call = new CallConfig();
        call.EnterMobile = me.Mobile;
        call.Describe = "谈合作";
        // The call and its note reach the server before the switch to the callee, whose local log
        // then gets one incoming call from the caller.
        TestServer.send(HttpService.requestApi().callup(call));
        AppEnvirment.setLoginAndUserInfo(me);
        logCall(caller.Mobile, CallLog.Calls.INCOMING_TYPE, 1);
        return caller.Mobile;
    }

    /** The recent calls tab, then a click on its first row, as the user does. */
    private static PhoneRecordInfoActivity openFirstRecord() throws Exception {
        // Built directly, without the launch intent that MainActivityTest checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        shadowOf(getMainLooper()).idle();
        final RecyclerView list = main.findViewById(R.id.listview);
        final RecordsAdapter adapter = (RecordsAdapter) list.getAdapter();
        // logged in, the row is clicked once the server's records are merged into it
        waitUntil(() -> list.getChildCount() > 0
                && (!AppEnvirment.isLogin() || adapter.getItemBean(0).callRecordNetBeans.size() > 0));
        // Clicking the first row starts the details screen; its intent is taken and the
        // started-activity queue cleared.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        // Robolectric does not start the activity itself, so it is built from that intent.
        return Robolectric.buildActivity(PhoneRecordInfoActivity.class, intent).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCallersLabels() throws Exception {
        verifiedCallerCallsMe();
        final PhoneRecordInfoActivity activity = openFirstRecord();
        // The two label rows are filled from the server, so the test waits for both before reading
        // them.
        waitUntil(() -> activity.contact_lin_all.getChildCount() == 2);

        assertEquals("张三", activity.contact_name.getText().toString());
        View company = activity.contact_lin_all.getChildAt(0);
        // Rows come in order: the company label first, then the call note.
        assertEquals("公司", text(company, R.id.title1));
        assertEquals("桃福科技", text(company, R.id.title1_name));
        View note = activity.contact_lin_all.getChildAt(1);
        assertEquals("来电说明", text(note, R.id.title1));
        assertEquals("谈合作", text(note, R.id.title1_name));
    }

    @Test
    public void clearEmptiesTheNumbersLogHereAndOnTheServer() throws Exception {
        // Granted here because clearing needs it; clearingNeedsWriteCallLog covers the case
        // without it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        UserInfoBean me = TestServer.loginNewUser(false);
        String other = TestServer.newMobile();
        CallConfig call = new CallConfig();
        call.EnterMobile = other;
        // One server record for this number lets openFirstRecord wait for the merged row.
        TestServer.send(HttpService.requestApi().callup(call));
        // Two outgoing calls to the same number and one incoming call from an unrelated number
        // that must survive the clear.
        logCall(other, CallLog.Calls.OUTGOING_TYPE, 1);
        logCall(other, CallLog.Calls.OUTGOING_TYPE, 3);
        logCall("13800000009", CallLog.Calls.INCOMING_TYPE, 2);

        PhoneRecordInfoActivity activity = openFirstRecord();
        activity.contact_tab2_rel.performClick();
        assertEquals(View.VISIBLE, activity.contact_del.getVisibility());
        // Both local calls are listed on the second tab, where the clear button shows.
        assertEquals(2, activity.listview2.getAdapter().getItemCount());
        activity.contact_del.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        dialog.findViewById(R.id.dialog_right).performClick();
        shadowOf(getMainLooper()).idle();

        // Only the cleared number's rows are gone; the unrelated number keeps its one row.
        assertEquals(0, logged(other));
        assertEquals(1, logged("13800000009"));
        assertTrue(activity.isFinishing());
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        ParamRecord records = new ParamRecord();
        records.Mobile = me.Mobile;
        // The server side clears asynchronously, so the records request repeats until it returns
        // an empty list.
        waitUntil(() -> "[]".equals(TestServer.send(HttpService.requestApi().callrecords(records))));
    }

    @Test
    public void clearTakesTheNumbersRowsInEveryFormat() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        // Two spellings of one number, with dashes and with a +86 prefix; clearing from the first
        // row must delete both.
        logCall("138-0000-0006", CallLog.Calls.INCOMING_TYPE, 2);
        logCall("+86 13800000006", CallLog.Calls.OUTGOING_TYPE, 1);

        PhoneRecordInfoActivity activity = openFirstRecord();
        activity.contact_tab2_rel.performClick();
        activity.contact_del.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, logged("138-0000-0006"));
        assertEquals(0, logged("+86 13800000006"));
    }

    @Test
    public void clearingNeedsWriteCallLog() throws Exception {
        // WRITE_CALL_LOG is not granted in this test.
        logCall("13800000008", CallLog.Calls.INCOMING_TYPE, 1);
        PhoneRecordInfoActivity activity = openFirstRecord();
        activity.contact_tab2_rel.performClick();
        activity.contact_del.performClick();
        shadowOf(getMainLooper()).idle();

        // No confirm dialog: a request with code 1281 comes instead, and the log is untouched.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals(1281, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(1, logged("13800000008"));

        // granted afterwards: the dialog comes, and "我再想想" keeps the records
        activity.onRequestPermissionsResult(1281, new String[]{Manifest.permission.WRITE_CALL_LOG},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant result alone brings up the confirm dialog; its left button closes it and keeps
        // the call.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确认清空该手机通话记录？", text(dialog.getWindow().getDecorView(), R.id.dialog_message));
        dialog.findViewById(R.id.dialog_left).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, logged("13800000008"));
    }

    @Test
    public void savesTheCallerAsAContact() throws Exception {
        String caller = verifiedCallerCallsMe();
        final PhoneRecordInfoActivity activity = openFirstRecord();
        waitUntil(() -> activity.contact_lin_all.getChildCount() == 2);
        // Adding starts NewContactActivity for result with request code 301, isUpdate false, and a
        // contact prefilled with the caller's number and verified company.
        activity.contact_add.performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NewContactActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(301, started.requestCode);
        assertFalse(started.intent.getBooleanExtra("isUpdate", true));
        ContactBean contact = (ContactBean) started.intent.getSerializableExtra("info");
        assertEquals(Collections.singletonList(caller), contact.num);
        assertEquals("桃福科技", contact.company);

        // The reply carries the chosen name; the screen then shows the verified name followed by
        // the saved name in brackets.
        contact.name = "王五";
        shadowOf(activity).receiveResult(started.intent, 301, new Intent().putExtra("info", contact));
        assertEquals("张三(王五)", activity.contact_name.getText().toString());
    }

    @Test
    public void anExistingContactIsNotSavedTwice() throws Exception {
        // The number already belongs to a local contact, whose name heads the details screen.
        addContact("李四", "13800000007");
        logCall("13800000007", CallLog.Calls.INCOMING_TYPE, 1);

        PhoneRecordInfoActivity activity = openFirstRecord();
        assertEquals("李四", activity.contact_name.getText().toString());
        // Adding is refused with a toast, and nothing is started.
        activity.contact_add.performClick();
        assertEquals("联系人已存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
