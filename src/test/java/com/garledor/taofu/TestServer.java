package com.garledor.taofu;

import android.support.v4.content.FileProvider;

import com.garledor.taofu.bean.BaseBean;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.bean.param.ParamSms;
import com.garledor.taofu.net.BaseIP;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.server.StandInServer;
import com.garledor.taofu.util.AesUtil2;
import com.garledor.taofu.util.MD5Util;
import com.google.gson.Gson;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import retrofit2.Call;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for tests (one per test JVM sandbox), with BaseIP pointed at it, and the
 * waiting and set-up steps the screen tests share.
 */
public class TestServer {
    private static StandInServer server;
    /**
     * The counter is seeded from the clock so numbers differ between runs. It is incremented
     * atomically, so every call in a run gets a new number.
     */
    private static final AtomicLong mobiles = new AtomicLong(System.currentTimeMillis() % 100000000L);

    public static synchronized StandInServer get() throws IOException {
        if (server == null) {
            // The server is started once and then reused by every later call in this sandbox.
            server = StandInServer.start(0);
        }
        // These fields are set on every call, not only at start, so a test that changed them gets
        // them back.
        BaseIP.NET_BASE_URL = server.baseUrl();
        BaseIP.PHOTO_BASE = server.photoBase();
        BaseIP.isHttps = false;
        // FileProvider keeps its roots in a static cache, while each test has new directories.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        return server;
    }

    /** Runs the main looper until the condition holds: replies come from the server's threads. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each round idles the main looper first, so callbacks that server replies posted have run
        // before the condition is checked. The condition gets one more check after the 10 s
        // deadline has passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms sleep gives server and worker threads time to reply.
            Thread.sleep(20);
        }
    }

    public static String newMobile() {
        // For example, counter 12345 gives "13900012345". The modulo keeps every number at 11
        // digits and wraps to 00000000 after 99999999.
        return "139" + String.format("%08d", mobiles.incrementAndGet() % 100000000L);
    }

    /** The decrypted Data of a reply to a request sent through the app's own protocol. */
    public static String send(Call<BaseBean> call) throws IOException {
        // An unsuccessful HTTP reply has no body, so it fails here with a NullPointerException
        // rather than an AssertionError.
        BaseBean bean = call.execute().body();
        // Code "0" is success. Any other code fails the test with the server's Msg.
        if (!"0".equals(bean.Code)) {
            throw new AssertionError(bean.Msg);
        }
        // Data is AES-encoded with the app key. A null Data is returned as null.
        return bean.Data == null ? null : AesUtil2.decode(bean.Data, AppEnvirment.getKey());
    }

    /** Registers a new account with this password, as the register screens do. */
    public static UserInfoBean register(String mobile, String password) throws IOException {
        get();
        // The order matters: send a code, confirm it with the code the server recorded (type 2 in
        // both calls), then register.
        send(HttpService.requestApi().sendmessage(new ParamSms(mobile, 2)));
        send(HttpService.requestApi().checkverify(new ParamSms(mobile, server.lastCode(mobile, 2), 2)));
        ParamLogin param = new ParamLogin();
        param.Mobile = mobile;
        // The password goes out as its MD5, as the register screens send it.
        param.NewPassword = MD5Util.md5(password);
        return new Gson().fromJson(send(HttpService.requestApi().register(param)), UserInfoBean.class);
    }

    /** A new account, logged in on this device; with realName its name and ID are verified. */
    public static UserInfoBean loginNewUser(boolean realName) throws IOException {
        UserInfoBean user = register(newMobile(), "123456");
        // The new user is stored as logged in before the realname request. It is stored again
        // afterwards, so AppEnvirment holds the verified user.
        AppEnvirment.setLoginAndUserInfo(user);
        if (realName) {
            ParamLogin param = new ParamLogin();
            param.FuHao = user.FuHao;
            param.IdName = "张三";
            param.IdCard = "110101199001011234";
            param.PhotoData = "iVBORw0KGgo=";
            user = new Gson().fromJson(send(HttpService.requestApi().realname(param)), UserInfoBean.class);
            AppEnvirment.setLoginAndUserInfo(user);
        }
        return user;
    }
}
