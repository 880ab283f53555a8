/*
 * Checks RealNameActivity's own field validation without any server: the screen title, the
 * empty-name toast, and that a 10-character ID number is refused with the ID format toast. Each
 * click is followed by idling the main looper so the toast is posted before it is read.
 */
package com.garledor.taofu.activity.login;

import android.widget.EditText;

import com.garledor.taofu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class RealNameActivityTest {

    @Test
    public void idCardMustBeEighteenLong() {
        RealNameActivity activity = Robolectric.buildActivity(RealNameActivity.class).setup().get();
        assertEquals("实名认证", activity.title_center.getText().toString());

        activity.login_login.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.login_psw1)).setText("张三");
        ((EditText) activity.findViewById(R.id.login_psw2)).setText("1101011990");
        activity.login_login.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());
    }
}
