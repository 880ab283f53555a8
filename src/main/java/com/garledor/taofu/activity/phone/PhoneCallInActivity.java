/*
 * Shows the incoming-call screen. It wakes and unlocks the device, then reuses or creates the
 * PhoneCallManager kept in PhoneBackManager, fills the caller name and number from the local
 * contact lookup, and fetches a CallConfig from the server (or reuses the cached callInConfig) to
 * draw labels, a muted looping video, label images and up to three description lines. Answer,
 * hang-up, mute, speaker, hold and record buttons go through PhoneCallManager and PhoneRecorder.
 * Answer and hang-up report an answer status to the server: 3 when answered, 4 when hung up after
 * talking, 5 when hung up without talking. A Timer posts a tick to the UI thread once a second to
 * show the elapsed time as mm:ss. PhoneBackManager's static fields carry the manager, answer time,
 * config and current screen name across recreations of this screen.
 */
package com.garledor.taofu.activity.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.R;
import com.garledor.taofu.bean.CallConfig;
import com.garledor.taofu.bean.CallLabelBean;
import com.garledor.taofu.bean.ContactBean;
import com.garledor.taofu.imageloader.ContactPhotoLoader;
import com.garledor.taofu.imageloader.ImageLoader;
import com.garledor.taofu.manager.EventManager;
import com.garledor.taofu.manager.PhoneUtil;
import com.garledor.taofu.net.BaseIP;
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
import com.garledor.taofu.util.ToolUnitUtil;
import com.garledor.taofu.view.MyVideo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity registers itself as the click listener for every button it binds, so onClick is the
 * single dispatch point for them. Keypad keys go to onClickNum instead.
 */
public class PhoneCallInActivity extends BasePhoneActivity {
    private View main_content;
    private View main_function;
    private View myvideo_m;
    private TextView tvCallNumber;
    private MyVideo myvideo;
    private TextView tvPickUp;
    private TextView tv_phone_hang_up2;
    private TextView tv_phone_pick_up2;
    private LinearLayout call_aaa;
    private TextView dial_text;
    private TextView tvHangUp;
    private ImageView tag15_image;
    private TextView tv_call_number_label;

    private TextView tvCallingTime;

    /**
     * Created once in initData and cancelled in stopTimer. A cancelled java.util.Timer cannot take
     * new tasks, so it is not restarted after a hang-up.
     */
    private Timer onGoingCallTimer;// 接电话后每秒更新UI

    /**
     * Counts seconds and is changed only by the tick on the UI thread. initData rebuilds it from
     * PhoneBackManager.answerTime, and pick-up or stopTimer set it back to 0.
     */
    private int callingTime;// 接起电话后将通话时间增加

    private View tv_call_preview_layout;
    private ImageView call_set_set1_icon;
    private ImageView call_set_set2_icon;
    private ImageView call_set_set3_icon;
    private View call_set_set1;
    private View call_set_set2;
    private View call_set_set3;
    private View call_set_set4;
    private View call_set_set5;
    private View call_set_set6;
    /**
     * Started and stopped by the record button (call_set_set6). onDestroy stops it so a recording
     * does not outlive the screen.
     */
    PhoneRecorder recorder = new PhoneRecorder();
    private ImageView call_set_set5_icon;
    private ImageView call_set_set6_icon;
    /**
     * Local contact matched by the formatted number in refreshUI. When it is null or has an empty
     * name, the caller counts as unknown, and refreshData then shows label text without a contact
     * name.
     */
    ContactBean bean;
    /**
     * Last config passed to refreshData, reused by requestEnd. It stays null until server data
     * arrives, and requestEnd then builds a minimal config.
     */
    CallConfig callConfig;
    private TextView call_tv_name;
    private ImageView call_iv_icon;
    private TextView call_tv_company;
    private TextView call_tv_stu;
    private TextView call_tv_other;
    private View call_set;
    /**
     * Set when this screen's pick-up button is tapped, or when the screen reopens on an active
     * call. Hold and recording are ignored until then, and image labels are no longer added after
     * answering.
     */
    boolean isCall = false;

    /**
     * The call type goes under the MIME_TYPES extra key and the number under PHONE_NUMBER.
     * initData reads the same two keys back, so the keys used here and there must match.
     */
    public static void actionStart(Context context, String phoneNumber, PhoneCallService.CallType callType) {
        Intent intent = new Intent(context, PhoneCallInActivity.class);
        intent.putExtra("android.intent.extra.MIME_TYPES", callType);
        intent.putExtra("android.intent.extra.PHONE_NUMBER", phoneNumber);
        context.startActivity(intent);
    }

    /**
     * Shared through PhoneBackManager.phoneCallManager, so a screen reopened during a call drives
     * the same manager instance.
     */
    private PhoneCallManager phoneCallManager;

    private PhoneCallService.CallType callType;
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wakeUpAndUnlock();
        setContentView(R.layout.activity_phone_call_in);
        initData();
        initView();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setStatusBarForFakeBarView(this, 0, false);
    }


    /**
     * Reuses the shared manager when one exists, so a recreated screen carries on the same call.
     * Otherwise it creates a manager and publishes it for later screens. The number and call type
     * come from the extras written by actionStart.
     */
    private void initData() {
        if (PhoneBackManager.phoneCallManager != null) {
            phoneCallManager = PhoneBackManager.phoneCallManager;
            // Rebuild the elapsed time from the stored answer time. For example, answered 95 000
            // ms ago gives 95 seconds. When answerTime is 0 the call has not been answered, so the
            // count starts at 0.
            if (PhoneBackManager.answerTime != 0) {
                callingTime = (int) ((System.currentTimeMillis() - PhoneBackManager.answerTime) / 1000);
            } else {
                callingTime = 0;
            }
        } else {
            phoneCallManager = new PhoneCallManager(this);
            PhoneBackManager.phoneCallManager = phoneCallManager;
            callingTime = 0;
        }
        // Both scheduling sites, refreshUI for a call already active and onClick for pick-up, rely
        // on this timer being non-null.
        onGoingCallTimer = new Timer();
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("android.intent.extra.PHONE_NUMBER");
            callType = (PhoneCallService.CallType) getIntent().getSerializableExtra("android.intent.extra.MIME_TYPES");
        }
    }

    /**
     * Binds views and listeners, then calls refreshUI to show local contact data before request()
     * fetches server data. Server data that arrives later overwrites the name, number and photo
     * set locally.
     */
    private void initView() {
        myvideo = findViewById(R.id.myvideo);
        main_content = findViewById(R.id.main_content);
        dial_text = findViewById(R.id.dial_text);
        tag15_image = findViewById(R.id.tag15_image);
        main_function = findViewById(R.id.main_function);
        myvideo_m = findViewById(R.id.myvideo_m);
        tvCallNumber = findViewById(R.id.tv_call_number);
        tvPickUp = findViewById(R.id.tv_phone_pick_up);
        tv_phone_hang_up2 = findViewById(R.id.tv_phone_hang_up2);
        tv_phone_pick_up2 = findViewById(R.id.tv_phone_pick_up2);
        tvCallingTime = findViewById(R.id.tv_phone_calling_time);
        tvHangUp = findViewById(R.id.tv_phone_hang_up);
        call_iv_icon = findViewById(R.id.call_iv_icon);
        call_set_set6_icon = findViewById(R.id.call_set_set6_icon);
        call_set_set5_icon = findViewById(R.id.call_set_set5_icon);
        call_set_set3_icon = findViewById(R.id.call_set_set3_icon);
        call_set_set2_icon = findViewById(R.id.call_set_set2_icon);
        call_set_set1_icon = findViewById(R.id.call_set_set1_icon);
        call_tv_name = findViewById(R.id.call_tv_name);
        call_tv_company = findViewById(R.id.call_tv_company);
        call_tv_stu = findViewById(R.id.call_tv_stu);
        call_tv_other = findViewById(R.id.call_tv_other);
        call_set = findViewById(R.id.call_set);
        call_aaa = findViewById(R.id.call_aaa);

        call_set_set1 = findViewById(R.id.call_set_set1);
        call_set_set2 = findViewById(R.id.call_set_set2);
        call_set_set3 = findViewById(R.id.call_set_set3);
        call_set_set4 = findViewById(R.id.call_set_set4);
        call_set_set5 = findViewById(R.id.call_set_set5);
        call_set_set6 = findViewById(R.id.call_set_set6);
        tv_call_preview_layout = findViewById(R.id.tv_call_preview_layout);
        tv_call_number_label = findViewById(R.id.tv_call_number_label);
        // Only a first value: refreshUI sets the text again or hides this view.
        tvCallNumber.setText(CallListenerService.formatPhoneNumber(phoneNumber));
        tvPickUp.setOnClickListener(this);
        tv_phone_hang_up2.setOnClickListener(this);
        tv_phone_pick_up2.setOnClickListener(this);
        tvHangUp.setOnClickListener(this);
        call_set_set1.setOnClickListener(this);
        call_set_set2.setOnClickListener(this);
        call_set_set3.setOnClickListener(this);
        call_set_set4.setOnClickListener(this);
        call_set_set5.setOnClickListener(this);
        call_set_set6.setOnClickListener(this);
        // refreshUI must run before request, because refreshData, which request can call at once
        // from the cache, reads bean to decide on the name text and the photo.
        refreshUI();
        request(phoneNumber);
    }

    /**
     * Uses the contact name as the title with the number below it, or the number alone as the
     * title when no contact is found. The contact photo loads only when no server head image is
     * cached, so it does not replace the server image. If telecom reports a call and the shared
     * Call is active, the screen switches straight to in-call controls and restarts the clock from
     * the restored callingTime. For example, a restored 95 becomes 96 on the first tick, which
     * runs at once, and shows as 01:36.
     */
    private void refreshUI() {
        myvideo_m.setBackgroundResource(R.drawable.call_bg);
        String num = CallListenerService.formatPhoneNumber(phoneNumber);
        bean = PhoneUtil.getInstance().getContact(num);
        if (bean != null && !TextUtils.isEmpty(bean.name)) {
            call_tv_name.setText(bean.name);
            tvCallNumber.setVisibility(View.VISIBLE);
            tvCallNumber.setText(num);
            if (PhoneBackManager.callInConfig == null || PhoneBackManager.callInConfig.OutHeadImg == null) {
                ContactPhotoLoader mLoader = new ContactPhotoLoader(this, R.drawable.recent_icon_default);
                mLoader.loadPhoto(call_iv_icon, bean.photo);
            }
        } else {
            call_tv_name.setText(num);
            tvCallNumber.setVisibility(View.GONE);
        }
        // Label images and in-call controls start hidden. refreshData shows the label strip, and
        // an active call or pick-up shows the controls.
        call_aaa.setVisibility(View.GONE);
        call_set.setVisibility(View.GONE);
        tvCallingTime.setText("");
        // Kept in a field. getSystemService can return null where no telecom service exists, hence
        // the null check.
        telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null && telecomManager.isInCall()) {
            // Fires KEY_CALL when telecom reports a call but no Call object is held here.
            if (PhoneCallManager.call == null) {
                EventManager.getEventManager().notifiEvent(EventManager.KEY_CALL, null);
            }
            if (PhoneCallManager.call != null && PhoneCallManager.call.getState() == Call.STATE_ACTIVE) {
                isCall = true;
                call_set_set5_icon.setImageResource(R.drawable.call_icon_keep_normal);
                call_set_set6_icon.setImageResource(R.drawable.call_icon_recording_normal);
                call_set.setVisibility(View.VISIBLE);
                try {
                    onGoingCallTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ++callingTime;
                                    tvCallingTime.setText("" + getCallingTime());
                                }
                            });
                        }
                    }, 0, 1000);
                } catch (Exception e) {
                }
                // Returning here keeps the pick-up buttons hidden for a call that is already
                // answered.
                return;
            }
        }
        // Only CALL_IN shows the answer buttons. Any other call type is left with hang-up only.
        if (callType == PhoneCallService.CallType.CALL_IN) {
            tvPickUp.setVisibility(View.VISIBLE);
            tv_phone_pick_up2.setVisibility(View.VISIBLE);
        }
    }

    TelecomManager telecomManager;
    /**
     * Kept so onDestroy can re-enable the keyguard disabled in wakeUpAndUnlock. It stays null if
     * that method failed before creating it.
     */
    android.app.KeyguardManager.KeyguardLock kl;

    /**
     * 点亮屏幕、解锁
     */
    public void wakeUpAndUnlock() {
        try {
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            // 获取电源管理器对象
            boolean screenOn = pm.isScreenOn();
            LogUtil.d("WakeScreen0", "screenOn: " + screenOn);
            if (!screenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "InCallScreen");
                // 获取PowerManager.WakeLock对象 后面的参数|表示同时传入两个值，最后的是调试用的Tag
                wl.acquire(10000); // 点亮屏幕
                wl.release(); // 任务结束后释放
            }
            android.app.KeyguardManager km = (android.app.KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            kl = km.newKeyguardLock("unLock");
            kl.disableKeyguard(); // 解锁
            // SHOW_WHEN_LOCKED and DISMISS_KEYGUARD place the window above the lock screen, and
            // KEEP_SCREEN_ON keeps the display lit while this window is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } catch (Exception e) {
        }
    }


    /**
     * The tapped view's tag holds a numeric code. 0 to 9 append the digit and play its tone, 10 is
     * *, 12 is #, 13 closes the keypad, and 15 toggles the speaker. For example, tag "7" gives res
     * 7, so "7" is appended and played. Tags "11" and "14", a non-numeric tag and a non-String tag
     * match no branch and do nothing.
     */
    public void onClickNum(View v) {
        try {
            Object tag = v.getTag();
            if (tag instanceof String) {
                String num = (String) tag;
                // The default 16 lies outside every handled code, so a tag that fails to parse is
                // ignored.
                int res = 16;
                try {
                    res = Integer.parseInt(num);

                } catch (Exception e) {
                }
                if (res <= 9) {
                    dial_text.append(res + "");
                    phoneCallManager.playNum(num);
                } else if (res == 10) {
                    dial_text.append("*");
                    phoneCallManager.playNum("*");
                } else if (res == 12) {
                    dial_text.append("#");
                    phoneCallManager.playNum("#");
                } else if (res == 13) {
                    // Reverses call_set_set2: the control panel comes back and the keypad hides.
                    main_function.setVisibility(View.VISIBLE);
                    main_content.setVisibility(View.GONE);
                } else if (res == 15) {
                    boolean isSperker = phoneCallManager.changeSperker();
                    if (isSperker) {
                        // Both speaker icons are kept in step, because the same toggle exists here
                        // and on call_set_set3.
                        call_set_set3_icon.setImageResource(R.drawable.call_icon_handfree_selected);
                        tag15_image.setImageResource(R.drawable.call_icon_handfree_selected);
                    } else {
                        call_set_set3_icon.setImageResource(R.drawable.call_icon_handfree);
                        tag15_image.setImageResource(R.drawable.call_icon_handfree);
                    }
                }
            }
        } catch (Exception e) {
        }


    }

    @Override
    public void onClick(View v) {
        // Pick-up sets isCall first, because hold, record and refreshData's image labels check it.
        // It answers the call, clears the label images, swaps to in-call controls and stores the
        // answer time so a reopened screen can rebuild the elapsed time in initData.
        if(v.getId() == R.id.tv_phone_pick_up || v.getId()==R.id. tv_phone_pick_up2) {
            isCall = true;
            phoneCallManager.answer();
            call_aaa.removeAllViews();
            call_aaa.setVisibility(View.GONE);
            call_set.setVisibility(View.VISIBLE);
            tvPickUp.setVisibility(View.GONE);
            call_set_set5_icon.setImageResource(R.drawable.call_icon_keep_normal);
            call_set_set6_icon.setImageResource(R.drawable.call_icon_recording_normal);
            tv_phone_pick_up2.setVisibility(View.GONE);
            tvCallingTime.setVisibility(View.VISIBLE);
            tv_call_preview_layout.setVisibility(View.GONE);
            PhoneBackManager.answerTime = System.currentTimeMillis();
            // Reset before the timer starts, so the first tick, which runs at once, shows 00:01.
            callingTime = 0;
            try {
                onGoingCallTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ++callingTime;
                                tvCallingTime.setText("通话中：" + getCallingTime());
                            }
                        });
                    }
                }, 0, 1000);
            } catch (Exception e) {
            }
            // The answer is reported as status 3. If the server config has not arrived yet,
            // callConfig is still null here and requestEnd sends a minimal one.
            requestEnd(callConfig, 3);
        }
        else if(v.getId() == R.id.tv_phone_hang_up || v.getId()==R.id. tv_phone_hang_up2) {
            // Chooses the status by the counted seconds. A call answered here already has
            // callingTime 1 or more after the first immediate tick, so it reports 4. A call
            // declined before answering still has 0 and reports 5.
            phoneCallManager.disconnect();
            if(callingTime>0){
                requestEnd(callConfig, 4);
            }else{
                requestEnd(callConfig, 5);
            }
            // Must come after the status test, because stopTimer sets callingTime back to 0.
            stopTimer();
        }
        else if(v.getId() == R.id.call_set_set1) {
            // changeMicrophoneMute returns the new state, and the icon follows it.
            boolean isMute = phoneCallManager.changeMicrophoneMute();
            if (isMute) {
                call_set_set1_icon.setImageResource(R.drawable.call_icon_mute_selected);
            } else {
                call_set_set1_icon.setImageResource(R.drawable.call_icon_mute);
            }
        }
        else if(v.getId() == R.id.call_set_set2) {
            // Opens the keypad. Code 13 in onClickNum switches back.
            main_function.setVisibility(View.GONE);
            main_content.setVisibility(View.VISIBLE);
        }
        else if(v.getId() == R.id.call_set_set3) {
            boolean isSperker = phoneCallManager.changeSperker();
            if (isSperker) {
                call_set_set3_icon.setImageResource(R.drawable.call_icon_handfree_selected);
                tag15_image.setImageResource(R.drawable.call_icon_handfree_selected);
            } else {
                call_set_set3_icon.setImageResource(R.drawable.call_icon_handfree);
                tag15_image.setImageResource(R.drawable.call_icon_handfree);
            }
        }
        else if(v.getId() == R.id.call_set_set4) {
        }
        else if(v.getId() == R.id.call_set_set5) {
            // Hold is ignored until this screen knows the call is answered, through pick-up or the
            // active-call path in refreshUI.
            if (!isCall) {
                return;
            }
            boolean isHold = phoneCallManager.changehold();
            if (isHold) {
                call_set_set5_icon.setImageResource(R.drawable.call_icon_keep_selected);
            } else {
                call_set_set5_icon.setImageResource(R.drawable.call_icon_keep_normal);
            }
        }
        else if(v.getId() == R.id.call_set_set6) {
            if (!isCall) {
                return;
            }
            try {
                // If the permission is missing, the request is started and this tap is ignored.
                // The user must tap again after granting it.
                boolean isPermission = methodRequiresTwoPermission();
                if (!isPermission) {
                    return;
                }
                if (recorder.isStart()) {
                    recorder.stop();
                    call_set_set6_icon.setImageResource(R.drawable.call_icon_recording_normal);
                } else {
                    // A false result from startRecorder shows a "system does not support
                    // recording" toast and leaves the icon unselected.
                    boolean result = recorder.startRecorder();
                    if (result == false) {
                        ToastUtils.showToast("系统不支持录音");
                    } else {
                        call_set_set6_icon.setImageResource(R.drawable.call_icon_recording_selected);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true only when RECORD_AUDIO is already granted. Otherwise it asks with a rationale
     * text and returns false, and the grant comes later through the permission callback.
     */
    private boolean methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            return true;
        }    //没有权限的话，调用EasyPermissions的requestPermissions方法，
        else {
            // The request code identifies this request in the permission result callback.
            EasyPermissions.requestPermissions(this, "需要获取录音权限",
                    PermissionCode.REQUESTION_PHONERECORDER, perms);
        }
        return false;
    }

    // 格式化通话时间
    private String getCallingTime() {
        int minute = callingTime / 60;
        int sec = callingTime % 60;
        return (minute < 10 ? "0" + minute : minute) + ":" + (sec < 10 ? "0" + sec : sec);
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        try {
            if (onGoingCallTimer != null) {
                onGoingCallTimer.cancel();
            }
        } catch (Exception e) {
        }
        callingTime = 0;
    }

    @Override
    protected void onDestroy() {
        // Stops video and timer so that no tick touches views after destroy, stops a recording
        // still running and locks the device again.
        super.onDestroy();
        myvideo.stopPlayback();
        stopTimer();
        try {
            recorder.stop();
        } catch (Exception e) {
        }
        if (kl != null) {
            kl.reenableKeyguard();
        }
    }

    /**
     * Does nothing when no user is logged in. A config cached in PhoneBackManager is reused at
     * once, so a reopened screen sends no second request. Otherwise it posts receivecall with the
     * user's own number and the caller's number.
     */
    private void request(String phonenumber) {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        if (PhoneBackManager.callInConfig != null) {
            refreshData(PhoneBackManager.callInConfig);
            return;
        }
        final CallConfig config = new CallConfig();
        config.EnterMobile = AppEnvirment.getUserInfo().Mobile;
        config.OutMobile = phonenumber;
        HttpService.requestApi().receivecall(config).enqueue(new CallBackListener<CallConfig>() {
            @Override
            public void onSuccess(CallConfig response, String msg) {
                if(PhoneBackManager.callInConfig!=null){
                    refreshData(PhoneBackManager.callInConfig);
                    return;
                }
                PhoneBackManager.callInConfig = response;
                refreshData(response);
            }

            @Override
            public void onFail(String msg) {
                if(PhoneBackManager.callInConfig!=null){
                    refreshData(PhoneBackManager.callInConfig);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Stores the config for requestEnd, sets the region label and head image, then rebuilds the
     * label strip from PLabelList. A Weight 1 word label sets the title, a Weight 2 video label
     * plays in the background, a Weight 2 word label becomes a description line, and a Weight 2
     * image label is added to the strip only before answering. Any exception is swallowed, leaving
     * the screen partly updated.
     */
    public void refreshData(CallConfig callConfig) {
        if (callConfig != null) {
            try {
                this.callConfig = callConfig;
/**
 * 全局打电话号码的下面，#电话跟随【地区】【运营商】变化
 */
                tv_call_number_label.setText(this.callConfig.OutMobileRegion);
                List<String> desces = new ArrayList<>();
                if (!TextUtils.isEmpty(callConfig.OutHeadImg)) {
                    call_iv_icon.setVisibility(View.VISIBLE);
                    ImageLoader.loadImage(this, call_iv_icon, BaseIP.PHOTO_BASE + callConfig.OutHeadImg);
                } else if (bean == null || TextUtils.isEmpty(bean.name)) {
                    // A saved contact keeps the photo refreshUI() loaded.
                    call_iv_icon.setVisibility(View.GONE);
                }
                // Cleared before each rebuild, because refreshData can run more than once, for
                // example from the cache and then from a response.
                call_aaa.removeAllViews();
                // CallType 1 and 3 handle labels the same way. Type 2 shows a fixed title and the
                // FuHao number. Any other CallType skips the labels and shows only the top-level
                // Describe.
                if (callConfig.CallType == 1) {
                    if (callConfig.PLabelList != null) {
                        for (int i = 0; i < callConfig.PLabelList.size(); i++) {
                            CallLabelBean item = callConfig.PLabelList.get(i);
                            if (item.Weight == 1 && "word".equals(item.Type)) {
                                if (bean != null && !TextUtils.isEmpty(bean.name)) {
                                    // For example, Describe "A" with contact name "B" gives the
                                    // title "A(B)". The number is shown as the raw extra, not the
                                    // formatted form.
                                    call_tv_name.setText(item.Describe + "(" + bean.name + ")");
                                    tvCallNumber.setVisibility(View.VISIBLE);
                                    tvCallNumber.setText(phoneNumber);
                                } else {
                                    call_tv_name.setText(item.Describe);
                                    tvCallNumber.setVisibility(View.VISIBLE);
                                    tvCallNumber.setText(phoneNumber);
                                }
                            } else if (item.Weight == 2 && "video".equals(item.Type)) {
                                    myvideo.setVisibility(View.VISIBLE);
                                    myvideo_m.setVisibility(View.VISIBLE);
                                    // Every video label writes to the same view, so a later video
                                    // label replaces an earlier one.
                                    playVideo(BaseIP.PHOTO_BASE + item.Describe);
                            } else if (item.Weight == 2 && "word".equals(item.Type)) {
                                desces.add(item.Describe);
                            } else if (item.Weight == 2 && "image".equals(item.Type)) {
                                if(!isCall){
                                    call_aaa.setVisibility(View.VISIBLE);
                                    ImageView imageView = new ImageView(this);
                                    // Width 80 dp, with the height wrapped. Type 2 uses a fixed
                                    // 80×80 dp box instead.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ToolUnitUtil.dipToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.topMargin = ToolUnitUtil.dipToPx(15);
                                    ImageLoader.loadImage(this, imageView, BaseIP.PHOTO_BASE + item.Describe);
                                    call_aaa.addView(imageView, layoutParams);
                                }
                            }
                        }
                    }
                } else if (callConfig.CallType == 2) {
                    // The title is a fixed string, and a Weight 1 word label adds its text in
                    // brackets after it.
                    call_tv_name.setText("桃福隐私通话");
                    tvCallNumber.setVisibility(View.VISIBLE);
                    tvCallNumber.setText("桃福号：" + callConfig.FuHao);
                    if (callConfig.PLabelList != null) {
                        for (int i = 0; i < callConfig.PLabelList.size(); i++) {
                            CallLabelBean item = callConfig.PLabelList.get(i);
                            if (item.Weight == 1 && "word".equals(item.Type)) {
                                call_tv_name.setText("桃福隐私通话(" + callConfig.PLabelList.get(i).Describe + ")");
                            } else if (item.Weight == 2 && "video".equals(item.Type)) {
                                    myvideo.setVisibility(View.VISIBLE);
                                    myvideo_m.setVisibility(View.VISIBLE);
                                    playVideo(BaseIP.PHOTO_BASE + callConfig.PLabelList.get(i).Describe);
                            } else if (item.Weight == 2 && "word".equals(item.Type)) {
                                desces.add(item.Describe);
                            } else if (item.Weight == 2 && "image".equals(item.Type)) {
                                if(!isCall){
                                    call_aaa.setVisibility(View.VISIBLE);
                                    ImageView imageView = new ImageView(this);
                                    // Here the image box is a fixed 80×80 dp, while types 1 and 3
                                    // wrap the height.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ToolUnitUtil.dipToPx(80), ToolUnitUtil.dipToPx(80));
                                    layoutParams.topMargin = ToolUnitUtil.dipToPx(15);
                                    ImageLoader.loadImage(this, imageView, BaseIP.PHOTO_BASE + item.Describe);
                                    call_aaa.addView(imageView, layoutParams);
                                }
                            }
                        }
                    }
                } else if (callConfig.CallType == 3) {
                    if (callConfig.PLabelList != null) {
                        for (int i = 0; i < callConfig.PLabelList.size(); i++) {
                            CallLabelBean item = callConfig.PLabelList.get(i);
                            if (item.Weight == 1 && "word".equals(item.Type)) {
                                if (bean != null && !TextUtils.isEmpty(bean.name)) {
                                    call_tv_name.setText(item.Describe + "(" + bean.name + ")");
                                    tvCallNumber.setVisibility(View.VISIBLE);
                                    tvCallNumber.setText(phoneNumber);
                                } else {
                                    call_tv_name.setText(item.Describe);
                                    tvCallNumber.setVisibility(View.VISIBLE);
                                    tvCallNumber.setText(phoneNumber);
                                }
                            } else if (item.Weight == 2 && "video".equals(item.Type)) {
                                    myvideo.setVisibility(View.VISIBLE);
                                    myvideo_m.setVisibility(View.VISIBLE);
                                    playVideo(BaseIP.PHOTO_BASE + item.Describe);
                            } else if (item.Weight == 2 && "word".equals(item.Type)) {
                                desces.add(item.Describe);
                            } else if (item.Weight == 2 && "image".equals(item.Type)) {
                                if(!isCall){
                                    call_aaa.setVisibility(View.VISIBLE);
                                    ImageView imageView = new ImageView(this);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ToolUnitUtil.dipToPx(80), ViewGroup.LayoutParams.WRAP_CONTENT);
                                    layoutParams.topMargin = ToolUnitUtil.dipToPx(15);
                                    ImageLoader.loadImage(this, imageView, BaseIP.PHOTO_BASE + item.Describe);
                                    call_aaa.addView(imageView, layoutParams);
                                }
                            }
                        }
                    }
                }
                // The top-level Describe goes last, so when three label words already exist it is
                // not shown.
                if (!TextUtils.isEmpty(callConfig.Describe)) {
                    desces.add(callConfig.Describe);
                }
                // Shows as many of the three description views as there are entries. For example,
                // two entries fill company and stu and hide other, and four or more show only the
                // first three.
                if (desces.size() == 0) {
                    call_tv_company.setVisibility(View.GONE);
                    call_tv_stu.setVisibility(View.GONE);
                    call_tv_other.setVisibility(View.GONE);
                } else if (desces.size() == 1) {
                    call_tv_company.setVisibility(View.VISIBLE);
                    call_tv_stu.setVisibility(View.GONE);
                    call_tv_other.setVisibility(View.GONE);
                    call_tv_company.setText(desces.get(0));
                } else if (desces.size() == 2) {
                    call_tv_company.setVisibility(View.VISIBLE);
                    call_tv_stu.setVisibility(View.VISIBLE);
                    call_tv_other.setVisibility(View.GONE);
                    call_tv_company.setText(desces.get(0));
                    call_tv_stu.setText(desces.get(1));
                } else {
                    call_tv_company.setVisibility(View.VISIBLE);
                    call_tv_stu.setVisibility(View.VISIBLE);
                    call_tv_other.setVisibility(View.VISIBLE);
                    call_tv_company.setText(desces.get(0));
                    call_tv_stu.setText(desces.get(1));
                    call_tv_other.setText(desces.get(2));
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reports the answer status. When no server config is present, it builds a config with only
     * the two numbers. That built config stays local, so each such report builds a new one. On a
     * non-null config it sets AnswerType on the object itself, which can be the one cached in
     * PhoneBackManager. Responses and failures are ignored.
     */
    private void requestEnd(CallConfig callConfig,int status) {
        if (AppEnvirment.getUserInfo() == null) {
            return;
        }
        if (callConfig == null) {
            callConfig = new CallConfig();
            callConfig.EnterMobile = AppEnvirment.getUserInfo().Mobile;
            callConfig.OutMobile = phoneNumber;
        }
        callConfig.AnswerType = status;
        HttpService.requestApi().answer(callConfig).enqueue(new CallBackListener<Object>() {
            @Override
            public void onSuccess(Object response, String msg) {
            }

            @Override
            public void onFail(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Sets the path and, once prepared, plays with volume 0 and looping, so only call audio is
     * heard. When the first frame renders, the overlay swaps its call_bg drawable for a
     * translucent color so the video shows through.
     */
    private void playVideo(String url) {
        myvideo_m.setVisibility(View.VISIBLE);
        myvideo.setVideoPath(url);
        myvideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0, 0);
                mp.start();
                mp.setLooping(true);
                LogUtil.d("onPrepared = ");
            }
        });
        myvideo.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    myvideo_m.setBackgroundColor(getResources().getColor(R.color.color_8c000000));
                }
                // Returning false marks the info event as not handled here.
                return false;
            }
        });
        myvideo.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PhoneBackManager.curCallView = getClass().getName();
    }
}
