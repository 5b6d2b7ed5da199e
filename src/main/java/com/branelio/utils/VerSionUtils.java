/*
 * Downloads a new APK through the system DownloadManager into the public Downloads folder as
 * sccin.apk. When that download finishes, it opens the package installer on the file. The
 * completion receiver is kept in the static field so that other code can unregister it.
 */
package com.branelio.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class VerSionUtils {
	public static final String APK_TYPE = "application/vnd.android.package-archive";
	/** 下载完成的广播接收器，退出时注销 */
	public static BroadcastReceiver receiver;

	// 交给系统下载新版本，下载完成后打开安装界面
	public static void UseDownload(final Context context, String path) {
		final File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sccin.apk");
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
		request.setMimeType(APK_TYPE);
		request.setDestinationUri(Uri.fromFile(apk));
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		final long downloadId = downloadManager.enqueue(request);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				// The broadcast fires for every finished download, so only the id returned by
				// enqueue triggers the install; -1 is the value read when the extra is missing.
				if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), APK_TYPE);
					// Needed because the context here comes from the application registration, not
					// from an activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(install);
				}
			}
		};
		// 注册在应用上，下载完成时启动下载的界面可能已经关闭
		context.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}
}
