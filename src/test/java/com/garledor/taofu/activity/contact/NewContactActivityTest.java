/*
 * Robolectric tests of NewContactActivity for adding and editing contacts, with static helpers
 * that ContactInfoActivityTest imports. load reads the contacts back through PhoneUtil, pickPhoto
 * drives the photo dialog's gallery row with a real PNG file, and type fills an EditText. Saves
 * finish asynchronously, so tests wait on isFinishing before they read the toast, the result code
 * or the stored contact.
 */
package com.garledor.taofu.activity.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a contact on NewContactActivity: all fields and a photo, an empty name, WRITE_CONTACTS. */
@RunWith(RobolectricTestRunner.class)
public class NewContactActivityTest {

    @Before
    public void setUp() {
        // The provider is registered, and the shared PhoneUtil singleton's success flag cleared,
        // before any test touches contacts.
        ContactsProvider.register();
        PhoneUtil.getInstance().setSuccess(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
    }

    /** The contacts the provider holds now, as PhoneUtil loads them. */
    static List<ContactBean> load() throws Exception {
        List<ContactBean> got = new ArrayList<>();
        boolean[] done = {false};
        // Only the call made with complete set fills the result, so partial deliveries are ignored
        // and the list holds one full load.
        PhoneUtil.CallBack callBack = (list, complete) -> {
            if (complete) {
                got.addAll(list);
                done[0] = true;
            }
        };
        // Cleared before each load, as in setUp, so every load starts from the same PhoneUtil
        // state.
        PhoneUtil.getInstance().setSuccess(false);
        PhoneUtil.getInstance().getPhone(callBack);
        TestServer.waitUntil(() -> done[0]);
        // The callback is removed so later loads or screens do not add to this list.
        PhoneUtil.getInstance().removeCall(callBack);
        return got;
    }

    /** Picks a red PNG from the gallery, as the photo dialog's "相册" row starts it. */
    static void pickPhoto(Activity activity) throws Exception {
        // An 8x8 red bitmap saved as PNG in the cache directory gives the gallery result a real
        // file to decode.
        File file = new File(activity.getCacheDir(), "pick.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.contact_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_text2).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the ACTION_PICK with RESULT_OK and a file Uri, then waits until the screen shows
        // its second icon view.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestServer.waitUntil(() -> activity.findViewById(R.id.contact_icon1).getVisibility() == View.VISIBLE);
    }

    /**
     * Sets the text directly, with no key events or input method involved.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void addsContactWithPhoto() throws Exception {
        NewContactActivity activity = Robolectric.buildActivity(NewContactActivity.class).setup().get();
        type(activity, R.id.contact_name, "赵六");
        type(activity, R.id.contact_add_phone, "13912345678");
        type(activity, R.id.contact_company, "淘福科技");
        type(activity, R.id.contact_other, "大学同学");
        pickPhoto(activity);
        activity.title_right.performClick();
        TestServer.waitUntil(activity::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // 301 is the result code of a finished add; PhoneRecordInfoActivityTest starts this screen
        // with 301 as its request code.
        assertEquals(301, shadowOf(activity).getResultCode());

        ContactBean saved = load().get(0);
        assertEquals("赵六", saved.name);
        assertEquals(Arrays.asList("13912345678"), saved.num);
        assertEquals("淘福科技", saved.company);
        assertEquals("大学同学", saved.note);
        // A non-zero photo field means the picture was stored with the contact.
        assertNotEquals(0, saved.photo);
    }

    @Test
    public void editShowsAndKeepsNumbersOfContactWithThree() throws Exception {
        // Builds a contact with three numbers: two through addContact, then a third added to the
        // reloaded bean through editContactAndAddMissing.
        ContactBean bean = new ContactBean();
        bean.name = "张三";
        bean.num.addAll(Arrays.asList("13800138000", "18602101234"));
        PhoneUtil.getInstance().addContact(bean);
        bean = load().get(0);
        bean.num.add("13912345678");
        PhoneUtil.getInstance().editContactAndAddMissing(bean, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewContactActivity.class)
                .putExtra("info", load().get(0)).putExtra("isUpdate", true);
        NewContactActivity edit = Robolectric.buildActivity(NewContactActivity.class, intent).setup().get();
        // The editor shows the second number in the add-phone field; saving without changes
        // returns an "info" contact listing only the first two numbers.
        assertEquals("18602101234", edit.contact_add_phone.getText().toString());
        edit.title_right.performClick();
        TestServer.waitUntil(edit::isFinishing);
        ContactBean saved = (ContactBean) shadowOf(edit).getResultIntent().getSerializableExtra("info");
        assertEquals(Arrays.asList("13800138000", "18602101234"), saved.num);
    }

    /**
     * NATIVE graphics mode makes bitmap decoding real, so a content Uri with nothing behind it
     * fails to decode; the screen must still reach the shown-photo state rather than crash.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPhotoWithNoFileLeavesTheScreenWorking() throws Exception {
        NewContactActivity activity = Robolectric.buildActivity(NewContactActivity.class).setup().get();
        activity.findViewById(R.id.contact_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_text2).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        TestServer.waitUntil(() -> activity.findViewById(R.id.contact_icon1).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyNameOrNoPermissionSavesNothing() throws Exception {
        // A missing name is refused at once with a toast, and the screen stays open.
        NewContactActivity activity = Robolectric.buildActivity(NewContactActivity.class).setup().get();
        type(activity, R.id.contact_phone, "13912345678");
        activity.title_right.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("联系人姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With a name but WRITE_CONTACTS revoked, saving requests it with code 1280 and stores
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        type(activity, R.id.contact_name, "赵六");
        activity.title_right.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1280, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());
        assertTrue(load().isEmpty());

        // Granted in the system dialog: the save goes on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        // Delivering the grant resumes the pending save with no second press.
        activity.onRequestPermissionsResult(1280, new String[]{Manifest.permission.WRITE_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestServer.waitUntil(activity::isFinishing);
        assertEquals("赵六", load().get(0).name);
    }
}
