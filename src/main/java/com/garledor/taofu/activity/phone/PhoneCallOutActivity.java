/*
 * Runs the in-call screen for dialled calls. initData picks up or creates the PhoneCallManager
 * kept in PhoneBackManager and, for CALL_OTHER, may ask which SIM account to use. initView then
 * binds the views, shows the contact and the call state, wakes the device and asks the server for
 * the call's config. A Timer ticks callingTime once a second while the call is connected, and
 * hang-up, back-out and destroy all go through stopTimer. PhoneBackManager's static fields carry
 * the manager, answer time and call config across instances of this screen.
 */
package com.garledor.taofu.activity.phone;

import android.Manifest;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.CallConfig;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.manager.EventManager;
import com.garledor.taofu.manager.PhoneUtil;
import com.garledor.taofu.net.CallBackListener;
import com.garledor.taofu.net.HttpService;
import com.garledor.taofu.phone.PhoneRecorder;
import com.garledor.taofu.phone.listenphonecall.CallListenerService;
import com.garledor.taofu.phone.phonecallui.PhoneBackManager;
import com.garledor.taofu.phone.phonecallui.PhoneCallManager;
import com.garledor.taofu.phone.phonecallui.PhoneCallService;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.PermissionCode;
import com.garledor.taofu.util.StatusBarUtil;
import com.garledor.taofu.util.ToastUtils;
import com.garledor.taofu.view.PhotoDialogView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

public class PhoneCallOutActivity extends BasePhoneActivity {
    /**
     * Looked up from the formatted number in refreshUI; null when the number is not a known
     * contact.
     */
    ContactBean bean;
    /**
     * Set only by refreshData, so it stays null until the callup request or the cached
     * PhoneBackManager.callOutConfig supplies one; requestEnd copes with null.
     */
    CallConfig callConfig;

    private ImageView call_iv_icon;
    private TextView tv_phone_hang_up2;

    /**
     * 电话号码
     */
    private String phoneNumber;
    /**
     * Read back from the intent extra written by actionStart; CALL_OUT hides the answer button,
     * and CALL_OTHER may open the SIM chooser.
     */
    private PhoneCallService.CallType callType;
    private TextView tvCallNumber;
    private TextView tvCallingTime;
    private TextView tvCallNumberLabel;
    private TextView tvPickUp;
    private TextView tvHangUp;

    private PhoneCallManager phoneCallManager;

    /**
     * 统计通话时长
     */
    private Timer onGoingCallTimer;

    /**
     * Seconds of connected call; each timer tick adds one, and getCallingTime formats it.
     */
    private int callingTime;


    private TextView dial_text;
    private ImageView tag15_image;
    private View main_content;
    private View main_function;


    TelecomManager telecomManager;

    private View call_set;
    private View call_set_set1, call_set_set2, call_set_set3, call_set_set4, call_set_set5, call_set_set6;
    private ImageView call_set_set1_icon, call_set_set2_icon, call_set_set3_icon, call_set_set6_icon, call_set_set5_icon;
    private TextView call_set_set5_text;

    private TextView tv_call_number_label, call_tv_company, call_tv_stu, call_tv_other, title_left;
    private TextView call_tv_name;

    /**
     * Started and stopped from the record button; onDestroy stops it too.
     */
    PhoneRecorder recorder = new PhoneRecorder();
    /**
     * Set when the call is found active or the KEY_PHONE event arrives; hold and recording ignore
     * taps until then.
     */
    boolean isCall = false;


    /**
     * 打开 页面
     */
    public static void actionStart(Context context, String phoneNumber, PhoneCallService.CallType callType) {
        Intent intent = new Intent(context, PhoneCallOutActivity.class);
        intent.putExtra("android.intent.extra.MIME_TYPES", callType);
        intent.putExtra("android.intent.extra.PHONE_NUMBER", phoneNumber);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the status bar choice is already made when the base class
        // sets up.
        setStatusBar(true, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_call_out);
        LogUtil.d("vv PhoneCallOutActivity ");
        // initData must come first, because initView's refreshUI uses phoneCallManager and
        // onGoingCallTimer and request uses phoneNumber.
        initData();
        initView();

    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setStatusBarForFakeBarView(this, 0, false);
    }


    private void initData() {
        // When a manager already exists, for example when this screen is opened again during a
        // call, it is reused. The elapsed time is rebuilt from the stored answer time: an answer
        // 75000 ms ago gives callingTime 75, shown as 01:15.
        if (PhoneBackManager.phoneCallManager != null) {
            phoneCallManager = PhoneBackManager.phoneCallManager;
            if (PhoneBackManager.answerTime != 0) {
                callingTime = (int) ((System.currentTimeMillis() - PhoneBackManager.answerTime) / 1000);
            } else {
                callingTime = 0;
            }
        } else {
            // The first instance creates the manager and publishes it so later instances share it.
            phoneCallManager = new PhoneCallManager(this);
            PhoneBackManager.phoneCallManager = phoneCallManager;
            callingTime = 0;
        }
        // A new Timer is made on each creation, since stopTimer cancels the old one for good.
        onGoingCallTimer = new Timer();

        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("android.intent.extra.PHONE_NUMBER");

            callType = (PhoneCallService.CallType) getIntent().getSerializableExtra("android.intent.extra.MIME_TYPES");

            telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);
            if (telecomManager != null && callType == PhoneCallService.CallType.CALL_OTHER) {
                if (telecomManager.isInCall()) {
                    // An already active call needs no SIM choice, so the method returns here
                    // before the chooser is built.
                    if (PhoneCallManager.call != null && PhoneCallManager.call.getState() == Call.STATE_ACTIVE) {
                        if (PhoneCallManager.call == null) {
                            EventManager.getEventManager().notifiEvent(EventManager.KEY_CALL, null);
                        }
                        return;
                    }
                }
                if (telecomManager != null) {
                    // The chooser indexes this list directly. With one call-capable account "卡2"
                    // takes that one, and an empty list makes "卡1" throw.
                    final List<PhoneAccountHandle> phoneAccountHandleList = telecomManager.getCallCapablePhoneAccounts();
                    final PhotoDialogView dialogView = new PhotoDialogView(this);
                    dialogView.setText("卡1", "卡2", "取消");
                    dialogView.setOnItemCLick(new PhotoDialogView.OnItemCLickListener() {
                        @Override
                        public void onItemClick(int postion) {
                            switch (postion) {
                                case 0:
                                    // The tapped account is handed to the manager, which goes on
                                    // with the pending call using it.
                                    phoneCallManager.select(phoneAccountHandleList.get(0));
                                    break;
                                case 1:
                                    phoneCallManager.select(phoneAccountHandleList.get(phoneAccountHandleList.size() > 1 ? 1 : 0));
                                    break;
                                case 2:
                                    // Cancel ends the call, removes notification id 1, reports the
                                    // end to the server, stops the timer and closes the screen.
                                    phoneCallManager.disconnect();

                                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    mNotificationManager.cancel(1);
                                    requestEnd(callConfig);
                                    stopTimer();
                                    PhoneCallOutActivity.this.finish();
                                    break;
                            }
                            // The dialog is dismissed after whichever choice was made.
                            dialogView.dismiss();
                        }
                    });
                    dialogView.show();
                }
            }

        }


    }

    private void initView() {
        main_content = findViewById(R.id.main_content);
        dial_text = findViewById(R.id.dial_text);
        tag15_image = findViewById(R.id.tag15_image);
        main_function = findViewById(R.id.main_function);


        tvCallNumberLabel = findViewById(R.id.tv_call_number_label);
        tvCallNumber = findViewById(R.id.tv_call_number);
        tvPickUp = findViewById(R.id.tv_phone_pick_up);
        tvCallingTime = findViewById(R.id.tv_phone_calling_time);
        tvHangUp = findViewById(R.id.tv_phone_hang_up);
        tv_phone_hang_up2 = findViewById(R.id.tv_phone_hang_up2);


        call_iv_icon = findViewById(R.id.call_iv_icon);
        call_tv_name = findViewById(R.id.call_tv_name);
        call_tv_company = findViewById(R.id.call_tv_company);
        call_tv_stu = findViewById(R.id.call_tv_stu);
        call_tv_other = findViewById(R.id.call_tv_other);


        call_set = findViewById(R.id.call_set);
        call_set_set1 = findViewById(R.id.call_set_set1);
        call_set_set2 = findViewById(R.id.call_set_set2);
        call_set_set3 = findViewById(R.id.call_set_set3);
        call_set_set4 = findViewById(R.id.call_set_set4);
        call_set_set5 = findViewById(R.id.call_set_set5);
        call_set_set6 = findViewById(R.id.call_set_set6);

        call_set_set1_icon = findViewById(R.id.call_set_set1_icon);
        call_set_set2_icon = findViewById(R.id.call_set_set2_icon);
        call_set_set3_icon = findViewById(R.id.call_set_set3_icon);
        call_set_set6_icon = findViewById(R.id.call_set_set6_icon);
        call_set_set5_icon = findViewById(R.id.call_set_set5_icon);

        call_set_set5_text = findViewById(R.id.call_set_set5_text);

        title_left = findViewById(R.id.title_left);
        tv_call_number_label = findViewById(R.id.tv_call_number_label);

        // Answer, both hang-up buttons and the six control buttons route to onClick.
        tvPickUp.setOnClickListener(this);
        tvHangUp.setOnClickListener(this);
        tv_phone_hang_up2.setOnClickListener(this);
        call_set_set1.setOnClickListener(this);
        call_set_set2.setOnClickListener(this);
        call_set_set3.setOnClickListener(this);
        call_set_set4.setOnClickListener(this);
        call_set_set5.setOnClickListener(this);
        call_set_set6.setOnClickListener(this);


        // The views must all be bound before this, since refreshUI writes to them.
        refreshUI();
        wakeUpAndUnlock();

        request(phoneNumber);

    }

    private void refreshUI() {

        // The same formatted number is used for the contact lookup and for display.
        String num = CallListenerService.formatPhoneNumber(phoneNumber);
        bean = PhoneUtil.getInstance().getContact(num);
        // A named contact shows name plus number; otherwise the number takes the name slot and the
        // separate number line is hidden.
        if (bean != null && !TextUtils.isEmpty(bean.name)) {
            call_tv_name.setText(bean.name);
            tvCallNumber.setVisibility(View.VISIBLE);
            tvCallNumber.setText(num);
        } else {
            call_tv_name.setText(num);
            tvCallNumber.setVisibility(View.GONE);
        }
        call_set.setVisibility(View.VISIBLE);

        /**
         * 通话已接通时 恢复计时
         */
        if (PhoneCallManager.call != null && PhoneCallManager.call.getState() == Call.STATE_ACTIVE) {
            isCall = true;
            call_set_set5_icon.setImageResource(R.drawable.call_icon_keep_normal);

            call_set_set6_icon.setImageResource(R.drawable.call_icon_recording_normal);
            call_set_set5_text.setTextColor(getResources().getColor(R.color.white));
            call_set.setVisibility(View.VISIBLE);

            try {
                // Delay 0 and period 1000 ms, so the first tick comes at once. Ticks run on the
                // Timer thread and hop to the UI thread before touching callingTime and the view.
                onGoingCallTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callingTime++;
                                tvCallingTime.setText("" + getCallingTime());
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
                //忽略故障
            }

        } else {
            tvCallingTime.setText("正在呼叫...");
        }


        // Outgoing calls hide the answer button, clear the region label and start on the earpiece.
        if (callType == PhoneCallService.CallType.CALL_OUT) {
            // tvCallNumberLabel points at the same view as tv_call_number_label, so refreshData
            // may later fill in the region text.
            tvCallNumberLabel.setText("");
            tvPickUp.setVisibility(View.GONE);
            phoneCallManager.useEarpiece();
        }

        /**
         * 监听 通话接通 事件, 开始计时
         * */
        EventManager.getEventManager().setEventListener(EventManager.KEY_PHONE, new EventManager.EventListener() {
            @Override
            public void onEvent(Object object) {
                isCall = true;
                PhoneBackManager.answerTime = System.currentTimeMillis();
                callingTime = 0;
                call_set_set5_icon.setImageResource(R.drawable.call_icon_keep_normal);
                call_set_set6_icon.setImageResource(R.drawable.call_icon_recording_normal);
                call_set_set5_text.setTextColor(getResources().getColor(R.color.white));
                call_set.setVisibility(View.VISIBLE);
                try {
                    onGoingCallTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callingTime++;
                                    tvCallingTime.setText("" + getCallingTime());
                                }
                            });
                        }
                    }, 0, 1000);
                } catch (Exception e) {
                    //忽略故障
                }


            }
        });

    }


    /**
     * Wakes the screen if it is off, then lets this window show over the lock screen and asks for
     * the keyguard to be dismissed. API 27 and above use the activity methods, and older versions
     * use window flags. Any exception is swallowed, so the call screen still opens if this fails.
     */
    public void wakeUpAndUnlock() {
        try {
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // The dim-screen wake lock is taken and released right away. ACQUIRE_CAUSES_WAKEUP
            // turns the screen on at acquire time, so holding it longer is not needed for that.
            boolean screenOn = pm.isScreenOn();
            LogUtil.d("WakeScreen0", "screenOn: " + screenOn);
            // The wake lock is only needed when the screen is off.
            if (!screenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "InCallScreen");
                wl.acquire(10000); // 点亮屏幕
                wl.release();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                setShowWhenLocked(true);
                setTurnScreenOn(true);
                KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager == null) {
                    return;
                }
                keyguardManager.requestDismissKeyguard(this, null);
            } else {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            }
        } catch (Exception e) {
        }

    }


    /**
     * Keys are told apart by their String tags: 0-9 are digits, 10 is *, 12 is #, 13 swaps to the
     * function panel and 15 toggles the speaker. A tag that is not a number leaves code at 16,
     * which matches no branch, so nothing happens.
     */
    public void onClickNum(View v) {
        try {
            Object tag = v.getTag();
            if (!(tag instanceof String)) return;
            String tagText = "";
            int code = 16;
            try {
                tagText = (String) tag;
                code = Integer.parseInt(tagText);
            } catch (Exception e) {
            }
            if (code <= 9) {
                // Each digit is both shown in dial_text and passed to playNum, so the typed text
                // and the sent tones stay in step.
                dial_text.append(code + "");
                phoneCallManager.playNum(tagText);
            } else if (code == 10) {
                dial_text.append("*");
                phoneCallManager.playNum("*");
            } else if (code == 12) {
                dial_text.append("#");
                phoneCallManager.playNum("#");
            } else if (code == 13) {
                main_function.setVisibility(View.VISIBLE);
                main_content.setVisibility(View.GONE);
            } else if (code == 15) {
                // changeSperker returns the new speaker state, and both speaker icons follow it so
                // the panel and the keypad agree.
                if (phoneCallManager.changeSperker()) {
                    call_set_set3_icon.setImageResource(R.drawable.call_icon_handfree_selected);
                    tag15_image.setImageResource(R.drawable.call_icon_handfree_selected);
                } else {
                    call_set_set3_icon.setImageResource(R.drawable.call_icon_handfree);
                    tag15_image.setImageResource(R.drawable.call_icon_handfree);
                }
            }
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.tv_phone_pick_up) {
            // Answering shows the controls, hides the answer button and starts the one-second
            // count with a "通话中：" prefix.
            phoneCallManager.answer();
            call_set.setVisibility(View.VISIBLE);
            tvPickUp.setVisibility(View.GONE);
            tvCallingTime.setVisibility(View.VISIBLE);
            onGoingCallTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callingTime++;
                            tvCallingTime.setText("通话中：" + getCallingTime());
                        }
                    });
                }
            }, 0, 1000);
        } else if (v.getId() == R.id.tv_phone_hang_up || v.getId() == R.id.tv_phone_hang_up2) {
            // Hang-up ends the call, reports the end to the server and stops the count. The screen
            // is not finished here.
            phoneCallManager.disconnect();
            requestEnd(callConfig);
            stopTimer();
        } else if (v.getId() == R.id.call_set_set1) {
            // changeMicrophoneMute returns the new mute state, which picks the icon.
            if (phoneCallManager.changeMicrophoneMute()) {
                call_set_set1_icon.setImageResource(R.drawable.call_icon_mute_selected);
            } else {
                call_set_set1_icon.setImageResource(R.drawable.call_icon_mute);
            }
        } else if (v.getId() == R.id.call_set_set2) {
            // Shows the keypad and hides the function panel; keypad tag 13 swaps them back.
            main_function.setVisibility(View.GONE);
            main_content.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.call_set_set3) {
            if (phoneCallManager.changeSperker()) {
                call_set_set3_icon.setImageResource(R.drawable.call_icon_handfree_selected);
                tag15_image.setImageResource(R.drawable.call_icon_handfree_selected);
            } else {
                call_set_set3_icon.setImageResource(R.drawable.call_icon_handfree);
                tag15_image.setImageResource(R.drawable.call_icon_handfree);
            }
        } else if (v.getId() == R.id.call_set_set4) {
        } else if (v.getId() == R.id.call_set_set5) {
            if (!isCall) {
                return;
            }
            // changehold returns the new hold state; taps before the call connects were turned
            // away above.
            if (phoneCallManager.changehold()) {
                call_set_set5_icon.setImageResource(R.drawable.call_icon_keep_selected);
            } else {
                call_set_set5_icon.setImageResource(R.drawable.call_icon_keep_normal);
            }
        } else if (v.getId() == R.id.call_set_set6) {// 录音
            if (!isCall) {
                return;
            }
            try {
                // If RECORD_AUDIO is missing, this tap only triggers the permission request, and
                // the user has to tap again once it is granted.
                if (!methodRequiresTwoPermission()) {
                    return;
                }
                // The same button toggles: a running recorder is stopped, otherwise a start is
                // tried. A false result from startRecorder shows a toast and leaves the icon
                // unchanged.
                if (recorder.isStart()) {
                    recorder.stop();
                    call_set_set6_icon.setImageResource(R.drawable.call_icon_recording_normal);
                } else if (!recorder.startRecorder()) {
                    ToastUtils.showToast("系统不支持录音");
                } else {
                    call_set_set6_icon.setImageResource(R.drawable.call_icon_recording_selected);
                }
            } catch (Exception e) {
                //忽略故障
            }

        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted; otherwise it starts the request
     * through EasyPermissions and returns false.
     */
    private boolean methodRequiresTwoPermission() {

        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, "需要获取录音权限",
                    PermissionCode.REQUESTION_PHONERECORDER, perms);
            return false;
        }
    }


    /**
     * Formats seconds as mm:ss with zero padding, e.g. 125 gives "02:05". Minutes are not wrapped
     * into hours, so 3725 gives "62:05".
     */
    private String getCallingTime() {
        int minute = callingTime / 60;
        int second = callingTime % 60;
        String minuteText = minute < 10 ? "0" + minute : "" + minute;
        String secondText = second < 10 ? "0" + second : "" + second;
        return minuteText + ":" + secondText;
    }


    /**
     * Timer.cancel is final: later schedule calls on the same Timer throw, which the try blocks in
     * refreshUI and the event listener catch. callingTime is reset so a later count starts from
     * zero.
     */
    private void stopTimer() {
        if (onGoingCallTimer != null) {
            onGoingCallTimer.cancel();
        }
        callingTime = 0;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops pending ticks from posting to a destroyed activity, and a
        // recording still running is stopped with the screen.
        stopTimer();
        try {
            recorder.stop();
        } catch (Exception e) {
            //忽略故障
        }
    }

    /**
     * Fetches the call config used for the region label and call title. A config cached in
     * PhoneBackManager is reused without any network call. Otherwise the shared
     * PhoneCallManager.callConfig, or a new one, is filled with both numbers and sent.
     */
    private void request(String phoneNumber) {
        if (AppEnvirment.getUserInfo() == null) {
            // Without a logged-in user there is no caller number to send, so nothing is requested.
            return;
        }
        if (PhoneBackManager.callOutConfig != null) {
            refreshData(PhoneBackManager.callOutConfig);
            return;
        }
        CallConfig config = PhoneCallManager.callConfig;
        if (config == null) {
            config = new CallConfig();
        }
        config.OutMobile = AppEnvirment.getUserInfo().Mobile;
        config.EnterMobile = phoneNumber;

        HttpService.requestApi().callup(config).enqueue(new CallBackListener<CallConfig>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(CallConfig response, String message) {
                // If a config was cached while this request was in flight, the cached one wins and
                // the response is dropped.
                if (PhoneBackManager.callOutConfig != null) {
                    refreshData(PhoneBackManager.callOutConfig);
                    return;
                }
                // Caching the response lets screens reopened during this call skip the request.
                PhoneBackManager.callOutConfig = response;
                refreshData(response);
            }

            @Override
            public void onFail(String failMessage) {
                // On failure the cached config is shown if there is one; otherwise the label and
                // title stay as they are.
                if (PhoneBackManager.callOutConfig != null) {
                    refreshData(PhoneBackManager.callOutConfig);
                }
            }
        });
    }

    /**
     * Stores the config for requestEnd and shows its region. CallType 1, 2 and 3 each pick a
     * title; any other value leaves the title unchanged. A null config changes nothing.
     */
    private void refreshData(CallConfig callConfig) {
        if (callConfig != null) {
            this.callConfig = callConfig;
            tv_call_number_label.setText(this.callConfig.EnterMobileRegion);
            if (this.callConfig.CallType == 1) {
                title_left.setText("桃福通话");
            } else if (this.callConfig.CallType == 2) {
                title_left.setText("桃福隐私通话");
            } else if (this.callConfig.CallType == 3) {
                title_left.setText("普通通话");
            }
        }
    }

    /**
     * Reports the end of the call to the server with AnswerType 4. When no config has arrived yet,
     * a minimal one with both numbers is built. The server's reply is not used.
     */
    private void requestEnd(CallConfig config) {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        if (config == null) {
            config = new CallConfig();
            config.OutMobile = AppEnvirment.getUserInfo().Mobile;
            config.EnterMobile = phoneNumber;
        }
        // This writes into the passed object, which may be the config cached in PhoneBackManager.
        config.AnswerType = 4;
        HttpService.requestApi().answer(config).enqueue(new CallBackListener<Object>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(Object response, String message) {
            }

            @Override
            public void onFail(String failMessage) {
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Records which call screen is in the foreground. BasePhoneActivity clears it on stop, so
        // others can tell when no call screen is visible.
        PhoneBackManager.curCallView = this.getClass().getName();
    }
}
