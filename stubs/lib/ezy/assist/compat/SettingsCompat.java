// Stand-in for the settingscompat library (not served by any registry): the three members this app
// calls, on Android's own settings checks.
package ezy.assist.compat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsCompat {

    /**
     * This needs API 23; the library also checks vendor overlay settings on older systems.
     */
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void manageDrawOverlays(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * "Show pop-ups from the background": stock Android has no separate switch for it, so it is
     * granted; vendor systems that add one are not covered.
     */
    public static boolean isBackgroudPeermission() {
        return true;
    }
}
