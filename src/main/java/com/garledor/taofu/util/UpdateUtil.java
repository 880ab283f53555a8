/*
 * Downloads an APK through the system DownloadManager and opens the finished file. start enqueues
 * the request. The broadcast receiver, active only between register and unregister on the stored
 * Context, answers the completion broadcast: on the pool thread it looks up the download's local
 * Uri and launches the Intent that OpenFileUtil.openFile builds. register must come before the
 * download finishes, or the completion is missed.
 */
package com.garledor.taofu.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.garledor.taofu.AppEnvirment;
import com.garledor.taofu.MyApplication;

public class UpdateUtil {
    private Context context;

    public UpdateUtil(Context context) {
        this.context = context;
    }

    public void start(String url) {
        if (url == null) {
            return;
        }
        DownloadManager download = (DownloadManager) AppEnvirment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Each download gets a new timestamped name in the public taofu/download directory, so
        // earlier files are never overwritten.
        request.setDestinationInExternalPublicDir("taofu/download", System.currentTimeMillis() + ".apk");
        request.setTitle("新版本");
        request.setDescription("下载中");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Restricted to Wi-Fi, so on mobile data the download waits until Wi-Fi is available.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setMimeType("application/vnd.android.package-archive");
        request.addRequestHeader("Content-Type", "text/xml");
        download.enqueue(request);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The DownloadManager query runs on the pool thread, not the thread that delivers the
            // broadcast.
            UpdateThreadPoolManager.getInstance().executeTask(new Runnable() {
                @Override
                public void run() {
                    Cursor cursor = null;
                    try {
                        // The id comes from the broadcast itself; if it is absent, -1 matches no
                        // row and nothing is opened.
                        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        DownloadManager.Query query = new DownloadManager.Query();
                        DownloadManager downloadManager = (DownloadManager) MyApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                        cursor = downloadManager.query(query.setFilterById(downloadId));
                        //获取下载文件存放本地的路径
                        if (cursor != null && cursor.moveToFirst()) {
                            String fileUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            // Any failure in the lookup or the launch is caught and printed, and
                            // the cursor is closed in finally either way.
                            context.startActivity(OpenFileUtil.openFile(fileUri));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            });
        }
    };

    public void register() {
        context.registerReceiver(broadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Must pair with an earlier register on the same Context.
     */
    public void unregister() {
        context.unregisterReceiver(broadcastReceiver);
    }
}
