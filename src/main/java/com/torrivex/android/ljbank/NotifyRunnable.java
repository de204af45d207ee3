/*
 * UI-thread step run after each pending image loads; it tells the renderer's adapter, when one is
 * set, that its data changed.
 */
package com.torrivex.android.ljbank;

class NotifyRunnable implements Runnable {
    final ImageDownloadCallback task;

    NotifyRunnable(ImageDownloadCallback imagedownloadcallback) {
        task = imagedownloadcallback;
    }

    @Override
    public void run() {
        if (task.owner.adapter != null) {
            AppUtils.logDebug((new StringBuilder()).append("notify the images have changed !").toString());
            task.owner.adapter.notifyDataSetChanged();
        }
    }

}
