package com.torrivex.android.ljbank;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an installation package (the Intent extra "url") and offers it for installation.
 * Clients bind to it and drive it through DownloadBinder; the progress shows in a notification and
 * goes to the ProgressCallback.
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
	/** Message 2: progress changed; 0: the file is complete; 1: the download failed. */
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
			case 0:
				cancelNotification();
				if (callback != null) {
					callback.onProgress(100);
				}
				install();
				stopSelf();
				break;
			default:
				cancelNotification();
				stopSelf();
				break;
			}
		}
	};
	private String url;
	private File file;

	@Override
	public IBinder onBind(Intent intent) {
		url = intent.getStringExtra("url");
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
	 * The download itself, run on DownloadThread. It stops early once cancelled is set (DownloadBinder
	 * .cancel), deleting the partial file.
	 */
	void cancelDownload() {
		thread = Thread.currentThread();
		if (url == null) {
			handler.sendEmptyMessage(1);
			return;
		}
		file = new File(getFilesDir(), "update.apk");
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			int length = connection.getContentLength();
			InputStream input = connection.getInputStream();
			FileOutputStream output = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int total = 0;
				int read;
				while (!cancelled && (read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
					total += read;
					int percent = length > 0 ? (int) (total * 100L / length) : 0;
					if (percent != progress) {
						progress = percent;
						handler.sendEmptyMessage(2);
					}
				}
			} finally {
				output.close();
				input.close();
			}
			if (cancelled) {
				file.delete();
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
			AppUtils.logException(e);
			file.delete();
			handler.sendEmptyMessage(1);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
