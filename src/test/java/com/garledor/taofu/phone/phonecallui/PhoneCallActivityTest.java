/*
 * Checks that a tel: ACTION_DIAL intent arriving from outside is turned into an ACTION_CALL for
 * the same number, after which PhoneCallActivity finishes. A login from loginNewUser(true), call
 * permissions, overlay drawing and default-dialer status are set up first.
 */
package com.garledor.taofu.phone.phonecallui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telecom.TelecomManager;

import com.garledor.taofu.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallActivityTest {

    @Test
    public void telIntentFromAnotherAppIsDialed() throws Exception {
        TestServer.get();
        TestServer.loginNewUser(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());

        // Building the activity with the dial intent is enough: during setup it starts the call
        // and begins finishing.
        PhoneCallActivity activity = Robolectric.buildActivity(PhoneCallActivity.class,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086"))).setup().get();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
        assertTrue(activity.isFinishing());
    }
}
