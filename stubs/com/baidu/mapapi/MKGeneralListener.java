/*
 * Stand-in for the Baidu map SDK interface com.baidu.mapapi.MKGeneralListener, written from its
 * callers in this project (MapInitListener, BMapManager.init).
 */
package com.baidu.mapapi;

/**
 * Told by the map engine about network errors and about a key the server refused.
 */
public interface MKGeneralListener {

    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
