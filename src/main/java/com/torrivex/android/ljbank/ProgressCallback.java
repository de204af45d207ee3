package com.torrivex.android.ljbank;

/**
 * Told of the progress of DownloadService's download (DownloadBinder.setCallback).
 */
interface ProgressCallback {
	/** percent: 0 to 100. */
	void onProgress(int percent);
}
