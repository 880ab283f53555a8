// The start, standing in for a device launching the app: the backend stand-in server, then the app
// under Robolectric as Android launches it (MyApplication, then the manifest's launcher activity and
// the services it starts); prints the first screen's visible texts and draws it to target/start.png.
// Run (README "Start"): mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package com.garledor.taofu.host;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        BaseIP.NET_BASE_URL = server.baseUrl();
        BaseIP.PHOTO_BASE = server.photoBase();
        BaseIP.isHttps = false;
        // Robolectric has made MyApplication from the manifest and run its onCreate.
        Application app = RuntimeEnvironment.getApplication();

        // The host's contacts and call-log providers.
        ContactsProvider.register();
        CallLogProvider.register();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(s.getComponent().getClassName()).asSubclass(Service.class), s)
                    .create().startCommand(0, 1);
        }
        // The user allows what the app asks for in the system's permission dialog.
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        if (ask != null) {
            shadowOf(app).grantPermissions(ask.requestedPermissions);
            // Only the last request is answered, and all of it is granted: the zero-filled array
            // is PERMISSION_GRANTED for each, which a device gives only if the user allows
            // everything.
            activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);
        }
        shadowOf(getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/start.png");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
