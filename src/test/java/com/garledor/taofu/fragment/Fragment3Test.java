package com.garledor.taofu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.activity.contact.ContactInfoActivity;
import com.garledor.taofu.activity.contact.NewContactActivity;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.host.ContactsProvider;
import com.garledor.taofu.manager.PhoneUtil;
import com.garledor.taofu.util.ThreadPoolManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab (tab 3 of MainActivity): list in pinyin order, letter bar, search, add, open. */
@RunWith(RobolectricTestRunner.class)
public class Fragment3Test {
    private ActivityController<MainActivity> main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        ContactsProvider.register();
        // Cleared so the tab loads contacts afresh instead of reusing a list from an earlier test.
        PhoneUtil.getInstance().setSuccess(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG);
        for (String name : new String[]{"王五", "110", "安娜"}) {
            ContactBean bean = new ContactBean();
            bean.name = name;
            // Numbers come from the name length: 王五 and 安娜 both get 13800002, and 110 gets
            // 13800003.
            bean.num.add("1380000" + name.length());
            PhoneUtil.getInstance().addContact(bean);
        }
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_3).performClick();
        shadowOf(getMainLooper()).idle();
        list = main.get().findViewById(R.id.listview);
    }

    private List<String> names() {
        // The list is measured and laid out by hand so its children match the adapter right now.
        // 2000 px tall is room for every row in these tests.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    /** Waits until the worker thread has run every load queued so far. */
    private static void drainWorker() throws Exception {
        // This only works if the worker runs queued tasks in order. The latch then opens after
        // every earlier load.
        CountDownLatch done = new CountDownLatch(1);
        ThreadPoolManager.runSubThread(done::countDown);
        done.await();
    }

    @Test
    public void aLoadedListReachesANewListenerOnce() throws Exception {
        TestServer.waitUntil(() -> names().size() == 3);
        drainWorker();
        int[] calls = {0};
        // After a finished load, a new listener must get the list exactly once, not once per load
        // step. The counter is an array so the lambda can change it.
        PhoneUtil.getInstance().getPhone((p, isFinish) -> calls[0]++);
        assertEquals(1, calls[0]);
    }

    /** The contacts provider, noting each cursor it hands out. */
    public static class NotingProvider extends ContactsProvider {
        /**
         * Every cursor handed out is kept so the test can check afterwards that each was closed.
         */
        final List<Cursor> given = new ArrayList<>();

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, args, sortOrder);
            given.add(cursor);
            return cursor;
        }
    }

    @Test
    public void loadingContactsClosesTheirCursors() throws Exception {
        drainWorker();
        NotingProvider provider = Robolectric.setupContentProvider(NotingProvider.class, ContactsContract.AUTHORITY);
        ContactBean bean = new ContactBean();
        bean.name = "李四";
        bean.num.add("13900000000");
        PhoneUtil.getInstance().addContact(bean);
        // Marked not loaded, so getPhone(null) runs a full load through the noting provider.
        PhoneUtil.getInstance().setSuccess(false);
        PhoneUtil.getInstance().getPhone(null);
        drainWorker();
        assertTrue(provider.given.size() > 3);
        for (Cursor cursor : provider.given) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void addedContactShowsInPinyinOrder() throws Exception {
        TestServer.waitUntil(() -> names().size() == 3);
        main.get().findViewById(R.id.fragment_add).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewContactActivity.class.getName(), intent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(NewContactActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.contact_name)).setText("李四");
        ((EditText) add.findViewById(R.id.contact_phone)).setText("13900000000");
        add.findViewById(R.id.title_right).performClick();
        // The add screen finishes only after the save completes.
        TestServer.waitUntil(add::isFinishing);

        // Pausing and resuming the main screen makes the tab reload its list.
        main.pause().resume();
        // Pinyin order puts 安 (An), 李 (Li) and 王 (Wang) in that order. A name that starts with a
        // digit comes after the letters.
        TestServer.waitUntil(() -> names().equals(Arrays.asList("安娜", "李四", "王五", "110")));
        // 李四 is the first L in the list, so its row shows the letter header.
        assertEquals("L", ((TextView) list.getChildAt(1).findViewById(R.id.item_letter)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_letter).getVisibility());

        View sideBar = main.get().findViewById(R.id.sideBar);
        // The bar has 27 equal slots. 22.5/27 of its height is the middle of slot 22 counting from
        // 0, the slot for "W".
        float y = sideBar.getHeight() * 22.5f / 27;   // "W"
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("W", ((TextView) main.get().findViewById(R.id.dialog)).getText().toString());
    }

    @Test
    public void contactsTaggedHashKeepTheirOrder() throws Exception {
        ContactBean bean = new ContactBean();
        bean.name = "120";
        bean.num.add("13800000120");
        PhoneUtil.getInstance().addContact(bean);
        main.pause().resume();
        TestServer.waitUntil(() -> names().size() == 4);
        List<String> shown = names();
        EditText search = main.get().findViewById(R.id.fragment3_search);
        // Filtering and then clearing must give back the same order, including for names that
        // start with digits.
        search.setText("1");
        search.setText("");
        assertEquals(shown, names());
    }

    @Test
    public void refusedContactsAreNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        main.pause().resume();
        refuseAndResume(main, Manifest.permission.READ_CONTACTS);
    }

    /** Refuses the permission the shown tab asked for; resuming must not ask again. */
    static void refuseAndResume(ActivityController<MainActivity> main, String permission) {
        ShadowActivity.PermissionsRequest asked = shadowOf(main.get()).getLastRequestedPermission();
        // The tab asks for this single permission and nothing else.
        assertArrayEquals(new String[]{permission}, asked.requestedPermissions);
        main.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        main.pause().resume();
        // The same request object means no new request was made after the refusal.
        assertSame(asked, shadowOf(main.get()).getLastRequestedPermission());
    }

    @Test
    public void foundByNameAndInitialsAndOpened() throws Exception {
        TestServer.waitUntil(() -> names().size() == 3);
        EditText search = main.get().findViewById(R.id.fragment3_search);
        search.setText("安");
        assertEquals(Arrays.asList("安娜"), names());
        // "ww" matches the pinyin initials of 王五, and "AN" matches 安 regardless of case.
        search.setText("ww");
        assertEquals(Arrays.asList("王五"), names());
        search.setText("AN");
        assertEquals(Arrays.asList("安娜"), names());
        search.setText("");
        assertEquals(Arrays.asList("安娜", "王五", "110"), names());

        // With the search cleared, row 1 is 王五.
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ContactInfoActivity.class.getName(), intent.getComponent().getClassName());
        ContactBean bean = (ContactBean) intent.getSerializableExtra("info");
        assertEquals("王五", bean.name);
        // The contact was loaded through the contacts provider, so it carries an id.
        assertTrue(bean.contactId != null);
    }
}
