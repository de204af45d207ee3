package com.torrivex.android.ljbank.widget;

/**
 * Wheel items taken from a string array, in order.
 */
public class StringWheelAdapter implements WheelAdapter {
    private final String[] items;

    public StringWheelAdapter(String[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The string at index, or "" for a null entry or an index out of range. */
    public String format(int index) {
        if (items == null || index < 0 || index >= items.length || items[index] == null) {
            return "";
        }
        return items[index];
    }
}
