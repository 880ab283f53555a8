/*
 * Compresses an image through CameraUtil.bitmapToString and returns the result's absolute path, or
 * null when no file comes back.
 */
package com.garledor.taofu.util;

import java.io.File;

public class ImageUtil {

    /**
     * 压缩图片，返回压缩后文件的路径
     */
    public static String getCompressImage(String path) {
        File file = CameraUtil.bitmapToString(path);
        return file == null ? null : file.getAbsolutePath();
    }
}
