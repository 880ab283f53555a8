/*
 * Robolectric tests of the launcher screen. They cover launching MainActivity from the package's
 * launch intent, the service it starts, its permission request and contacts observer, and the four
 * bottom tabs switching title and fragment. Each test builds a new activity through launch. The
 * main looper is idled after each click so fragment transactions commit before anything is
 * asserted.
 */
package com.garledor.taofu.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.R;
import com.garledor.taofu.fragment.Fragment1;
import com.garledor.taofu.fragment.Fragment2;
import com.garledor.taofu.fragment.Fragment3;
import com.garledor.taofu.fragment.Fragment4;
import com.garledor.taofu.phone.listenphonecall.CallListenerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Resolves the real launch intent first, so a manifest that points the launcher at another
     * activity fails here instead of passing by testing MainActivity directly.
     */
    private MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs work posted during setup, such as pending fragment commits.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startsServiceAsksPermissionsAndWatchesContacts() {
        MainActivity activity = launch();
        // The first service the application started during setup must be CallListenerService.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CallListenerService.class.getName(), service.getComponent().getClassName());
        // stock Android: the background pop-up switch is on, so no prompt
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // READ_CALL_LOG and READ_CONTACTS must be requested together, in that order, with request
        // code 1282; assertArrayEquals checks the order too.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1282, request.requestCode);
        String[] perms = {Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS};
        assertArrayEquals(perms, request.requestedPermissions);
        // The shadow grants the permissions before the result is delivered, so any permission
        // check the activity makes agrees with the results passed in; the activity must then hold
        // exactly one observer on the contacts URI.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        activity.onRequestPermissionsResult(1282, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(activity.getContentResolver())
                .getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
    }

    @Test
    public void eachTabOpensItsFragment() {
        MainActivity activity = launch();
        assertEquals("拨号盘", activity.title.getText().toString());
        assertShown(activity, Fragment1.class);

        // Each click is followed by an idle so the fragment switch has committed before the title
        // and fragment are read.
        activity.main_tab_2.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("最近通话", activity.title.getText().toString());
        assertShown(activity, Fragment2.class);
        // The tab's own label, found inside the tab view, takes the highlight colour while its tab
        // is selected and returns to the grey one once tab 1 is chosen again.
        TextView word = activity.main_tab_2.findViewById(R.id.main_tab_text);
        assertEquals("通话记录", word.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.color_ea3c2a), word.getCurrentTextColor());

        activity.main_tab_3.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("通讯录", activity.title.getText().toString());
        assertShown(activity, Fragment3.class);

        activity.main_tab_4.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("管理中心", activity.title.getText().toString());
        // On the fourth tab the shared title bar is hidden, but its text is still updated.
        assertEquals(View.GONE, activity.title_layout.getVisibility());
        assertShown(activity, Fragment4.class);
        assertTrue(activity.findViewById(R.id.set_about).isShown());

        activity.main_tab_1.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("拨号盘", activity.title.getText().toString());
        assertShown(activity, Fragment1.class);
        assertEquals(activity.getResources().getColor(R.color.black_969696), word.getCurrentTextColor());
    }

    /**
     * Passes only when exactly one fragment in the support FragmentManager is visible and it is of
     * class cls. Zero or two visible fragments both fail, while hidden fragments kept by the
     * manager are allowed.
     */
    private static void assertShown(MainActivity activity, Class<?> cls) {
        int shown = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertEquals(cls, f.getClass());
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
