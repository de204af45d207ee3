package com.torrivex.android.ljbank.timer;

/**
 * Held in UiUtils.pendingDialogs; told when its timer is stopped.
 */
public interface TimerListener {
    void onStop(TimerEvent event);
}
