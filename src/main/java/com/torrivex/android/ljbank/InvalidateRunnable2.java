package com.torrivex.android.ljbank;

/**
 * Marks the current main view's body layout for redraw; invalidate must be called on the UI
 * thread.
 */
final class InvalidateRunnable2 implements Runnable
{
    @Override
    public final void run() {
        AppConfig.mainView.bodyLayout.invalidate();
    }
}
