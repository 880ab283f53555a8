// Stand-in for Android's Telecom (the system side of calling), which Robolectric only partly has:
// it takes the app's ACTION_CALL as the system's call-intent handler does and places the call
// through TelecomManager (ShadowTelecomManager records it), hands calls to the app's
// InCallService (ShadowInCallService holds mute and audio route), and answers what the in-call
// UI asks of a call (answer, reject, disconnect, hold, DTMF) the way Telecom does: it records the
// request and moves the call to its next state on the main looper, as a binder reply would.
package com.garledor.taofu.host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;
import android.telecom.Phone;
import android.telecom.TelecomManager;

import com.android.internal.telecom.IInCallAdapter;

import org.robolectric.shadows.ShadowCall;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

public class HostTelecom {
    /** What the in-call UI asked, in order: "answerCall", "playDtmfTone 5", "holdCall", ... */
    public final List<String> requests = new ArrayList<>();
    private final Map<String, Call> calls = new HashMap<>();
    private final InCallService service;
    private final InCallAdapter adapter;

    /** Telecom bound to this InCallService (the default dialer's). */
    public HostTelecom(InCallService service) {
        this.service = service;
        adapter = new InCallAdapter((IInCallAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    request(method.getName(), args);
                    return null;
                }));
    }

    /** ACTION_CALL tel:n as the system takes it: placed through TelecomManager, then dialing. */
    public Call placeCall(Intent callIntent) {
        Context context = service.getApplicationContext();
        ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).placeCall(callIntent.getData(), callIntent.getExtras());
        return addCall(callIntent.getData().getSchemeSpecificPart(), Call.STATE_DIALING);
    }

    /** A call in this state (STATE_RINGING for an incoming one) handed to the InCallService; no handle for a null number. */
    public Call addCall(String number, int state) {
        // Ids count up from the number of calls handed over so far: TC@1, TC@2, and so on.
        String id = "TC@" + (calls.size() + 1);
        List<String> empty = new ArrayList<>();
        Call call = ReflectionHelpers.callConstructor(Call.class,
                from(Phone.class, ReflectionHelpers.getField(service, "mPhone")), from(String.class, id),
                from(InCallAdapter.class, adapter), from(String.class, service.getPackageName()), from(int.class, Build.VERSION_CODES.P));
        shadowOf(call).setDetails(Call.Details.createFromParcelableCall(new ParcelableCall.ParcelableCallBuilder()
                .setId(id).setState(state).setHandle(number == null ? null : Uri.fromParts("tel", number, null))
                .setCannedSmsResponses(empty).setChildCallIds(empty).setConferenceableCallIds(empty).createParcelableCall()));
        shadowOf(call).setState(state);
        calls.put(id, call);
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        return call;
    }

    /** The network side moved the call on (the callee answered, hung up, ...). */
    public void setState(Call call, int state) {
        ShadowCall shadow = shadowOf(call);
        shadow.setState(state);
        shadow.triggerStateChanged(state);
        if (state == Call.STATE_DISCONNECTED) {
            shadowOf(service).removeCall(call);
            service.onCallRemoved(call);
        }
    }

    private void request(String name, Object[] args) {
        Call call = args != null && args[0] instanceof String ? calls.get(args[0]) : null;
        requests.add(name.equals("playDtmfTone") ? name + " " + args[1] : name);
        // Only answer, unhold, hold, disconnect, reject and account selection move a call on;
        // every other request, DTMF included, is only recorded.
        int next = name.equals("answerCall") || name.equals("unholdCall") ? Call.STATE_ACTIVE
                : name.equals("holdCall") ? Call.STATE_HOLDING
                : name.equals("disconnectCall") || name.startsWith("rejectCall") ? Call.STATE_DISCONNECTED
                : name.equals("phoneAccountSelected") ? Call.STATE_DIALING : -1;
        // A disconnected call ignores any later request.
        if (call != null && next != -1 && call.getState() != Call.STATE_DISCONNECTED) {
            new Handler(Looper.getMainLooper()).post(() -> setState(call, next));
        }
    }
}
