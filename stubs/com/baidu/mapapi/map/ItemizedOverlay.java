/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.ItemizedOverlay, written from its
 * callers in this project (BaiduMapActivity, which uses it as a raw type).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of marked places. Each is drawn with its own marker or else the default one, with the
 * marker's bottom centre on the place.
 */
public class ItemizedOverlay extends Overlay {

    private final Drawable defaultMarker;
    private final MapView mapView;
    private final List<OverlayItem> items = new ArrayList<OverlayItem>();

    public ItemizedOverlay(final Drawable defaultMarker, final MapView mapView) {
        this.defaultMarker = defaultMarker;
        this.mapView = mapView;
    }

    public void addItem(final OverlayItem item) {
        items.add(item);
    }

    public boolean removeAll() {
        items.clear();
        return true;
    }

    @Override
    void draw(final Canvas canvas) {
        for (OverlayItem item : items) {
            Drawable marker = item.getMarker() != null ? item.getMarker() : defaultMarker;
            if (marker == null) {
                continue;
            }
            Point p = mapView.toPixels(item.getPoint());
            int w = marker.getIntrinsicWidth();
            int h = marker.getIntrinsicHeight();
            marker.setBounds(p.x - w / 2, p.y - h, p.x + w - w / 2, p.y);
            marker.draw(canvas);
        }
    }
}
