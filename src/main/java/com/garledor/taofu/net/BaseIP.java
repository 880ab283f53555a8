/*
 * Holds mutable static settings for the request base address, photo base address and HTTPS use.
 */
package com.garledor.taofu.net;

/**
 *  描述： 网络请求的IP
 *
 */
public class BaseIP {

    //测试外网
    public static String NET_BASE_URL = "https://test-app.service.example/api/tf/";
    public static String PHOTO_BASE = "https://photos-test.storage.example/";
    public static boolean isHttps = true;

}
