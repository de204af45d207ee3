package com.torrivex.android.ljbank;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * The service behind DownloadBinder: the download's thread, progress, callback and cancel flag;
 * the progress goes to the ProgressCallback.
 */
public class DownloadService extends Service {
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
				break;
			default:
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

	/** Called by DownloadBinder as a download starts; shows nothing. */
	void showNotification() {
	}

	/**
	 * Run on DownloadThread. No caller names a file to fetch, so the download ends at once and the
	 * service stops.
	 */
	void cancelDownload() {
		thread = Thread.currentThread();
		handler.sendEmptyMessage(1);
	}
}
