/*
 * Stand-in for the Baidu location SDK class com.baidu.location.BDLocation, written from its
 * callers in this project (LocationReceiver). The setters are for whoever sets the location the
 * stand-in LocationClient delivers.
 */
package com.baidu.location;

/**
 * A position fix in degrees.
 */
public class BDLocation {

    private double latitude;
    private double longitude;

    public BDLocation() {
    }

    public BDLocation(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }
}
