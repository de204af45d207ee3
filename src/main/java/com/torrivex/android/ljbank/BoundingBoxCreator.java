/*
 * Parcelable.Creator that rebuilds BoundingBox objects from a Parcel; createFromParcel and
 * newArray delegate to the two named helpers.
 */
package com.torrivex.android.ljbank;

import android.os.Parcel;
import android.os.Parcelable;

final class BoundingBoxCreator implements Parcelable.Creator<BoundingBox> {
   public BoundingBox createBoundingBox(Parcel parcel) {
      return new BoundingBox(parcel);
   }

   public BoundingBox[] newBoundingBoxArray(int size) {
      return new BoundingBox[size];
   }

   public BoundingBox createFromParcel(Parcel parcel) {
      return this.createBoundingBox(parcel);
   }

   public BoundingBox[] newArray(int size) {
      return this.newBoundingBoxArray(size);
   }
}
