/*
 * Tests the management tab on its own, hosted in a plain BaseActivity. It covers the profile line,
 * the two completeness figures, changing the avatar through the camera, and which screens the
 * tab's entries open with and without a logged-in user. show must run before text or opens,
 * because both read the fragment's view.
 */
package com.garledor.taofu.fragment;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.BaseActivity;
import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.login.LoginActivity;
import com.garledor.taofu.activity.login.LoginJobsTest;
import com.garledor.taofu.activity.set.SetAboutActivity;
import com.garledor.taofu.activity.set.SetBasicActivity;
import com.garledor.taofu.activity.set.SetSetActivity;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.HttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The management tab: profile, avatar and the entries it opens. */
@RunWith(RobolectricTestRunner.class)
public class Fragment4Test {

    private BaseActivity host;
    private Fragment4 fragment;

    @Before
    public void setUp() throws Exception {
        LoginJobsTest.start();
    }

    private void show() {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        fragment = new Fragment4();
        // commitNow adds the fragment at once, and idling then runs what its creation posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the class the host then started. A click that starts nothing
     * leaves no intent, and the chained call fails on null.
     */
    private String opens(int id) {
        fragment.getView().findViewById(id).performClick();
        return shadowOf(host).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileAndAvatar() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(false);
        LoginJobsTest.grantCamera();
        show();
        // Two spaces separate the prefix from the number.
        assertEquals("桃福号  " + user.FuHao, text(R.id.set_tv_futao));
        // A new user without real name starts at 25% basic completeness and 0% for labels.
        TestServer.waitUntil(() -> text(R.id.basic_progress_tv).equals("完整度：25%"));
        assertEquals(25, ((ProgressBar) fragment.getView().findViewById(R.id.basic_progress)).getProgress());
        assertEquals("完整度：0%", text(R.id.laber_progress_tv));

        fragment.getView().findViewById(R.id.set_iv_avator).performClick();
        // The first dialog choice leads to the camera; answerCamera then returns a picture into
        // the fragment's file.
        ShadowDialog.getLatestDialog().findViewById(R.id.setting_text1).performClick();
        LoginJobsTest.answerCamera(host, fragment.file);
        // String.valueOf keeps the wait from throwing while HeadImg is still null.
        TestServer.waitUntil(() -> String.valueOf(AppEnvirment.getUserInfo().HeadImg).startsWith("avatar/"));
        ParamLogin param = new ParamLogin();
        param.FuHao = user.FuHao;
        String personal = TestServer.send(HttpService.requestApi().personal(param));
        // The server's profile now holds the uploaded path, and completeness has risen from 25% to
        // 50%. On failure the assertion shows the whole reply.
        assertTrue(personal, personal.contains(AppEnvirment.getUserInfo().HeadImg) && personal.contains("50%"));
    }

    @Test
    public void entriesNeedLogin() throws Exception {
        show();
        assertEquals("请先登录", text(R.id.set_tv_futao));
        // While logged out, the set, basic and avatar entries open the login screen; about opens
        // its own screen regardless.
        assertEquals(LoginActivity.class.getName(), opens(R.id.set_set));
        assertEquals(LoginActivity.class.getName(), opens(R.id.set_basic));
        assertEquals(LoginActivity.class.getName(), opens(R.id.set_iv_avator));
        assertEquals(SetAboutActivity.class.getName(), opens(R.id.set_about));
        // Logging in without rebuilding the fragment is enough, since the entries check login at
        // click time.
        TestServer.loginNewUser(false);
        assertEquals(SetSetActivity.class.getName(), opens(R.id.set_set));
        assertEquals(SetBasicActivity.class.getName(), opens(R.id.set_basic));
    }
}
