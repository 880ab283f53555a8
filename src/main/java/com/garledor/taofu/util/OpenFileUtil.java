/*
 * Builds intents that hand files to other apps: installing a downloaded package, playing a video
 * URL, and recording audio into a given file. getApplicationWriteUrl turns a File into a Uri other
 * apps can use and adds the needed grants to the same intent, so it must be called on the intent
 * that will be started.
 */
package com.garledor.taofu.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.garledor.taofu.AppEnvirment;

import java.io.File;

public class OpenFileUtil {

    /**
     * Must match the authority of the FileProvider declared in the manifest, or getUriForFile
     * throws.
     */
    private static final String AUTHORITY = "com.garledor.taofu.fileprovider";

    /**
     * 打开下载好的安装包
     */
    public static Intent openFile(String fileUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the caller start this intent from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse(fileUri);
        // Only file: URIs are converted; a content: URI is used as given.
        if ("file".equals(uri.getScheme())) {
            uri = getApplicationWriteUrl(intent, new File(uri.getPath()));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    /**
     * 给相机等外部应用写入的 Uri（7.0 以上用 FileProvider 并授权）
     */
    public static Uri getApplicationWriteUrl(Intent intent, File file) {
        // From API 24 a file: URI passed to another app throws FileUriExposedException, so a
        // FileProvider content URI with read and write grants is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            return FileProvider.getUriForFile(AppEnvirment.getApplication(), AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    public static Intent getVideoFileIntentToNet(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        return intent;
    }

    /**
     * 打开系统录音机，录音写入 file
     */
    public static void startRecord(Activity activity, File file, int requestCode) {
        Intent intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        // The write grant is added to this same intent before it starts, so the recorder can write
        // into the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getApplicationWriteUrl(intent, file));
        activity.startActivityForResult(intent, requestCode);
    }
}
