/*
 * Drives the in-call screens through a PhoneCallService built by Robolectric and a HostTelecom
 * wrapped around it. HostTelecom adds calls, changes their state and records every request the app
 * makes on a call as a string, in order. A new call makes the service post a notification and
 * start PhoneCallActivity, which then starts the incoming or outgoing screen; screen() replays
 * that two-step start. setUp clears the static call state in PhoneCallManager and PhoneBackManager
 * so a call from one test cannot reach the next. It also grants RECORD_AUDIO for the record
 * button.
 */
package com.garledor.taofu.activity.phone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import com.garledor.taofu.R;
import com.garledor.taofu.TestServer;
import com.garledor.taofu.activity.MainActivity;
import com.garledor.taofu.bean.UserInfoBean;
import com.garledor.taofu.bean.param.ParamLarber;
import com.garledor.taofu.host.HostTelecom;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.phone.phonecallui.PhoneBackManager;
import com.garledor.taofu.phone.phonecallui.PhoneCallActivity;
import com.garledor.taofu.phone.phonecallui.PhoneCallManager;
import com.garledor.taofu.phone.phonecallui.PhoneCallService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneCallScreensTest {
    private Application app;
    private PhoneCallService service;
    /**
     * Built fresh per test, so requests starts empty and tests can read it by index.
     */
    private HostTelecom telecom;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // These statics outlive a test, so they are reset before a new service exists.
        PhoneCallManager.call = null;
        PhoneBackManager.phoneCallManager = null;
        PhoneBackManager.callInConfig = null;
        PhoneBackManager.callOutConfig = null;
        // Only create() is run. The service is then handed to HostTelecom, which delivers calls to
        // it.
        service = Robolectric.buildService(PhoneCallService.class).create().get();
        telecom = new HostTelecom(service);
    }

    /** The screen the service opened (through PhoneCallActivity), started as Android would. */
    private <T extends Activity> ActivityController<T> screen(Class<T> type) {
        // The first start is always the PhoneCallActivity trampoline. Building it runs its setup,
        // which starts the real screen read next.
        Intent trampoline = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), trampoline.getComponent().getClassName());
        Robolectric.buildActivity(PhoneCallActivity.class, trampoline).setup();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Notification notification() {
        // Reads the notification posted under id 1. After hang-up it must be gone, so null is
        // expected there.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** The in-call controls, the same on both screens: mute, speaker, keypad, hold, record, hang up. */
    private void controlsReachTheCall(Activity a, Call call) {
        click(a.findViewById(R.id.call_set_set1));
        assertTrue(service.getCallAudioState().isMuted());
        // Speaker routing is checked on the service's audio state, not through telecom requests.
        click(a.findViewById(R.id.call_set_set3));
        assertEquals(CallAudioState.ROUTE_SPEAKER, service.getCallAudioState().getRoute());
        click(a.findViewById(R.id.call_set_set2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_content).getVisibility());
        // Keypad keys are found by tag. Tag 7 types 7 and tag 12 types #, giving dial_text 7#.
        click(a.findViewById(R.id.main_content).findViewWithTag("7"));
        click(a.findViewById(R.id.main_content).findViewWithTag("12"));
        assertEquals("7#", text(a, R.id.dial_text));
        click(a.findViewById(R.id.main_content).findViewWithTag("13"));
        click(a.findViewById(R.id.call_set_set5));
        assertEquals(Call.STATE_HOLDING, call.getState());
        click(a.findViewById(R.id.call_set_set6));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录音文件目录："));
        click(a.findViewById(R.id.tv_phone_hang_up));
        // Only the last six requests are compared. So tag 13 and the record button add no request
        // between the tones and holdCall, and each key sends a play and a stop.
        assertEquals(Arrays.asList("playDtmfTone 7", "stopDtmfTone", "playDtmfTone #", "stopDtmfTone", "holdCall", "disconnectCall"),
                telecom.requests.subList(telecom.requests.size() - 6, telecom.requests.size()));
        assertEquals(Call.STATE_DISCONNECTED, call.getState());
        assertTrue(a.isFinishing());
        assertNull(notification());
        // Hang-up also clears the static call in PhoneCallManager, the state setUp resets.
        assertNull(PhoneCallManager.call);
    }

    @Test
    public void outgoingCallOpensItsScreenWithWhatCallupReturns() throws Exception {
        TestServer.loginNewUser(true);
        Call call = telecom.addCall("13800138000", Call.STATE_DIALING);
        // A dialing call titles the notification as an outgoing call before any screen exists.
        assertEquals("呼出", notification().extras.getString(Notification.EXTRA_TITLE));
        ActivityController<PhoneCallOutActivity> screen = screen(PhoneCallOutActivity.class);
        PhoneCallOutActivity out = screen.get();
        assertEquals("13800138000", text(out, R.id.call_tv_name));
        assertEquals("正在呼叫...", text(out, R.id.tv_phone_calling_time));
        // title_left is filled from a server reply, so it is polled. The number label is only read
        // after it.
        TestServer.waitUntil(() -> "普通通话".equals(text(out, R.id.title_left)));
        assertEquals("广东 广州 移动", text(out, R.id.tv_call_number_label));

        // left during the call: the main screen and the call notification lead back to it
        screen.pause().stop();
        // Opening MainActivity while a call is running restarts PhoneCallActivity with CALL_OUT
        // under EXTRA_MIME_TYPES.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(PhoneCallActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(PhoneCallService.CallType.CALL_OUT, back.getSerializableExtra(Intent.EXTRA_MIME_TYPES));
        assertEquals("13800138000", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER));
        screen.start().resume();

        // The call must be active before hold and hang-up are tried.
        telecom.setState(call, Call.STATE_ACTIVE);
        controlsReachTheCall(out, call);
        screen.pause().stop().destroy();
        // Destroying the screen stops the recording started by the record button.
        assertEquals("录音停止", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondCardOnAOneCardPhonePlacesTheCall() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelecomManager tm = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        PhoneAccountHandle sim = new PhoneAccountHandle(new ComponentName(app, PhoneCallService.class), "sim1");
        // Exactly one account is registered and enabled.
        tm.registerPhoneAccount(PhoneAccount.builder(sim, "卡1").setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
        shadowOf(tm).enablePhoneAccount(sim, true);
        // A call waiting for an account makes the outgoing screen show a choice dialog.
        Call call = telecom.addCall("13800138000", Call.STATE_SELECT_PHONE_ACCOUNT);
        screen(PhoneCallOutActivity.class);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.setting_text2));
        // Picking setting_text2 selects an account and moves the call to dialing, even on a phone
        // with one account.
        assertEquals("phoneAccountSelected", telecom.requests.get(0));
        assertEquals(Call.STATE_DIALING, call.getState());
    }

    @Test
    public void incomingCallShowsTheCallersLabelsAndIsAnswered() throws Exception {
        UserInfoBean caller = TestServer.loginNewUser(true);
        ParamLarber labels = new ParamLarber();
        labels.LabelIds = "1,3";
        TestServer.send(HttpService.requestApi().setlabel(labels));
        ParamLarber company = new ParamLarber();
        company.LabelId = 3;
        company.LabelType = "word";
        company.Describe = "桃福科技 经理";
        TestServer.send(HttpService.requestApi().labelexamine(company));
        TestServer.get().reviewLabels();
        // A second user logs in, so the caller's labels are shown to someone else.
        TestServer.loginNewUser(true);

        Call call = telecom.addCall(caller.Mobile, Call.STATE_RINGING);
        assertEquals("来电", notification().extras.getString(Notification.EXTRA_TITLE));
        ActivityController<PhoneCallInActivity> screen = screen(PhoneCallInActivity.class);
        PhoneCallInActivity in = screen.get();
        // The caller's name comes from the server, so it is polled.
        TestServer.waitUntil(() -> "张三".equals(text(in, R.id.call_tv_name)));
        assertEquals("桃福科技 经理", text(in, R.id.call_tv_company));
        assertEquals("移动", text(in, R.id.tv_call_number_label));
        // In-call controls stay hidden until the call is answered.
        assertEquals(View.GONE, in.findViewById(R.id.call_set).getVisibility());

        click(in.findViewById(R.id.tv_phone_pick_up));
        // The request list is fresh from setUp, so answering is request 0.
        assertEquals("answerCall", telecom.requests.get(0));
        assertEquals(Call.STATE_ACTIVE, call.getState());
        assertEquals(View.VISIBLE, in.findViewById(R.id.call_set).getVisibility());

        // a second call while busy: a warning, and it is rejected 5 s later
        telecom.addCall("10086", Call.STATE_RINGING);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("有新的来电，请注意", ShadowToast.getTextOfLatestToast());
        // The warning toast comes first and the reject is request 1, right after answerCall.
        assertEquals("rejectCall", telecom.requests.get(1));
        controlsReachTheCall(in, call);
        screen.pause().stop().destroy();
        assertEquals("录音停止", ShadowToast.getTextOfLatestToast());
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        // After the screen is destroyed, the keyguard lock is enabled again.
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
    }

    @Test
    public void incomingCallScreenReopenedMidCallStillHolds() throws Exception {
        Call call = telecom.addCall("10086", Call.STATE_RINGING);
        ActivityController<PhoneCallInActivity> first = screen(PhoneCallInActivity.class);
        click(first.get().findViewById(R.id.tv_phone_pick_up));
        // The telecom shadow now reports a call in progress, as it would when the screen is
        // reopened mid-call.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setIsInCall(true);
        // A second screen built from the same intent must still reach the first call, so hold
        // works from it.
        PhoneCallInActivity again = Robolectric.buildActivity(PhoneCallInActivity.class, first.getIntent()).setup().get();
        click(again.findViewById(R.id.call_set_set5));
        assertEquals(Call.STATE_HOLDING, call.getState());
    }

    @Test
    public void incomingCallWithoutANumberOpensItsScreen() throws Exception {
        // A ringing call with a null number must still post the notification and open a screen
        // with the answer button showing.
        telecom.addCall(null, Call.STATE_RINGING);
        assertEquals("来电", notification().extras.getString(Notification.EXTRA_TITLE));
        PhoneCallInActivity in = screen(PhoneCallInActivity.class).get();
        assertEquals(View.VISIBLE, in.findViewById(R.id.tv_phone_pick_up).getVisibility());
    }
}
