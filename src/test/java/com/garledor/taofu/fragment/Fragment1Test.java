/*
 * Tests the dial pad on the main screen's first tab. The type helper builds a fresh MainActivity
 * and presses pad keys, and the call helper presses the call key; the tests then read what the
 * screen started. Together they cover a placed call and the gates checked before calling, in their
 * order: login, real name, then runtime permissions, with a plain dial intent when a permission is
 * refused. They also cover the request to become the default dialer.
 */
package com.garledor.taofu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.activity.login.LoginActivity;
import com.garledor.taofu.activity.login.RealNameActivity;
import com.garledor.taofu.host.HostTelecom;
import com.garledor.taofu.phone.phonecallui.PhoneCallManager;
import com.garledor.taofu.phone.phonecallui.PhoneCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment1Test {
    /**
     * The three permissions the pad asks for before calling; the refusal test checks that the
     * request has this many entries.
     */
    private static final String[] PERMS = {Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG};
    private Application app;
    private TelecomManager telecom;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        // Overlay drawing is allowed for every test, and the static current call is cleared so an
        // earlier test's call cannot leak in.
        ShadowSettings.setCanDrawOverlays(true);
        PhoneCallManager.call = null;
    }

    /** The main screen (the pad is tab 1) with the number typed on its keys. */
    private void type(String number) {
        // A new main screen is built on each call of type, so each typing starts on a new screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup keys = main.findViewById(R.id.dial_keys);
        for (char c : number.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) keys.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    // A key matches on the first character of its text. Every matching key is
                    // pressed, and a character with no matching key is skipped.
                    if (((TextView) row.getChildAt(j)).getText().charAt(0) == c) {
                        row.getChildAt(j).performClick();
                    }
                }
            }
        }
    }

    private void call() {
        main.findViewById(R.id.dial_call).performClick();
        // Idles the main looper so any work the click posted has run before the test reads toasts
        // or started intents.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void dialPadPassesTheGatesAndPlacesTheCall() throws Exception {
        TestServer.loginNewUser(true);
        shadowOf(app).grantPermissions(PERMS);
        shadowOf(telecom).setDefaultDialerPackage(app.getPackageName());
        type("138001380009");
        // Twelve digits are typed and one delete removes the trailing 9, leaving the eleven-digit
        // number checked next.
        main.findViewById(R.id.dial_del).performClick();
        assertEquals("13800138000", ((TextView) main.findViewById(R.id.dial_num)).getText().toString());
        call();

        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // HostTelecom, built on a created PhoneCallService, places the intent's call so the shadow
        // TelecomManager records it as outgoing.
        HostTelecom host = new HostTelecom(Robolectric.buildService(PhoneCallService.class).create().get());
        Call placed = host.placeCall(call);
        assertEquals(Uri.parse("tel:13800138000"), shadowOf(telecom).getOnlyOutgoingCall().address);
        // Disconnecting ends the call so no placed call is left when the test finishes.
        host.setState(placed, Call.STATE_DISCONNECTED);
    }

    @Test
    public void loggedOutNoRealNameOrPermissionDeniedPlacesNoCall() throws Exception {
        // With no user logged in, the first gate applies.
        AppEnvirment.setLoginAndUserInfo(null);
        // what the main screen asks for at its start is held, so the pad's own request is shown
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS);
        type("10086");
        call();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The same screen and typed number are reused; only the logged-in user changes between
        // presses.
        TestServer.loginNewUser(false);
        call();
        assertEquals("请实名后使用", ShadowToast.getTextOfLatestToast());
        assertEquals(RealNameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A user from loginNewUser(true) passes both earlier gates, so the press now asks for the
        // three permissions.
        TestServer.loginNewUser(true);
        call();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(PERMS.length, asked.requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // The first requested permission is refused and the other two granted. With that refusal
        // the pad falls back to an ACTION_DIAL intent for the same number.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void notTheDefaultDialerAsksToBecomeItThenCalls() throws Exception {
        TestServer.loginNewUser(true);
        shadowOf(app).grantPermissions(PERMS);
        type("10086");
        call();
        // All permissions are held but the app is not the default dialer, so the press starts the
        // change-default-dialer request for a result.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, asked.intent.getAction());

        // The package is made default before the result is delivered, as accepting the request
        // would do; the OK result then lets the call go out as ACTION_CALL.
        shadowOf(telecom).setDefaultDialerPackage(app.getPackageName());
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }
}
