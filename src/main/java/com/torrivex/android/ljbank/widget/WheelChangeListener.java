package com.torrivex.android.ljbank.widget;

/**
 * Told when the current item of a WheelView changes.
 */
public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
