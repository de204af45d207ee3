/*
 * UI-thread step after a pending-image download: remoulds the rows holding the loaded images, then
 * invalidates the main content layout.
 */
package com.torrivex.android.ljbank;

class InvalidateRunnable implements Runnable {
    final ImageDownloadCallback task;

    InvalidateRunnable(ImageDownloadCallback imagedownloadcallback) {
        task = imagedownloadcallback;
    }

    @Override
    public void run() {
        task.owner.refreshPendingImages();
        BaseView.mainTabBar.getContentLayout().invalidate();
    }

}
