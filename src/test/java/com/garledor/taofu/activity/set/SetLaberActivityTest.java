/*
 * Tests the label list screen: adding two labels through the bottom picker dialog, then deleting
 * one in manage mode. The check helper walks a view tree depth-first and ticks every CheckBox
 * whose text equals title. The title helper reads one row's label name. The last assertion
 * compares the server's remaining label ids using helpers from SetLaberFirstActivityTest.
 */
package com.garledor.taofu.activity.set;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.dialog.CommonDialog;
import com.garledor.taofu.dialog.LarberBottomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SetLaberActivityTest {

    private static void check(View root, String title) {
        // A CheckBox that does not match is not a ViewGroup, so it is passed over without
        // recursing.
        if (root instanceof CheckBox && title.equals(((CheckBox) root).getText().toString())) {
            ((CheckBox) root).setChecked(true);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                check(((ViewGroup) root).getChildAt(i), title);
            }
        }
    }

    private static String title(SetLaberActivity a, int row) {
        return ((TextView) a.larber_layout.getChildAt(row).findViewById(R.id.larber_title)).getText().toString();
    }

    @Test
    public void addLabelsThenDeleteOneInManageMode() throws Exception {
        TestServer.get();
        UserInfoBean user = TestServer.loginNewUser(true);
        SetLaberActivity a = Robolectric.buildActivity(SetLaberActivity.class).setup().get();
        // larber_add_new showing means the empty list has loaded.
        TestServer.waitUntil(() -> a.larber_add_new.getVisibility() == View.VISIBLE);
        assertEquals(0, a.larber_layout.getChildCount());

        a.larber_add_new.performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add instanceof LarberBottomDialog);
        check(add.findViewById(R.id.larber_list), "公司");
        check(add.findViewById(R.id.larber_list), "个人简介");
        // dialog_right confirms both ticks. The list then shows two rows, in the order 公司, 个人简介.
        add.findViewById(R.id.dialog_right).performClick();
        TestServer.waitUntil(() -> a.larber_layout.getChildCount() == 2);
        assertEquals("公司", title(a, 0));
        assertEquals("个人简介", title(a, 1));

        // title_right switches to manage mode, which changes its own text and the bottom button's
        // text.
        a.title_right.performClick();
        assertEquals("完成", a.title_right.getText().toString());
        assertEquals("删除选中标签", a.login_login.getText().toString());
        // nothing checked: no confirmation
        a.login_login.performClick();
        shadowOf(getMainLooper()).idle();
        // With no row checked, the delete tap must not open a CommonDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);

        ((CheckBox) a.larber_layout.getChildAt(0).findViewById(R.id.larber_check)).setChecked(true);
        a.login_login.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof CommonDialog);
        // The number in the message follows the checked rows: one checked row gives 1.
        assertEquals("确定要删除这1个标签?", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_right).performClick();
        TestServer.waitUntil(() -> a.larber_layout.getChildCount() == 1);
        assertEquals("个人简介", title(a, 0));
        // Only id 7 remains, so the remaining row, 个人简介, is label 7.
        assertEquals(Arrays.asList(7), SetLaberFirstActivityTest.ids(SetLaberFirstActivityTest.mine(user)));
    }
}
