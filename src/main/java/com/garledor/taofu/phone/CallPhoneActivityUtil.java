/*
 * Places a phone call from an Activity only after a fixed chain of gates passes: the user is
 * logged in, has a non-empty ID card on file, holds the call and phone-state permissions, and on
 * API 23 and up also allows overlays and has this app as the default dialer. The first gate that
 * fails opens a login screen, prompt, dialog or settings page and returns without calling. On API
 * 23 and up it then sends ACTION_CALL; on older versions it opens the dialer with the number
 * filled in. The host activity must forward its onActivityResult and onRequestPermissionsResult
 * here, with the number it kept, so the flow can resume or fall back to the dialer.
 */
package com.garledor.taofu.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.telecom.TelecomManager;
import android.text.TextUtils;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.RouterUtil;
import com.garledor.taofu.activity.login.LoginActivity;
import com.garledor.taofu.util.AppManager;
import com.garledor.taofu.util.PermissionCode;
import com.garledor.taofu.util.ToastUtils;

import ezy.assist.compat.SettingsCompat;

import java.lang.reflect.Field;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CallPhoneActivityUtil {

    /**
     * Request code for the default-dialer prompt; onActivityResult matches it to finish the
     * pending call.
     */
    public final static int PHONE_DEFAULT = 121;
    /**
     * Request code for the overlay settings screen; onActivityResult here acts only on
     * PHONE_DEFAULT.
     */
    public final static int PHONE_DRAWOVER = 122;

    /**
     * The gates run in this order, and each failing one returns at once, so the caller may have to
     * call again after the user acts. Only the default-dialer step resumes on its own, through
     * onActivityResult.
     */
    public static void callPhone(Activity activity, String phoneNum) {
        if (!AppEnvirment.isLogin()) {
            RouterUtil.startLogin(AppManager.currentActivity(), LoginActivity.GO_LOGIN);
            ToastUtils.showToast("请登录");
            return;
        }
        // TextUtils.isEmpty treats a null ID card the same as an empty one, so both count as not
        // verified.
        if (TextUtils.isEmpty(AppEnvirment.getUserInfo().IdCard)) {
            ToastUtils.showToast("请实名后使用");
            RouterUtil.startRealName(activity, LoginActivity.GO_REALNAME);
            return;
        }
        if (!methodRequiresTwoPermission(activity))
            return;
        // API 23 is Build.VERSION_CODES.M, the level where the overlay and default-dialer checks
        // apply.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!askForDrawOverlay(activity)){
                return;
            }
            if (!checkDefaultPhone(activity)) {
                return;
            }
            call(activity, phoneNum);
        } else {
            callToDial(activity, phoneNum);
        }
    }

    /**
     * ACTION_DIAL only shows the dialer with the number filled in, so it needs no CALL_PHONE
     * permission; a null or empty number returns without opening anything.
     */
    public static void callToDial(Activity activity, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        activity.startActivity(dialIntent);
    }

    private static void call(Activity activity, String phoneNum) {
        // The TelecomManager is only checked for null; the call itself goes through the
        // ACTION_CALL intent.
        TelecomManager telecomManager = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            Uri uri = Uri.parse("tel:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Returns true only when this app is already the default dialer. Otherwise, on M and up it
     * opens the system prompt with PHONE_DEFAULT, and it returns false in both cases so callPhone
     * stops here.
     */
    public static boolean checkDefaultPhone(Activity activity) {
        if (!isDefaultPhoneCallApp(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, activity.getPackageName());
                activity.startActivityForResult(intent, PHONE_DEFAULT);
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * The request code is the one onPermissionsDenied checks.
     */
    private static boolean methodRequiresTwoPermission(Activity activity) {
        // hasPermissions is true only when both permissions are granted, so a single missing one
        // triggers the request.
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(activity, perms)) {
            return true;
        } else {
            // The answer goes to the host's onRequestPermissionsResult, which must pass it to this
            // class's method of the same name.
            EasyPermissions.requestPermissions(activity,
                    "需要获取获取/拨打电话权限",
                    PermissionCode.REQUESTION_CALL, perms);
            return false;
        }
    }

    /**
     * Below M this always returns false, and it also returns false when the system reports no
     * default dialer package.
     */
    public static boolean isDefaultPhoneCallApp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager manger = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (manger != null && manger.getDefaultDialerPackage() != null) {
                //这就是判断当前应用是不是默认拨号应用，
                return manger.getDefaultDialerPackage().equals(context.getPackageName());
            }
        }
        return false;
    }


    /**
     * When overlays are already allowed this returns true. Otherwise it shows the dialog and
     * returns false whichever button is pressed, so the call is not retried by itself.
     */
    public static boolean askForDrawOverlay(Activity activity) {
        if (SettingsCompat.canDrawOverlays(activity)) {
            return true;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                .setTitle("允许显示悬浮框")
                .setMessage("为了使电话服务正常工作，请允许这项权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDrawOverlaySettings(activity);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        return false;
    }

    private static void openDrawOverlaySettings(Activity context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Settings.class;
                // The action string is read by reflection from Settings; a missing field or any
                // failure to read it ends in the catch, which shows a toast instead.
                Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                Intent intent = new Intent(field.get(null).toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package: URI makes the settings screen open on this app's own entry.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivityForResult(intent, PHONE_DRAWOVER);
            } catch (Exception e) {
                ToastUtils.showToast("请在悬浮窗管理中打开权限");
            }
        } else {
            // Below M the SettingsCompat helper opens the overlay management screen instead.
            SettingsCompat.manageDrawOverlays(context);
        }
    }


    /**
     * Only PHONE_DEFAULT is handled. The outcome comes from asking the system again whether this
     * app is the default dialer, not from resultCode: if it is, the call is placed directly, and
     * otherwise the dialer opens as a fallback.
     */
    public static void onActivityResult(Activity activity,String phoneNum,int requestCode, int resultCode) {
        if(TextUtils.isEmpty(phoneNum)){
            return;
        }
        if (requestCode == PHONE_DEFAULT) {
            if (isDefaultPhoneCallApp(activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    call(activity, phoneNum);
                } else {
                    callToDial(activity, phoneNum);
                }
            } else {
                callToDial(activity, phoneNum);
            }
        }
    }

    public static void onRequestPermissionsResult(Activity activity,String phoneNum,int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions reads the grant results and calls the matching callbacks; here only a
        // denial has any effect.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                // Any denied permission from this request falls back to the plain dialer; grants
                // do nothing here.
                if (requestCode == PermissionCode.REQUESTION_CALL && perms.size() > 0) {
                    callToDial(activity,phoneNum);
                }
            }
        });
    }
}
