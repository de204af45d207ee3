/*
 * Stand-in for the Baidu map SDK class com.baidu.mapapi.BMapManager, written from its callers
 * in this project (BaiduMapActivity). It checks no key and reaches no server.
 */
package com.baidu.mapapi;

import android.content.Context;

/**
 * The map engine of the app: made once, initialised with the app key and a listener for
 * network and key errors, and started while a map screen is shown.
 */
public class BMapManager {

    public BMapManager(final Context context) {
    }

    public boolean init(final String key, final MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }
}
