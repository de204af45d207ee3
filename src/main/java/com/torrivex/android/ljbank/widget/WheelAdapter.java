package com.torrivex.android.ljbank.widget;

/**
 * The items of a WheelView: how many there are and the text of each.
 */
public interface WheelAdapter {
    int getItemsCount();

    /** Text shown for the item at index. */
    String format(int index);
}
