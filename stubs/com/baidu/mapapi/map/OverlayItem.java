/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.OverlayItem, written from its
 * callers in this project (BaiduMapActivity).
 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A marked place: point, title and, if set, its own marker.
 */
public class OverlayItem {

    private final GeoPoint point;
    private final String title;
    private Drawable marker;

    public OverlayItem(final GeoPoint point, final String title, final String snippet) {
        this.point = point;
        this.title = title;
    }

    public void setMarker(final Drawable marker) {
        this.marker = marker;
    }

    Drawable getMarker() {
        return marker;
    }

    public String getTitle() {
        return title;
    }

    public GeoPoint getPoint() {
        return point;
    }
}
