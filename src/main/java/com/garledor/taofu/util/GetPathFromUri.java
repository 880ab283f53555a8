/*
 * Resolves a Uri to a file path by delegating to CameraUtil.getRealFilePath.
 */
package com.garledor.taofu.util;

import android.content.Context;
import android.net.Uri;

public class GetPathFromUri {

    public static String getPath(Context context, Uri uri) {
        return CameraUtil.getRealFilePath(context, uri);
    }
}
