/*
 * Starts CallListenerService, checks that it posts a foreground notification, and checks that
 * formatPhoneNumber strips the +86 prefix, spaces and dashes.
 */
package com.garledor.taofu.phone.listenphonecall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallListenerServiceTest {

    @Test
    public void runsInTheForegroundAndFormatsNumbersLikeTheCallLog() {
        CallListenerService service = Robolectric.buildService(CallListenerService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // "+86 138-0013-8000" becomes the bare eleven digits 13800138000.
        assertEquals("13800138000", CallListenerService.formatPhoneNumber("+86 138-0013-8000"));
    }
}
