/*
 * Runs the settings, basic-info and cancellation screens end to end. It reuses LoginJobsTest's
 * helpers to open screens, tap, type, move to the next screen and wait for a screen to finish, and
 * setUp hands per-test startup to LoginJobsTest.start. Face and fingerprint state is read back
 * from shared preferences through fingerOn and faceOn. Fingerprint prompts are failed or passed
 * through Robolectric's ShadowFingerprintManager. Tests log in users with or without real-name
 * verification via TestServer.loginNewUser and then check both the screens and the login state
 * held by AppEnvirment.
 */
package com.garledor.taofu.activity.set;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.activity.login.ChangeAccountActivity;
import com.garledor.taofu.activity.login.ChangeLoginPswActivity;
import com.garledor.taofu.activity.login.LoginActivity;
import com.garledor.taofu.activity.login.RealNameActivity;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.DeviceUti;
import com.garledor.taofu.util.MD5Util;
import com.garledor.taofu.util.ShareprefrensUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static com.garledor.taofu.activity.login.LoginJobsTest.click;
import static com.garledor.taofu.activity.login.LoginJobsTest.fingerprint;
import static com.garledor.taofu.activity.login.LoginJobsTest.next;
import static com.garledor.taofu.activity.login.LoginJobsTest.open;
import static com.garledor.taofu.activity.login.LoginJobsTest.returnTo;
import static com.garledor.taofu.activity.login.LoginJobsTest.type;
import static com.garledor.taofu.activity.login.LoginJobsTest.waitFinished;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Settings, basic info and account cancellation, from their screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SetJobsTest {

    @Before
    public void setUp() throws Exception {
        com.garledor.taofu.activity.login.LoginJobsTest.start();
    }

    private static boolean fingerOn() {
        // Asks ShareprefrensUtils about the FINGER_ACCOUNT entry together with this device's id.
        // fingerprintSwitchReachesTheStoredFile looks for the same id in the preferences file
        // itself.
        return ShareprefrensUtils.getSharePreferencesValue(ShareprefrensUtils.FINGER_ACCOUNT, DeviceUti.getDeviceID());
    }

    private static boolean faceOn() {
        // Reads the face-login flag with false as the default, so an unset preference counts as
        // off.
        return ShareprefrensUtils.getSharePreferencesBoolean(ShareprefrensUtils.IS_FACE, false);
    }

    @Test
    public void switchesNeedRealName() throws Exception {
        // loginNewUser(false) gives a user without real-name verification; basicInfo shows the
        // same split.
        TestServer.loginNewUser(false);
        SetSetActivity set = open(SetSetActivity.class, null);
        // Without real name, turning face login on shows a toast, opens RealNameActivity and
        // leaves the switch off.
        set.set_switch_face.setChecked(true);
        assertEquals("完成实名后开启", ShadowToast.getTextOfLatestToast());
        assertEquals(RealNameActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        set.set_switch_finger.setChecked(true);
        // Both switches must end unchecked, with neither preference set.
        assertFalse(set.set_switch_face.isChecked() || set.set_switch_finger.isChecked());
        assertFalse(faceOn() || fingerOn());
    }

    @Test
    public void faceAndFingerprintSwitches() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(true);
        // The shadow returned here is used to make the fingerprint prompt fail, then succeed.
        ShadowFingerprintManager manager = fingerprint();
        SetSetActivity set = open(SetSetActivity.class, null);
        assertEquals(user.Mobile, set.set_set_phone.getText().toString());
        set.set_switch_face.setChecked(true);
        assertTrue(faceOn());
        set.set_switch_finger.setChecked(true);
        // A failed scan must put the switch back off and store nothing. Idling the looper delivers
        // the callback.
        manager.authenticationFails();
        shadowOf(getMainLooper()).idle();
        assertFalse(set.set_switch_finger.isChecked() || fingerOn());
        set.set_switch_finger.setChecked(true);
        manager.authenticationSucceeds();
        shadowOf(getMainLooper()).idle();
        assertEquals("开启成功", ShadowToast.getTextOfLatestToast());
        assertTrue(fingerOn());
        // A freshly opened settings screen reads the stored state and shows the switch on.
        assertTrue(open(SetSetActivity.class, null).set_switch_finger.isChecked());
        set.set_switch_finger.setChecked(false);
        set.set_switch_face.setChecked(false);
        assertFalse(faceOn() || fingerOn());
    }

    @Test
    public void fingerprintSwitchReachesTheStoredFile() throws Exception {
        TestServer.loginNewUser(true);
        ShadowFingerprintManager manager = fingerprint();
        SetSetActivity set = open(SetSetActivity.class, null);
        // Reading the preferences XML directly checks that the device id reached disk, not just
        // memory.
        Path file = new File(set.getDataDir(), "shared_prefs/futao_key.xml").toPath();
        Callable<Boolean> stored = () -> new String(Files.readAllBytes(file), "UTF-8").contains(DeviceUti.getDeviceID());
        set.set_switch_finger.setChecked(true);
        manager.authenticationSucceeds();
        shadowOf(getMainLooper()).idle();
        // The file is polled, since it may be written after the switch callback returns.
        TestServer.waitUntil(stored);
        set.set_switch_finger.setChecked(false);
        // Turning the switch off must remove the device id from the file as well.
        TestServer.waitUntil(() -> !stored.call());
    }

    @Test
    public void logOut() throws Exception {
        TestServer.loginNewUser(false);
        SetSetActivity set = open(SetSetActivity.class, null);
        click(set, R.id.set_loginout);
        // Logging out finishes settings, clears login and token, and opens MainActivity.
        assertTrue(set.isFinishing());
        assertFalse(AppEnvirment.isLogin());
        assertNull(AppEnvirment.getToken());
        assertEquals(MainActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchAccountByPassword() throws Exception {
        TestServer.loginNewUser(false);
        String mobile = TestServer.newMobile();
        UserInfoBean other = TestServer.register(mobile, "abc123");
        SetSetActivity set = open(SetSetActivity.class, null);
        // Tapping change account logs the user out at once, before any new account is entered.
        click(set, R.id.set_set_change);
        assertFalse(AppEnvirment.isLogin());
        ChangeAccountActivity account = next(set, ChangeAccountActivity.class);
        assertEquals("账号不能为空", click(account, R.id.login_login));
        type(account, R.id.login_phone, mobile);
        click(account, R.id.login_login);
        ChangeLoginPswActivity psw = next(account, ChangeLoginPswActivity.class);
        assertEquals("密码不能为空", click(psw, R.id.login_login));
        type(psw, R.id.login_phone, "abc123");
        click(psw, R.id.login_login);
        // Once the password step finishes, the logged-in user is the other registered account.
        waitFinished(psw);
        assertEquals(other.FuHao, AppEnvirment.getUserInfo().FuHao);
        // Once psw's result reaches account, account must finish and start MainActivity.
        returnTo(account, psw);
        waitFinished(account);
        assertEquals(MainActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchAccountRefusesAccountWithLetters() {
        ChangeAccountActivity account = open(ChangeAccountActivity.class, null);
        type(account, R.id.login_phone, "abc123");
        // An account containing letters fails the format check, and no screen is started.
        assertEquals("账号格式不正确", click(account, R.id.login_login));
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void switchAccountThroughPasswordLogin() throws Exception {
        String mobile = TestServer.newMobile();
        TestServer.register(mobile, "abc123");
        // The phone extra carries the mobile number; tapping login_psw moves on to LoginActivity.
        ChangeLoginPswActivity psw = open(ChangeLoginPswActivity.class, new android.content.Intent().putExtra("phone", mobile));
        click(psw, R.id.login_psw);
        LoginActivity login = next(psw, LoginActivity.class);
        type(login, R.id.login_phone, mobile);
        type(login, R.id.login_psw, "abc123");
        click(login, R.id.login_login);
        waitFinished(login);
        returnTo(psw, login);
        waitFinished(psw);
    }

    @Test
    public void deleteAccount() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(false);
        SetDelAcountActivity del = open(SetDelAcountActivity.class, null);
        click(del, R.id.about_del_loginout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认注销桃福账号？", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // dialog_left cancels: the dialog closes and the user stays logged in.
        dialog.findViewById(R.id.dialog_left).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppEnvirment.isLogin());
        click(del, R.id.about_del_loginout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
        // The next activity is started only after the server's deletion reply, so the test waits
        // for it.
        TestServer.waitUntil(() -> shadowOf(del).peekNextStartedActivity() != null);
        assertEquals("删除", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(del).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppEnvirment.isLogin());
        ParamLogin param = new ParamLogin();
        param.LoginType = 1;
        param.Mobile = user.Mobile;
        // Logging in again as the deleted account must be refused. TestServer.send reports the
        // server's message as an AssertionError, which is checked below.
        param.Password = MD5Util.md5("123456");
        try {
            TestServer.send(HttpService.requestApi().login(param));
            fail("the account still logs in");
        } catch (AssertionError e) {
            assertEquals("账号不存在", e.getMessage());
        }
    }

    @Test
    public void basicInfo() throws Exception {
        TestServer.loginNewUser(false);
        SetBasicActivity basic = open(SetBasicActivity.class, null);
        assertEquals(View.GONE, basic.set_basic_name.getVisibility());
        assertEquals("请先实名认证", basic.set_basic_idcard2.getText().toString());
        basic.set_basic_name2.performClick();
        assertEquals(RealNameActivity.class.getName(), shadowOf(basic).getNextStartedActivity().getComponent().getClassName());
        UserInfoBean user = TestServer.loginNewUser(true);
        // Once a real-named user is logged in, a result of code 1 from RealNameActivity makes the
        // screen refresh its name, id-card and phone fields.
        shadowOf(basic).receiveResult(new android.content.Intent(basic, RealNameActivity.class), 1, null);
        assertEquals("张三", basic.set_basic_name.getText().toString());
        assertEquals(View.VISIBLE, basic.set_basic_idcard.getVisibility());
        assertEquals(user.Mobile, basic.set_basic_phone.getText().toString());
    }
}
