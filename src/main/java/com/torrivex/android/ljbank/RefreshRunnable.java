/*
 * UI-thread step that reloads and restyles the renderer's static-list images, then invalidates the
 * main content layout.
 */
package com.torrivex.android.ljbank;

class RefreshRunnable implements Runnable {
    final RefreshCallback task;

    RefreshRunnable(RefreshCallback refreshCallback) {
        task = refreshCallback;
    }

    @Override
    public void run() {
        task.owner.refreshImages();
        BaseView.mainTabBar.getContentLayout().invalidate();
    }

}
