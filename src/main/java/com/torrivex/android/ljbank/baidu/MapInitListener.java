package com.torrivex.android.ljbank.baidu;

import android.util.Log;

import com.baidu.mapapi.MKGeneralListener;

/**
 * Told by the map engine about network errors and a refused map key; both are logged.
 */
public class MapInitListener implements MKGeneralListener {

    private static final String TAG = "MapInitListener";

    @Override
    public void onGetNetworkState(final int error) {
        Log.w(TAG, "map network error: " + error);
    }

    @Override
    public void onGetPermissionState(final int error) {
        Log.w(TAG, "map key refused: " + error);
    }
}
