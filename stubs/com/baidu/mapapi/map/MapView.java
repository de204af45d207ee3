/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapView, written from its callers in
 * this project (BaiduMapActivity and its layout). It loads no map tiles: it draws a plain
 * background with its overlays placed around its centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A map view holding its centre, zoom level and overlays.
 */
public class MapView extends View {

    private static final String CENTER_LATITUDE = "map_center_latitude";
    private static final String CENTER_LONGITUDE = "map_center_longitude";
    private static final String ZOOM = "map_zoom";

    GeoPoint center = new GeoPoint(0, 0);
    float zoom = 12.0F;
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setBuiltInZoomControls(final boolean on) {
    }

    public void displayZoomControls(final boolean show) {
    }

    public void setTraffic(final boolean on) {
    }

    /**
     * Draws the map again after overlays were added or changed.
     */
    public void refresh() {
        invalidate();
    }

    public void onResume() {
        invalidate();
    }

    public void destroy() {
        overlays.clear();
    }

    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt(CENTER_LATITUDE, center.getLatitudeE6());
        outState.putInt(CENTER_LONGITUDE, center.getLongitudeE6());
        outState.putFloat(ZOOM, zoom);
    }

    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(ZOOM)) {
            center = new GeoPoint(savedInstanceState.getInt(CENTER_LATITUDE),
                    savedInstanceState.getInt(CENTER_LONGITUDE));
            zoom = savedInstanceState.getFloat(ZOOM);
            invalidate();
        }
    }

    /**
     * Where a point lies on the view: at zoom z the whole world is 256 * 2^z pixels wide, and
     * the centre is in the middle of the view.
     */
    Point toPixels(final GeoPoint point) {
        double pixelsPerDegree = 256.0 * Math.pow(2.0, zoom) / 360.0;
        int x = getWidth() / 2
                + (int) Math.round((point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * pixelsPerDegree);
        int y = getHeight() / 2
                - (int) Math.round((point.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * pixelsPerDegree);
        return new Point(x, y);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        canvas.drawColor(Color.rgb(0xf2, 0xef, 0xe9));
        for (Overlay overlay : overlays) {
            overlay.draw(canvas);
        }
    }
}
