/*
 * Queues an APK download with the system download service, which shows a notification that stays
 * after completion. When the completion broadcast for this download arrives, the receiver
 * unregisters itself and opens the package installer on the file. download stores the enqueued id
 * in downloadId before registering the receiver, and the receiver compares each broadcast against
 * that field.
 */
package adsdk.core.impl.net.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import sdk.core.internal.util.LogUtil;

/**
 * 用系统 DownloadManager 下载 APK，下载完成后打开安装器。
 */
public class ApkDownloader {
    public long downloadId = -1;
    public BroadcastReceiver receiver;

    public void download(String url, String fileName, Activity activity) {
        // An empty URL or a missing activity only writes a log line; nothing is queued or
        // registered.
        if (TextUtils.isEmpty(url) || activity == null) {
            LogUtil.log("APK下载地址为空");
            return;
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(fileName)) {
            // Without a name, the last segment of the URL path is used, e.g. .../files/app.apk
            // gives app.apk.
            fileName = uri.getLastPathSegment();
        }
        // The application context is kept, so the receiver and the install launch do not depend on
        // the activity staying alive.
        final Context context = activity.getApplicationContext();
        final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(fileName);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        downloadId = manager.enqueue(request);
        LogUtil.log("开始下载APK：" + url + " id=" + downloadId);
        // 下载完成后安装
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Completion broadcasts arrive for every download in the system service, so any
                // other id is ignored.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                context.unregisterReceiver(this);
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                LogUtil.log("APK下载完成：" + apk);
                // The download service gives no URI for an unsuccessful download, so nothing is
                // installed then.
                if (apk == null) {
                    return;
                }
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(apk, "application/vnd.android.package-archive");
                // The installer needs read permission to open the content URI, and a new task
                // because it is started from an application context.
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(install);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The overload that takes an export flag exists from API 33 on.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
