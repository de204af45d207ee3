package com.torrivex.android.ljbank.widget;

/**
 * Wheel items for the hours min to max, shown with two digits: HourFormatter(0, 23) gives "00" to
 * "23", and format(9) gives "09".
 */
public class HourFormatter implements WheelAdapter {
    private final int min;
    private final int max;

    public HourFormatter(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getItemsCount() {
        return max - min + 1;
    }

    public String format(int index) {
        int hour = min + index;
        return hour < 10 ? "0" + hour : String.valueOf(hour);
    }
}
