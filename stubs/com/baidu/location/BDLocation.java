/*
 * Stand-in for the Baidu location SDK class com.baidu.location.BDLocation, written from its
 * callers in this project (LocationReceiver).
 */
package com.baidu.location;

/**
 * A position fix in degrees.
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;

    public BDLocation(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
