package com.garledor.taofu.phone.phonecallui;

import android.content.Context;
import android.media.AudioManager;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;

import com.garledor.taofu.bean.CallConfig;
import com.garledor.taofu.manager.EventManager;

/**
 * Wraps the single active call, which is held in static fields shared with PhoneCallService. Audio
 * route and mute changes are not applied here. They are posted as KEY_SPEAKER and KEY_MUTE events,
 * and the service's listeners apply them.
 */
public class PhoneCallManager {
    private AudioManager audioManager;
    public static Call call;
    public static CallConfig callConfig;
    boolean isSpeakerOn = false;
    boolean isHold;
    boolean isMute = false;

    boolean isFinish = false;

    public PhoneCallManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void select(PhoneAccountHandle phoneAccountHandle) {
        if (call != null) {
            // false means the chosen account is not saved as the default.
            call.phoneAccountSelected(phoneAccountHandle, false);
        }

    }

    public void answer() {
        isHold = false;
        if (call != null) {
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
            useEarpiece();
        }
    }

    /**
     * Returns the new state. With the speaker off, this posts "2", which the service maps to the
     * speaker route. When it was on, it posts "1", which maps to the earpiece.
     */
    public boolean changeSperker() {
        if (!isSpeakerOn) {
            EventManager.getEventManager().notifiEvent(EventManager.KEY_SPEAKER, "2");
        } else {
            EventManager.getEventManager().notifiEvent(EventManager.KEY_SPEAKER, "1");
        }
        // The flag is toggled locally whether or not a call exists. It can drift from the real
        // route if the route is changed elsewhere.
        isSpeakerOn = !isSpeakerOn;
        return isSpeakerOn;
    }

    public boolean isChanageSpeak() {
        return false;
    }

    public void disconnect() {
        if (call != null) {
            call.disconnect();
        }
        // Static state is cleared even if no call was present.
        destroy();
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void playNum(String num) {
        if (call != null) {
            call.playDtmfTone(num.charAt(0));
            call.stopDtmfTone();
        }
    }

    /**
     * Returns the new hold state. With no call, the flag is left unchanged.
     */
    public boolean changehold() {
        if (call != null) {
            if (!isHold) {
                call.hold();
                isHold = true;
            } else {
                call.unhold();
                isHold = false;
            }
        }
        return isHold;
    }

    public boolean isHold() {
        return false;
    }

    public void useEarpiece() {
        if (audioManager != null) {
            EventManager.getEventManager().notifiEvent(EventManager.KEY_SPEAKER, "1");
        }
    }

    /**
     * Returns the toggled flag, not the microphone state that isMute() reads from AudioManager.
     */
    public boolean changeMicrophoneMute() {
        if (!isMute) {
            EventManager.getEventManager().notifiEvent(EventManager.KEY_MUTE, true);

        } else {
            EventManager.getEventManager().notifiEvent(EventManager.KEY_MUTE, false);
        }
        isMute = !isMute;
        return isMute;
    }

    public boolean isMute() {
        if (audioManager != null) {
            return audioManager.isMicrophoneMute();
        }
        return false;
    }

    /**
     * Also clears the static call and config, so this affects every holder of
     * PhoneCallManager.call.
     */
    public void destroy() {
        call = null;
        audioManager = null;
        callConfig = null;
        isFinish = true;
    }

}
