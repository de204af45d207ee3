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

    private final Context context;
    private String key;
    private MKGeneralListener listener;
    private boolean started;

    public BMapManager(final Context context) {
        this.context = context;
    }

    public boolean init(final String key, final MKGeneralListener listener) {
        this.key = key;
        this.listener = listener;
        return true;
    }

    public boolean start() {
        started = true;
        return true;
    }

    public boolean stop() {
        started = false;
        return true;
    }
}
