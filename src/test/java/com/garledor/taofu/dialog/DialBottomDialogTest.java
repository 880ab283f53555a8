/*
 * Checks that the choices made in the bottom dialog before a call travel with that call. The
 * caller saves labels 1, 3 and 8, describes two of them and places a call from a call-record
 * screen. In the dialog it switches off the "公司" label, turns privacy on and adds a note, and the
 * call then runs through HostTelecom into the outgoing-call screen. Afterwards the test logs in as
 * the callee and asks receivecall what the server reports about the caller: the privacy call type,
 * the note, and only the labels left switched on.
 */
package com.garledor.taofu.dialog;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.contact.PhoneRecordInfoActivity;
import com.garledor.taofu.activity.phone.PhoneCallOutActivity;
import com.garledor.taofu.bean.CallBean;
import com.garledor.taofu.bean.CallConfig;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.host.HostTelecom;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.phone.phonecallui.PhoneBackManager;
import com.garledor.taofu.phone.phonecallui.PhoneCallActivity;
import com.garledor.taofu.phone.phonecallui.PhoneCallManager;
import com.garledor.taofu.phone.phonecallui.PhoneCallService;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialBottomDialogTest {

    /**
     * Submits a free-text ("word") description for one of the logged-in user's labels through
     * labelexamine.
     */
    private static void label(int id, String value) throws Exception {
        ParamLarber p = new ParamLarber();
        p.LabelId = id;
        p.LabelType = "word";
        p.Describe = value;
        TestServer.send(HttpService.requestApi().labelexamine(p));
    }

    @Test
    public void chosenLabelsAndPrivacyGoWithTheCall() throws Exception {
        UserInfoBean callee = TestServer.loginNewUser(true);
        // This user is logged in last, so the label calls below act for the caller, not the
        // callee.
        UserInfoBean me = TestServer.loginNewUser(true);
        ParamLarber mine = new ParamLarber();
        mine.LabelIds = "1,3,8";
        TestServer.send(HttpService.requestApi().setlabel(mine));
        label(3, "桃福科技 经理");
        label(8, "通信");
        // The submitted descriptions are reviewed on the test server before the dialog reads the
        // labels.
        TestServer.get().reviewLabels();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        ShadowSettings.setCanDrawOverlays(true);
        // With call permissions, overlay drawing and this app as default dialer, the dial goes
        // straight to ACTION_CALL.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        // Static call state can remain from an earlier test in the same process, so it is cleared
        // first.
        PhoneCallManager.call = null;
        PhoneBackManager.callOutConfig = null;

        CallBean record = new CallBean();
        record.Mobile = callee.Mobile;
        PhoneRecordInfoActivity info = Robolectric.buildActivity(PhoneRecordInfoActivity.class,
                new Intent().putExtra("info", record)).setup().get();
        info.findViewById(R.id.call).performClick();
        DialBottomDialog dialog = (DialBottomDialog) ShadowDialog.getLatestDialog();
        ViewGroup labels = dialog.findViewById(R.id.dial_bottom_labels);
        // Three labels at two per row give two rows.
        TestServer.waitUntil(() -> labels.getChildCount() == 2);
        for (int i = 0; i < labels.getChildCount(); i++) { // rows of two switches: 公司 off
            // Each row view wraps its switches in a child group at index 0.
            ViewGroup row = (ViewGroup) ((ViewGroup) labels.getChildAt(i)).getChildAt(0);
            for (int j = 0; j < row.getChildCount(); j++) {
                // Clicking the switch labelled "公司" (label 3) toggles it off, which leaves labels
                // 1 and 8.
                if ("公司".contentEquals(((Switch) row.getChildAt(j)).getText())) {
                    row.getChildAt(j).performClick();
                }
            }
        }
        ((Switch) dialog.findViewById(R.id.dial_bottom_privacy)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.dial_bottom_describe)).setText("约明天见面");
        dialog.findViewById(R.id.dial_bottom_call).performClick();
        // Runs the work the click posted, so the call intent has been started before it is read.
        shadowOf(getMainLooper()).idle();

        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + callee.Mobile, call.getDataString());
        HostTelecom telecom = new HostTelecom(Robolectric.buildService(PhoneCallService.class).create().get());
        // The two screens are built in the order their intents were queued on the app: first
        // PhoneCallActivity, then PhoneCallOutActivity.
        Call placed = telecom.placeCall(call);
        Robolectric.buildActivity(PhoneCallActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        PhoneCallOutActivity out = Robolectric.buildActivity(PhoneCallOutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The title waited for is the privacy-call one, which the outgoing screen shows because
        // the privacy switch was on.
        TestServer.waitUntil(() -> "桃福隐私通话".equals(((TextView) out.findViewById(R.id.title_left)).getText().toString()));
        telecom.setState(placed, Call.STATE_DISCONNECTED);
        assertNull(PhoneCallManager.callConfig); // the choice was for this call only

        // what the callee's phone is told about this call
        AppEnvirment.setLoginAndUserInfo(callee);
        // receivecall is asked as the callee, with EnterMobile set to the receiver and OutMobile
        // to the caller.
        CallConfig ask = new CallConfig();
        ask.EnterMobile = callee.Mobile;
        ask.OutMobile = me.Mobile;
        CallConfig seen = new Gson().fromJson(TestServer.send(HttpService.requestApi().receivecall(ask)), CallConfig.class);
        // 2 is the CallType reported for a call placed with privacy switched on.
        assertEquals(2, seen.CallType);
        assertEquals(me.FuHao, seen.FuHao);
        assertEquals("约明天见面", seen.Describe);
        // Labels 1 and 8 arrive in id order. Label 3, switched off in the dialog, is absent, hence
        // the size of 2.
        assertEquals(Arrays.asList("张三", "通信"), Arrays.asList(seen.PLabelList.get(0).Describe, seen.PLabelList.get(1).Describe));
        assertEquals(2, seen.PLabelList.size());
    }
}
