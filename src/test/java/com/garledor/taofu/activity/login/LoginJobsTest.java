/*
 * Drives the login package's screens end to end under Robolectric: tests type into EditTexts,
 * click views, idle the main looper and read the newest toast, while TestServer supplies
 * registered users and the codes it sent. The public static helpers chain screens the way Android
 * would. next reads the intent the previous screen started and builds that activity from it, and
 * returnTo feeds the child's result code back to its parent, so multi-screen flows are unwound
 * child first. Server replies arrive asynchronously, so they are awaited by polling through
 * TestServer.waitUntil. Checks on AppEnvirment are made only after waitFinished or waitToast
 * returns.
 */
package com.garledor.taofu.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.server.StandInServer;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.MD5Util;
import com.garledor.taofu.util.ShareprefrensUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account screens of the login package, driven by typing and clicks against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Set fresh in setUp before each test. Tests read the latest verification code sent to a
     * mobile from it with lastCode.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = start();
    }

    /** The stand-in and no user. */
    public static StandInServer start() throws Exception {
        // AppEnvirment is reached statically, so clearing it here keeps one test's login from
        // reaching the next, and every test starts logged out.
        AppEnvirment.setLoginAndUserInfo(null);
        return TestServer.get();
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible, so views
     * exist and listeners are set before any helper touches them. A null intent is passed through
     * as given.
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts the screen the given activity started (for a result), checking its class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, which is why tests that only wait
        // for a start use peekNextStartedActivity and leave the intent for this call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If nothing was started, intent is null and this line throws instead of building the
        // wrong activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The started intent is reused as is, so extras put by the previous screen reach the new
        // one.
        return open(cls, intent);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click lets posted work, including toasts and server callbacks already
     * queued, run before the toast is read. The text is the newest toast of the whole test, so a
     * click that shows none returns an earlier toast or null.
     */
    public static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitFinished(Activity a) throws Exception {
        // Polls until the activity has called finish.
        TestServer.waitUntil(a::isFinishing);
        // Checked only after finishing, so a screen that closes with any other code fails here
        // rather than at a later step.
        assertEquals(LoginActivity.RESULT_SUCCESS, shadowOf(a).getResultCode());
    }

    public static void waitToast(String text) throws Exception {
        TestServer.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Hands the finished screen's result back to the screen that started it. */
    public static void returnTo(Activity parent, Activity child) {
        // Robolectric does not deliver results on its own. The child's own intent serves as the
        // request key, its result code is passed, and the data is null, so only the code reaches
        // the parent. The idle runs whatever onActivityResult posts.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), null);
        shadowOf(getMainLooper()).idle();
    }

    /** Answers the host camera's capture intent with a real PNG written where CameraUtil chose. */
    public static void answerCamera(Activity a, File file) throws Exception {
        // The capture must have been started for a result with the image-capture action; any other
        // next start fails the assertion.
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A 40 by 40 filled bitmap is enough to give the screen a decodable PNG. Callers pass the
        // screen's own file field, since the result below carries no data and the image is only at
        // that path.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFE5959);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
    }

    /** The host's fingerprint sensor, with a finger enrolled. */
    public static ShadowFingerprintManager fingerprint() {
        // Shadow.extract returns Robolectric's shadow of the application's FingerprintManager. The
        // two flags make a sensor look present with a finger enrolled. The returned shadow is
        // later told to fail or succeed an authentication.
        ShadowFingerprintManager manager = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE));
        manager.setIsHardwareDetected(true);
        manager.setHasEnrolledFingerprints(true);
        return manager;
    }

    public static void grantCamera() {
        // Granted at application level so permission checks pass without any request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void passwordLogin() throws Exception {
        String mobile = TestServer.newMobile();
        UserInfoBean user = TestServer.register(mobile, "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_phone, mobile);
        type(login, R.id.login_psw, "abc123");
        click(login, R.id.login_login);
        waitFinished(login);
        // The FuHao must match the one returned at registration, so the session belongs to the
        // registered account.
        assertEquals(user.FuHao, AppEnvirment.getUserInfo().FuHao);
        assertNotNull(AppEnvirment.getToken());
    }

    @Test
    public void loginChecksAndFuHaoAccount() throws Exception {
        UserInfoBean user = TestServer.register(TestServer.newMobile(), "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        // The button starts disabled, but performClick runs the click listener regardless of
        // enabled state, so the empty-field checks below are still reached.
        assertFalse(login.login_login.isEnabled());
        assertEquals("账号不能为空", click(login, R.id.login_login));
        // A FuHao number is typed in place of a mobile, and the same field must accept it for the
        // login at the end to succeed.
        type(login, R.id.login_phone, String.valueOf(user.FuHao));
        assertEquals("密码不能为空", click(login, R.id.login_login));
        type(login, R.id.login_psw, "wrong1");
        click(login, R.id.login_login);
        // The wrong-password toast comes from the server reply, so it is awaited rather than read
        // from click.
        waitToast("密码错误");
        assertFalse(AppEnvirment.isLogin());
        type(login, R.id.login_psw, "abc123");
        click(login, R.id.login_login);
        waitFinished(login);
        assertEquals(user.FuHao, AppEnvirment.getUserInfo().FuHao);
    }

    @Test
    public void accountWithLettersIsRefused() {
        LoginActivity login = open(LoginActivity.class, null);
        // Letters in the account are refused locally with a toast, before any request, and the
        // screen stays open.
        type(login, R.id.login_phone, "abc123");
        type(login, R.id.login_psw, "abc123");
        assertEquals("账号格式不正确", click(login, R.id.login_login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsLogin() throws Exception {
        String mobile = TestServer.newMobile();
        UserInfoBean user = TestServer.register(mobile, "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_sms);
        SmsLoginActivity sms = next(login, SmsLoginActivity.class);
        type(sms, R.id.login_phone, mobile);
        click(sms, R.id.login_sms);
        // register_sms_num showing and login_sms hiding mark the code request. lastCode is read
        // only after this, since the code must already be stored on the server.
        TestServer.waitUntil(() -> sms.register_sms_num.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sms.login_sms.getVisibility());
        // Kind 3 is the same kind smsLoginChecks reads for the SMS login code.
        type(sms, R.id.login_psw, server.lastCode(mobile, 3));
        click(sms, R.id.login_login);
        waitFinished(sms);
        assertEquals(user.FuHao, AppEnvirment.getUserInfo().FuHao);
        // SmsLoginActivity finished with success, and passing that result to LoginActivity must
        // make it finish with success as well.
        returnTo(login, sms);
        waitFinished(login);
    }

    @Test
    public void smsLoginChecks() throws Exception {
        String mobile = TestServer.newMobile();
        TestServer.register(mobile, "abc123");
        SmsLoginActivity sms = open(SmsLoginActivity.class, null);
        // The code button and the login button both check the phone first.
        assertEquals("手机号不能为空", click(sms, R.id.login_sms));
        assertEquals("手机号不能为空", click(sms, R.id.login_login));
        type(sms, R.id.login_phone, mobile);
        assertEquals("验证码不能为空", click(sms, R.id.login_login));
        click(sms, R.id.login_sms);
        TestServer.waitUntil(() -> server.lastCode(mobile, 3) != null);
        String code = server.lastCode(mobile, 3);
        // Picks a code that cannot match the real one. If the sent code is 000000 it types 111111,
        // otherwise 000000.
        type(sms, R.id.login_psw, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.login_login);
        waitToast("验证码错误");
        assertFalse(AppEnvirment.isLogin());
    }

    @Test
    public void registerSetPasswordThenRealName() throws Exception {
        String mobile = TestServer.newMobile();
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_register);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.login_phone, mobile);
        click(register, R.id.login_getsms);
        TestServer.waitUntil(() -> register.register_sms_num.getVisibility() == View.VISIBLE);
        type(register, R.id.login_psw, server.lastCode(mobile, 2));
        ((CheckBox) register.findViewById(R.id.check_register)).setChecked(true);
        click(register, R.id.login_login);
        // Peeking leaves the intent queued for next to consume.
        TestServer.waitUntil(() -> shadowOf(register).peekNextStartedActivity() != null);
        SetPswActivity setPsw = next(register, SetPswActivity.class);
        type(setPsw, R.id.login_psw1, "abc123");
        type(setPsw, R.id.login_psw2, "abc123");
        click(setPsw, R.id.login_login);
        TestServer.waitUntil(() -> shadowOf(setPsw).peekNextStartedActivity() != null);
        // Setting the password already logs in the new mobile, before real-name verification.
        assertEquals(mobile, AppEnvirment.getUserInfo().Mobile);
        RealNameActivity realName = next(setPsw, RealNameActivity.class);
        // login_real_no still makes RealNameActivity finish with RESULT_SUCCESS, as waitFinished
        // requires.
        click(realName, R.id.login_real_no);
        waitFinished(realName);
        // Results are unwound from the innermost screen outward: real name, set password,
        // register, login.
        returnTo(setPsw, realName);
        waitFinished(setPsw);
        returnTo(register, setPsw);
        waitFinished(register);
        returnTo(login, register);
        // Only finishing is checked for LoginActivity here, not its result code.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerChecks() throws Exception {
        String mobile = TestServer.newMobile();
        RegisterActivity register = open(RegisterActivity.class, null);
        assertEquals("手机号不能为空", click(register, R.id.login_getsms));
        type(register, R.id.login_phone, mobile);
        assertEquals("验证码不能为空", click(register, R.id.login_login));
        // A code is typed before the box is checked, so the next click gets past the code check
        // and stops at the agreement check. That shows the order: phone, code, agreement.
        type(register, R.id.login_psw, "000000");
        assertEquals("请同意后进行注册", click(register, R.id.login_login));
        ((CheckBox) register.findViewById(R.id.check_register)).setChecked(true);
        click(register, R.id.login_getsms);
        TestServer.waitUntil(() -> server.lastCode(mobile, 2) != null);
        // Same trick as smsLoginChecks, using code kind 2 for registration.
        type(register, R.id.login_psw, server.lastCode(mobile, 2).equals("000000") ? "111111" : "000000");
        click(register, R.id.login_login);
        waitToast("验证码错误");
        // A wrong code must not open SetPswActivity.
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void passwordChecks() {
        // Opened directly with only a phone extra, skipping registration.
        SetPswActivity setPsw = open(SetPswActivity.class, new Intent().putExtra("phone", TestServer.newMobile()));
        assertEquals("密码不能为空", click(setPsw, R.id.login_login));
        type(setPsw, R.id.login_psw1, "abc123");
        // Filling only the first field still gives the empty toast, so both fields are required.
        assertEquals("密码不能为空", click(setPsw, R.id.login_login));
        type(setPsw, R.id.login_psw2, "abc12");
        // abc12 has 5 characters, one below the 6 to 16 rule in the toast.
        assertEquals("密码为6-16位字母或者数字", click(setPsw, R.id.login_login));
        type(setPsw, R.id.login_psw2, "abc124");
        // Both entries are now 6 characters but differ, so the length check passes and the
        // equality check fails. Length is therefore checked before equality.
        assertEquals("两次输入的密码不一致", click(setPsw, R.id.login_login));
        assertFalse(setPsw.isFinishing());
    }

    @Test
    public void findPasswordThenSetNew() throws Exception {
        String mobile = TestServer.newMobile();
        TestServer.register(mobile, "abc123");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_findpsw);
        FindPswActivity find = next(login, FindPswActivity.class);
        // register_gologin stays hidden when this screen is reached from LoginActivity.
        assertEquals(View.GONE, find.register_gologin.getVisibility());
        type(find, R.id.login_phone, mobile);
        click(find, R.id.login_getsms);
        TestServer.waitUntil(() -> find.register_sms_num.getVisibility() == View.VISIBLE);
        // Code kind 4 is the one this flow reads.
        type(find, R.id.login_psw, server.lastCode(mobile, 4));
        click(find, R.id.login_login);
        TestServer.waitUntil(() -> shadowOf(find).peekNextStartedActivity() != null);
        FindSetPswActivity setNew = next(find, FindSetPswActivity.class);
        type(setNew, R.id.login_psw1, "new456");
        type(setNew, R.id.login_psw2, "new456");
        click(setNew, R.id.login_login);
        waitFinished(setNew);
        returnTo(find, setNew);
        waitFinished(find);
        // Calls the login endpoint outside any screen with the MD5 of the new password. A response
        // containing the mobile shows the new password is accepted.
        ParamLogin param = new ParamLogin();
        param.LoginType = 1;
        param.Mobile = mobile;
        param.Password = MD5Util.md5("new456");
        assertTrue(TestServer.send(HttpService.requestApi().login(param)).contains(mobile));
    }

    @Test
    public void realNameWithPhoto() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(false);
        // Permissions are granted before the screens open so the capture can start without a
        // permission request.
        grantCamera();
        RealNameActivity realName = open(RealNameActivity.class, null);
        type(realName, R.id.login_psw1, "张三");
        type(realName, R.id.login_psw2, "110101199001011234");
        click(realName, R.id.login_login);
        // A name plus an 18-character ID passes RealNameActivity's checks and moves on to the
        // result screen.
        RealNameResultActivity result = next(realName, RealNameResultActivity.class);
        click(result, R.id.login_login);
        answerCamera(result, result.file);
        waitFinished(result);
        // The ID card is saved on the current user, and the FuHao is unchanged, so the account is
        // the same.
        assertEquals("110101199001011234", AppEnvirment.getUserInfo().IdCard);
        assertEquals(user.FuHao, AppEnvirment.getUserInfo().FuHao);
        returnTo(realName, result);
        waitFinished(realName);
    }

    @Test
    public void realNameCameraCancelledIsNoSuccess() {
        grantCamera();
        // Opened directly with the name and idcard extras that RealNameActivity would pass.
        RealNameResultActivity result = open(RealNameResultActivity.class,
                new Intent().putExtra("name", "张三").putExtra("idcard", "110101199001011234"));
        click(result, R.id.login_login);
        // getNextStartedActivity here returns the capture intent, answered as cancelled, with no
        // file written.
        shadowOf(result).receiveResult(shadowOf(result).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        click(result, R.id.title_left);
        assertTrue(result.isFinishing());
        // Backing out after a cancelled capture leaves RESULT_CANCELED, never success.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(result).getResultCode());
    }

    @Test
    public void realNameWithoutIdCardCloses() {
        RealNameResultActivity result = open(RealNameResultActivity.class, null);
        // Without the extras the screen toasts and finishes at once, during setup.
        assertEquals("请先完成身份信息", ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
    }

    @Test
    public void faceLogin() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(true);
        // The user exists on the server but no session is kept, so LoginActivity shows its
        // options.
        AppEnvirment.setLoginAndUserInfo(null);
        // With IS_FACE set, login_face is expected to be visible.
        ShareprefrensUtils.setSharePreferencesBoolean(ShareprefrensUtils.IS_FACE, true);
        grantCamera();
        LoginActivity login = open(LoginActivity.class, null);
        assertEquals(View.VISIBLE, login.login_face.getVisibility());
        click(login, R.id.login_face);
        ChangeAccountActivity account = next(login, ChangeAccountActivity.class);
        type(account, R.id.login_phone, user.Mobile);
        click(account, R.id.login_login);
        FaceLoginActivity face = next(account, FaceLoginActivity.class);
        // The mobile typed on ChangeAccountActivity is shown on the face screen.
        assertEquals(user.Mobile, face.face_phone.getText().toString());
        click(face, R.id.login_login);
        answerCamera(face, face.file);
        waitFinished(face);
        assertEquals(user.FuHao, AppEnvirment.getUserInfo().FuHao);
        returnTo(account, face);
        waitFinished(account);
        returnTo(login, account);
        // Once both results are handed back, LoginActivity starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceLoginBackedOutIsNoSwitch() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(true);
        AppEnvirment.setLoginAndUserInfo(null);
        ShareprefrensUtils.setSharePreferencesBoolean(ShareprefrensUtils.IS_FACE, true);
        grantCamera();
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_face);
        ChangeAccountActivity account = next(login, ChangeAccountActivity.class);
        type(account, R.id.login_phone, user.Mobile);
        click(account, R.id.login_login);
        FaceLoginActivity face = next(account, FaceLoginActivity.class);
        click(face, R.id.title_left);
        returnTo(account, face);
        click(account, R.id.title_left);
        returnTo(login, account);
        // Backing out of both screens starts nothing and leaves LoginActivity open.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void fingerprintLogin() throws Exception {
        String mobile = TestServer.newMobile();
        TestServer.register(mobile, "abc123");
        LoginActivity first = open(LoginActivity.class, null);
        type(first, R.id.login_phone, mobile);
        type(first, R.id.login_psw, "abc123");
        click(first, R.id.login_login);
        // A real password login first, so the account has logged in on this device before the
        // fingerprint setup.
        waitFinished(first);
        AppEnvirment.setLoginAndUserInfo(null);
        // The device ID is stored under FINGER_ACCOUNT. Together with the enrolled sensor, that is
        // the state in which login_fingerprint is asserted visible.
        ShareprefrensUtils.setSharePreferencesSetValue(ShareprefrensUtils.FINGER_ACCOUNT, DeviceUti.getDeviceID(), true);
        ShadowFingerprintManager manager = fingerprint();

        LoginActivity login = open(LoginActivity.class, null);
        assertEquals(View.VISIBLE, login.login_fingerprint.getVisibility());
        click(login, R.id.login_fingerprint);
        ChangeAccountActivity account = next(login, ChangeAccountActivity.class);
        type(account, R.id.login_phone, mobile);
        click(account, R.id.login_login);
        FingerLoginActivity finger = next(account, FingerLoginActivity.class);
        click(finger, R.id.login_login);
        manager.authenticationFails();
        // The idle lets the failure callback show its toast before it is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(finger.getString(R.string.biometricprompt_verify_failed), ShadowToast.getTextOfLatestToast());
        // Authentication is started again by a second click before the shadow reports success.
        click(finger, R.id.login_login);
        manager.authenticationSucceeds();
        waitFinished(finger);
        assertEquals(mobile, AppEnvirment.getUserInfo().Mobile);
    }
}
