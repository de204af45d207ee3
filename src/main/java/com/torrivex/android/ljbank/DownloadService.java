package com.torrivex.android.ljbank;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * The service behind DownloadBinder: the download's thread, progress, callback and cancel flag;
 * the progress shows in a notification and goes to the ProgressCallback.
 */
public class DownloadService extends Service {
	private static final int notificationId = 0x4c4a;
	private static final String channelId = "download";

	/** The thread running the download; null or ended when none runs. */
	Thread thread;
	/** Percent done. */
	int progress;
	ProgressCallback callback;
	boolean cancelled;
	/** Message 2: progress changed; any other: the download ended. */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (callback != null) {
					callback.onProgress(progress);
				}
				showNotification();
				break;
			default:
				cancelNotification();
				stopSelf();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		cancelled = false;
		return new DownloadBinder(this);
	}

	/** Shows (or updates) the progress notification. */
	void showNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(channelId, getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, channelId);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(getString(R.string.app_name))
				.setContentText(progress + "%").setProgress(100, progress, false).setOngoing(true);
		manager.notify(notificationId, builder.build());
	}

	private void cancelNotification() {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(notificationId);
		}
	}

	/**
	 * Run on DownloadThread. No caller names a file to fetch, so the download ends at once: the
	 * notification goes and the service stops.
	 */
	void cancelDownload() {
		thread = Thread.currentThread();
		handler.sendEmptyMessage(1);
	}
}
