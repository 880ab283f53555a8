/*
 * Does the same gated calling flow as the Activity version, but for a support Fragment. The flow
 * is: login, ID card, permissions, overlay, default dialer, then the call. Permission requests and
 * startActivityForResult go through the fragment, so the results reach the fragment's own
 * callbacks, which must pass them to onActivityResult and onRequestPermissionsResult here with the
 * kept number. This variant also asks for READ_CALL_LOG. Its methods use getContext or
 * getActivity, so the fragment must be attached when any of them runs.
 */
package com.garledor.taofu.phone;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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

public class CallPhoneFragmentUtil {

    /**
     * Request code for the default-dialer prompt started from the fragment; onActivityResult
     * compares against it.
     */
    public final static int PHONE_DEFAULT = 121;
    /**
     * Request code for the overlay settings screen; it is not handled in onActivityResult here.
     */
    public final static int PHONE_DRAWOVER = 122;

    /**
     * Each gate that fails returns before the next one is checked. Login is routed through
     * AppManager.currentActivity, while the real-name screen uses the fragment's activity.
     */
    public static void callPhone(Fragment fragment, String phoneNum) {
        if (!AppEnvirment.isLogin()) {
            RouterUtil.startLogin(AppManager.currentActivity(), LoginActivity.GO_LOGIN);
            ToastUtils.showToast("请登录");
            return;
        }
        if (TextUtils.isEmpty(AppEnvirment.getUserInfo().IdCard)) {
            ToastUtils.showToast("请实名后使用");
            RouterUtil.startRealName(fragment.getActivity(), LoginActivity.GO_REALNAME);
            return;
        }
        if (!methodRequiresTwoPermission(fragment))
            return;
        // API 23 is the level where overlay permission and the default-dialer role can be checked.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!askForDrawOverlay(fragment)){
                return;
            }
            if (!checkDefaultPhone(fragment)) {
                return;
            }
            call(fragment, phoneNum);
        } else {
            callToDial(fragment, phoneNum);
        }
    }

    /**
     * A null or empty number returns without opening the dialer. ACTION_DIAL itself needs no call
     * permission.
     */
    public static void callToDial(Fragment fragment, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        fragment.startActivity(dialIntent);
    }

    private static void call(Fragment fragment, String phoneNum) {
        // getContext is dereferenced directly, so a detached fragment would throw here.
        TelecomManager telecomManager = (TelecomManager) fragment.getContext().getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            Uri uri = Uri.parse("tel:" + phoneNum);
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
        }
    }

    /**
     * Returns true only when this app is already the default dialer. Otherwise, on M and up it
     * starts the system prompt through the fragment, so the result arrives in the fragment's
     * onActivityResult, and it returns false so callPhone stops.
     */
    public static boolean checkDefaultPhone(Fragment fragment) {
        if (!isDefaultPhoneCallApp(fragment.getContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, fragment.getContext().getPackageName());
                fragment.startActivityForResult(intent, PHONE_DEFAULT);
            }
            return false;
        } else {
            return true;
        }
    }

    private static boolean methodRequiresTwoPermission(Fragment fragment) {
        // All three must be granted for hasPermissions to return true; denying any of them later
        // triggers the dialer fallback.
        String[] perms = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,};
        if (EasyPermissions.hasPermissions(fragment.getContext(), perms)) {
            return true;
        } else {
            // Requested through the fragment, so the answer reaches the fragment's
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(fragment,
                    "需要获取获取拨打电话,通话记录权限",
                    PermissionCode.REQUESTION_CALL, perms);
            return false;
        }
    }

    /**
     * Below M, or when the system has no default dialer package, this always reports false.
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
     * Returns false whenever the dialog is shown, whichever button the user presses, so the user
     * has to start callPhone again after granting.
     */
    private static boolean askForDrawOverlay(Fragment fragment) {
        if (SettingsCompat.canDrawOverlays(fragment.getContext())) {
            return true;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getContext())
                .setTitle("允许显示悬浮框")
                .setMessage("为了使电话服务正常工作，请允许这项权限")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDrawOverlaySettings(fragment);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
        return false;
    }

    private static void openDrawOverlaySettings(Fragment fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Class<?> clazz = Settings.class;
                // The settings action is read by reflection; any failure to find or read it shows
                // a toast instead of opening settings.
                Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                Intent intent = new Intent(field.get(null).toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The package: URI points the settings screen at this app's entry.
                intent.setData(Uri.parse("package:" + fragment.getActivity().getPackageName()));
                fragment.startActivityForResult(intent, PHONE_DRAWOVER);
            } catch (Exception e) {
                ToastUtils.showToast("请在悬浮窗管理中打开权限");
            }
        } else {
            // Below M the SettingsCompat helper opens the overlay screen instead.
            SettingsCompat.manageDrawOverlays(fragment.getContext());
        }
    }


    /**
     * Like the activity version, an empty number returns before anything is dialed.
     */
    public static void onActivityResult(Fragment fragment, String phoneNum, int requestCode, int resultCode) {
        if (TextUtils.isEmpty(phoneNum)) {
            return;
        }
        // Only the default-dialer prompt's result is handled. The system is asked again whether
        // the app is now the default dialer: if it is, the call goes straight through, and
        // otherwise the dialer opens with the number.
        if (requestCode == PHONE_DEFAULT) {
            if (isDefaultPhoneCallApp(fragment.getContext())) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    call(fragment, phoneNum);
                } else {
                    callToDial(fragment, phoneNum);
                }
            } else {
                callToDial(fragment, phoneNum);
            }
        }
    }

    public static void onRequestPermissionsResult(Fragment fragment, String phoneNum, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions reads the grant results and invokes these callbacks; only a denial for
        // the call request code leads to an action.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new EasyPermissions.PermissionCallbacks() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> perms) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> perms) {
                if (requestCode == PermissionCode.REQUESTION_CALL && perms.size() > 0) {
                    callToDial(fragment, phoneNum);
                }
            }
        });
    }

}
