/*
 * Tests the recent-calls tab, which groups call-log rows by number and shows a contact's name in
 * place of a known number. Each test starts from fresh call-log and contacts singletons, an empty
 * call log and no user. It fills them through logCall and addContact, then opens the second tab on
 * a new MainActivity and reads the RecyclerView. The static helpers are public, so other test
 * classes can call them.
 */
package com.garledor.taofu.fragment;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.activity.contact.PhoneRecordInfoActivity;
import com.garledor.taofu.bean.CallBean;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.host.CallLogProvider;
import com.garledor.taofu.manager.CallUtil;
import com.garledor.taofu.manager.PhoneUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.garledor.taofu.TestServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment2Test {

    @Before
    public void setUp() throws Exception {
        freshCallsAndContacts();
    }

    /** New call-log and contacts singletons over an empty call log, and no user. */
    public static void freshCallsAndContacts() throws Exception {
        // Clears the static singletons of CallUtil and PhoneUtil; PhoneUtil's field is private, so
        // it is reached by reflection.
        CallUtil.util = null;
        Field util = PhoneUtil.class.getDeclaredField("util");
        util.setAccessible(true);
        util.set(null, null);
        // Registers the call-log provider that the rows below are inserted into.
        CallLogProvider.register();
        AppEnvirment.setLoginAndUserInfo(null);
    }

    /**
     * Inserts one call-log row lasting 30 seconds, dated minutesAgo minutes before now; for
     * example, 180 gives now minus 10,800,000 ms.
     */
    public static void logCall(String number, int type, long minutesAgo) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DURATION, 30);
        v.put(CallLog.Calls.DATE, System.currentTimeMillis() - minutesAgo * 60000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    /** A contact as the contacts list holds it once loaded (no contacts provider here). */
    @SuppressWarnings("unchecked")
    public static void addContact(String name, String number) throws Exception {
        ContactBean contact = new ContactBean();
        contact.name = name;
        contact.num = Collections.singletonList(number);
        // phoneDtos is private, so the contact is appended by reflection to the list held by the
        // PhoneUtil instance, as if it had been loaded.
        Field list = PhoneUtil.class.getDeclaredField("phoneDtos");
        list.setAccessible(true);
        ((List<ContactBean>) list.get(PhoneUtil.getInstance())).add(contact);
    }

    @Test
    public void showsOneRowPerNumberNewestFirstAndOpensItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        addContact("李四", "13800000002");
        // Three calls: number 01 at 180 and 60 minutes ago in two spellings, and the contact's
        // number 02 at 120 minutes ago, written with dashes.
        logCall("13800000001", CallLog.Calls.INCOMING_TYPE, 180);
        logCall("138-0000-0002", CallLog.Calls.OUTGOING_TYPE, 120);
        logCall("+86 13800000001", CallLog.Calls.MISSED_TYPE, 60);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        // Idling lets the tab switch and the title change finish before they are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("最近通话", ((TextView) main.findViewById(R.id.title)).getText().toString());
        final RecyclerView list = main.findViewById(R.id.listview);
        // Both counts are waited on: the adapter's two grouped rows, and two laid-out children so
        // getChildAt can be read.
        waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);

        // The two spellings of 01 merge into one row. Its newest call, 60 minutes ago, is newer
        // than 02's at 120, so 01 comes first, and 02 shows its contact name instead of the
        // number.
        assertEquals("13800000001", ((TextView) list.getChildAt(0).findViewById(R.id.item_phone)).getText().toString());
        assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.item_phone)).getText().toString());

        list.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PhoneRecordInfoActivity.class.getName(), started.getComponent().getClassName());
        // The row's bean carries the normalised number, both calls grouped under it, and the
        // newest one (the missed call) as lastCall.
        CallBean bean = (CallBean) started.getSerializableExtra("info");
        assertEquals("13800000001", bean.Mobile);
        assertEquals(2, bean.callInfos.size());
        assertEquals(CallLog.Calls.MISSED_TYPE, bean.lastCall.type);
    }

    @Test
    public void aContactCalledTwiceKeepsItsName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        addContact("李四", "13800000002");
        logCall("13800000002", CallLog.Calls.INCOMING_TYPE, 120);
        // Two calls to one contact's number make a single row.
        logCall("13800000002", CallLog.Calls.OUTGOING_TYPE, 60);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_2).performClick();
        shadowOf(getMainLooper()).idle();
        final RecyclerView list = main.findViewById(R.id.listview);
        waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        CallBean bean = (CallBean) shadowOf(main).getNextStartedActivity().getSerializableExtra("info");
        // isExitName stays true once both calls are merged into one bean.
        assertTrue(bean.isExitName);
    }

    @Test
    public void refusedCallLogIsNotAskedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        // Both permissions are granted while the main screen starts, so its start-up requests
        // succeed; READ_CALL_LOG is refused only afterwards, before the tab opens.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(app).denyPermissions(Manifest.permission.READ_CALL_LOG);
        main.get().findViewById(R.id.main_tab_2).performClick();
        shadowOf(getMainLooper()).idle();
        // The rest of the refusal check is shared with Fragment3Test.
        Fragment3Test.refuseAndResume(main, Manifest.permission.READ_CALL_LOG);
    }
}
