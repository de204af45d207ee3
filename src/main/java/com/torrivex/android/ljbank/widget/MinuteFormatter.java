package com.torrivex.android.ljbank.widget;

/**
 * Wheel items for the given minutes, shown with two digits: MinuteFormatter(new int[] {0, 30})
 * gives "00" and "30".
 */
public class MinuteFormatter implements WheelAdapter {
    private final int[] minutes;

    public MinuteFormatter(int[] minutes) {
        this.minutes = minutes;
    }

    public int getItemsCount() {
        return minutes.length;
    }

    public String format(int index) {
        int minute = minutes[index];
        return minute < 10 ? "0" + minute : String.valueOf(minute);
    }
}
