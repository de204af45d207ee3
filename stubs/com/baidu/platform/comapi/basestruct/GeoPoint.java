/*
 * Stand-in for the Baidu map SDK class com.baidu.platform.comapi.basestruct.GeoPoint, written
 * from its callers in this project (BaiduMapActivity).
 */
package com.baidu.platform.comapi.basestruct;

/**
 * A point on the map in microdegrees (degrees * 1E6), latitude first.
 */
public class GeoPoint {

    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(final int latitudeE6, final int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }
}
