/*
 * Routes a launch to the right call screen and then closes itself. When the intent carries a
 * CallType, it opens PhoneCallInActivity for CALL_IN or PhoneCallOutActivity for the other types,
 * passing the number along. Without a CallType, it reads the intent's URI as a number to dial
 * through CallPhoneActivityUtil. actionStart is the entry point the service uses, and it also
 * re-arms a KEY_RETURNCALL listener that relaunches this same routing.
 */
package com.garledor.taofu.phone.phonecallui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.garledor.taofu.activity.phone.BasePhoneActivity;
import com.garledor.taofu.activity.phone.PhoneCallInActivity;
import com.garledor.taofu.activity.phone.PhoneCallOutActivity;
import com.garledor.taofu.manager.EventManager;
import com.garledor.taofu.phone.CallPhoneActivityUtil;
import com.garledor.taofu.util.LogUtil;
import com.garledor.taofu.util.StatusBarUtil;

public class PhoneCallActivity extends BasePhoneActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enum travels under EXTRA_MIME_TYPES, put there by go and by the service's
        // notification intents. An external dial intent has no such extra and takes the URI
        // branch.
        final PhoneCallService.CallType callType = (PhoneCallService.CallType) getIntent().getSerializableExtra(Intent.EXTRA_MIME_TYPES);
        if (callType != null) {
            // CALL_OUT and CALL_OTHER both fall through to the outgoing screen.
            if (callType == PhoneCallService.CallType.CALL_IN) {
                PhoneCallInActivity.actionStart(this, getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER), callType);
            } else {
                PhoneCallOutActivity.actionStart(this, getIntent().getStringExtra(Intent.EXTRA_PHONE_NUMBER), callType);
            }
        }else {
                Uri uri =getIntent().getData();
                if (uri!=null){
                    try {
                    String uriText=uri.toString();
                    LogUtil.d("vv =  u = "+uriText);
                    if (uriText.contains("tel")){
                        // Every "tel" substring is removed. For example "tel:10086" becomes
                        // ":10086", and the text after the last colon gives "10086".
                        String withoutTel =uriText.replace("tel","");
                        if (withoutTel.contains(":")){
                            String phone=withoutTel.substring(withoutTel.lastIndexOf(":")+1);
                            CallPhoneActivityUtil.callPhone(this,phone);
                        }else {
                            CallPhoneActivityUtil.callPhone(this,withoutTel);
                        }
                    }else {
                        // A URI without "tel" is passed whole as the number.
                        CallPhoneActivityUtil.callPhone(this,uriText);
                    }
                    }catch (Exception e){

                    }
                }
        }
        // Runs on every path, including a null URI or a caught exception, so this activity never
        // stays open.
        finish();
    }

    /**
     * Opens the call screen now and registers a listener for KEY_RETURNCALL that opens it again
     * with the same number and type. A later registration for that key replaces this one.
     */
    public static void actionStart(final Context context, final String phoneNumber, final PhoneCallService.CallType callType) {
        LogUtil.d("vv actionStart ");
        go(context, phoneNumber, callType);
        EventManager.getEventManager().setEventListener(EventManager.KEY_RETURNCALL, new EventManager.EventListener() {
            @Override
            public void onEvent(Object str) {
              go(context,phoneNumber,callType);
            }
        });
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the context may be the service rather than an
     * activity.
     */
    private static void go(Context context, String phoneNumber, PhoneCallService.CallType callType){
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, callType);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, phoneNumber);
        context.startActivity(intent);
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setStatusBarForFakeBarView(this, 0, false);
    }
}
