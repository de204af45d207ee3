/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.map.Overlay, the common type of what
 * MapView.getOverlays() holds (ItemizedOverlay, PopupOverlay in BaiduMapActivity).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

/**
 * A layer drawn over the map.
 */
public abstract class Overlay {

    abstract void draw(Canvas canvas);
}
