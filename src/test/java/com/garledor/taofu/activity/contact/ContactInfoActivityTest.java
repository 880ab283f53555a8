/*
 * Robolectric tests of ContactInfoActivity and its path into NewContactActivity. Before each test,
 * setUp points the app at TestServer, registers ContactsProvider and grants WRITE_CONTACTS. open
 * writes a contact through PhoneUtil, reads it back with load and passes it in the "info" extra.
 * Region and carrier lookups reply from the server's threads, so those checks wait through
 * TestServer.waitUntil. Purely local clicks are checked at once or after one looper idle.
 */
package com.garledor.taofu.activity.contact;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.host.ContactsProvider;
import com.garledor.taofu.manager.PhoneUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.garledor.taofu.activity.contact.NewContactActivityTest.load;
import static com.garledor.taofu.activity.contact.NewContactActivityTest.pickPhoto;
import static com.garledor.taofu.activity.contact.NewContactActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's details: numbers with region and carrier, company and note; edit; delete; permission answers. */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        // Points BaseIP at the test server before any screen sends a request.
        TestServer.get();
        // Must come before open, which writes contacts through PhoneUtil.
        ContactsProvider.register();
        // Granted for every test; deleteNeedsWriteContacts revokes it again for its own case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Saves a contact with the given numbers, adding company and a note only when company is
     * non-null. It then opens the details screen on the contact as reloaded from the store rather
     * than on the bean it built.
     */
    private ContactInfoActivity open(String company, String... nums) throws Exception {
        ContactBean bean = new ContactBean();
        bean.name = "张三";
        bean.company = company;
        bean.note = company == null ? null : "老同学";
        bean.num.addAll(Arrays.asList(nums));
        PhoneUtil.getInstance().addContact(bean);
        ContactBean loaded = load().get(0);
        loaded.company = null;   // shown once getCantactDeatail has read it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactInfoActivity.class).putExtra("info", loaded);
        return Robolectric.buildActivity(ContactInfoActivity.class, intent).setup().get();
    }

    @Test
    public void showsNumbersWithRegionCompanyAndNote() throws Exception {
        ContactInfoActivity activity = open("淘福科技", "13800138000", "18602101234");
        // The first number's region and carrier arrive asynchronously, so the test waits on them;
        // the second number's row is then read without any further wait.
        TestServer.waitUntil(() -> "广东 广州 移动".equals(activity.contact_phone1_state.getText().toString()));
        assertEquals("上海 联通", activity.contact_phone2_state.getText().toString());
        assertEquals("张三", activity.contact_name.getText().toString());
        assertEquals("18602101234", activity.contact_phone2.getText().toString());
        assertEquals("淘福科技", activity.contact_company.getText().toString());
        assertEquals(View.VISIBLE, activity.contact_company_lin.getVisibility());
        assertEquals("老同学", activity.contact_other1.getText().toString());

        // The second tab swaps the two lists' visibility synchronously, with no idle needed.
        activity.contact_tab2_rel.performClick();
        assertEquals(View.VISIBLE, activity.listview2.getVisibility());
        assertEquals(View.GONE, activity.listview1.getVisibility());
    }

    @Test
    public void opensWithoutContact() {
        // Started without an "info" extra, the screen must open with an empty list and a blank
        // name instead of failing.
        ContactInfoActivity activity = Robolectric.buildActivity(ContactInfoActivity.class).setup().get();
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals("", activity.contact_name.getText().toString());
    }

    @Test
    public void editAddsNumberCompanyAndPhoto() throws Exception {
        // With no company and only one number, both rows start hidden, and the edit below must
        // make them appear.
        ContactInfoActivity activity = open(null, "13800138000");
        assertEquals(View.GONE, activity.contact_phone_2_lin.getVisibility());
        assertEquals(View.GONE, activity.contact_company_lin.getVisibility());
        // The edit button starts NewContactActivity with isUpdate true. Robolectric does not
        // launch it, so the test builds it from the captured intent.
        activity.contact_edit.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isUpdate", false));
        NewContactActivity edit = Robolectric.buildActivity(NewContactActivity.class, intent).setup().get();
        assertEquals("张三", edit.contact_name.getText().toString());
        type(edit, R.id.contact_name, "张三丰");
        type(edit, R.id.contact_add_phone, "18602101234");
        type(edit, R.id.contact_company, "武当");
        // pickPhoto returns only after the picked picture is shown, so the save below includes it.
        pickPhoto(edit);
        edit.title_right.performClick();
        TestServer.waitUntil(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Result code 200 is the one the details screen receives back below.
        assertEquals(200, shadowOf(edit).getResultCode());

        // Hands the editor's result to the details screen as if it had been started for result,
        // then idles so the updated contact is drawn.
        shadowOf(activity).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        shadowOf(getMainLooper()).idle();
        assertEquals("张三丰", activity.contact_name.getText().toString());
        assertEquals("18602101234", activity.contact_phone2.getText().toString());
        assertEquals(View.VISIBLE, activity.contact_phone_2_lin.getVisibility());
        assertEquals("武当", activity.contact_company.getText().toString());
        // The icon now holds a bitmap, the picked photo.
        assertTrue(activity.contact_icon.getDrawable() instanceof BitmapDrawable);

        // The store keeps the original number first and the added one second.
        ContactBean saved = load().get(0);
        assertEquals("张三丰", saved.name);
        assertEquals(Arrays.asList("13800138000", "18602101234"), saved.num);
        assertEquals("武当", saved.company);
    }

    @Test
    public void deleteAfterConfirm() throws Exception {
        ContactInfoActivity activity = open(null, "13800138000");
        // The first press is cancelled with the left button: the dialog closes and the contact
        // stays.
        activity.contact_del.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_left).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, load().size());

        // The second press confirms with the right button, which ends with a toast, the screen
        // finishing and the store empty.
        activity.contact_del.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(load().isEmpty());
    }

    @Test
    public void deleteNeedsWriteContacts() throws Exception {
        ContactInfoActivity activity = open(null, "13800138000");
        // WRITE_CONTACTS is revoked after the screen is open, so the delete press must request it
        // with code 1280 instead of asking for confirmation.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        activity.contact_del.performClick();
        shadowOf(getMainLooper()).idle();
        // Robolectric resets the latest dialog between tests, so null here means this press showed
        // no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1280, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(1, load().size());
    }

    /** A screen acts only on its own permission request; a refused call falls back to the dialer. */
    @Test
    public void permissionAnswersRunOnlyTheirOwnStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The add screen comes first: the photo dialog's first row requests permissions with code
        // 1284. Answering must resume only the camera step, not a save, so the screen stays open
        // and nothing is stored.
        NewContactActivity add = Robolectric.buildActivity(NewContactActivity.class).setup().get();
        type(add, R.id.contact_name, "赵六");
        type(add, R.id.contact_phone, "13912345678");
        add.contact_icon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_text1).performClick();
        assertEquals(1284, shadowOf(add).getLastRequestedPermission().requestCode);
        String[] camera = shadowOf(add).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(camera);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so each permission counts as
        // granted.
        add.onRequestPermissionsResult(1284, camera, new int[camera.length]);
        shadowOf(getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertTrue(load().isEmpty());
        // With the grant in place, the same row now launches the camera intent directly.
        add.contact_icon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_text1).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(add).getNextStartedActivity().getAction());

        // The call path runs as a logged-in user with a verified name.
        TestServer.loginNewUser(true);
        ContactInfoActivity activity = open(null, "13800138000");
        activity.call1.performClick();
        Dialog dial = ShadowDialog.getLatestDialog();
        dial.findViewById(R.id.dial_bottom_call).performClick();
        // Confirming the call requests CALL_PHONE and READ_PHONE_STATE with 1282, the same code
        // MainActivity uses for its own request, so each screen must act only on what it asked
        // for.
        assertEquals(1282, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] call = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        activity.onRequestPermissionsResult(1282, call, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        // Granted: nothing new opens, the dial dialog is still the latest one and the screen
        // stays.
        assertSame(dial, ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());

        // Denied: the screen starts an ACTION_DIAL intent for the number instead.
        activity.onRequestPermissionsResult(1282, call, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Intent dialer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:13800138000", dialer.getDataString());
    }
}
