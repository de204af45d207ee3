/*
 * Parcelable holder of four edges and one int value. The no-argument constructor starts every edge
 * at Integer.MIN_VALUE, and toString prints the edges as (left,top,right,bottom).
 */
package com.torrivex.android.ljbank;

import android.os.Parcel;
import android.os.Parcelable;

final class BoundingBox implements Parcelable {
    public static final Parcelable.Creator CREATOR = new BoundingBoxCreator();
    private int bottom;
    private int top;
    private int right;
    private int left;
    private int value;

    public BoundingBox() {
        this.left = Integer.MIN_VALUE;
        this.right = Integer.MIN_VALUE;
        this.top = Integer.MIN_VALUE;
        this.bottom = Integer.MIN_VALUE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only value goes into the parcel; an instance read back from it has all four edges at
        // their default 0.
        out.writeInt(this.value);
    }

    public String toString() {
        return "(" + this.left + "," + this.top + "," + this.right + "," + this.bottom + ")";
    }

    BoundingBox(Parcel source) {
        this.value = source.readInt();
    }
}
