/*
 * Holds a count, a copy of it made by setCount, and a size; both count and size start at 1.
 */
package com.torrivex.android.ljbank;

final class ChannelQueue extends MenuModel {
    int count;
    int lastCount;
    int size;

    void setSize(int size)
    {
        this.size = size;
    }

    void setCount(int count) {
        this.count = count;
        this.lastCount = this.count;
    }

    public ChannelQueue() {
        count = 1;
        size = 1;
        lastCount = count;
    }
}
