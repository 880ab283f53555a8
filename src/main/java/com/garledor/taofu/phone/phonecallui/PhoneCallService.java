/*
 * Takes over the system's in-call handling for one call at a time. onCallAdded stores the call in
 * PhoneCallManager.call, classifies it by state, posts ongoing notification 1, opens
 * PhoneCallActivity and starts the sensor helper. It also registers EventManager listeners that
 * turn KEY_SPEAKER, KEY_MUTE and KEY_CALL events from the UI side into audio route, mute and slot
 * changes. On disconnect, the Call.Callback clears the shared statics in PhoneBackManager and
 * PhoneCallManager, closes the screen chosen by callDirection, cancels the notification and
 * schedules a call-log reload. onCallRemoved then drops the remaining listeners and the callback,
 * and both steps post FinishBean on EventBus.
 */
package com.garledor.taofu.phone.phonecallui;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;
import android.util.Log;

import com.garledor.taofu.R;
import com.garledor.taofu.activity.phone.PhoneCallInActivity;
import com.garledor.taofu.activity.phone.PhoneCallOutActivity;
import com.garledor.taofu.activity.phone.SensorManagerUtil;
import com.garledor.taofu.bean.FinishBean;
import com.garledor.taofu.manager.CallUtil;
import com.garledor.taofu.manager.EventManager;
import com.garledor.taofu.util.AppManager;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.ThreadPoolManager;
import com.garledor.taofu.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

public class PhoneCallService extends InCallService {
    /**
     * 1 means incoming and 2 means outgoing or awaiting account selection. A call in any other
     * state leaves the previous value in place.
     */
    int callDirection;
    /**
     * The call this service accepted. The callback and onCallRemoved act only when handed this
     * same object.
     */
    Call myCall;
    /**
     * Created for each accepted call but initialised only in the three handled states.
     * onCallRemoved destroys it.
     */
    SensorManagerUtil sensorManagerUtil;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCallAdded(final Call call) {
        // A non-null shared slot means a call is already in progress. The new call gets a toast
        // and is rejected after 5000 ms on the UI thread, and it is never stored, registered or
        // given a screen.
        if (PhoneCallManager.call != null) {
            ToastUtils.showToast("有新的来电，请注意");
            ThreadPoolManager.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rejects without sending a text message.
                    call.reject(false, "");
                }
            }, 5000);
        } else {
            super.onCallAdded(call);
            myCall = call;
            // Without this callback, the disconnect cleanup below would never run for this call.
            myCall.registerCallback(callback);
            PhoneCallManager.call = call;
            PhoneCallService.CallType callType = null;
            Call.Details details = call.getDetails();
            // The scheme-specific part of the handle is the bare number, for example "10086" from
            // "tel:10086". A call without a handle, such as a withheld number, gives "".
            String phoneNumber = details.getHandle() == null ? "" : details.getHandle().getSchemeSpecificPart();
            // Created before the state check, so onCallRemoved can destroy it even when the state
            // matched no branch.
            sensorManagerUtil = new SensorManagerUtil();
            // A ringing call is an incoming one. callDirection 1 later selects which screen to
            // close.
            if (call.getState() == Call.STATE_RINGING) {
                callDirection = 1;
                callType = CallType.CALL_IN;
                callIn(callType, phoneNumber);
                PhoneCallActivity.actionStart(this, phoneNumber, callType);
                sensorManagerUtil.init(this);


            } else if (call.getState() == Call.STATE_CONNECTING || call.getState() == Call.STATE_DIALING) {
                // Dialing or connecting states are the user's own outgoing calls.
                callDirection = 2;
                callType = CallType.CALL_OUT;
                callOut(callType, phoneNumber);
                PhoneCallActivity.actionStart(this, phoneNumber, callType);
                sensorManagerUtil.init(this);
            } else if (call.getState() == Call.STATE_SELECT_PHONE_ACCOUNT) {
                // The call is waiting for an account choice, which PhoneCallManager.select
                // supplies. It is treated as outgoing, and PhoneCallActivity routes CALL_OTHER to
                // the outgoing screen.
                callDirection = 2;
                callType = CallType.CALL_OTHER;
                callOut(callType, phoneNumber);
                PhoneCallActivity.actionStart(this, phoneNumber, callType);
                sensorManagerUtil.init(this);


            } else {
                // An unmatched state only logs. There is no notification, screen or sensor init,
                // but the listeners below are still registered.
                Log.d("vv", " call.getState " + call.getState());
            }
            // KEY_SPEAKER from PhoneCallManager sets the audio route. The value "1" selects the
            // earpiece and "2" the speaker. Other values are ignored.
            EventManager.getEventManager().setEventListener(EventManager.KEY_SPEAKER, new EventManager.EventListener() {
                @Override
                public void onEvent(Object str) {
                    if (str instanceof String) {
                        if ("1".equals(str)) {
                            setAudioRoute(CallAudioState.ROUTE_EARPIECE);
                        } else if ("2".equals(str)) {
                            setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                        }
                    }

                }
            });
            // KEY_MUTE carries the desired mute state as a Boolean.
            EventManager.getEventManager().setEventListener(EventManager.KEY_MUTE, new EventManager.EventListener() {
                @Override
                public void onEvent(Object muted) {
                    if (muted instanceof Boolean) {
                        setMuted((Boolean) muted);
                    }

                }
            });
            // KEY_CALL restores this call into the shared static slot.
            EventManager.getEventManager().setEventListener(EventManager.KEY_CALL, new EventManager.EventListener() {
                @Override
                public void onEvent(Object str) {
                    PhoneCallManager.call = call;
                }
            });


            Log.d("vv", "onCallAdded " + callType + call.getState());

        }
    }

    /**
     * Posts ongoing notification 1, whose tap intent reopens PhoneCallActivity with the same type
     * and number extras. Request code 0 with FLAG_UPDATE_CURRENT means each new notification
     * overwrites the extras of that one PendingIntent.
     */
    public void callIn(CallType callType, String phoneNumber) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26. Creating the same channel id again on
        // later calls is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("futao", "ForegroundNotificationChannel",
                    NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "aaa");
        Intent fullScreenIntent = new Intent(PhoneCallService.this, PhoneCallActivity.class);

        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenIntent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
        fullScreenIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 0,
                fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setSmallIcon(R.drawable.logo_icon)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentTitle("来电")
                .setContentText(phoneNumber + "来电")
                .setChannelId("futao")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(fullScreenPendingIntent);
        // The id 1 is shared with callOut, so one call's notification replaces the other. The
        // disconnect handler cancels it by this id.
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Same as callIn except for the title and text, which mark the call as outgoing.
     */
    public void callOut(CallType callType, String phoneNumber) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("futao", "ForegroundNotificationChannel",
                    NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "aaa");
        Intent fullScreenIntent = new Intent(PhoneCallService.this, PhoneCallActivity.class);

        fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        fullScreenIntent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
        fullScreenIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 0,
                fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setSmallIcon(R.drawable.logo_icon)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentTitle("呼出")
                .setContentText(phoneNumber + "呼出")
                .setChannelId("futao")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setContentIntent(fullScreenPendingIntent);
        mNotificationManager.notify(1, mBuilder.build());
    }

    /**
     * Second stage of cleanup, after the STATE_DISCONNECTED handling. It removes the KEY_SPEAKER,
     * KEY_MUTE and KEY_CALL listeners, which the callback leaves in place except KEY_CALL.
     */
    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        if (myCall == call) {
            // Non-null here, since onCallAdded creates it whenever it sets myCall.
            sensorManagerUtil.destory();
            EventManager.getEventManager().setEventListener(EventManager.KEY_SPEAKER, null);
            EventManager.getEventManager().setEventListener(EventManager.KEY_MUTE, null);
            EventManager.getEventManager().setEventListener(EventManager.KEY_CALL, null);
            call.unregisterCallback(callback);
            // Clearing the slot is what lets onCallAdded accept the next call instead of rejecting
            // it.
            PhoneCallManager.call = null;
            myCall = null;
            // FinishBean is also posted on disconnect, so subscribers can receive it twice for one
            // call.
            EventBus.getDefault().post(new FinishBean());
        }
    }

    private Call.Callback callback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            super.onStateChanged(call, state);
            LogUtil.d("call = " + state);
            // Disconnect cleanup runs before onCallRemoved. This clears UI state, closes the
            // screen that matches callDirection, and cancels notification 1.
            if (state == Call.STATE_DISCONNECTED) {
                // Ignores state changes from any call other than the one this service accepted.
                if (myCall == call) {
                    // Resets every PhoneBackManager field, so the next call's screens start from
                    // empty state.
                    PhoneBackManager.answerTime = 0;
                    PhoneBackManager.curCallView = null;
                    PhoneBackManager.phoneCallManager = null;
                    PhoneBackManager.callInConfig = null;
                    PhoneBackManager.callOutConfig = null;
                    // Closes the screen opened for this direction. A call in an unmatched state,
                    // with direction left at 0, closes whatever activity is current instead.
                    if (callDirection == 1) {
                        AppManager.finishActivity(PhoneCallInActivity.class);
                    } else if (callDirection == 2) {
                        AppManager.finishActivity(PhoneCallOutActivity.class);
                    } else {
                        AppManager.finishCurrentActivity();
                    }
                    // Clears the slot here already, so a call added before onCallRemoved runs is
                    // not rejected.
                    PhoneCallManager.call = null;
                    PhoneCallManager.callConfig = null;
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.cancel(1);
                    // Removes the listener that the STATE_ACTIVE branch notifies.
                    EventManager.getEventManager().setEventListener(EventManager.KEY_PHONE, null);
                    EventManager.getEventManager().setEventListener(EventManager.KEY_CALL, null);
                    // After 3000 ms on the UI thread, resets CallUtil's success flag and reloads
                    // calls only if READ_CALL_LOG is granted.
                    ThreadPoolManager.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CallUtil.getInstance().setSuccess(false);
                            String[] perms = {Manifest.permission.READ_CALL_LOG};
                            if (EasyPermissions.hasPermissions(PhoneCallService.this, perms)) {
                                CallUtil.getInstance().getCalls(null);
                            }
                        }
                    }, 3000);
                    EventBus.getDefault().post(new FinishBean());
                }

            } else if (state == Call.STATE_ACTIVE) {
                // Notifies KEY_PHONE with an empty payload each time the call becomes active, for
                // example on answer or unhold.
                EventManager.getEventManager().notifiEvent(EventManager.KEY_PHONE, "");
            }
        }
    };

    /**
     * The value goes straight to setAudioRoute, so it must be a CallAudioState ROUTE_* constant.
     */
    public void setCurState(int state) {
        setAudioRoute(state);
    }

    /**
     * CALL_IN comes from a ringing call, CALL_OUT from dialing or connecting, and CALL_OTHER from
     * one awaiting account selection. Intents carry it as a serializable extra.
     */
    public enum CallType {
        CALL_IN,
        CALL_OUT,
        CALL_OTHER
    }
}
