/*
 * Sets up a logged-in user with four labels through the API and submits text for two of them. The
 * server is then told to review them, SetLaberActivity is opened, and its button is followed to
 * PhoneCallPreviewActivity. The preview must show the user's name, mobile and both submitted
 * texts, keep call_tv_other hidden, and fill the number label later, which is why that last check
 * polls. The same ParamLarber object is reused across the three calls, so fields are cleared or
 * reset between them.
 */
package com.garledor.taofu.activity.phone;

import android.view.View;
import android.view.ViewGroup;

import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.set.SetLaberActivity;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.net.HttpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallPreviewActivityTest {

    @Test
    public void previewShowsTheVerifiedLabels() throws Exception {
        UserInfoBean user = TestServer.loginNewUser(true);
        ParamLarber param = new ParamLarber();
        param.FuHao = user.FuHao;
        // Four ids, so the list screen is expected to build four rows.
        param.LabelIds = "1,2,3,7";
        TestServer.send(HttpService.requestApi().setlabel(param));
        // LabelIds is cleared so the id list is not sent again with the two text submissions.
        param.LabelIds = null;
        param.LabelType = "word";
        param.LabelId = 3;
        param.Describe = "桃福科技 经理";
        TestServer.send(HttpService.requestApi().labelexamine(param));
        param.LabelId = 7;
        param.Describe = "简介";
        TestServer.send(HttpService.requestApi().labelexamine(param));
        // Texts are reviewed on the server before the list opens, so the screens load them in
        // their reviewed state.
        TestServer.get().reviewLabels();

        SetLaberActivity list = Robolectric.buildActivity(SetLaberActivity.class).setup().get();
        ViewGroup rows = list.findViewById(R.id.larber_layout);
        // Rows are added after the server replies, so the count is polled.
        TestServer.waitUntil(() -> rows.getChildCount() == 4);
        list.findViewById(R.id.login_login).performClick();
        PhoneCallPreviewActivity preview = Robolectric.buildActivity(PhoneCallPreviewActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        assertEquals("张三", preview.call_tv_name.getText().toString());
        assertEquals(user.Mobile, preview.tv_call_number.getText().toString());
        assertEquals("桃福科技 经理", preview.call_tv_company.getText().toString());
        assertEquals("简介", preview.call_tv_stu.getText().toString());
        assertEquals(View.GONE, preview.call_tv_other.getVisibility());
        TestServer.waitUntil(() -> preview.tv_call_number_label.getText().toString().contains("移动"));
    }
}
