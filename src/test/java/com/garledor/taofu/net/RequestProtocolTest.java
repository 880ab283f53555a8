/*
 * Tests how HttpService replies reach their callbacks. It covers a user object on success, the
 * server's own message on failure, and a reply whose data is a plain string. It also checks that
 * an expired token logs the user out and opens the login screen, for both a single-object and a
 * list callback. Each request is enqueued, and the test polls TestServer.waitUntil until the
 * callback stores something in result.
 */
package com.garledor.taofu.net;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.login.LoginActivity;
import com.garledor.taofu.activity.login.RealNameActivity;
import com.garledor.taofu.bean.CallLabelBean;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RequestProtocolTest {

    /**
     * Written from the callback and read by the polling test. JUnit builds a new instance for each
     * test, so result starts empty every time.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        TestServer.get();
    }

    /** Keeps the user a reply brings, or its failure message. */
    private static CallBackListener<UserInfoBean> userInto(final AtomicReference<Object> result) {
        // onFinish does nothing, so result ends up holding either a UserInfoBean or a String, and
        // each test casts to what it expects.
        return new CallBackListener<UserInfoBean>() {
            @Override
            public void onSuccess(UserInfoBean user, String msg) {
                result.set(user);
            }

            @Override
            public void onFail(String msg) {
                result.set(msg);
            }

            @Override
            public void onFinish() {
            }
        };
    }

    private ParamLogin login(String mobile, String password) {
        ParamLogin param = new ParamLogin();
        // The password is sent as its MD5 digest, with a fixed serial number.
        param.LoginType = 1;
        param.Mobile = mobile;
        param.Password = MD5Util.md5(password);
        param.SerialNum = "test-device";
        return param;
    }

    @Test
    public void loginReturnsTheUser() throws Exception {
        String mobile = TestServer.newMobile();
        UserInfoBean registered = TestServer.register(mobile, "abc123");
        HttpService.requestApi().login(login(mobile, "abc123")).enqueue(userInto(result));
        TestServer.waitUntil(() -> result.get() != null);
        UserInfoBean user = (UserInfoBean) result.get();
        assertEquals(registered.FuHao, user.FuHao);
        assertEquals(mobile, user.Mobile);
        assertFalse(user.Token.isEmpty());
    }

    @Test
    public void wrongPasswordFailsWithTheServersMessage() throws Exception {
        String mobile = TestServer.newMobile();
        TestServer.register(mobile, "abc123");
        HttpService.requestApi().login(login(mobile, "wrong1")).enqueue(userInto(result));
        TestServer.waitUntil(() -> result.get() != null);
        // The failure message arrives exactly as the server sent it.
        assertEquals("密码错误", result.get());
    }

    @Test
    public void bareStringDataReachesOnSuccess() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(false);
        ParamLogin param = new ParamLogin();
        param.FuHao = user.FuHao;
        // A short base64 text serves as the image; only the returned path is checked.
        param.HeadImg = "iVBORw0KGgo=";
        HttpService.requestApi().uploadportrait(param).enqueue(new CallBackListener<String>() {
            @Override
            public void onSuccess(String path, String msg) {
                result.set("ok:" + path);
            }

            @Override
            public void onFail(String msg) {
                result.set(msg);
            }

            @Override
            public void onFinish() {
            }
        });
        TestServer.waitUntil(() -> result.get() != null);
        // The regex needs at least one character after "avatar/". String.valueOf gives a readable
        // failure message even if result holds a non-string.
        assertTrue(String.valueOf(result.get()), ((String) result.get()).matches("ok:avatar/.+"));
    }

    @Test
    public void expiredTokenLogsOutAndOpensLogin() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(false);
        // A live screen is built before the request, and the start of the login screen is then
        // read from its shadow.
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        TestServer.get().expireTokens();
        ParamLogin param = new ParamLogin();
        param.FuHao = user.FuHao;
        HttpService.requestApi().personal(param).enqueue(userInto(result));
        TestServer.waitUntil(() -> result.get() != null);
        // The failure message ends in the re-login suffix, and the stored login is cleared.
        assertTrue(String.valueOf(result.get()).endsWith(",请重新登录"));
        assertFalse(AppEnvirment.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void expiredTokenOnAListOpensLogin() throws Exception {
        TestServer.loginNewUser(false);
        RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        TestServer.get().expireTokens();
        // The parameters are left empty; only how the list callback handles the expired token is
        // checked.
        HttpService.requestApi().calllabellist(new ParamLogin()).enqueue(new CallBackListListener<CallLabelBean>() {
            @Override
            public void onSuccess(List<CallLabelBean> list, String msg) {
            }

            @Override
            public void onFail(String msg) {
                result.set(msg);
            }

            @Override
            public void onFinish() {
            }
        });
        TestServer.waitUntil(() -> result.get() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
