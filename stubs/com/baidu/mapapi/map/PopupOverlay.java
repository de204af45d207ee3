/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.PopupOverlay, written from its
 * callers in this project (BaiduMapActivity).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A bubble over a place: a bitmap drawn centred above the point, lifted by yOffset pixels.
 */
public class PopupOverlay extends Overlay {

    private final MapView mapView;
    private Bitmap bitmap;
    private GeoPoint point;
    private int yOffset;

    /**
     * The stand-in draws no tappable parts, so the listener is never told.
     */
    public PopupOverlay(final MapView mapView, final PopupClickListener listener) {
        this.mapView = mapView;
    }

    public void showPopup(final Bitmap bitmap, final GeoPoint point, final int yOffset) {
        this.bitmap = bitmap;
        this.point = point;
        this.yOffset = yOffset;
        mapView.invalidate();
    }

    @Override
    void draw(final Canvas canvas) {
        if (bitmap == null || point == null) {
            return;
        }
        Point p = mapView.toPixels(point);
        canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2, p.y - yOffset - bitmap.getHeight(), null);
    }
}
