/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapController, written from its
 * callers in this project (BaiduMapActivity).
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Moves and zooms its MapView.
 */
public class MapController {

    private final MapView mapView;

    MapController(final MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(final GeoPoint center) {
        mapView.center = center;
        mapView.invalidate();
    }

    public float setZoom(final float zoom) {
        mapView.zoom = zoom;
        mapView.invalidate();
        return zoom;
    }
}
