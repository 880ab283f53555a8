/*
 * Static helpers that start screens, each wrapping an Intent and passing it to start, which
 * chooses a plain start or a start for result by requestCode. Screens that take a phone number get
 * it as the "phone" extra, and the account-switch and web screens get an int "type" extra. The
 * remaining helpers send no extras.
 */
package com.garledor.taofu;

import android.app.Activity;
import android.content.Intent;

import com.garledor.taofu.activity.WebDataActivity;
import com.garledor.taofu.activity.login.ChangeAccountActivity;
import com.garledor.taofu.activity.login.ChangeLoginPswActivity;
import com.garledor.taofu.activity.login.FaceLoginActivity;
import com.garledor.taofu.activity.login.FindPswActivity;
import com.garledor.taofu.activity.login.FindSetPswActivity;
import com.garledor.taofu.activity.login.FingerLoginActivity;
import com.garledor.taofu.activity.login.LoginActivity;
import com.garledor.taofu.activity.login.RealNameActivity;
import com.garledor.taofu.activity.login.RegisterActivity;
import com.garledor.taofu.activity.login.SetPswActivity;
import com.garledor.taofu.activity.login.SmsLoginActivity;

/**
 * 页面跳转；requestCode 为 -1 时不需要返回结果
 */
public class RouterUtil {

    /**
     * -1 is the only value that means no result; any other code, such as
     * LoginActivity.GO_REGISTER, makes the caller's onActivityResult receive the result under that
     * code.
     */
    private static void start(Activity activity, Intent intent, int requestCode) {
        if (requestCode == -1) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Generic form used by the named helpers and by callers with any class, for example
     * MainActivity with -1.
     */
    public static void startActivity(Activity activity, Class<?> cls, int requestCode) {
        start(activity, new Intent(activity, cls), requestCode);
    }

    public static void startLogin(Activity activity, int requestCode) {
        startActivity(activity, LoginActivity.class, requestCode);
    }

    public static void startRealName(Activity activity, int requestCode) {
        startActivity(activity, RealNameActivity.class, requestCode);
    }

    public static void startRegister(Activity activity, int requestCode) {
        startActivity(activity, RegisterActivity.class, requestCode);
    }

    public static void startSmsLogin(Activity activity, int requestCode) {
        startActivity(activity, SmsLoginActivity.class, requestCode);
    }

    public static void startFindPsw(Activity activity, int requestCode) {
        startActivity(activity, FindPswActivity.class, requestCode);
    }

    public static void startFaceLogin(Activity activity, String phone, int requestCode) {
        // The phone is put as given, so a null phone still adds the "phone" key with a null value.
        start(activity, new Intent(activity, FaceLoginActivity.class).putExtra("phone", phone), requestCode);
    }

    public static void startFingerLogin(Activity activity, String phone, int requestCode) {
        start(activity, new Intent(activity, FingerLoginActivity.class).putExtra("phone", phone), requestCode);
    }

    public static void startChangePswLogin(Activity activity, String phone, int requestCode) {
        start(activity, new Intent(activity, ChangeLoginPswActivity.class).putExtra("phone", phone), requestCode);
    }

    public static void startFindSetPsw(Activity activity, String phone, int requestCode) {
        start(activity, new Intent(activity, FindSetPswActivity.class).putExtra("phone", phone), requestCode);
    }

    public static void startSetPsw(Activity activity, String phone, int requestCode) {
        start(activity, new Intent(activity, SetPswActivity.class).putExtra("phone", phone), requestCode);
    }

    /**
     * type: 1 人脸 2 指纹
     */
    public static void startChangeLogin(Activity activity, int type, int requestCode) {
        start(activity, new Intent(activity, ChangeAccountActivity.class).putExtra("type", type), requestCode);
    }

    /**
     * Unlike the overload above, this sends no "type" extra, so ChangeAccountActivity sees
     * whatever default it reads for a missing key.
     */
    public static void startChangeLogin(Activity activity, int requestCode) {
        startActivity(activity, ChangeAccountActivity.class, requestCode);
    }

    /**
     * type: 1 用户协议 2 隐私政策
     */
    public static void startWebData(Activity activity, int type, int requestCode) {
        // SetAboutActivity calls this with types 1 and 2 and requestCode -1, so no result comes
        // back.
        start(activity, new Intent(activity, WebDataActivity.class).putExtra("type", type), requestCode);
    }
}
