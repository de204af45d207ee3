/*
 * Redraws the lock view's gesture view; SyncRequest.onFinish posts it with runOnUiThread after
 * marking a failed result.
 */
package com.torrivex.android.ljbank;

class InvalidateTask implements Runnable
{
    final SyncRequest task;

    InvalidateTask(final SyncRequest task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        this.task.lockView.gestureView.invalidate();
    }
}
