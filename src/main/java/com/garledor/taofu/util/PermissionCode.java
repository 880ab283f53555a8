/*
 * Holds the request codes passed with permission requests so results can be told apart; CameraUtil
 * uses REQUESTION_CAMERA.
 */
package com.garledor.taofu.util;

 /**
 * 权限申请请求码
 * */


public class PermissionCode {
    public static final int REQUESTION_CONTACT=1280;//联系人
    public static final int REQUESTION_CALLRECORD=1281;//通话记录
    public static final int REQUESTION_CALL=1282;
    public static final int REQUESTION_PHONERECORDER =1283;//录音
    public static final int REQUESTION_CAMERA =1284;//相机
    
}
