package com.torrivex.android.ljbank.timer;

/**
 * The event handed to TimerListener.onStop when the pending timers are stopped
 * (ClearListenersTask). It carries no data.
 */
public class TimerEvent {
    public TimerEvent() {
    }
}
