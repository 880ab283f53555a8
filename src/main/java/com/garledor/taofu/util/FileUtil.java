/*
 * File helpers: a directory for captured media, Base64 of a file's bytes, and the duration of an
 * audio or video file.
 */
package com.garledor.taofu.util;

import android.media.MediaMetadataRetriever;
import android.util.Base64;

import com.garledor.taofu.AppEnvirment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * 拍照、录像、录音文件所在目录（应用私有的外部存储，没有时用内部存储）
     */
    public static String getDirPath() {
        // Falls back to internal storage when external storage is unavailable and
        // getExternalFilesDir returns null.
        File dir = AppEnvirment.getApplication().getExternalFilesDir(null);
        if (dir == null) {
            dir = AppEnvirment.getApplication().getFilesDir();
        }
        // Creates the directory on first use so callers can write into it directly.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String imageToBase64(String path) {
        if (path == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // The buffer is sized from available() and filled in a loop because one read may
            // return fewer bytes than asked.
            byte[] data = new byte[in.available()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Encodes only the bytes actually read, so an early end of stream gives a shorter
            // result rather than trailing zeros.
            return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 音视频时长，毫秒；读不出时为 0
     */
    public static long getRingDuring(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The metadata value is milliseconds as a string; a missing value or any failure in
            // setDataSource or parsing gives 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Released in finally so the retriever's resources are freed on every path.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
