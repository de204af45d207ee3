package com.torrivex.android.ljbank.baidu;

import android.app.Application;

import com.baidu.mapapi.BMapManager;

/**
 * The app's application class. It keeps the map engine for the whole process: the map screen
 * makes it on first use and starts and stops it with its own life cycle.
 */
public class TorrivexApplication extends Application {

    public BMapManager mapManager = null;
}
