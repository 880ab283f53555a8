/*
 * Drives the label-choosing flow end to end. A new user from TestServer.loginNewUser(true) opens
 * the fourth tab, taps its label entry, ticks two boxes on the first-visit screen and submits. The
 * test then reads the user's saved labels back from the server. A second tap on the same entry
 * must open the ordinary label list, because the first-visit preference is cleared while the first
 * screen is set up.
 */
package com.garledor.taofu.activity.set;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.bean.LabelBean;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLogin;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.util.ShareprefrensUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetLaberFirstActivityTest {

    /** The next activity the screen started that is cls, skipping others (permission requests). */
    static Intent started(Activity activity, Class<?> cls) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll takes one intent off the shadow's queue. Intents for other classes, or with no
        // component at all (such as a permission request), are therefore dropped, and the wait
        // ends on the first intent that names cls.
        TestServer.waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null && next[0].getComponent().getClassName().equals(cls.getName()));
        return next[0];
    }

    /** The user's own labels as the server now holds them. */
    static List<LabelBean.Baber> mine(UserInfoBean user) throws Exception {
        ParamLogin param = new ParamLogin();
        param.FuHao = user.FuHao;
        // The reply body is parsed as a LabelBean and only its List is returned, in the order the
        // server sends it.
        return new Gson().fromJson(TestServer.send(HttpService.requestApi().personallabellist(param)), LabelBean.class).List;
    }

    /**
     * Keeps the order of babers, so comparing the result also checks the order of the ids.
     */
    static List<Integer> ids(List<LabelBean.Baber> babers) {
        List<Integer> ids = new ArrayList<>();
        for (LabelBean.Baber b : babers) {
            ids.add(b.LabelId);
        }
        return ids;
    }

    @Test
    public void firstVisitPicksLabelsThenTheListOpens() throws Exception {
        TestServer.get();
        UserInfoBean user = TestServer.loginNewUser(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets the tab switch finish, so the set_laber entry exists before
        // it is clicked.
        main.findViewById(R.id.main_tab_4).performClick();
        shadowOf(getMainLooper()).idle();
        main.findViewById(R.id.set_laber).performClick();
        SetLaberFirstActivity first = Robolectric.buildActivity(SetLaberFirstActivity.class,
                started(main, SetLaberFirstActivity.class)).setup().get();
        // The read uses a default of true, so false here shows the first-visit flag was written
        // during setup; that flag is what sends the last tap to SetLaberActivity.
        assertFalse(ShareprefrensUtils.getSharePreferencesBoolean(ShareprefrensUtils.FIRST_LARBR, true));

        TestServer.waitUntil(() -> first.larber_list.getChildCount() > 0);
        // two to a row: 姓名 电话 / 公司 学历 / ...
        ViewGroup row1 = (ViewGroup) first.larber_list.getChildAt(1);
        // Boxes run in id order, two per row: the first box of row 0 is label 1 and the first box
        // of row 1 is label 3, which is why the expected ids are 1 and 3.
        assertEquals("公司", ((CheckBox) row1.getChildAt(0)).getText().toString());
        ((CheckBox) ((ViewGroup) first.larber_list.getChildAt(0)).getChildAt(0)).setChecked(true);
        ((CheckBox) row1.getChildAt(0)).setChecked(true);
        first.login_login.performClick();
        // Waiting for the list screen to start makes sure the submit has gone through before the
        // server is asked.
        started(first, SetLaberActivity.class);
        List<Integer> expected = new ArrayList<>();
        expected.add(1);
        expected.add(3);
        assertEquals(expected, ids(mine(user)));

        // later visits go straight to the list
        main.findViewById(R.id.set_laber).performClick();
        started(main, SetLaberActivity.class);
    }
}
