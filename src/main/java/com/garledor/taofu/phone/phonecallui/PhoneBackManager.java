/*
 * Static call-screen state: answer time, manager, both call configs and current view, all reset by
 * the service when the call disconnects.
 */
package com.garledor.taofu.phone.phonecallui;

import com.garledor.taofu.bean.CallConfig;

public class PhoneBackManager {
    public static long answerTime=0;
    public static PhoneCallManager phoneCallManager;
    public static CallConfig callInConfig;
    public static CallConfig callOutConfig;
    public static String curCallView;
}
