/*
 * Stand-in for the Baidu location SDK class com.baidu.location.LocationClientOption, written
 * from its callers in this project (UploadMyLocationService).
 */
package com.baidu.location;

/**
 * How a LocationClient locates: with or without GPS, in which coordinate system, and how often
 * (the stand-in heeds only how often).
 */
public class LocationClientOption {

    private int scanSpan;

    public void setOpenGps(final boolean openGps) {
    }

    public void setCoorType(final String coorType) {
    }

    /**
     * Milliseconds between fixes; below 1000 the client locates once.
     */
    public void setScanSpan(final int scanSpan) {
        this.scanSpan = scanSpan;
    }

    int getScanSpan() {
        return scanSpan;
    }
}
