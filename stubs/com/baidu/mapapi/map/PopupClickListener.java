/*
 * Stand-in for the Baidu map SDK interface com.baidu.mapapi.map.PopupClickListener, the type of
 * the listener PopupOverlay is made with (BaiduMapActivity passes null).
 */
package com.baidu.mapapi.map;

/**
 * Told which part of a shown popup was tapped.
 */
public interface PopupClickListener {

    void onClickedPopup(int index);
}
